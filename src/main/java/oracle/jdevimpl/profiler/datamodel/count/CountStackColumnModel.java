/*
 * Fixes the column order for the call-stack count view: name, total and call count, then the two
 * diffs. It also builds a static map from each column to its position.
 */
package oracle.jdevimpl.profiler.datamodel.count;

import java.util.HashMap;

import oracle.jdevimpl.profiler.datamodel.DataModelProvider;
import oracle.jdevimpl.profiler.datamodel.columns.Column;
import oracle.jdevimpl.profiler.settings.ModelTypes;

public class CountStackColumnModel extends CountColumnModel
{
  public CountStackColumnModel(DataModelProvider modelProvider)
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
    // NAME at position 0 has no data slot, so subtracting 1 aligns the rest. For example,
    // CALL_COUNT at position 2 maps to index 1, CountItem.CALL_COUNT.
    return (columnToIndex.get(column)) - 1;
  }

  @Override
  protected ModelTypes getModelType() { return ModelTypes.TIME_STACK_COUNT; }

  public static final Column[] countColumns = new Column[] 
  {
    Column.NAME,
    Column.TOTAL_CALL_COUNT,
    Column.CALL_COUNT,
    Column.DIFF_TOTAL_CALL_COUNT,
    Column.DIFF_CALL_COUNT,
  };

  public static final HashMap<Column, Integer> columnToIndex = new HashMap<Column, Integer>();

  static
  {
    // The map follows the array order, so changing the array changes every item index.
    for (int i = 0; i < countColumns.length; i++)
      columnToIndex.put(countColumns[i], i);
  }
}
