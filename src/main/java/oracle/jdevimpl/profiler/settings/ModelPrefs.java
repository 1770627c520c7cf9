package oracle.jdevimpl.profiler.settings;

import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.ListStructure;
import oracle.jdevimpl.profiler.datamodel.columns.Column;

/**
 * Wraps the HashStructure holding one model view's table settings: sort column, column order,
 * widths, search type and removed columns.
 */
public class ModelPrefs 
  extends HashStructureAdapter {
  
  /**
   * Supplies the default sort column when none has been stored.
   */
  ModelTypes type;

  /**
   * This constructor is package private.
   * @param hash The HashStructure to wrap.
   * @param type The model view these settings belong to.
   */
  ModelPrefs(HashStructure hash, ModelTypes type) {
    super(hash);
    this.type = type;
  }

  /* ---------------- Sort settings ---------------------------- */
  
  /**
   * Find the Column used for sorting. If no value is present
   * return the default value for this model view.
   * @return The column used for sorting.
   */
  public Column getSortColumn() {
    // When no sort column has been stored, the view's default column identifier from type is used.
    int iCol = _hash.getInt(SORT_COLUMN, type.getDefaultSortColumn());
    return Column.getColumn(iCol);
  }

  /**
   * Sets the column used for sorting.
   * @param column The column to sort by.
   */
  public void setSortColumn(Column column) {
    _hash.putInt(SORT_COLUMN, column.getIdentifier());
  }
  
  /**
   * Finds the sort direction - always false currently.
   * @return True if ascending, false otherwise.
   */
  public boolean isSortAscending() {
    // The stored settings are never read here, so the direction is always descending.
    return false;
  }

  /* ---------------- Column order ---------------------------- */

  /**
   * Finds the order in which columns are displayed in the view. Each
   * entry in the array is the column identifiers (column.getIdentifier)
   * and the order of the view is the order of the identifiers from left
   * to right. The index in the array corressponds to the position of the
   * column in the view.
   * @return An array of column identifiers in order in the view or
   * an empty array if not set.
   */
  public int[] getColumnOrder() {
    // A list that was never written comes back null and yields an empty array. Entries are boxed
    // ints put there by setColumnOrder.
    ListStructure list = _hash.getListStructure(COLUMN_ORDER);
    if(list == null)
      return new int[0];

    // Move to array
    int order[] = new int[list.size()];
    for(int i = 0; i < order.length; i++)
      order[i] = (Integer)list.get(i);
    return order;
  }

  /**
   * Sets the order the columns are displayed in the view. Each
   * entry in the array is the column identifiers (column.getIdentifier)
   * and the order of the view is the order of the identifiers from left
   * to right. The index in the array corressponds to the position of the
   * column in the view.
   * @param columns The new set of column identifiers.
   */
  public void setColumnOrder(int columns[]) {
    // The stored list is cleared and refilled, so the new order replaces the old one entirely. An
    // empty array stores an empty list.
    ListStructure list = _hash.getOrCreateListStructure(COLUMN_ORDER);
    if(list.size() > 0)
      list.clear();
    for(int col : columns)
      list.add(col);
  }

  /* ---------------- Column width ---------------------------- */

  /**
   * Finds the width of the column. This size will correspond to the
   * size the column was the last the model saved the settings. The
   * lenght of the column will be the number of pixes wide the column
   * is. A -1 means value has not yet been set.
   * @param column The column to get the length of.
   * @return The length, in pixels, of the column.
   */
  public int getColumnViewWidth(Column column) {
    // Widths are keyed by column.name(), while sort and order store getIdentifier(). Renaming a
    // column therefore drops only its saved width.
    HashStructure hash = _hash.getHashStructure(COLUMN_VIEW_WIDTH);
    if(hash == null)
      return -1;
    return hash.getInt(column.name(), -1);
  }

  /**
   * Sets the width of the column. This is the size the column was
   * the last time the model saved the settings. The size is the number
   * of pixels wide the column is.
   * @param column The column to set the length of.
   * @param size The length, in pixels, of the column.
   */
  public void setColumnViewWidth(Column column, int size) {
    HashStructure hash = _hash.getOrCreateHashStructure(COLUMN_VIEW_WIDTH);
    hash.putInt(column.name(), size);
  }

  /* ---------------- Search type ---------------------------- */

  /**
   * Finds the search type.
   * @return The search type.
   */
  public int getSearchType() {
    // 0 is returned when no search type has been stored.
    return _hash.getInt(SEARCH_TYPE, 0);
  }

  /**
   * Sets the search type.
   * @param searchType The type of search to use.
   */
  public void setSearchType(int searchType) {
    _hash.putInt(SEARCH_TYPE, searchType);
  }
  
  /* ---------------- Removed columns ---------------------------- */

  /**
   * A user have the option of removing unused columns from the model
   * view. This finds out which columns were removed last time.
   * @return An array of column identifiers of removed columns.
   */
  public int[] getRemovedColumns() {
    ListStructure list = _hash.getListStructure(REMOVED_COLUMNS);
    if(list == null)
      return new int[0];

    // Move to array
    int order[] = new int[list.size()];
    for(int i = 0; i < order.length; i++)
      order[i] = (Integer)list.get(i);
    return order;
  }

  /**
   * A user have the option of removing unused columns from the model
   * view. This sets which columns were removed last time.
   * @param removed The new set of column identifiers.
   */
  public void setRemovedColumns(int removed[]) {
    // The list is replaced the same way as in setColumnOrder.
    ListStructure list = _hash.getOrCreateListStructure(REMOVED_COLUMNS);
    if(list.size() > 0)
      list.clear();    
    for(int col : removed)
      list.add(col);
  }

  /**
   * These keys name persisted entries, and changing one loses settings saved under the old key.
   */
  private static final String SORT_COLUMN = "sortColumn";
  private static final String COLUMN_ORDER = "columnOrder";
  private static final String COLUMN_VIEW_WIDTH = "columnWidth";
  private static final String SEARCH_TYPE = "searchType";
  private static final String REMOVED_COLUMNS = "removedColumns";
}
