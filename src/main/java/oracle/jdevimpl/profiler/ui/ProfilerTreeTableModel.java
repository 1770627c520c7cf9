/*
 * Adapts a TreeDataModel to Swing's TreeModel and also serves column values, labels, totals and
 * units. It does this by mapping a displayed column index to a Column in the columns list.
 * Children of each non-leaf node are fetched once from the data model, sorted by the column
 * model's sort column, and cached by node identity. sortByColumn re-sorts every cached list in
 * place and tells listeners that the whole structure changed from the root. The cache is emptied
 * only by setTreeDataModel and clearChildCache; until one of them runs, getChild and getChildCount
 * serve the cached lists.
 */
package oracle.jdevimpl.profiler.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import oracle.jdevimpl.profiler.datamodel.TreeDataModel;
import oracle.jdevimpl.profiler.datamodel.columns.Column;
import oracle.jdevimpl.profiler.datamodel.columns.ColumnModel;
import oracle.jdevimpl.profiler.datamodel.columns.TreeColumn;

/**
 * Tree model over a TreeDataModel that also serves the column values of each node.
 * Child lists are cached per node and kept sorted by the sort column.
 */
public final class ProfilerTreeTableModel implements TreeModel
{
  TreeDataModel model;
  ColumnModel columnModel;
  /**
   * Index in this list is the model index used by the table, where index 0 is shown as the bar
   * column.
   */
  ArrayList<Column> columns;
  private CopyOnWriteArrayList<TreeModelListener> listeners = new CopyOnWriteArrayList<TreeModelListener>();
  /**
   * Read by ColumnComparator at compare time: false orders larger Long values first.
   */
  private boolean sortIsAscending;
  
  public ProfilerTreeTableModel(TreeDataModel model) {
    // Listeners cannot be registered yet, so no event is fired. The following sortByColumn
    // re-records the current sort column, unless it sits at index 0.
    setTreeDataModel(model, false);
    sortByColumn(getSortColumn(), false);
  }
  
  public void setColumnModel(ColumnModel columnModel){
    this.columnModel = columnModel;
    // Replaces any list given to setColumns, and fires no event.
    columns = columnModel.getConfiguredColumns();
  }
  
  public ColumnModel getColumnModel(){
    return columnModel;
  }
  
  public void setTreeDataModel(TreeDataModel model, boolean notify){
    this.model = model;
    setColumnModel(model.getColumnModel());
    // Cached child lists belong to the previous model's nodes, so a fresh map is started.
    nodeToChildren = new HashMap<Object,ArrayList<Object>>();
    if (notify)
      fireTreeStructureChanged();
  }
  
  public TreeDataModel getTreeDataModel(){
    return model;
  }
  
  public void setColumns(ArrayList<Column> columns){
    this.columns = columns;
    fireTreeStructureChanged();
  }
  
  public ArrayList<Column> getColumns(){
    return this.columns;
  }
  
  
  public double getTotal(){
      return model.getTotal();
  }
  public double getTotal(int modelIndex){
    // Unfiltered total of the column at that index.
    Column col = columns.get(modelIndex);
    return model.getUnfilteredTotal(col);
  }
  public double getSortColumnTotal(){
    Column sortColumn = columnModel.getSortColumn();
    return model.getUnfilteredTotal(sortColumn);
  }
  
  public boolean isScalable(int modelIndex){
    Column col = columns.get(modelIndex);
    return model.isScalable(col);
  }
  
  public double getUnitDivisor(int modelIndex){
    Column col = columns.get(modelIndex);
    return model.getUnitDivisor(col);
  }
  
  public String getUnitAbbreviation(int modelIndex){
    Column col = columns.get(modelIndex);
    return model.getUnitAbbreviation(col);
  }

  public int getColumnCount() {
    return columns.size();
  }

  public String getColumnName(int column) {
    return columns.get(column).shortLabel();
  }

  public String getColumnLongName(int column) {
    return columns.get(column).label();
  }
  
  public Column getRealColumn(int column) {
    return columns.get(column);
  }

  public Class getColumnClass(int column) {
    Column realColumn = columns.get(column);
    return realColumn.type();
  }

  public Object getValueAt(Object node, int column) {
    Column realColumn = columns.get(column);

    return model.getColumnObject(node, realColumn);
  }

  public boolean isCellEditable(Object node, int column)
  {
    return column == 0;
  }

  public void setValueAt(Object aValue, Object node, int column)
  {
    // Not supported
    throw new UnsupportedOperationException();
  }

  @Override
  public Object getRoot() {
    return model.getRoot();
  }

  @Override
  public Object getChild(Object parent, int index) {
    ArrayList<Object> children = getChildren(parent);
    // Children are indexed in the cached, sorted list, so tree order follows the sort column.
    return children.get(index);
  }

  
  /**
   * One shared empty list is returned for every leaf.
   */
  private final static ArrayList<Object> EMPTY = new ArrayList<Object>(0);
  @Override
  public int getChildCount(Object parent) {
    ArrayList<Object> children = getChildren(parent);
    return children.size();
  }

  @Override
  public boolean isLeaf(Object node) {
    return model.isLeaf(node);
  }

  @Override
  public void valueForPathChanged(TreePath path, Object newValue)
  {
  }

  @Override
  public int getIndexOfChild(Object parent, Object child)
  {
    return 0;
  }
  
