/*
 * A per-method row built from one or more TimeCaller nodes of the same method, summing their times
 * into its own array. Once addToContainer has run, it registers itself in a shared TimeMethods
 * container under each caller's level ID. Children are derived lazily by looking up, in that
 * container, the TimeMethod of each caller's parent ID. Equality, hashing and ordering go only by
 * the method name of the first TimeCaller.
 */
package oracle.jdevimpl.profiler.datamodel.time;

import java.util.ArrayList;
import java.util.HashSet;

import oracle.jdevimpl.profiler.datamodel.Row;
import oracle.jdevimpl.profiler.datamodel.columns.Column;

public class TimeMethod implements Row, TimeItem {

  /**
   * Null until ensureChildren first runs. After that it is never rebuilt, so callers added later
   * do not show up as children.
   */
  HashSet<TimeMethod> callers;
  TimeMethods container;
  ArrayList<TimeCaller> timeCallers = new ArrayList<TimeCaller>(1);
  long[] times = new long[NUM_ELEMENTS];
  private boolean isLeaf;
  private boolean knowIsLeaf;
  private boolean addedToContainer;

  private static long unique = 0;
  /**
   * Each instance takes the next value of a shared static counter, starting at 1.
   */
  private long ordinal = ++unique;

  public TimeMethod(TimeCaller timeCaller, TimeMethods container) {
    this.container = container;
    this.timeCallers.add(timeCaller);
  }

  /**
   * A caller added after addToContainer is registered at once; before that, addToContainer
   * registers all of them together.
   */
  public void anotherTimeCaller(TimeCaller timeCaller) {
    timeCallers.add(timeCaller);
    if (addedToContainer)
      container.addMethodCaller(timeCaller, this);
  }

  public void addToContainer() {
    if (!addedToContainer) {
      addedToContainer = true;
      for (TimeCaller timeCaller : timeCallers)
        container.addMethodCaller(timeCaller, this);
    }
  }

  /**
   * Leaf is passed as true, so exclusive values, counts and the caller's own DIFF slots are all
   * added.
   */
  public void addToTimes(TimeCaller timeCaller) {
    TimeItemUtil.methodAccumulate(times, timeCaller.getTimes(), true);
  }

  public int compareTo(TimeMethod other) {
    return this.getName().compareTo(other.getName());
  }

  public boolean equals(Object obj) {
    if (!(obj instanceof TimeMethod))
      return false;
    return this.compareTo((TimeMethod)obj) == 0;
  }

  public int hashCode() {
    return getName().hashCode();
  }

  /**
   * The constructor always stores one caller, so index 0 exists.
   */
  public String getName() {
    return timeCallers.get(0).getLevel().getMethod().getName();
  }

  /**
   * The name column gives the method object of the first caller; any other column is mapped to a
   * slot of times.
   */
  public Object getColumnObject(Column column) {
    if (column == Column.NAME)
      return timeCallers.get(0).getLevel().getMethod();
    return times[TimeStackColumnModel.columnToTimeItemIndex(column)];
  }

  /**
   * Builds a new list on each call, in HashSet order.
   */
  public ArrayList<Row> getChildren() {
    ensureChildren();
    ArrayList<Row> children = new ArrayList<Row>();
    children.addAll(callers);
    return children;
  }

  public ArrayList<Row> getChildrenUncached() {
    return getChildren();
  }

  private void ensureChildren() {
    if (callers != null)
      return;
    // Caller IDs of 0 or below add no child. A positive ID with no entry in the container throws,
    // so every parent's TimeMethod must be registered first.
    callers = new HashSet<TimeMethod>();
    for (TimeCaller timeCaller : timeCallers) {
      int callerID = timeCaller.getCallerID();
      if (callerID > 0) {
        final TimeMethod timeMethod = container.getTimeMethod(callerID);
        if (timeMethod == null)
          throw new IllegalStateException();
        callers.add(timeMethod);
      }
    }
  }

  /**
   * Before children are built, the method is a leaf when every caller ID is 0, and that answer is
   * cached. Once children exist, their emptiness decides without caching, though an earlier cached
   * answer still takes precedence.
   */
  public boolean isLeaf() {
    if (knowIsLeaf)
      return isLeaf;
    if (callers != null) {
      return this.callers.size() == 0;
    }
    else {
      isLeaf = true;
      knowIsLeaf = true;
      for (TimeCaller caller : timeCallers)
        if (caller.getCallerID() != 0) {
          isLeaf = false;
          break;
        }
      return isLeaf;
    }
  }

  public long[] getTimes() {
    return times;
  }

  public boolean isBottomOfMaxSizeStack() {
    for (TimeCaller caller : timeCallers)
      if (caller.getCallers().isBottomOfMaxSizeStack(caller))
        return true;
    return false;
  }

  public String getFindString() {
    return timeCallers.get(0).getFindString();
  }
}
