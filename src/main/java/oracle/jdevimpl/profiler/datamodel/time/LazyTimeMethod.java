/*
 * Merges profiler call-tree nodes that share a method name into one tree row, whose children are
 * built on demand from either the callees or the callers of the merged nodes. The public
 * constructor seeds a root row from one TimeCaller, and addTopMethod merges more nodes into it.
 * getChildren groups the related nodes by pretty full name into child rows that keep this row as
 * their parent. A child row sums its times when it is built, or on its first non-name column read
 * if it was built uncached. Equality follows the method name plus the whole parent chain.
 */
package oracle.jdevimpl.profiler.datamodel.time;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

import oracle.jdevimpl.profiler.datamodel.DataMethod;
import oracle.jdevimpl.profiler.datamodel.Row;
import oracle.jdevimpl.profiler.datamodel.columns.Column;
import oracle.jdevimpl.profiler.util.IntHashMap;
import oracle.jdevimpl.profiler.util.SegIntHashSet;

public class LazyTimeMethod implements Row, TimeItem {

  /**
   * Totals for the 24 time slots; TimeStackColumnModel.columnToTimeItemIndex picks the slot for a
   * column.
   */
  private long[] times = new long[24];

  private ArrayList<Row> children;
  private ArrayList<TimeCaller> methods = new ArrayList<TimeCaller>(1);
  private String topMethod;
  private String methodName;
  private LazyTimeMethod parent;

  /**
   * Cached hashCode; a computed hash of 0 is recomputed on every call.
   */
  private int hash;
  /**
   * The last object passed to equals and its result, so repeated comparisons with the same object
   * skip the walk up the parent chain.
   */
  private LazyTimeMethod cacheOther;
  private boolean cacheEquals;

  private boolean knowIsLeaf;
  private boolean isLeaf;
  /**
   * A value of 2 builds children from callees and any other value builds them from callers; child
   * rows inherit the value.
   */
  private int childrenShownAs;
  
  private IntHashMap<LazyTimeMethod> expanded = new IntHashMap<LazyTimeMethod>();

  private static Comparator<DataMethod> nameComparator = new Comparator<DataMethod>() {
    public int compare(DataMethod dm1, DataMethod dm2) {
        	return dm1.getPrettyFullName().compareTo(dm2.getPrettyFullName());
    }
  };

  /**
   * Stays false for child rows built without times, until getColumnObject first needs a time
   * value.
   */
  private boolean timesCalculated;
  
  public LazyTimeMethod(TimeCaller method, int showChildrenMode) {
    topMethod = method.getLevel().getMethod().getPrettyFullName();
    methodName = topMethod;
    this.childrenShownAs = showChildrenMode;
    addTopMethod(method);
    // addTopMethod has already summed this node's times, so no lazy calculation is needed.
    timesCalculated = true;
  }
  
  private LazyTimeMethod(String topMethod, LazyTimeMethod parent, 
        int showChildrenMode) {
    this.topMethod = topMethod;
    this.parent = parent;
    this.childrenShownAs = showChildrenMode;
  }

  public void addTopMethod(TimeCaller method) {
    methods.add(method);
    if (methodName == null)
      methodName = method.getLevel().getMethod().getPrettyFullName();
    long[] methodTimes = method.getTimes();

    // Only the odd slots 1 to 9 and 13 to 21, plus slots 10 and 22, are taken from a recursive
    // node; the even slots 0 to 20 and slots 11 and 23 get nothing from it.
    if(method.isCalledRecursively()) {// calling time under recursion can't be represented, so it is not added
        // exclusive
        for (int i=1; i<10; i=i+2)
          times[i] += methodTimes[i];
        // clones
        for (int i=13; i<22; i=i+2)
          times[i] += methodTimes[i];
        
        times[10] += methodTimes[10];
        times[22] += methodTimes[22];
    } else {
        for (int i=0; i<methodTimes.length; i++)
          times[i] += methodTimes[i];
    }
  }

  /**
   * Adds every slot of the node, then adds slot 10 and slot 22 of each callee whose name equals
   * the parent row's name into slots 11 and 23; it needs a non-null parent.
   */
  private void addMethod(TimeCaller method) {
    methods.add(method);
    if (methodName == null)
      methodName = method.getLevel().getMethod().getPrettyFullName();
    
    long[] methodTimes = method.getTimes();
    for (int i=0; i<methodTimes.length; i++)
      times[i] += methodTimes[i];
    
    ArrayList<Row> calledRows = method.getChildren();
    
    for (Row calledRow : calledRows) {
  		TimeCaller called = (TimeCaller) calledRow;
      String  calledName = called.getLevel().getMethod().getPrettyFullName();
	    if (calledName.equals(parent.getMethodName())) {
    		long[] calledTimes = called.getTimes();
  				    	
    		times[11] += calledTimes[10];
    		times[23] += calledTimes[22];
  	  	}
      }
  }

