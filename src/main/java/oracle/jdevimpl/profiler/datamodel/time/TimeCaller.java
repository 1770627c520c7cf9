/*
 * Represents one call-tree node, identified by its level ID, with 24 time slots. It resolves its
 * level, method and callee nodes through the shared TimeCallers and its Dictionary. Equality and
 * hashing use the level ID only. A diff flag, together with the shift and reset of the inherited
 * called slots, supports diff views built by TimeCallers.
 */
package oracle.jdevimpl.profiler.datamodel.time;

import java.util.ArrayList;

import oracle.jdevimpl.profiler.datamodel.Caller;
import oracle.jdevimpl.profiler.datamodel.Callers;
import oracle.jdevimpl.profiler.datamodel.DataLevel;
import oracle.jdevimpl.profiler.datamodel.DataMethod;
import oracle.jdevimpl.profiler.datamodel.Dictionary;
import oracle.jdevimpl.profiler.datamodel.Row;
import oracle.jdevimpl.profiler.datamodel.columns.Column;

public class TimeCaller extends Caller implements Row, TimeItem {
  private long[] times = new long[24];
  private Dictionary dictionary;
  private boolean diff;
  private TimeCallers callers;
  private boolean recursive;
  
  public TimeCaller(int levelID, int callerID, TimeCallers callers) {
    super(levelID, callerID);
    this.dictionary = callers.getDictionary();
    this.callers = callers;
  }
  
  public boolean equals(Object obj) {
    if (!(obj instanceof TimeCaller)) {
      return false;
    }
    
    TimeCaller other = (TimeCaller)obj;
    return levelID == other.levelID;
  }

  public int hashCode() {
    return levelID;
  }

  public String toString() {
    DataLevel level = dictionary.getLevel(getLevelID());
    DataMethod method = level.getMethod();
    return method.getPrettyFullName();
  }
  
  public long[] getTimes() {
    return times;
  }
  
  public DataLevel getLevel() {
    return dictionary.getLevel(levelID);
  }

  public boolean isDiff() {
    return diff;
  }

  public void setDiff(boolean diff) {
    this.diff = diff;
  }

  /**
   * Moves the negated values of slots 0 to 11 of the inherited called array into slots 12 to 23,
   * then zeroes slots 0 to 11.
   */
  public void shiftDiff() {
    for (int i=0; i<12; i++) {
      called[i + 12] = -called[i];
      called[i] = 0;
    }
  }

  /**
   * Copies slots 0 to 11 into 12 to 23 unchanged, leaving the first half as it was.
   */
  public void resetDiff() {
    for (int i=0; i<12; i++) {
      called[i + 12] = called[i];
    }
  }

  public Object getColumnObject(Column column) {
    int index = TimeStackColumnModel.columnToTimeItemIndex(column);
    if (index < 0) {
      return getLevel().getMethod();
    }
    return times[index];
  }

  /**
   * Builds a new list on each call, resolving each called ID through the shared TimeCallers.
   */
  public ArrayList<Row> getChildren() {
    ArrayList<Row> children = new ArrayList<Row>();
    
    for (int i=0; i<getNumCalled(); i++) {
      int called = getCalledID(i);
      children.add((TimeCaller)callers.getCaller(called));
    }
    return children;
  }

  public ArrayList<Row> getChildrenUncached() {
    return getChildren();
  }

  public boolean isLeaf() {
    return getNumCalled() == 0;
  }

  protected Caller newCaller(int levelID, int callerID, Callers callers) {
    return new TimeCaller(levelID, callerID, (TimeCallers)callers);
  }

  /**
   * The copy gets this node's times array by reference, so later time changes show through both
   * nodes.
   */
  protected void doShallowCopy(Caller caller) {
    super.doShallowCopy(caller);
    TimeCaller other = (TimeCaller)caller;
    other.times = times;
    other.dictionary = dictionary;
    other.diff = diff;
  }
  
  /**
   * Raises each slot of max to this node's absolute value; e.g. times[3] = -7 lifts max[3] from 5
   * to 7. Slots 11 and 23 are then forced to equal slots 10 and 22.
   */
  public void setMaxValues(long[] max) {
    for (int i=0; i<times.length; i++) {
      long time = times[i];
      if (time < 0) {
        time = -time;
      }
      if (max[i] < time) {
        max[i] = time;
      }
    }
    
    max[11] = max[10];
    max[23] = max[22];
  }

  public TimeCallers getCallers() {
    return callers;
  }

  public boolean isCalledRecursively() {
    return recursive;
  }

  public void setCalledRecursively(boolean recursive) {
    this.recursive= recursive;
  }

  public String getFindString() {
    DataLevel level = dictionary.getLevel(levelID);
    DataMethod method = level.getMethod();
    return method.getPrettyFullName();
  }
}
