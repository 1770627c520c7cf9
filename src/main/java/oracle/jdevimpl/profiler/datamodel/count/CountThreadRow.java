/*
 * Thread row that attaches itself to its group row when built. accumulate keeps the largest
 * root-row totals, and rollup adds the final totals into the group once. rollup must follow all
 * accumulate calls, because an earlier call gives the group partial values and each extra call
 * adds the totals again.
 */
package oracle.jdevimpl.profiler.datamodel.count;

import oracle.jdevimpl.profiler.datamodel.DataThread;

public class CountThreadRow extends CountRow
{
  public CountThreadRow(DataThread thread, CountThreadGroupRow parent)
  {
    this.thread = thread;
    this.parent = parent;

    // A null parent leaves the row ungrouped, and rollup then does nothing.
    if (parent != null)
      parent.addChild(this);
  }

  @Override
  public Object getColumnObject()
  {
    return thread;
  }

  void accumulate(LazyCountLevel row)
  {
    // Since a thread can have multiple root items
    // we must take the longest path from root to leaf.
    totalCallCount = Math.max(totalCallCount, row.getTotalCallCount());
    // For example, roots with totals 4 and 9 leave the thread at 9, not 13.
    diffTotalCallCount = Math.max(diffTotalCallCount,
            row.getDiffTotalCallCount());
  }

  void rollup()
  {
    // Adds this thread's totals to the group each time it is called.
    if (parent != null)
      parent.accumulate(this);
  }

  @Override
  public boolean equals(Object obj)
  {
    if (!(obj instanceof CountThreadRow))
      return false;

    CountThreadRow other = (CountThreadRow) obj;

    // Rows are equal when their thread IDs match, whatever their counts.
    return thread.getThreadID() == other.thread.getThreadID();
  }

  @Override
  public int hashCode()
  {
    return thread.getThreadID();
  }

  public String getFindString()
  {
    return thread.getName();
  }

  private DataThread thread;
  private CountThreadGroupRow parent;
}
