/*
 * Fixes the column order for the per-method count view: name, three counts and three diffs. It
 * also builds a static map from each column to its position.
 */
package oracle.jdevimpl.profiler.datamodel.count;

import java.util.HashMap;

import oracle.jdevimpl.profiler.datamodel.DataModelProvider;
import oracle.jdevimpl.profiler.datamodel.columns.Column;
import oracle.jdevimpl.profiler.settings.ModelTypes;

public class CountMethodColumnModel extends CountColumnModel
{
  public CountMethodColumnModel(DataModelProvider modelProvider)
  {
    super(modelProvider);
  }

  @Override
  public HashMap<Column, Integer> getColumnToIndex() { return columnToIndex; }

  @Override
  public Column[] getCountColumns() { return countColumns; }

  @Override
  public int columnToItemIndex(Column column)
  {
    // Subtracting 1 skips NAME, which has no data slot. For example, TOTAL_CALL_COUNT at position
    // 1 maps to item index 0, CountItem.CALL_COUNT_TOTAL.
    return (columnToIndex.get(column) - 1);
  }

  @Override
  protected ModelTypes getModelType() { return ModelTypes.TIME_METHOD_COUNT; }

  public static final Column[] countColumns = new Column[]
  {
    Column.NAME,
    Column.TOTAL_CALL_COUNT,
    Column.CALL_COUNT,
    Column.CALLS_COUNT,
    Column.DIFF_TOTAL_CALL_COUNT,
    Column.DIFF_CALL_COUNT,
    Column.DIFF_CALLS_COUNT,
  };

  public static final HashMap<Column, Integer> columnToIndex = new HashMap<Column, Integer>();

  static
  {
    // Positions follow array order, so reordering countColumns shifts every item index.
    for (int i = 0; i < countColumns.length; i++)
      columnToIndex.put(countColumns[i], i);
  }
}
