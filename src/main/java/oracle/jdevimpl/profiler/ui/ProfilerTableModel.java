/*
 * Shows the rows currently visible in a JTree as a flat table, taking cell values from the tree's
 * ProfilerTreeTableModel. Table row i is tree row i. Column 0 is a bar-graph column that mirrors
 * the current sort column, and every other column index goes straight to the tree table model.
 * Tree expansion and collapse, and the four tree model callbacks, are each reported to the
 * registered table listeners as a whole-table change. Expansion and collapse events are ignored
 * while the panel reports that it is expanding.
 */
package oracle.jdevimpl.profiler.ui;

import java.util.ArrayList;
import java.util.Comparator;

import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import oracle.javatools.controls.nicetable.NiceTableModel;
import oracle.jdevimpl.profiler.datamodel.columns.Column;

/**
 * Table model over the rows of a profiler tree.
 * It listens for tree expansion and collapse and for tree model changes,
 * and passes them on to its own listeners as table change events.
 */
public final class ProfilerTableModel implements NiceTableModel, TreeModelListener {


  /**
   * Listeners in registration order; addTableModelListener skips one that is already present, so
   * each listener is called at most once per event.
   */
  private ArrayList<TableModelListener> _listeners = new ArrayList<TableModelListener>();
  private JTree _tree;
  private ProfilerTablePanel _profilerPanel;

  public ProfilerTableModel(ProfilerTablePanel pPanel, JTree tree) {
    _tree = tree;
    _profilerPanel = pPanel;
    // Expanding or collapsing shifts every row below the node, so the listener reports a
    // whole-table change instead of a row range.
    _tree.addTreeExpansionListener(new TreeExpansionListener() {
      @Override
      public void treeExpanded(TreeExpansionEvent event) {
        // While the panel is expanding nodes itself, no event is sent for each node.
        if (_profilerPanel.isExpanding())
          return;
        // The selection is taken before the table listeners run and is set again afterwards, so
        // the tree keeps its selected path across the refresh.
        TreePath selTP = _tree.getSelectionPath();
        TableModelEvent ev = new TableModelEvent(ProfilerTableModel.this);
        fireTableChanged(ev);
        _tree.setSelectionPath(selTP);
      } // expanded

      @Override
      public void treeCollapsed(TreeExpansionEvent event) {
        if (_profilerPanel.isExpanding())
          return;
        // On collapse, the collapsed node becomes the selection, so a selection inside the hidden
        // subtree moves up to its visible ancestor.
        TreePath selTP = event.getPath();
        TableModelEvent ev = new TableModelEvent(ProfilerTableModel.this);
        fireTableChanged(ev);
        _tree.setSelectionPath(selTP);
      }
    }); // new ExpansionListener
  } // constructor

  /**
   * The tree's model must be a ProfilerTreeTableModel, otherwise this cast throws
   * ClassCastException.
   */
  public ProfilerTreeTableModel getTreeTableModel() {
    return (ProfilerTreeTableModel)_tree.getModel();
  }

  @Override
  public int getRowCount() {
    return _tree.getRowCount();
  }

  @Override
  public int getColumnCount() {
    return getTreeTableModel().getColumnCount();
  }

  @Override
  public String getColumnName(int columnIndex) {
    // The header of the bar column is the sort column's short name plus " %"; for example, a sort
    // column named "Time" gives "Time %".
    if (columnIndex == 0)
       return getTreeTableModel().getColumnName(getTreeTableModel().getSortColumn()) +" %";

    StringBuilder sb = new StringBuilder();
    sb.append(getTreeTableModel().getColumnName(columnIndex));

    // A unit is appended only for a scalable column with a non-empty abbreviation; for example,
    // "Time" with "ms" gives "Time (ms)".
    String abbr = isScalable(columnIndex) ? getUnitAbbreviation(columnIndex) : "";
    if (abbr.length() > 0) {
      sb.append(" (");
      sb.append(abbr);
      sb.append(')');
    }
    return sb.toString();
  }