  /**
   * Adds rather than copies: the odd slots 1 to 9 and 13 to 21, plus slots 10 and 22, go into the
   * same slots of to.
   */
  private void copyExclusive(long[] from, long[] to) {
    for (int i=1; i<10; i=i+2)
      to[i] += from[i];
    to[10] += from[10];
    
    for (int i=13; i<22; i=i+2)
      to[i] += from[i];
    to[22] += from[22];    
  }
  
  /**
   * Moves each odd slot into the even slot below it, e.g. from[3]=5 raises to[2] by 5; slots 10,
   * 11, 22 and 23 are untouched.
   */
  private void addExclusive(long[] from, long[] to) {
    for (int i=1; i<10; i=i+2)
      to[i - 1] += from[i];

    for (int i=13; i<22; i=i+2)
      to[i - 1] += from[i];
  }
  
  /**
   * Walks the callee tree depth-first. A level ID already in seen is skipped with its whole
   * subtree, so a level is counted once even if it is reached twice or was already counted for
   * another node merged into the same row.
   */
  private void addUniqueTimes(TimeCaller method, long[] times, 
        SegIntHashSet seen) {
    int levelID = method.getLevelID();
    if (!seen.contains(levelID)) {
      seen.add(levelID);
      long[] methodTimes = method.getTimes();
      addExclusive(methodTimes, times);
      ArrayList<Row> children = method.getChildren();
      for (Row row : children) {
        addUniqueTimes((TimeCaller)row, times, seen);
      }
    }
  }

  /**
   * The first node added names the row; times are summed only when calcTimes is set, otherwise
   * getColumnObject sums them later.
   */
  private void addMethod(TimeCaller method, SegIntHashSet seen, 
      boolean calcTimes) {
    methods.add(method);
    if (methodName == null)
      methodName = 
          method.getLevel().getMethod().getPrettyFullName();
    if (calcTimes) {
      calcTimes(method, seen);
      timesCalculated = true;
    }
  }

  /**
   * Example: node A has slot 1 = 4 and its callee B has slot 1 = 6. Then totals[1] = 4 from
   * copyExclusive and totals[0] = 4 + 6 = 10 from the unique walk. If B is named like the parent
   * row, B's slot 10 is also added to times[11].
   */
  private void calcTimes(TimeCaller method, SegIntHashSet seen) {
    long[] totalTimes = new long[24];
    long[] methodTimes = method.getTimes();
    copyExclusive(methodTimes, totalTimes);
    addUniqueTimes(method, totalTimes, seen);
    for (int i=0; i<totalTimes.length; i++)
      times[i] += totalTimes[i];
    ArrayList<Row> calledRows = method.getChildren();
    for (Row calledRow : calledRows) {
      TimeCaller called = (TimeCaller) calledRow;
      String  calledName = called.getLevel().getMethod().getPrettyFullName();
      if (parent != null && calledName.equals(parent.getMethodName())) {
        long[] calledTimes = called.getTimes();
    		times[11] += calledTimes[10];
    		times[23] += calledTimes[22];
      }
    }
  }
  
  public Object getColumnObject(Column column) {
    if (column == Column.NAME)
      return methods.get(0).getLevel().getMethod();
    
    // Rows built without times compute them once here, for all merged nodes.
    if (!timesCalculated) {
      calcTimes();
      timesCalculated = true;
    }
    
    return times[TimeStackColumnModel.columnToTimeItemIndex(column)];
  }
 
  /**
   * The first call builds and keeps the list; later calls return the same list.
   */
  public ArrayList<Row> getChildren() {
    if (children == null) {
        if(childrenShownAs == 2) {
            children = lazyGetCallee(true);
        } else {
            children = lazyGetCallers(true);
            }
    }
    return children;
  }

  /**
   * Returns the kept list if getChildren built one; otherwise it builds fresh rows on each call
   * without summing times.
   */
  public ArrayList<Row> getChildrenUncached() {
    ArrayList<Row> result = children;
    
    if (result == null) {
        if(childrenShownAs == 2) {
            result = lazyGetCallee(false);
        } else {
            result = lazyGetCallers(false);
            }
    }
    
    return result;
  }


  /**
   * The answer is computed once and kept. In callee mode the row is a leaf unless some merged node
   * calls something. In caller mode it is a leaf unless some merged node has a resolvable caller
   * whose name differs from topMethod.
   */
  public boolean isLeaf() {
    if (knowIsLeaf)
      return isLeaf;
    
    knowIsLeaf = true;
    isLeaf = true;
    
    if(childrenShownAs == 2) {
        for (TimeCaller method : methods) {
            if (method.getNumCalled() > 0) {
              isLeaf = false;
              break;
            }
          }
    } else {
        for (TimeCaller method : methods) {
            int callerID = method.getLevel().getCallerID();
            if (callerID != 0) {
              TimeCaller callingMethod = 
                (TimeCaller) method.getCallers().getCaller(callerID);
              if (callingMethod != null && 
                  !getMethodName(callingMethod).equals(topMethod)) {
                isLeaf = false;
                break;
              }
            }
          }
    }    
    
    return isLeaf;
  }

