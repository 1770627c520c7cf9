/*
 * Thread-group row whose counts are sums over its thread rows. Equality and hashing use only the
 * group ID.
 */
package oracle.jdevimpl.profiler.datamodel.count;

import oracle.jdevimpl.profiler.datamodel.DataThreadGroup;

public class CountThreadGroupRow extends CountRow
{
  public CountThreadGroupRow(DataThreadGroup group)
  {
    this.group = group;
  }

  @Override
  public Object getColumnObject()
  {
    return group;
  }

  void accumulate(CountRow row)
  {
    // Threads report their largest root total, so the group total sums those maxima. For example,
    // threads with 5 and 7 give 12.
    totalCallCount += row.totalCallCount;
    diffTotalCallCount += row.diffTotalCallCount;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (!(obj instanceof CountThreadGroupRow))
      return false;

    CountThreadGroupRow other = (CountThreadGroupRow) obj;

    return group.getGroupID() == other.group.getGroupID();
  }

  @Override
  public int hashCode()
  {
    return group.getGroupID();
  }

  /**
   * Find matches against the group name.
   */
  public String getFindString()
  {
    return group.getName();
  }

  private DataThreadGroup group;
}
