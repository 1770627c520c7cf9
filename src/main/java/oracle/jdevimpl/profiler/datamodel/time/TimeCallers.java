/*
 * Keeps the call-tree nodes, indexed by level ID, for time data. addTimes and subtractDiff push a
 * sample from its level up the caller chain to the root. The rebuild methods drop nodes that are
 * diff-only or have zero time, and strip the removed IDs from the called lists of the surviving
 * nodes. getMaxValues folds per-slot maximums over all nodes.
 */
package oracle.jdevimpl.profiler.datamodel.time;

import java.util.HashSet;

import oracle.jdevimpl.profiler.datamodel.AutoArray;
import oracle.jdevimpl.profiler.datamodel.Caller;
import oracle.jdevimpl.profiler.datamodel.Callers;
import oracle.jdevimpl.profiler.datamodel.Dictionary;

public class TimeCallers extends Callers {

  /**
   * True only while subtractDiff runs, so any node makeCaller creates then is marked diff.
   */
  boolean setDiff;
  public TimeCallers(Dictionary dictionary, int maxStackDepth) {
    super(dictionary, maxStackDepth);
  }
  
  Dictionary getDictionary() {
    return dictionary;
  }

  /**
   * Walks from the item's level to the root, stopping at caller ID 0. Only the starting level gets
   * first = true in the accumulator, and every node touched has its diff flag cleared.
   */
  public void addTimes(TimeLevelItem item) {
    TimeCaller caller = (TimeCaller)super.makeLevel(item.getLevelID());
    boolean first = true;
    
    while (true) {
      addToTime(caller, item, first);
      first = false;
      
      caller.setDiff(false);
      int callerID = caller.getCallerID();
      
      if (callerID == 0) {
        break;
      }
      
      caller = (TimeCaller)getCaller(callerID);
    }
  }

  /**
   * Same upward walk as addTimes, but subtracting. The finally block resets setDiff even when the
   * walk throws.
   */
  public void subtractDiff(TimeLevelItem item) {
    int levelID = item.getLevelID();
    setDiff = true;
    TimeCaller caller = (TimeCaller)super.makeLevel(levelID);
    boolean first = true;
    try {
      while (caller != null) {
        subtractDiff(caller, item, first);
        first = false;
             
        int callerID = caller.getCallerID();

        if (callerID == 0) {
          break;
        }
        
        caller = (TimeCaller)getCaller(callerID);
      }
    }
    finally {
      setDiff = false;
    }
  }

  
  /**
   * Rebuilds the table without diff-marked nodes and resets the diff slots of the rest, then
   * removes the dropped IDs from the survivors' called lists.
   */
  public void removeAllDiffs() {
    HashSet<Integer> diffCallers = new HashSet<Integer>();
    AutoArray<Caller> tmp = new AutoArray<Caller>();
    
    for (int i = callers.size() - 1; i >= 0; i--) {
      TimeCaller caller = (TimeCaller)callers.get(i);
      if (caller != null) {
        if (caller.isDiff()) {
          diffCallers.add(caller.getLevelID());
        }
        else {
          tmp.add(caller.getLevelID(), caller);
          caller.resetDiff();
        }
      }
    }

    removeCalledInSet(tmp, diffCallers);
    callers = tmp;
  }
  
  /**
   * Like removeAllDiffs, but survivors shift their slots into the negated diff half, and are
   * marked diff when addDiff is set.
   */
  public void resetToDiff(boolean addDiff) {
    HashSet<Integer> diffCallers = new HashSet<Integer>();
    AutoArray<Caller> tmp = new AutoArray<Caller>();
    
    for (int i=callers.size()-1; i>=0; i--) {
      TimeCaller caller = (TimeCaller)callers.get(i);

      if (caller != null) {
        if (caller.isDiff()) {
          diffCallers.add(caller.getLevelID());
        }
        else {
          tmp.add(caller.getLevelID(), caller);
          caller.shiftDiff();
          if (addDiff) {
            caller.setDiff(true);
          }
        }
      }
    }

    removeCalledInSet(tmp, diffCallers);
    
    callers = tmp;
  }

  /**
   * A node counts as zero when slots 0 to 11 are all 0; slots 12 to 23 are ignored, so a node with
   * only diff values is removed.
   */
  public void removeAllZeroTimes() {
    HashSet<Integer> zeroCallers = new HashSet<Integer>();
    AutoArray<Caller> tmp = new AutoArray<Caller>();
    
    for (int i=callers.size()-1; i>=0; i--) {
      TimeCaller caller = (TimeCaller)callers.get(i);
      if (caller != null) {
        long[] callerTimes = caller.getTimes();
        boolean zero = true;

        for (int j=0; j<12; j++) {
          zero &= callerTimes[j] == 0;
        }
        
        if (zero) {
          zeroCallers.add(caller.getLevelID());
        }
        else {
          tmp.add(caller.getLevelID(), caller);
        }
      }
    }

    removeCalledInSet(tmp, zeroCallers);
    callers = tmp;
  }

  /**
   * Skips the walk over all nodes when nothing was removed.
   */
  private void removeCalledInSet(AutoArray<Caller> tmp, 
                                 HashSet<Integer> set)
  {
    if (!set.isEmpty()) {
      for (Caller caller : tmp) {
        if (caller != null) {
          caller.removeCalledInSet(set);
        }
      }
    }
  }

  private void addToTime(TimeCaller caller, TimeItem item, 
                         boolean first) {
    long[] callerTimes = caller.getTimes();
    long[] itemTimes = item.getTimes();
    TimeItemUtil.accumulate(callerTimes, itemTimes, first);
  }

  private void subtractDiff(TimeCaller caller, TimeItem item,
                            boolean first) {
    long[] callerTimes = caller.getTimes();
    long[] itemTimes = item.getTimes();
    TimeItemUtil.subtract(callerTimes, itemTimes, first);
  }

  /**
   * New nodes take the current setDiff value, so nodes created during a subtraction are recognised
   * as diff-only.
   */
  protected TimeCaller makeCaller(int levelID, int callerID) {
    TimeCaller caller = new TimeCaller(levelID, callerID, this);
    caller.setDiff(setDiff);
    return caller;
  }

  /**
   * Returns a fresh array, starting at 0 for every slot, that holds absolute maximums.
   */
  public long[] getMaxValues() {
    long[] max = new long[24];
    for (Caller caller : callers) {
      if (caller != null) {
        TimeCaller timeCaller = (TimeCaller)caller;
        timeCaller.setMaxValues(max);
      }
    }
    return max;
  }
}
