/*
 * Base for thread and thread-group rows in the count trees. NAME returns the subclass's object,
 * the total and diff-total columns return the accumulated fields, and the row holds a plain list
 * of children.
 */
package oracle.jdevimpl.profiler.datamodel.count;

import java.util.ArrayList;

import oracle.jdevimpl.profiler.datamodel.Row;
import oracle.jdevimpl.profiler.datamodel.columns.Column;

public abstract class CountRow implements Row
{
  protected abstract Object getColumnObject();

  public Object getColumnObject(Column column)
  {
    if (column == Column.NAME)
      return getColumnObject();

    if (column == Column.TOTAL_CALL_COUNT)
      return totalCallCount;

    if (column == Column.DIFF_TOTAL_CALL_COUNT)
      return diffTotalCallCount;

    // Every other count column reads as zero on these summary rows.
    return 0L;
  }

  public ArrayList<Row> getChildren()
  {
    return children;
  }

  public ArrayList<Row> getChildrenUncached()
  {
    // Returns the same list as getChildren, since these rows hold their children directly.
    return children;
  }

  public boolean isLeaf()
  {
    return false;
  }

  public void addChild(Row child)
  {
    children.add(child);
  }

  protected long totalCallCount, diffTotalCallCount;
  private ArrayList<Row> children = new ArrayList<Row>();
}
