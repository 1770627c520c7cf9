/*
 * Keeps a model's column settings (sort column, column order, removed columns and view widths) in
 * a ModelPrefs object, which is looked up once from the ProfilerPrefs singleton using the model
 * type a subclass supplies. Changing the column order also rewrites the removed-column list, so
 * the two preferences stay consistent. Sorting is always reported as descending, whatever sort
 * column is stored.
 */
package oracle.jdevimpl.profiler.datamodel;

import java.util.ArrayList;
import java.util.BitSet;

import oracle.jdevimpl.profiler.datamodel.columns.Column;
import oracle.jdevimpl.profiler.datamodel.columns.ColumnModel;
import oracle.jdevimpl.profiler.settings.ModelPrefs;
import oracle.jdevimpl.profiler.settings.ModelTypes;
import oracle.jdevimpl.profiler.settings.ProfilerPrefs;
import oracle.jdevimpl.profiler.settings.ProfilerSettings;
import oracle.jdevimpl.profiler.util.IntArray;

public abstract class DefaultColumnModel
  implements ColumnModel
{
  protected abstract ModelTypes getModelType();
  
  public DefaultColumnModel(ProfilerSettings settings) 
  { this.settings = settings; }

  protected  ProfilerSettings             settings;
  private    ModelPrefs                   modelPrefs;

  /**
   * Lazily fetches the preferences for this model type.
   */
  protected ModelPrefs getModelPrefs()
  {
    // The result is cached after the first call, so getModelType must return the same type for the
    // object's whole life; a later change would be ignored.
    if (modelPrefs == null)
      modelPrefs = ProfilerPrefs.getInstance().getModelPrefs(getModelType());
    return (modelPrefs);
  }

  /**
   * ColumnModel interface.
   */
  public Column getSortColumn()
  { return getModelPrefs().getSortColumn(); }

  /**
   * ColumnModel interface.
   */
  public void setSortColumn(Column column)
  { getModelPrefs().setSortColumn(column); }
  
  /**
   * ColumnModel interface.
   */
  public boolean isSortAscending()
  { return (false); }
  
  /**
   * ColumnModel interface.
   */
  public int [] getColumnOrder()
  { return getModelPrefs().getColumnOrder(); }
  
  /**
   * ColumnModel interface.
   */
  public void setColumnOrder(int [] columns)
  {
    getModelPrefs().setColumnOrder(columns);
    // Example: new order {0, 2} with configured columns 0, 1, 2, 3 gives the bit set {0, 2}, so
    // columns 1 and 3 are stored as removed.
    BitSet in = new BitSet();
    for (int id : columns)
    {
      in.set(id);
    }
    // every configured column not in the new order counts as removed
    IntArray out = new IntArray();
    ArrayList<Column> config = getConfiguredColumns();
    for (Column column : config)
    {
      if (!in.get(column.getIdentifier()))
      {
        out.add(column.getIdentifier());
      }
    }
    // The removed list is replaced outright rather than merged, so a column put back into the
    // order stops counting as removed.
    getModelPrefs().setRemovedColumns(out.toArray());
  }

  /**
   * ColumnModel interface.
   */
  public BitSet getRemovedColumns()
  {
    int [] removed = getModelPrefs().getRemovedColumns();
    // A new BitSet is built on every call, so changes the caller makes to it are not written back
    // to the preferences.
    BitSet out = new BitSet();
    for (int id : removed)
    {
      out.set(id);
    }
    return (out);
  }

  /**
   * ColumnModel interface.
   */
  public int getColumnViewWidth(Column column)
  { return getModelPrefs().getColumnViewWidth(column); }
  
  public void setColumnViewWidth(Column column, int size)
  { getModelPrefs().setColumnViewWidth(column, size); }

  public Column getColumnByIdentifier(int identifier)
  {
    for (Column column : getConfiguredColumns())
    {
      if (column.getIdentifier() == identifier)
      {
        return (column);
      }
    }
    // Null means no configured column has this identifier; if several share it, the scan returns
    // the first.
    return (null);
  }
}