  @Override
  public void addTreeModelListener(TreeModelListener l)
  {
    // Copy-on-write lets a listener add or remove listeners while an event is being fired.
    listeners.add(l);
  }

  @Override
  public void removeTreeModelListener(TreeModelListener l)
  {
    listeners.remove(l);
  }
  public void fireTreeStructureChanged() {
    for (TreeModelListener listener : listeners) {
      // Each listener gets its own event whose path is only the root, telling it to reload the
      // whole tree.
      listener.treeStructureChanged(new TreeModelEvent(this, new Object[] {getRoot()}));
    }      
  }
  
  /**
   * Keyed by CacheWrapper, so lookups use node identity rather than the nodes' own equals and
   * hashCode.
   */
  private HashMap<Object, ArrayList<Object>> nodeToChildren = new HashMap<Object,ArrayList<Object>>();
  private static class CacheWrapper {
    Object wrapped;
    
    public CacheWrapper(Object wrapped) {
      this.wrapped = wrapped;
    }
    
    @Override
    public boolean equals(Object obj) {
      if (!(obj instanceof CacheWrapper)) {
        return false;
      }
      CacheWrapper other = (CacheWrapper)obj;
      // Identity equality matches the identity hash below, so two wrappers of the same node find
      // the same entry.
      return wrapped == other.wrapped;
    }
    
    @Override
    public int hashCode() {
      return System.identityHashCode(wrapped);
    }
  }
  public ArrayList<Object> getChildren(Object parent){
    // Leaves are answered without fetching or caching.
    if (model.isLeaf(parent))
      return EMPTY;

    CacheWrapper wrap = new CacheWrapper(parent);
    ArrayList<Object> children = nodeToChildren.get(wrap);
    if (children == null) {
      // The model's list is sorted in place once and stored; later calls return the same list
      // object.
      children = model.getChildren(parent);
      sortChildren(children);
      nodeToChildren.put(wrap, children);
    }
    return children;
  }
  
  private void sortChildren(ArrayList<Object> children) {
    // The sort column is read when sorting, so a new sort column must be recorded before
    // re-sorting.
    Column sortColumn = columnModel.getSortColumn();

    ColumnComparator columnComparator = new ColumnComparator(sortColumn);
    Collections.sort(children, columnComparator);      
  }
  
  public boolean sortByColumn(int col, boolean ascending){
    // Column 0 is the bar column that mirrors the sort column, so it is rejected with false and
    // nothing changes.
    if (col == 0)
      return false;

    Column newSortColumn = columns.get(col);
    columnModel.setSortColumn(newSortColumn);
    // The direction is set to descending here, and the comparator reads it while sorting.
    sortIsAscending = false;
    
    // Only the list contents change, never the keys, so iterating the key set while sorting is
    // allowed.
    for (Object wrap : nodeToChildren.keySet()){
      ArrayList<Object> children = nodeToChildren.get(wrap);
      sortChildren(children);    
    }    
    fireTreeStructureChanged();
    return true;
  }
  
  public void clearChildCache(){
    // The next getChildren call for any node fetches and sorts its children again.
    nodeToChildren.clear();    
  }

  public boolean isSortAscending()
  {
    return sortIsAscending;
  }
  
  /**
   * Index of the sort column in the displayed list, 1 if it is not displayed.
   */
  public int getSortColumn(){
    Column sortColumn = columnModel.getSortColumn();

    // For example, with columns [A, B, C] and sort column C this returns 2; a sort column that is
    // not listed gives 1.
    int col = columns.indexOf(sortColumn);
    if (col == -1)
      col = 1;

    return col;
  }
  
  public Column getActualSortColumn(){
    Column sortColumn = columnModel.getSortColumn();

    int col = columns.indexOf(sortColumn);
    if (col == -1)
      col = 1;

    // Uses the same fallback as getSortColumn, so the list needs at least two entries when the
    // sort column is not listed.
    return columns.get(col);
  }
      
  /**
   * Compares two nodes by their value in the sort column, falling back
   * to their names when the values are equal or not numeric.
   */
  private class ColumnComparator implements Comparator {
    
    private Column _sortColumn;
    public ColumnComparator(Column sortColumn){
      _sortColumn = sortColumn;
    }

    @Override
    public int compare(Object node1, Object node2) {  
      // Long-typed columns compare numerically and must hold non-null Longs; for example, 9 sorts
      // before 5 when descending. Ties, and every other column type, fall back to comparing node
      // names with String.compareTo, so name order is case-sensitive and always ascending.
      Object obj1 = model.getColumnObject(node1, _sortColumn);
      Object obj2 = model.getColumnObject(node2, _sortColumn);
              
      int ret = 0;
            
      // Numeric columns are compared as Longs.
      if (_sortColumn.type() == Long.class) {
        ret = sortIsAscending ? ((Long)obj1).compareTo(((Long)obj2))
                              : ((Long)obj2).compareTo(((Long)obj1));
      }

      if (ret == 0) {
        // The name column must hold TreeColumn values, otherwise this cast fails.
        TreeColumn name1 = (TreeColumn)model.getColumnObject(node1, Column.NAME);
        TreeColumn name2 = (TreeColumn)model.getColumnObject(node2, Column.NAME);
        return name1.getName().compareTo(name2.getName());
      }
      
      return ret;  
    }
  }
  
}
