/*
 * Holds one thread group's row, its thread rows and its 24 summed time slots. addChild merges
 * thread rows by thread ID, and ThreadRow forwards its own time additions here. Equality and
 * hashing use the group ID.
 */
package oracle.jdevimpl.profiler.datamodel.time;

import java.util.ArrayList;

import oracle.jdevimpl.profiler.datamodel.DataThreadGroup;
import oracle.jdevimpl.profiler.datamodel.IThreadGroup;
import oracle.jdevimpl.profiler.datamodel.Row;
import oracle.jdevimpl.profiler.datamodel.columns.Column;

public class ThreadGroupRow implements IThreadGroup, TimeItem {
  long[] times= new long[24];
  ArrayList<Row> children= new ArrayList<Row>();
  
  DataThreadGroup group;
  
  
  public ThreadGroupRow(DataThreadGroup group) {
    this.group= group;
  }
  
  /**
   * If a child with the same thread ID exists, that child is returned and the new row is dropped,
   * so callers should use the returned row.
   */
  ThreadRow addChild(ThreadRow row) {
    for (Row r : children) {
      ThreadRow child= (ThreadRow)r;
    if (child.getThreadID() == row.getThreadID()) {
      return child;
    }
    }
    children.add(row);
    return row;
  }
  
  public boolean equals(Object obj) {
    if (!(obj instanceof ThreadGroupRow)) {
      return false;
    }
    
    ThreadGroupRow other= (ThreadGroupRow)obj;
    return group.getGroupID() == other.group.getGroupID();
  }


  public int hashCode() {
    return group.getGroupID();
  }

  public String toString() {
    return group.toString();
  }

  /**
   * A negative slot index means a non-time column, which shows the group itself.
   */
  public Object getColumnObject(Column column) {
    int index= TimeStackColumnModel.columnToTimeItemIndex(column);
    if (index < 0) {
      return group;
    }
    return times[index];
  }

  /**
   * Returns a copy, so callers may change it; getChildrenUncached returns the live list instead.
   */
  public ArrayList<Row> getChildren() {
    return new ArrayList<Row>(children);
  }

  public ArrayList<Row> getChildrenUncached() {
    return children;
  }

  public boolean isLeaf() {
    return children.size() == 0;
  }

  public long[] getTimes() {
    return times;
  }

  /**
   * Whole items and per-method times use different TimeItemUtil accumulators, so each time must go
   * through the matching method.
   */
  public void addTimeItem(TimeItem item) {
    TimeItemUtil.threadGroupAccumulate(times, item.getTimes());
  }

  public void addMethodTime(TimeItem item) {
    TimeItemUtil.accumulateFromExclusive(times, item.getTimes());
  }

  public String getFindString() {
    return group.getName();
  }
}
