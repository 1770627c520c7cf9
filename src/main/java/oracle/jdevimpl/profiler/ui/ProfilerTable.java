/*
 * Table over a ProfilerTableModel whose rows come from a tree table model. Sorting is passed on to
 * that tree model, and the owning panel saves and restores open items around each sort. Rows are
 * striped, even rows two darker steps from the background, and stripes continue below the last row
 * to fill the visible area. Header clicks sort only after setSorted(true) installs a listener, and
 * hovering over a header shows the column's long name as a tooltip.
 */
package oracle.jdevimpl.profiler.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Enumeration;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.plaf.UIResource;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import oracle.javatools.controls.nicetable.NiceTable;
import oracle.javatools.ui.internal.StripeProvider;
import oracle.javatools.ui.internal.StripedScrollPane;
import oracle.jdevimpl.profiler.ProfilerGlobals;

public final class ProfilerTable extends NiceTable implements StripeProvider{
  private Color _stripeColor;
  private ProfilerTablePanel _profilerPanel;
  private boolean _isSorted = false;
  private SortListener _sortListener;

  public ProfilerTable(ProfilerTablePanel pPanel, TableModel tableModel){
    super(tableModel);
    // Columns are not rebuilt when the model changes; _updateColumnNames renames the existing
    // columns instead.
    autoCreateColumnsFromModel = false;
    _profilerPanel = pPanel;
  }
  
  public void tableChanged(TableModelEvent e){
    // While the panel is expanding, model events are ignored entirely, header renaming included.
    if(_profilerPanel != null && _profilerPanel.isExpanding())
      return;
    
    super.tableChanged(e);
    _updateColumnNames();
    // Turning the adjusting flag on and off sends any pending selection change to listeners after
    // the update.
    getSelectionModel().setValueIsAdjusting(true);
    getSelectionModel().setValueIsAdjusting(false);
  }
  
  private void _updateColumnNames() {
    Enumeration<TableColumn> colEnum = getColumnModel().getColumns();
    while (colEnum.hasMoreElements()) {
      TableColumn column = colEnum.nextElement();
      int modIndex = column.getModelIndex();
      // Names are looked up by model index, so moved columns still get their own header.
      String newName = getModel().getColumnName(modIndex);
      column.setHeaderValue(newName);
    }
    if (getTableHeader() != null)
      getTableHeader().repaint(); 
  }
  
  public String getToolTipText(MouseEvent e) {
    return super.getJTableToolTipText(e);
  }
  
  protected void configureEnclosingScrollPane(){
    Container p = getParent();
    if(p instanceof JViewport){
      Container gp = p.getParent();
      if(gp instanceof JScrollPane){
        JScrollPane scrollPane = (JScrollPane)gp;
        final JViewport viewport = scrollPane.getViewport();
        if((viewport == null) || viewport.getView() != this)
          return;
      viewport.addChangeListener(new ChangeListener(){
          public void stateChanged(ChangeEvent e){
            // Repaints the part of the viewport to the right of the table's right edge; with width
            // 600 and view x 100, x is 500 and the strip from 500 to the viewport width is
            // redrawn.
            int x = getWidth() - viewport.getViewPosition().x;
            viewport.repaint(x, viewport.getY(), viewport.getWidth() - x, viewport.getHeight());
          }
        });
        scrollPane.setColumnHeaderView(getTableHeader());
        Border border = scrollPane.getBorder();
        // The border is replaced only when none is set or it came from the look and feel, so a
        // border set by the caller stays.
        if(border == null || border instanceof UIResource)
          scrollPane.setBorder(UIManager.getBorder("Table.scrollPaneBorder"));
      }
    }
  }
  
  /**
   * Selected rows get the selection colour only when specified is true; otherwise row 0 is striped
   * and row 1 plain, and so on.
   */
  public Color getBackgroundForRow(int r, boolean specified){
    if(specified && isRowSelected(r))
      return getSelectionBackground();
    
    // The stripe colour is computed once and cached, so a later background change does not update
    // it.
    if(_stripeColor == null){
      _stripeColor = getDarker(getDarker(getBackground()));
    }

    if(r % 2 == 0)
      return _stripeColor;
    else
      return getBackground();
  }
  
  public Component prepareRenderer(TableCellRenderer renderer, int row, int col){
    Component c = super.prepareRenderer(renderer, row, col);
    // Selected cells use the look-and-feel selection colours; all other cells follow the row
    // stripe.
    if (isCellSelected(row, col)) {
      c.setBackground(UIManager.getColor("Table.selectionBackground"));
      c.setForeground(UIManager.getColor("Table.selectionForeground"));
    } else {
      c.setBackground(getBackgroundForRow(row, true));
      c.setForeground(UIManager.getColor("Table.foreground"));
    }
    Rectangle r = getCellRect(row, col, false);
    // The renderer gets the cell's bounds before painting.
    c.setBounds(r);
    return c;
  }
  