  public String getColumnLongName(int columnIndex) {
    // The long name for column 0 is the sort column's long label alone, without the " %" suffix.
    if (columnIndex == 0)
       return getTreeTableModel().getColumnLongName(getTreeTableModel().getSortColumn());

    StringBuilder sb = new StringBuilder();
    sb.append(getTreeTableModel().getColumnLongName(columnIndex));

    String abbr = isScalable(columnIndex) ? getUnitAbbreviation(columnIndex) : "";
    if (abbr.length() > 0) {
      sb.append(" (");
      sb.append(abbr);
      sb.append(')');
    }
    return sb.toString();
  }

  @Override
  public Class<?> getColumnClass(int columnIndex)
  {
    // Column 0 reports BarGraphRenderer as its class, so a renderer registered for that class can
    // draw the bar.
    if (columnIndex == 0)
       return BarGraphRenderer.class;

    return (Class<?>)getTreeTableModel().getColumnClass(columnIndex);
  } // getColumnClass

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex)
  {
    return false;
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    // Column 0 reads the sort column's values, which gives the bar column its numbers.
    if (columnIndex == 0)
       columnIndex = getTreeTableModel().getSortColumn();

    TreePath path = _tree.getPathForRow(rowIndex);
    // A row index outside the visible rows has no path and yields a null cell.
    if (path == null)
      return null;
    Object node = path.getLastPathComponent();
    if (columnIndex == -1)
      return null;

    return getTreeTableModel().getValueAt(node, columnIndex);
  }

  @Override
  public void setValueAt(Object aValue, int rowIndex, int columnIndex)
  {
    // Not supported
  }

  @Override
  public void addTableModelListener(TableModelListener l) {
    if (!_listeners.contains(l))
       _listeners.add(l);
  }

  @Override
  public void removeTableModelListener(TableModelListener l) {
    _listeners.remove(l);
  }

  protected void fireTableChanged(TableModelEvent e) {
    for (TableModelListener l : _listeners)
      l.tableChanged(e);
  }

  @Override
  public void treeNodesChanged(TreeModelEvent e) {
    // Every tree model change is reported as an update of rows 0 to getRowCount(), whatever part
    // of the tree changed.
    TableModelEvent tableE = new TableModelEvent(this, 0, getRowCount());
    fireTableChanged(tableE);
  }

  @Override
  public void treeNodesInserted(TreeModelEvent e) {
    TableModelEvent tableE = new TableModelEvent(this, 0, getRowCount());
    fireTableChanged(tableE);
  }

  @Override
  public void treeNodesRemoved(TreeModelEvent e) {
    TableModelEvent tableE = new TableModelEvent(this, 0, getRowCount());
    fireTableChanged(tableE);
  }

  @Override
  public void treeStructureChanged(TreeModelEvent e) {
    TableModelEvent tableE = new TableModelEvent(this, 0, getRowCount());
    fireTableChanged(tableE);
  }
  
  public double getTotal(){
    return getTreeTableModel().getTotal();
  }
  public double getTotal(int modelIndex){
    // Index 0 is the bar column, so its total is the unfiltered total of the sort column.
    if (modelIndex == 0)
      return getSortColumnTotal();
    return getTreeTableModel().getTotal(modelIndex);    
  }
  public double getSortColumnTotal(){
    return getTreeTableModel().getSortColumnTotal();    
  }
    
  public Column getRealColumn(int index) {
    return getTreeTableModel().getRealColumn(index);
  }
  
  public boolean isScalable(int modelIndex){
    return getTreeTableModel().isScalable(modelIndex);    
  }
  
  public double getUnitDivisor(int modelIndex){
    return getTreeTableModel().getUnitDivisor(modelIndex);    
  }
  
  public String getUnitAbbreviation(int modelIndex){
    return getTreeTableModel().getUnitAbbreviation(modelIndex);    
  }

  public int getColumnAlignment(int column)
  {
    // Every column is left-aligned, whatever the index.
    return SwingConstants.LEFT;
  }

  public Comparator getColumnSortComparator(int column)
  {
    // No column supplies its own comparator.
    return null;
  }

} // ProfilerTableModel
