/*
 * Supplies the columns for call-count tables, with subclasses giving a fixed column array and a
 * column-to-position map. getColumns copies the full array, while getConfiguredColumns builds and
 * caches the visible subset once, dropping the three diff columns when the provider's current diff
 * is Diff.NONE. The same pass fills indexToConfigured, which getConfiguredColumn reads.
 * columnsChanged drops the cache, so the next call rebuilds both collections against the diff
 * state at that time.
 */
package oracle.jdevimpl.profiler.datamodel.count;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import oracle.jdevimpl.profiler.datamodel.DataModelProvider;
import oracle.jdevimpl.profiler.datamodel.DefaultColumnModel;
import oracle.jdevimpl.profiler.datamodel.columns.Column;
import oracle.jdevimpl.profiler.datamodel.diff.Diff;
import oracle.jdevimpl.profiler.datamodel.diff.DiffModel;
import oracle.jdevimpl.profiler.datamodel.diff.DiffReference;
import oracle.jdevimpl.profiler.settings.ModelTypes;
import oracle.jdevimpl.profiler.settings.ProfilerConfiguration;

public abstract class CountColumnModel extends DefaultColumnModel
{
  public CountColumnModel(DataModelProvider modelProvider)
  {
    super(modelProvider.getProfilerSettings());
    this.modelProvider = modelProvider;
    config = modelProvider.getProfilerConfiguration();
  }

  abstract public int columnToItemIndex(Column column);

  protected abstract Column[] getCountColumns();

  protected abstract HashMap<Column, Integer> getColumnToIndex();

  @Override
  protected abstract ModelTypes getModelType();

  @Override
  public ArrayList<Column> getColumns()
  {
    Column[] countColumns = getCountColumns();
    ArrayList<Column> columns = new ArrayList<Column>(countColumns.length);
    for (Column column : countColumns)
      columns.add(column);
    return columns;
  }

  @Override
  public ArrayList<Column> getConfiguredColumns()
  {
    // The list and the index map are built together, so they always describe the same subset.
    // Nothing is recomputed until columnsChanged clears the list.
    if (configuredColumns == null)
    {
      HashSet<Column> omit = getOmitColumns();
      Column[] countColumns = getCountColumns();
      configuredColumns = new ArrayList<Column>(countColumns.length);
      indexToConfigured = new HashMap<Integer, Column>(countColumns.length);

      int i = 0;
      for (Column column : countColumns)
        if (!omit.contains(column))
        {
          configuredColumns.add(column);
          // i advances only for kept columns, so keys are positions in the configured list. For
          // example, with no diff in the method model, NAME, TOTAL_CALL_COUNT, CALL_COUNT and
          // CALLS_COUNT get keys 0 to 3.
          indexToConfigured.put(i++, column);
        }
    }

    return configuredColumns;
  }

  private HashSet<Column> getOmitColumns()
  {
    HashSet<Column> omit = new HashSet<Column>();

    DiffModel diffModel = modelProvider.getDiffModel();
    DiffReference ref = diffModel.getCurrentDiff();
    // The diff columns are hidden only when no diff is selected. With any other diff they stay
    // visible.
    if (ref.getDiff() == Diff.NONE)
      addDiffOmits(omit);

    return omit;
  }

  private void addDiffOmits(HashSet<Column> omit)
  {
    omit.add(Column.DIFF_CALL_COUNT);
    omit.add(Column.DIFF_CALLS_COUNT);
    omit.add(Column.DIFF_TOTAL_CALL_COUNT);
  }

  /**
   * Starts from the cached configured list and strips the diff columns whatever the current diff
   * state is.
   */
  public ArrayList<Column> getConfiguredColumnsNoDiffs()
  {
    ArrayList<Column> configured = getConfiguredColumns();
    HashSet<Column> omit = new HashSet<Column>();

    addDiffOmits(omit);

    ArrayList<Column> columns = new ArrayList<Column>(configured.size());

    for (Column column : configured)
      if (!omit.contains(column))
        columns.add(column);

    return columns;
  }

  public int getColumnIndex(Column column)
  {
    // A column missing from the subclass map yields null, and unboxing it throws
    // NullPointerException.
    return getColumnToIndex().get(column);
  }

  public Column getColumn(int index)
  {
    // Indexes the full column array, not the configured subset, so positions here can differ from
    // getConfiguredColumn.
    return getCountColumns()[index];
  }

  @Override
  public Column getConfiguredColumn(int index)
  {
    // Building the list on demand ensures indexToConfigured exists. An index past the configured
    // columns returns null.
    if (configuredColumns == null)
      getConfiguredColumns();
    return indexToConfigured.get(index);
  }

  public void columnsChanged()
  {
    // indexToConfigured is left as is here, but the rebuild triggered by the null list replaces
    // it.
    configuredColumns = null;
  }

  protected DataModelProvider modelProvider;
  protected ProfilerConfiguration config;
  protected ArrayList<Column> configuredColumns;
  protected HashMap<Integer, Column> indexToConfigured;
}