  public void paint(Graphics g){
    // Stripes are drawn first so the rows painted by the table cover them.
    paintStripesBelowTable(g);
    super.paint(g);
  }

  /**
   * Paints stripe rows only when the rows end above the clip's bottom. For example, with rowHeight
   * 16, 3 rows and clip height 100, rows 3 through 6 are filled.
   */
  protected void paintStripesBelowTable(Graphics g){

    int rowCount = getRowCount();
    Rectangle clip = g.getClipBounds();
    if(rowCount * rowHeight < clip.y + clip.height){
      for(int i = rowCount; i <= (clip.y + clip.height - 1)/rowHeight; ++i){
        g.setColor(getBackgroundForRow(i, true));
        g.fillRect(clip.x, i * rowHeight, clip.width, rowHeight);
      }
    }
  }
  
  public void hideColumn(TableColumn column){
    setColumnVisible(column, column.getModelIndex(), false);
  }

  protected void setColumnVisible(TableColumn column, int modelColumn, boolean isVisible){
    super.setColumnVisible(column, modelColumn, isVisible);
    // Revalidates only inside a striped scroll pane, so the stripe area follows the new column
    // set.
    Container c = SwingUtilities.getAncestorOfClass(StripedScrollPane.class, this);
    if(c != null)
      revalidate();
  }
  
  public int getSortColumn(){
    // The sort column is held by the tree model, not by this table.
    return ((ProfilerTableModel)getModel()).getTreeTableModel().getSortColumn();
  }
  
  public boolean isSorted(){
    return true;
  }
  
  public boolean isSortAscending(){
    return false;
  }
  
  /**
   * The listener is created once and reused; passing false removes it from the header and drops
   * the reference.
   */
  public void setSorted(boolean isSorted){
    _isSorted = isSorted;
    if (_isSorted) {
      if (_sortListener == null)
        _sortListener = new SortListener();
      getTableHeader().addMouseListener(_sortListener);
    }
    else {
      getTableHeader().removeMouseListener(_sortListener);
      _sortListener = null;
    }
  }
  
  public void setSortColumn(int modelColumn, boolean isSortAscending){
    try{
      // Open items are saved before sorting and restored after it, so expanded rows survive the
      // reordering.
      _profilerPanel.saveOpenItems();
      ((ProfilerTableModel)getModel()).getTreeTableModel().sortByColumn(modelColumn, isSortAscending);
      // A HEADER_ROW event marks a structure change, which calls tableChanged and renames the
      // headers.
      TableModelEvent tme = new TableModelEvent(getModel(), TableModelEvent.HEADER_ROW);
      ((ProfilerTableModel)getModel()).fireTableChanged(tme);
      _profilerPanel.restoreOpenItems();
    }
    catch(NullPointerException npe){
      // A null pointer during sorting is logged and the table is left as it was.
      ProfilerGlobals.LOGGER.severe("TODO: NPE in NiceTreeTable setSortColumn");
    }
  }
  
  protected JTableHeader createDefaultTableHeader() {
    JTableHeader header = super.createDefaultTableHeader();
    // Adds the tooltip listener to each header this table creates.
    header.addMouseMotionListener(new HeaderTipListener());
    return header;
  }
  
  public void removeColumn(TableColumn aColumn) {
    super.removeColumn(aColumn);
    Container c = SwingUtilities.getAncestorOfClass(StripedScrollPane.class, this);
    if(c != null)
      revalidate();
  }
  
  // Inner classes -------------------------------------------------------------
  
  private class SortListener extends MouseAdapter {
    public void mouseClicked(MouseEvent e) {
      TableColumnModel tcm = getColumnModel();
      int sortCol = tcm.getColumnIndexAtX(e.getX());

      // Clicks outside every column are ignored.
      if (sortCol == -1)
        return;

      // Converts the view index to a model index, since the tree model sorts by model column.
      sortCol = tcm.getColumn(sortCol).getModelIndex();
      ProfilerTreeTableModel model =
        ((ProfilerTableModel)getModel()).getTreeTableModel();
      // The direction flips relative to the tree model's current one whatever column is clicked:
      // ascending becomes descending.
      boolean sortDir = !model.isSortAscending();
      setSortColumn(sortCol, sortDir);

    }
  }
  
  private class HeaderTipListener extends MouseMotionAdapter {
    /**
     * The tooltip is reset only on entering a different column, not on every mouse move.
     */
    private int _curCol = -1;
    public void mouseMoved(MouseEvent e) {
      TableColumn col = null;
      TableColumnModel colModel = getColumnModel();
      int iCol = colModel.getColumnIndexAtX(e.getX());
      
      if ((iCol >= 0) && (_curCol != iCol)) {
        _curCol = iCol;
        col = colModel.getColumn(iCol);
        int modIndex = col.getModelIndex();
        String newName = ((ProfilerTableModel)getModel()).getColumnLongName(modIndex);
        getTableHeader().setToolTipText(newName);
      }
    }
  }
}