	private String getMethodName(TimeCaller method) {
    return method.getLevel().getMethod().getPrettyFullName();
	}
  
  public long[] getTimes() {
    return times;
  }
  
  public String getFindString() {
    DataMethod method = methods.get(0).getLevel().getMethod();
    return method.getPrettyFullName();
  }

  /**
   * Pairs a child row with the level-ID set shared by every node merged into it, so their
   * unique-time walks do not count a level twice.
   */
  private static class MethodHistory {
    LazyTimeMethod method;
    SegIntHashSet seen;
    
    public MethodHistory(LazyTimeMethod method) { 
      this.method = method; 
      seen = new SegIntHashSet();
    }
  }
  
  /**
   * Groups the direct caller of each merged node by name into one child row. Nodes with caller ID
   * 0 add nothing, and if no row is made the shared Row.NO_CHILDREN is returned. Row order follows
   * HashMap iteration.
   */
  private ArrayList<Row> lazyGetCallers(boolean calcTimes) {
    ArrayList<Row> result = Row.NO_CHILDREN;
    HashMap<String, MethodHistory> sameNames =
        new HashMap<String, MethodHistory>();
    
    for (TimeCaller timeCaller : methods) {
      int id = timeCaller.getCallerID();
  	  if (id!=0) {
        TimeCaller callsThis = (TimeCaller)timeCaller.getCallers().getCaller(id);
        String name = getMethodName(callsThis);
        MethodHistory sameName = sameNames.get(name);
        if (sameName == null) {
          sameName = 
            new MethodHistory(
                new LazyTimeMethod(topMethod, this, childrenShownAs));
          sameNames.put(name, sameName);
        }
        sameName.method.addMethod(callsThis, sameName.seen, calcTimes);
      }
    }

    for (MethodHistory history : sameNames.values()) {
      if (result == Row.NO_CHILDREN)
        result = new ArrayList<Row>();
      result.add(history.method); 
    }
 
    return result;
  }

  /**
   * One seen set is shared across all merged nodes, so a callee level common to two of them is
   * counted once.
   */
  private void calcTimes() {
    SegIntHashSet seen = new SegIntHashSet();
    for (TimeCaller timeCaller : methods) {
      calcTimes(timeCaller, seen);
      }
  }

  /**
   * Works like lazyGetCallers, except that it walks every called ID of every merged node and skips
   * ID 0. Child rows carry this row's topMethod, and are named after the first node merged into
   * them.
   */
  private ArrayList<Row> lazyGetCallee(boolean calcTimes) {
    ArrayList<Row> result = Row.NO_CHILDREN;
    HashMap<String, MethodHistory> sameNames =
        new HashMap<String, MethodHistory>();
    for (TimeCaller timeCaller : methods) {
      for (int i=0; i < timeCaller.getNumCalled(); i++) {
        int id = timeCaller.getCalledID(i);
        if (id != 0) {
          TimeCaller called = (TimeCaller) timeCaller.getCallers().getCaller(id);
          String name = getMethodName(called);
          MethodHistory sameName = sameNames.get(name);
          if (sameName == null) {
            sameName = 
              new MethodHistory(
                  new LazyTimeMethod(topMethod, this, childrenShownAs));
            sameNames.put(name, sameName);
          }
          sameName.method.addMethod(called, sameName.seen, calcTimes);
        }
      }
    }
 
    for (MethodHistory history : sameNames.values()) {
      if (result == Row.NO_CHILDREN)
        result = new ArrayList<Row>();
      result.add(history.method); 
    }

    return result;
  }

  public String getMethodName() {
    return methodName;
  }
  
  /**
   * Compares names and then recurses up both parent chains; two roots are equal by name alone.
   */
  public boolean equals(Object obj) {
    if (obj == cacheOther) {
      return cacheEquals;
    }

    if (!(obj instanceof LazyTimeMethod)) {
      return false;
    }
    
    LazyTimeMethod other = (LazyTimeMethod)obj;
    cacheOther = other;
    
    boolean eq =  getMethodName().equals(other.getMethodName()) && 
                (other.parent == null ? parent == null : 
                                        parent != null && parent.equals(other.parent)) ;
    cacheEquals = eq;
    return eq;
  }
  
  /**
   * Example: name hash 7 with a parent hash of 3 gives 10; the value is summed up the chain and
   * then kept.
   */
  public int hashCode() {
    if (hash == 0) {
      hash = getMethodName().hashCode();
      if (parent != null)
        hash += parent.hashCode();
    }
    return hash;
   }
  
}
