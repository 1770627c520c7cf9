/*
 * Holds one thread's row under its thread-group row: the child rows added for it and 24 summed
 * time slots. Each time addition updates this thread and then its parent group, so group totals
 * grow with their threads. Equality and hashing use the thread ID.
 */
package oracle.jdevimpl.profiler.datamodel.time;

import java.util.ArrayList;

import oracle.jdevimpl.profiler.datamodel.DataThread;
import oracle.jdevimpl.profiler.datamodel.IThread;
import oracle.jdevimpl.profiler.datamodel.Row;
import oracle.jdevimpl.profiler.datamodel.columns.Column;

public class ThreadRow implements IThread, TimeItem {
  long[] times= new long[24];
  ArrayList<Row> children= new ArrayList<Row>();

  DataThread thread;
  ThreadGroupRow parent;
  

  public ThreadRow(DataThread thread, 
                   ThreadGroupRow parent) {
    this.thread= thread;
    this.parent= parent;
  }

  public boolean equals(Object obj) {
    if (!(obj instanceof ThreadRow)) {
      return false;
    }

    ThreadRow other= (ThreadRow)obj;
    return thread.getThreadID() == other.thread.getThreadID();
  }


  public int hashCode() {
    return thread.getThreadID();
  }

  public String toString() {
    return thread.toString();
  }

  int getThreadID() {
    return thread.getThreadID();
  }

  public long[] getTimes() {
    return times;
  }

  /**
   * Unlike ThreadGroupRow.addChild, this does not check for duplicates.
   */
  void addChild(Row child) {
    children.add(child);
  }  

  /**
   * A negative slot index means a non-time column, which shows the thread itself.
   */
  public Object getColumnObject(Column column) {
    int index= TimeStackColumnModel.columnToTimeItemIndex(column);
    if (index < 0) {
      return thread;
    }
    return times[index];
  }

  public ArrayList<Row> getChildren() {
    return new ArrayList<Row>(children);
  }

  public ArrayList<Row> getChildrenUncached() {
    return children;
  }

  public boolean isLeaf() {
    return children.size() == 0;
  }

  /**
   * Adds to this thread and then forwards the item to the group row, if there is one.
   */
  public void addTimeItem(TimeItem item) 
  {
    TimeItemUtil.threadGroupAccumulate(times, item.getTimes());
    if (parent != null)
      parent.addTimeItem(item);
  }

  /**
   * The thread uses threadMethodAccumulate while the group uses accumulateFromExclusive, so the
   * two totals may differ for the same item.
   */
  public void addMethodTime(TimeItem item) 
  {
    TimeItemUtil.threadMethodAccumulate(times, item.getTimes());
    if (parent != null)
      parent.addMethodTime(item);
  }

  public String getFindString() {
    return thread.getName();
  }
  
}
