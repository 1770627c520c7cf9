/*
 * Shows one kind of profiler result as a tree on the left and a table of numeric columns on the
 * right, kept in step by a shared selection model, equal row heights and mirrored vertical
 * scrolling, with a toolbar for use-case control, comparison and forced garbage collection and a
 * header for scope, find and filter. ProviderListener receives events from the editor commands
 * object on the event thread; makeExternalModel turns the matching internal model into a
 * TreeDataModel and externalModelBuilt refreshes columns, diffs and scopes. Any change to the tree
 * structure is bracketed by saveOpenItems and restoreOpenItems so expansion and selection survive
 * rebuilds.
 */
package oracle.jdevimpl.profiler.ui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.NumberFormatter;
import javax.swing.tree.TreePath;

import oracle.bali.ewt.layout.PreferredGridLayout;
import oracle.bali.share.nls.StringUtils;
import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controls.ActionMenuToolButton;
import oracle.ide.controls.ToggleAction;
import oracle.ide.controls.Toolbar;
import oracle.ide.help.HelpInfo;
import oracle.ide.help.HelpSystem;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.ExtendedTextField;
import oracle.javatools.ui.internal.StripeProvider;
import oracle.javatools.ui.internal.StripedScrollPane;
import oracle.javatools.ui.search.SearchEvent;
import oracle.javatools.ui.search.SearchField;
import oracle.javatools.ui.search.SearchListener;
import oracle.jdevimpl.profiler.Bundle;
import oracle.jdevimpl.profiler.PatternError;
import oracle.jdevimpl.profiler.ProfilerGlobals;
import oracle.jdevimpl.profiler.Wild;
import oracle.jdevimpl.profiler.datamodel.CommandsListener;
import oracle.jdevimpl.profiler.datamodel.DataModel;
import oracle.jdevimpl.profiler.datamodel.DataModelProvider;
import oracle.jdevimpl.profiler.datamodel.Row;
import oracle.jdevimpl.profiler.datamodel.TreeDataModel;
import oracle.jdevimpl.profiler.datamodel.TreeUseCaseData;
import oracle.jdevimpl.profiler.datamodel.columns.ClassTreeColumn;
import oracle.jdevimpl.profiler.datamodel.columns.Column;
import oracle.jdevimpl.profiler.datamodel.columns.ColumnModel;
import oracle.jdevimpl.profiler.datamodel.columns.MethodTreeColumn;
import oracle.jdevimpl.profiler.datamodel.columns.ObjectTreeColumn;
import oracle.jdevimpl.profiler.datamodel.columns.ReferenceTreeColumn;
import oracle.jdevimpl.profiler.datamodel.columns.RootReferenceTreeColumn;
import oracle.jdevimpl.profiler.datamodel.columns.TreeColumn;
import oracle.jdevimpl.profiler.datamodel.diff.Diff;
import oracle.jdevimpl.profiler.datamodel.diff.DiffModel;
import oracle.jdevimpl.profiler.datamodel.diff.DiffReference;
import oracle.jdevimpl.profiler.datamodel.scope.Scope;
import oracle.jdevimpl.profiler.datamodel.scope.ScopeModel;
import oracle.jdevimpl.profiler.datamodel.scope.ScopeReference;
import oracle.jdevimpl.profiler.io.UseCase;
import oracle.jdevimpl.profiler.settings.ProfilerSettings;
import oracle.jdevimpl.profiler.ui.editors.ProfilerEditor;

final public class ProfilerTablePanel extends JPanel
  implements ContextMenuListener, TreeRenderer.TreeProvider
{
  /**
   * Builds the whole panel from the provider's commands, diff model and settings. The order
   * matters: the toolbar and header must exist before _enableActions touches their actions, combos
   * and filter field, and every component must exist before the ProviderListener is registered,
   * because registration immediately replays the current use case into it.
   */
  public ProfilerTablePanel(Context context, 
                            DataModelProvider provider, Class dataModelClass, 
                            Class useCaseDataClass, 
                            TreeDataModel initialModel, int useCaseTypes,
                            boolean canCompare)
  {
    _context = context;
    _provider = provider;
    // Every use-case command, capability check and label lookup in this panel goes through this
    // object.
    _commands = provider.getEditorCommands();

    _dataModelClass = dataModelClass;
    _useCaseDataClass = useCaseDataClass;
    _model = initialModel;
    _useCaseTypes = useCaseTypes;
    _canCompare = canCompare;

    // Fetched again by _reloadDiffs on each reload, so this is only the starting value.
    _diffModel = provider.getDiffModel();
    
    _settings = _provider.getProfilerSettings();
    
    // Reads _model and _canCompare, so both fields must be assigned above.
    _createToolBar(); 
    // The header panel places _toolbar at its top, so this must follow _createToolBar.
    _createHeaderPanel();
    _enableActions(true);   

    // The tree and the table are built on this wrapper of the initial model, so it must exist
    // before _createTree and _createDataTable.
    _treeTableModel = new ProfilerTreeTableModel(_model);
    _createTree();
    // Lets menuWillShow fill the menu just before each display.
    _contextMenu.addContextMenuListener(this);
    
    setLayout(new BorderLayout());
    add(_headerPanel, BorderLayout.NORTH);
    
    // Also builds the split pane and _centerPane, which must exist before being added below.
    _createDataTable();
    
    add(_centerPane, BorderLayout.CENTER);

    try {
      // The call replays the current use case into useCaseChanged at once; if it fails the stack
      // trace is printed and the panel keeps showing initialModel.
      _commands.addListenerAndForceUseCaseChanged(new ProviderListener());
    }
    catch (IOException e) {
      e.printStackTrace();
    } 
    
    // One listener serves both views; it converts each event into tree coordinates, so a
    // right-click or double-click on a table row acts on the matching tree row.
    TreeMouseListener treeMouseListener = new TreeMouseListener();
   _tree.addMouseListener(treeMouseListener);
   _tableTable.addMouseListener(treeMouseListener);
   
  }

  /**
   * Creates the table half; its model is built over the tree, so the table's rows follow the
   * tree's visible rows.
   */
  private void _createDataTable() {
    _tableModel = new ProfilerTableModel(this, _tree);
    _tableTable = new ProfilerTable(this, _tableModel);
    // Stores each Column object as its table column identifier; later code casts getIdentifier()
    // to Column, which would fail on the default identifier, the header value.
    _updateTableColumnIdentifiers();
    // Columns keep their stored widths instead of being squeezed into the viewport, so the table
    // scrolls horizontally.
    _tableTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    _tableTable.setDefaultRenderer(Long.class, new LongRenderer());
    _tableTable.setDefaultRenderer(BarGraphRenderer.class, new BarGraphRenderer());
    _tableTable.setSorted(true);
    _tableTable.autoSizeColumnsToFit();
    
    // A single selection model shared by both views: selecting a row on either side selects the
    // same row on the other.
    TreeListSelectionModel selectionModel = new TreeListSelectionModel(_tree);
    _tableTable.setSelectionModel(selectionModel);
    _tree.setSelectionModel(selectionModel);
    // The tree paints the table's row stripes so the two halves read as one grid.
    _tree.setStripeProvider(_tableTable);
    
    // Both views draw the selection highlight, so both are repainted on every change.
    selectionModel.addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        _tableTable.repaint();
        _tree.repaint();
      }
    });

    // Widths and order must be applied before the scroll panes wrap the table, and each later step
    // wraps the result of the previous one: scroll panes, then split pane, then card panel.
    _initColumns();
    _createScrollPanes();
    _createSplitPane();
    _createCenterPane();

    /*
     * Keep tree rows the same height as table rows.
     */
    _tree.setRowHeight(_tableTable.getRowHeight());
    _tree.setModel(_treeTableModel);
    // Added after _initColumns so the initial reordering does not write back into the stored
    // column order and widths.
    _tableTable.getColumnModel().addColumnModelListener(new TableColumnResizeListener());
  }

  /**
   * Gives each table column its stored width, or its default preferred width plus 16 when none is
   * stored (-1), then applies the stored order and hidden columns. A NAME identifier is looked up
   * under PERCENT's key, the same mapping used wherever widths are saved. Example: a default of 75
   * with no saved width gives 91; a saved 120 wins.
   */
  private void _initColumns()
  {
    for (int i = 0; i < _tableTable.getColumnModel().getColumnCount(); i++)
    {
      TableColumn tCol = _tableTable.getColumnModel().getColumn(i);
      /*
       * This width must match the value in _updateColumns
       */
      int prefWidth = tCol.getPreferredWidth() + 16;
      Column col = (Column) tCol.getIdentifier();
      if (col == Column.NAME)
        col = Column.PERCENT;
      int savedWidth = _treeTableModel.getColumnModel().getColumnViewWidth(col);
      if (savedWidth != -1)
        prefWidth = savedWidth;
      tCol.setPreferredWidth(prefWidth);
    }

    _reorderColumns();
  }

  /**
   * Moves columns into the saved order, filling positions from the left; n advances only for
   * identifiers the column model still knows, so stale entries leave no gaps. Example: order [5,
   * 2] puts column 5 first and column 2 second, with the rest after them in their previous
   * relative order. Columns flagged in the model's removed set are then hidden.
   */
  private void _reorderColumns()
  {
    int[] colOrder = _treeTableModel.getColumnModel().getColumnOrder();
    int n = 0;

    for (int c : colOrder)
    {
      Column col = _treeTableModel.getColumnModel().getColumnByIdentifier(c);
      if (col != null)
      {
        int curIndex = _tableTable.getColumnModel().getColumnIndex(col);
        _tableTable.getColumnModel().moveColumn(curIndex, n++);
      }
    }

    // The removed set is indexed by Column.getIdentifier(), one bit per column.
    BitSet out = _model.getColumnModel().getRemovedColumns();
    for (int i = 0; i < _tableTable.getColumnModel().getColumnCount(); i++)
    {
      TableColumn tCol = _tableTable.getColumnModel().getColumn(i);
      Column col = (Column) tCol.getIdentifier();

      if (out.get(col.getIdentifier()))
        _tableTable.hideColumn(tCol);
    }
  }

  /**
   * Wraps tree and table in striped scroll panes, gives the tree a one-column header that looks
   * like a table header, and ties the two viewports together vertically.
   */
  private void _createScrollPanes()
  {
    _tableScrollPane = new StripedScrollPane(_tableTable, _tableTable);
    _treeScrollPane = new StripedScrollPane(_tree, _tableTable);

    // A header not attached to any visible table, whose single column is sized to the tree's width
    // by the resize listener below.
    final JTableHeader tableHeader = new JTableHeader();
    tableHeader.setTable(new JTable());
    final DefaultTableColumnModel nameColumnModel = new DefaultTableColumnModel();
    final TableColumn nameColumn = new TableColumn(0);
    nameColumn.setHeaderValue(_treeTableModel.getColumnName(0));
    nameColumnModel.addColumn(nameColumn);
    tableHeader.setColumnModel(nameColumnModel);
    tableHeader.setReorderingAllowed(false);
    tableHeader.setToolTipText(_treeTableModel.getColumnName(0));

    // The header must not shift sideways when the tree scrolls horizontally, so this viewport
    // ignores position changes.
    JViewport scrollessViewport = new JViewport() {
      public void setViewPosition(Point p) { } // ignore scroll pane
    };
    scrollessViewport.setView(tableHeader);

    _treeScrollPane.setColumnHeader(scrollessViewport);

    // Both panes always show a horizontal bar so their viewports have the same height and the rows
    // stay level with each other.
    _tableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    _treeScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    // The tree pane has no vertical bar; its position is copied from the table pane by the
    // listeners below.
    _treeScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);

    _treeScrollPane.setMinimumSize(new Dimension(120, 60));

    // On each tree resize, the header and its column are stretched to the visible viewport width.
    // _isAdjustingColumnSize is raised so ColResizeListener ignores these programmatic changes
    // instead of storing them as a user width and moving the divider.
    _tree.addComponentListener(new ComponentAdapter()
    {
      @Override
      public void componentResized(ComponentEvent e)
      {
        _isAdjustingColumnSize = true;
        int newWidth = _treeScrollPane.getViewport().getVisibleRect().width;

        // keep the header as wide as the visible viewport
        if (tableHeader.getWidth() != newWidth)
        {
          Dimension d = tableHeader.getPreferredSize();
          d.width = newWidth;
          tableHeader.setPreferredSize(d);
          tableHeader.setSize(d);
        }

        // Set column's width to always fill viewport
        newWidth -= nameColumnModel.getColumnMargin();
        if (nameColumn.getWidth() != newWidth)
        {
          nameColumn.setWidth(newWidth);
          nameColumn.setPreferredWidth(newWidth);
        }
        _isAdjustingColumnSize = false;
      }
    });

    // Dragging this header column's edge moves the split divider; see ColResizeListener.
    ColResizeListener fcr = new ColResizeListener(nameColumn);
    nameColumnModel.addColumnModelListener(fcr);
    
    // Mirrors the table's vertical position onto the tree. The inequality check keeps this
    // listener and the one below from calling each other without end.
    _tableScrollPane.getViewport().addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent e)
      {
        Point treeP = _treeScrollPane.getViewport().getViewPosition();
        Point tableP = _tableScrollPane.getViewport().getViewPosition();
        if (tableP.y != treeP.y)
        {
          treeP.y = tableP.y;
          _treeScrollPane.getViewport().setViewPosition(treeP);
        }
      }
                                                                                            
    });
    // The reverse direction, for scrolling started on the tree side, such as keyboard navigation
    // or scrollPathToVisible.
    _treeScrollPane.getViewport().addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent e)
      {
        Point treeP = _treeScrollPane.getViewport().getViewPosition();
        Point tableP = _tableScrollPane.getViewport().getViewPosition();
        if (tableP.y != treeP.y)
        {
          tableP.y = treeP.y;
          _tableScrollPane.getViewport().setViewPosition(tableP);
        }
      }

    });
    
    /*
     * Don't let the tree autosize itself.
     */
    _treeScrollPane.addComponentListener(new ComponentAdapter()
    {

      // Pins the tree's width to its scroll pane's width, keeping its height, so the tree does not
      // size itself to its widest row.
      @Override
      public void componentResized(ComponentEvent e)
      {
        _tree.setSize(_treeScrollPane.getWidth(), _tree.getHeight());
      }
      
    });

  }

  /**
   * Two cards: the results split pane and the progress panel. _startShowingStatus and
   * _stopShowingStatus switch between them; results show first.
   */
  private void _createCenterPane()
  {
    _centerPane = new JPanel();
    CardLayout cl = new CardLayout();
    _centerPane.setLayout(cl);
    _centerPane.add(_splitPane, RESULTS_PANEL);
    _centerPane.add(_createProgressPanel(), PROGRESS_PANEL);
    cl.show(_centerPane, RESULTS_PANEL);
  }

  /**
   * Lays out a centred label, progress bar and an initially hidden button on a three-column grid
   * with glue in the outer columns. The button returns to the results card through
   * _stopShowingStatus.
   */
  private JPanel _createProgressPanel()
  {
    JPanel progressPanel = new JPanel(new GridBagLayout());
    _progressBar = new JProgressBar(0, 100);
    _showLiveResultsButton = new JButton(Bundle.getString(656));
    _showLiveResultsButton.setAlignmentX(Component.RIGHT_ALIGNMENT);
    _showLiveResultsButton.setVisible(false);
    _showLiveResultsButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        _stopShowingStatus();
      }
    });
    _progressLabel = new JLabel();

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridheight = 1;
    gbc.gridwidth = 3;
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.fill = GridBagConstraints.BOTH;
    // Added with default constraints rather than gbc, like the glue in the last row.
    progressPanel.add(Box.createGlue());

    gbc.gridwidth = 1;
    gbc.gridx = 0;
    gbc.gridy = 1;
    progressPanel.add(Box.createGlue(), gbc);
    gbc.gridx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.ipady = 4;
    gbc.anchor = GridBagConstraints.CENTER;
    progressPanel.add(_progressLabel, gbc);
    gbc.ipady = 0;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.gridx = 2;
    progressPanel.add(Box.createGlue(), gbc);

    gbc.gridwidth = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridx = 0;
    gbc.gridy = 2;
    progressPanel.add(Box.createGlue(), gbc);
    gbc.gridx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    progressPanel.add(_progressBar, gbc);
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridx = 2;
    progressPanel.add(Box.createGlue(), gbc);

    gbc.gridwidth = 1;
    gbc.gridx = 0;
    gbc.gridy = 3;
    progressPanel.add(Box.createGlue(), gbc);
    gbc.gridx = 1;
    gbc.fill = GridBagConstraints.NONE;
    gbc.ipady = 0;
    gbc.insets = new Insets(4, 0, 0, 0);
    gbc.anchor = GridBagConstraints.LINE_END;
    progressPanel.add(_showLiveResultsButton, gbc);
    gbc.ipady = 0;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.gridx = 2;
    progressPanel.add(Box.createGlue(), gbc);

    gbc.gridwidth = 3;
    gbc.gridx = 0;
    gbc.gridy = 4;
    gbc.fill = GridBagConstraints.BOTH;
    progressPanel.add(Box.createGlue());
    // Widens the bar by 70 pixels beyond its default preferred width.
    _progressBar.setPreferredSize(new Dimension(_progressBar.getPreferredSize().width + 70,
                                                _progressBar.getPreferredSize().height));
    return progressPanel;
  }

  /**
   * Joins the two scroll panes with an invisible, zero-width divider so they read as one table,
   * and routes wheel scrolling to the table side.
   */
  private void _createSplitPane()
  {
    _splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, _treeScrollPane, _tableScrollPane);
    _splitPane.setDividerSize(0);

    // A basic UI is installed explicitly so its divider can be reached and its border removed.
    BasicSplitPaneUI bspUI = (BasicSplitPaneUI) BasicSplitPaneUI.createUI(_splitPane);
    _splitPane.setUI(bspUI);
    bspUI.getDivider().setBorder(null);
    _splitPane.setContinuousLayout(true);

    _treeScrollPane.setBorder(BorderFactory.createMatteBorder(1, 1, 0, 0,
                                                              UIManager.getColor("Separator.foreground")));
    _tableScrollPane.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 1,
                                                               UIManager.getColor("Separator.foreground")));
    // Wheel events on the tree are rebuilt with the table pane as source and dispatched there; the
    // viewport listeners then carry the new position back to the tree.
    _treeScrollPane.setWheelScrollingEnabled(false);
    _treeScrollPane.addMouseWheelListener(new MouseWheelListener()
    {
      public void mouseWheelMoved(MouseWheelEvent e)
      {
        MouseWheelEvent mwe = 
          new MouseWheelEvent(_tableScrollPane, e.getID(), e.getWhen(), 
                              e.getModifiers(), e.getX(), e.getY(), 
                              e.getClickCount(), e.isPopupTrigger(), 
                              e.getScrollType(), e.getScrollAmount(), 
                              e.getWheelRotation());
        _tableScrollPane.dispatchEvent(mwe);
      }
    });

    // A negative location resets the divider to the preferred sizes; that width is then raised to
    // at least 350, and a saved NAME width overrides both. Example: a saved width of 300 gives
    // 302, matching ColResizeListener's width plus the default margin of 1 plus 1.
    _splitPane.setDividerLocation(-1);
    int width = _splitPane.getDividerLocation();
    if (width < 350)
      width = 350;

    int savedWidth = _model.getColumnModel().getColumnViewWidth(Column.NAME);
    if (savedWidth > 0)
    {
      width = savedWidth + 2;
    }
    _splitPane.setDividerLocation(width);
    // All extra width from resizing the panel goes to the tree side.
    _splitPane.setResizeWeight(1.0);
  }

  /**
   * Registration makes the tree show cell tool tips while it is displayed; removeNotify
   * unregisters it so the shared manager stops listening to it.
   */
  public void addNotify()
  {
    super.addNotify();
    ToolTipManager.sharedInstance().registerComponent(_tree);
  }

  public void removeNotify()
  {
    super.removeNotify();
    ToolTipManager.sharedInstance().unregisterComponent(_tree);
  }

  public ContextMenu getContextMenu()
  {
    return _contextMenu;
  }

  /**
   * Adds items for the model's capabilities each time the menu is about to show: check boxes
   * mirror the saved settings, and the source and instance items are enabled only when the
   * selected row can be resolved. Hot-spot mode 1 selects the caller item; any other value selects
   * the callee item.
   */
  public void menuWillShow(ContextMenu contextMenu)
  {
    _autoExpandAction = new AutoExpandAction();
    boolean autoExpand = _settings.isAutoExpandToBranch();
    _autoExpandItem = new JCheckBoxMenuItem(_autoExpandAction);
    _autoExpandItem.setSelected(autoExpand);
    _contextMenu.add(_autoExpandItem);
    
    if (_model.canFollowReferences())
    {
      _followStrongAction = new FollowStrongAction();
      // The menu shows the inverse of the stored follow-weak setting.
      boolean followStrong = !_settings.isFollowWeakReferences();
      _followStrongItem = new JCheckBoxMenuItem(_followStrongAction);
      _followStrongItem.setSelected(followStrong);
      _contextMenu.add(_followStrongItem);
    }

    if (_model.canShowBacktrace())
    {
      String labelText = StringUtils.stripMnemonic(Bundle.getString(668));
      JMenuItem backtraceItem = new JMenuItem(labelText);
      backtraceItem.setMnemonic(Bundle.getMnemonic(668));

      _contextMenu.add(backtraceItem);
      
      backtraceItem.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          _showBacktraceForSelected();
        }
      });
    }
    
    if (_model.canJumpToTop())
    {
      String labelText = StringUtils.stripMnemonic(Bundle.getString(669));
      _jumpItem = new JMenuItem(labelText);
      _jumpItem.setMnemonic(Bundle.getMnemonic(669));
      
      _jumpItem.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          _jumpToInstance();
        }
      });
      
      _contextMenu.add(_jumpItem);
    }

    String labelText = StringUtils.stripMnemonic(Bundle.getString(670));
    _sourceItem = new JMenuItem(labelText);
    _sourceItem.setMnemonic(Bundle.getMnemonic(670));
    _contextMenu.add(_sourceItem);
    
    _sourceItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        _jumpToSource();
      }
    });
    
    if (_model.canShowCallerOrCallee())
    {
      _contextMenu.addSeparator();
      
      ButtonGroup hotspotShowsGroup = new ButtonGroup();
      
      ActionListener hotspotShows = new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // Both radio items share one group, so the caller item's state decides the mode: 1 for
          // caller, 2 for callee.
          if (_hotspotShowCaller.isSelected())
            _settings.setHotspotShowMode(1);
          else
            _settings.setHotspotShowMode(2);
        }
      };
      
      labelText = StringUtils.stripMnemonic(Bundle.getString(430));
      _hotspotShowCaller = new JRadioButtonMenuItem(labelText);
      _hotspotShowCaller.setMnemonic(Bundle.getMnemonic(430));
      _hotspotShowCaller.addActionListener(hotspotShows);
      hotspotShowsGroup.add(_hotspotShowCaller);
      _contextMenu.add(_hotspotShowCaller);
      
      labelText = StringUtils.stripMnemonic(Bundle.getString(431));
      _hotspotShowCallee = new JRadioButtonMenuItem(labelText);
      _hotspotShowCallee.setMnemonic(Bundle.getMnemonic(431));
      _hotspotShowCallee.addActionListener(hotspotShows);
      hotspotShowsGroup.add(_hotspotShowCallee);
      _contextMenu.add(_hotspotShowCallee);
      if ( _settings.getHotspotShowMode() == 1 )
        _hotspotShowCaller.setSelected(true);
      else
        _hotspotShowCallee.setSelected(true);
    }
    // The hot-spot items stay null until a model that shows callers or callees has opened this
    // menu.
    if ( _hotspotShowCaller != null )
    {
      _hotspotShowCaller.setEnabled(true);
      _hotspotShowCallee.setEnabled(true);
    }
    // _jumpItem stays null for models that cannot jump to the top.
    if (_jumpItem != null)
      _jumpItem.setEnabled(_canJumpToInstance());
    _sourceItem.setEnabled(_canJumpToSource());
  }

  public void menuWillHide(ContextMenu contextMenu)
  {
  }

  /**
   * Returning false reports the default action as not handled by this panel.
   */
  public boolean handleDefaultAction(Context context)
  {
    return false;
  }

  /**
   * Listens to the tree's one-column header. A width change raises columnMarginChanged, which
   * stores the new NAME width and moves the divider to width plus margin plus one. Example: width
   * 300 with margin 1 places the divider at 302.
   */
  private class ColResizeListener implements TableColumnModelListener
  {
    private TableColumn _tableColumn;

    public ColResizeListener(TableColumn tableColumn)
    {
      _tableColumn = tableColumn;
    }

    public void columnMarginChanged(ChangeEvent e)
    {
      // Skips changes made by the tree resize listener so a layout-driven width is not saved as a
      // user choice.
      if (_isAdjustingColumnSize)
        return;
      int newWidth = _tableColumn.getWidth();
      _model.getColumnModel().setColumnViewWidth(Column.NAME, newWidth);
      if (e.getSource() instanceof TableColumnModel)
      {
        newWidth += ((TableColumnModel) e.getSource()).getColumnMargin();
      }
      _splitPane.setDividerLocation(newWidth + 1);
    }

    public void columnSelectionChanged(ListSelectionEvent e)
    {
    }

    public void columnAdded(TableColumnModelEvent e)
    {
    }

    public void columnRemoved(TableColumnModelEvent e)
    {
    }

    public void columnMoved(TableColumnModelEvent e)
    {
    }

  }

  public Component getCenterComponent()
  {
    return this;
  }

  /**
   * Logs at FINER, prefixing the message with the current time as hours and minutes, then
   * dot-separated seconds and milliseconds.
   */
  private synchronized void _traceEvent(String msg)
  {
    Date date = new Date(System.currentTimeMillis());
    ProfilerGlobals.LOGGER.finer(String.format("%1$tH%1$tM.%1$tS.%1$tL %2$s", date, msg));
  }
  
  /**
   * Receives events from the editor commands object. Most callbacks insist on the event thread and
   * throw IllegalStateException otherwise. Data-related events end in makeExternalModel, which
   * rebuilds only while the panel is showing; status events drive the progress card.
   */
  final private class ProviderListener 
    implements CommandsListener
  {
    // Called on the event thread, also when the listener is registered
    public void useCaseChanged(UseCase current, DataModel[] models)
    {
      // Records the use case, refreshes button states without moving focus, and takes the first
      // model whose class equals _dataModelClass exactly; subclasses do not match.
      if (!EventQueue.isDispatchThread())
        throw new IllegalStateException("Internal error: useCaseChanged not on event thread");
      
      _useCase = current;
      _enableActions(false);
      for (DataModel model : models)
      {
        if (model.getClass() == _dataModelClass)
        {
          _internalModel = model;
          // When hidden, the new model waits until setShowing(true) rebuilds from _internalModel.
          if (_showing)
            makeExternalModel();
          break;
        }
      }
    }

    // This method is called from the main event loop
    public void useCaseBegin(UseCase live)
    {
      if (!EventQueue.isDispatchThread())
        throw new IllegalStateException("Internal error: useCaseBegin not on event thread");
      
      try {
        // Switches the panel to the live use case; models that cannot show live results get the
        // progress card with its show-results button.
        _commands.setUseCase(live.getOrdinal());
        String text = Bundle.getString(655);
        if (!_model.showLiveResults())
          _startShowingStatus(text, true, false, false);
        _enableActions(true);
      }
      catch (IOException e) {
        e.printStackTrace();
      }
    }

    // This method is called from the main event loop
    public void useCaseEnd()
    {
      if (!EventQueue.isDispatchThread())
        throw new IllegalStateException("Internal error: useCaseEnd not on event thread");
      
      // Returns to the results card, which also rebuilds from _internalModel.
      _stopShowingStatus();
      _enableActions(true);
    }

    public void dataAdded(UseCase usecase)
    {
      if (!EventQueue.isDispatchThread())
        throw new IllegalStateException("Internal error: dataAdded not on event thread");
      
      if (_showing)
        makeExternalModel();
    }

    // This method is called from the main event loop
    public void dataModelAdded(UseCase live, DataModel model)
    {
      if (!EventQueue.isDispatchThread())
        throw new IllegalStateException("Internal error: dataModelAdded not on event thread");
      
      // Only a model for the current use case and of this panel's exact class is taken; use cases
      // are compared by identity.
      if (live != _useCase || model.getClass() != _dataModelClass)
        return;

      _internalModel = model;
      if (_showing)
        makeExternalModel();
    }

    public void inputTerminated(int reason, Exception e)
    {
      if (!EventQueue.isDispatchThread())
        throw new IllegalStateException("Internal error: inputTerminated not on event thread");
      
      // When input ends, button states are refreshed and any status card is dismissed.
      _enableActions(false);
      _stopShowingStatus();
    }

    // This method is called from the main event loop
    public void diffChanged(UseCase current, DataModel[] models)
    {
      if (!EventQueue.isDispatchThread())
        throw new IllegalStateException("Internal error: diffChanged not on event thread");
      
      // A diff change is handled exactly like a use-case change over the given models.
      useCaseChanged(current, models);
    }

    // This method is called from the main event loop
    public void columnsChanged()
    {
      if (!EventQueue.isDispatchThread())
        throw new IllegalStateException("Internal error: columnsChanged not on event thread");

      // Forces _updateColumns at the next externalModelBuilt, even when the column model instance
      // is unchanged.
      _updateColumns = true;
      if (_internalModel != null)
        makeExternalModel();
    }

    /**
     * Labels appear in both the use-case combo and the diff choices, so both are reloaded.
     */
    public void useCaseLabelChanged()
    {
      _reloadUseCases();
      _reloadDiffs();
    }

    public void diffChoicesChanged()
    {
      _reloadDiffs();
    }

    public void fatalAgentError(String message)
    {
      _stopShowingStatus();
    }

    public void beginPreprocessModel(Class treeDataModelClass, boolean reportPercentage,
                                     boolean reportText)
    {
      // Preprocessing of other model classes does not affect this panel.
      if (treeDataModelClass == _dataModelClass)
      {
        String instruction = Bundle.getString(654);
        _startShowingStatus(instruction, false, reportPercentage, reportText);
      }
    }

    public void preprocessModelStatus(Class treeDataModelClass, boolean reportPercentage,
                                      boolean reportText, float percentComplete, String message)
    {
      if (treeDataModelClass == _dataModelClass)
        _reportStatus(reportPercentage, reportText, percentComplete, message);
    }

    public void endPreprocessModel(Class treeDataModelClass)
    {
      if (treeDataModelClass == _dataModelClass)
        _stopShowingStatus();
    }

    public void modelBuilt(TreeDataModel model)
    {
      // Only the model this panel asked to build counts; completion of any other model is ignored.
      // This finishes the asynchronous path started by makeExternalModel.
      if (_model == model)
      {
        _stopShowingProgress();
        externalModelBuilt();
      }
    }

    public void dataModified()
    {
      if (_showing)
        makeExternalModel();
    }

    @Override
    public void forceGcComplete()
    {
      // Re-enables the button that performGC disabled.
      if (_gcButton != null)
        _gcButton.setEnabled(true);
    }
  }

  /**
   * Switches to the progress card. Without percentages the bar is indeterminate; without text no
   * string is painted. The show-results button appears only when showHideButton is true.
   */
  private void _startShowingStatus(String defaultMessage, boolean showHideButton,
                                   boolean reportsPercent, final boolean reportsText)
  {
    CardLayout cl = (CardLayout) _centerPane.getLayout();

    _progressLabel.setText(defaultMessage);
    _showLiveResultsButton.setVisible(showHideButton);
    _progressBar.setStringPainted(reportsText);
    _progressBar.setIndeterminate(!reportsPercent);
    _lastUpdate = null;
    _progressBar.setString("");
    cl.show(_centerPane, PROGRESS_PANEL);
  }

  /**
   * Updates the bar, first switching to the progress card if the bar is not on screen.
   * percentComplete is a fraction: 0.42 sets 42, and the int cast truncates, so 0.999 sets 99.
   */
  private void _reportStatus(boolean reportPercentage, boolean reportText, float percentComplete,
                             String message)
  {
    if (!_progressBar.isShowing())
    {
      String instruction = Bundle.getString(654);
      _startShowingStatus(instruction, false, reportPercentage, reportText);
    }
    _progressBar.setValue((int) (percentComplete * 100.0F));
    Date now = new Date();

    _progressBar.setString(message);
    _lastUpdate = now;
  }

  /**
   * Shows the results card again and asks the commands object to resume reporting. CardLayout
   * hides the split pane while the progress card is up, so makeExternalModel skipped rebuilds
   * until now; one is run here.
   */
  private void _stopShowingStatus()
  {
    CardLayout cl = (CardLayout) _centerPane.getLayout();
    cl.show(_centerPane, RESULTS_PANEL);
    _progressBar.setString("");
    _commands.startReporting();
    
    if (_internalModel != null)
      makeExternalModel();
  }
  
  /**
   * Only when no NAME width has been saved (a negative value), places the divider so the table's
   * preferred column widths fit: panel width minus their sum, minus 2, minus the vertical bar's
   * width, with a floor of 140. Example: panel 1000, columns 600, bar 15 gives 383; a 500-wide
   * panel gives 140.
   */
  private void _sizeSplitPaneToWidth()
  {
    /*
     * If the user hasn't set the column sizes themselves.
     */
    if (_model.getColumnModel().getColumnViewWidth(Column.NAME) < 0)
    {
      int prefWidth = 0;
      for (int i = 0; i < _tableTable.getColumnModel().getColumnCount(); i++)
      {
        prefWidth += _tableTable.getColumnModel().getColumn(i).getPreferredWidth();
      }

      if (prefWidth > 0)
      {
        int newWidth = getWidth() - prefWidth - 2
          - _tableScrollPane.getVerticalScrollBar().getPreferredSize().width;

        newWidth = Math.max(140, newWidth);
        _splitPane.setDividerLocation(newWidth);
      }
    }
  }

  /**
   * Returns the current UI model, which changes on every rebuild.
   */
  public TreeDataModel getTreeDataModel()
  {
    return _model;
  }
  
  public JTree getTree()
  {
    return _tree;
  }
  
  public Toolbar getToolbar()
  {
    return _toolbar;
  }

  /**
   * Lets TreeRenderer paint tree rows with the table's stripes.
   */
  @Override
  public StripeProvider getStripeProvider()
  {
    return _tableTable;
  }

  /**
   * Rebuilds the UI model from _internalModel. Open items are saved first, while the old tree is
   * still in place. _oldModel is kept so externalModelBuilt can tell whether scopes changed. A
   * synchronous model finishes immediately; otherwise the throbber is armed and modelBuilt
   * completes the work later.
   */
  void makeExternalModel()
  {
    /* If not visible don't process data updates.
     */
    if (!_splitPane.isVisible())
    {
      // Returning here leaves _model untouched and open items unsaved, so no restore is pending.
      return;
    }
    
    saveOpenItems();
    _useCaseData = _internalModel.getTreeUseCaseData(_useCaseDataClass);
    _oldModel = _model;
    _model = _useCaseData.getUIDataModel(true);
    
    if (_model.synchronousBuild())
    {
      externalModelBuilt();
    }
    else
    {
      _startShowingProgress();
    }
    
 
  }


  /**
   * Installs the built model: refreshes columns or just swaps the model, announces a table
   * structure change, reloads diffs, refills scopes when they differ, then restores expansion and
   * selection. The first build also applies stored filters and moves focus; later builds keep
   * focus where it is.
   */
  void externalModelBuilt()
  {
    // A different column model instance means the set of columns may differ, so a full column
    // update is forced.
    if (_treeTableModel.getColumnModel() != _model.getColumnModel())
      _updateColumns = true;
    
    if (_updateColumns)
      _updateColumns();
    else
      _treeTableModel.setTreeDataModel(_model, true);
    
    // Row -1 is TableModelEvent.HEADER_ROW, which JTable treats as a change of structure rather
    // than of one row.
    TableModelEvent tme = new TableModelEvent(_tableTable.getModel(), -1);
    ((ProfilerTableModel)_tableTable.getModel()).fireTableChanged(tme);
    
    _reloadDiffs();

    
    // Refilling the scope combo fires selection events, so it is done only when the scope lists
    // differ.
    if (scopesChanged(_oldModel, _model)) // Check if differ from prior model
    {
      setScopes();
    }
    
    _oldModel = null;

    if (!_modelInitialized)
    {
      _initFilters();
      _enableActions(true);

      // Sized once, on the first build, because it reads the panel's real width.
      if (_firstTimeShowing)
      {
        _sizeSplitPaneToWidth();
        _firstTimeShowing = false;
      }
    }
    else // Later rebuilds should not transfer focus.
    {
      // When the panel has just become visible again, the model's filter is put back into the
      // field.
      if (_model.getFilter() != null && _newlyShowing)
        _filterField.setText(_model.getFilter(), true);
      _enableActions(false);
    }
    _newlyShowing = false;

    // Pairs with the saveOpenItems call in makeExternalModel.
    restoreOpenItems();

    _stopShowingProgress();       
    
    _modelInitialized = true;
  }
  
  /**
   * Refreshes the table after the tree model changed in place, keeping expansion and selection and
   * clearing the throbber.
   */
  private void treeModelModified()
  {
    saveOpenItems();
    
    TableModelEvent tme = new TableModelEvent(_tableTable.getModel(), -1);
    ((ProfilerTableModel)_tableTable.getModel()).fireTableChanged(tme);
    
    _enableActions(false);

    restoreOpenItems();
    
    _stopShowingProgress();
  }
  
  /**
   * The throbber appears only if the build is still running after SHOW_MODEL_BUILDING_TIMER_DELAY
   * milliseconds; a fast build stops the timer first and nothing is shown. The timer is created
   * once and reused.
   */
  private void _startShowingProgress()
  {
    if (_showModelBuildingTimer == null)
      _showModelBuildingTimer =
          new Timer(SHOW_MODEL_BUILDING_TIMER_DELAY, new ActionListener()
            {
              public void actionPerformed(ActionEvent e)
              {
                if (!_modelBuildingProgress.isVisible())
                  _modelBuildingProgress.setVisible(true);
              }
            });
    if (!_showModelBuildingTimer.isRunning())
    {
      _showModelBuildingTimer.start();
    }
          
  }

  /**
   * Stops a pending timer and hides the throbber; it may be called when nothing is running.
   */
  private void _stopShowingProgress()
  {
    if (_showModelBuildingTimer != null && _showModelBuildingTimer.isRunning())
    {
      _showModelBuildingTimer.stop();
    }
    _modelBuildingProgress.setVisible(false);

  }

  /**
   * Records visibility. _newlyShowing becomes true only on a hidden-to-shown change, and a rebuild
   * follows whenever the panel is marked showing and a model is available.
   */
  public void setShowing(boolean isShowing)
  {
    boolean wasShowing = _showing;
    _showing = isShowing;
    
    if (_showing)
    {
      _newlyShowing = !wasShowing;
      if (_internalModel != null)
        makeExternalModel();
    }
    
  }
  
  /**
   * Reconciles the table's columns with the new model's configured columns. Identifier sets count
   * NAME as PERCENT; added is new minus old minus removed, and oldSet becomes old minus new plus
   * removed, the columns to take out. Example: old {1,2,3}, new {1,3,4}, removed {3} gives added
   * {4} and taken out {2,3}.
   */
  private void _updateColumns()
  {
    // Cleared here so the next build only swaps the model unless columns change again.
    _updateColumns = false;
    ColumnModel columnModel = _model.getColumnModel();

    ArrayList<Column> oldList = _treeTableModel.getColumns();
    ArrayList<Column> colList = columnModel.getConfiguredColumns();

    // The wrapper must hold the new model before model indices are looked up through _tableModel
    // below.
    _treeTableModel.setTreeDataModel(_model, true);

    BitSet oldSet = new BitSet();
    for (Column old : oldList)
    {
      oldSet.set(old == Column.NAME ? Column.PERCENT.getIdentifier() : old.getIdentifier());
    }

    BitSet newSet = new BitSet();
    for (Column col : colList)
    {
      newSet.set(col == Column.NAME ? Column.PERCENT.getIdentifier() : col.getIdentifier());
    }

    BitSet added = new BitSet();
    added.or(newSet);
    added.andNot(oldSet);

    oldSet.andNot(newSet);

    BitSet out = _model.getColumnModel().getRemovedColumns();
    added.andNot(out);
    oldSet.or(out);

    boolean sortNeeded = false;
    /*
     * Iterate backwards, since removing a column shifts the later ones left.
     */
    for (int i = _tableTable.getColumnModel().getColumnCount() - 1; i >= 0; i--)
    {
      TableColumn tCol = _tableTable.getColumnModel().getColumn(i);
      /*
       * This width must match the value in _initColumns
       */
      int prefWidth = tCol.getPreferredWidth() + 16;
      Column col = (Column) tCol.getIdentifier();
      if (col == Column.NAME)
        col = Column.PERCENT;
      if (oldSet.get(col.getIdentifier()))
      {
        _tableTable.removeColumn(tCol);
        // If the removed column was sorted on, the sort must move to a column that still exists.
        if (tCol.getModelIndex() == _tableTable.getSortColumn())
          sortNeeded = true;

      }
    }

    // New columns get their model index, their Column identifier and a stored or default-plus-16
    // width, as in _initColumns.
    for (Column col : colList)
    {
      if (added.get(col.getIdentifier()))
      {
        TableColumn tc = new TableColumn(_getTableModelIndex(col));
        tc.setIdentifier(col);
        _tableTable.addColumn(tc);
        int prefWidth = tc.getPreferredWidth() + 16;
        int savedWidth = _treeTableModel.getColumnModel().getColumnViewWidth(col);
        if (savedWidth != -1)
          prefWidth = savedWidth;
        tc.setPreferredWidth(prefWidth);
      }
    }

    // Falls back to model column 1 when the sort column was removed or none was set.
    if (sortNeeded || _tableTable.getSortColumn() == -1)
    {
      _tableTable.setSortColumn(1, true);
    }

    // Column positions in the new model can differ from the old, so every remaining column's model
    // index is looked up again by identifier.
    for (int i = 0; i < _tableTable.getColumnModel().getColumnCount(); i++)
    {
      TableColumn tc = _tableTable.getColumnModel().getColumn(i);
      Object identifier = tc.getIdentifier();
      int modelIndex = _getTableModelIndex((Column) identifier);
      tc.setModelIndex(modelIndex);
    }

    // Only a real change of columns re-fits the divider, and that itself happens only when no NAME
    // width is saved.
    if (!added.isEmpty() || !oldSet.isEmpty())
    {
      _sizeSplitPaneToWidth();
    }
  }

  /**
   * Linear search of the model's real columns; -1 when the column is absent.
   */
  private int _getTableModelIndex(Column col)
  {
    for (int i = 0; i < _tableModel.getColumnCount(); i++)
    {
      if (col.equals(_tableModel.getRealColumn(i)))
        return i;
    }

    return -1;
  }

  /**
   * Sets each view column's identifier from the model column at the same index, which matches only
   * while no columns have been moved or hidden; it runs right after the table is created.
   */
  private void _updateTableColumnIdentifiers()
  {
    // Guards calls made before _createDataTable has built the table.
    if (_tableTable == null)
      return;

    for (int i = 0; i < _tableTable.getColumnCount(); i++)
    {
      Object identifier = _tableModel.getRealColumn(i);
      _tableTable.getColumnModel().getColumn(i).setIdentifier(identifier);
    }
  }

  /**
   * Fills the toolbar from left to right: use-case start, end and label, the navigator, the
   * optional diff and snapshot-mode combos, the garbage-collection button, then glue that pushes
   * the throbber and help button to the right edge.
   */
  private void _createToolBar()
  {
    _toolbar = new Toolbar();
    _toolbar.setFloatable(false);
    _toolbar.add(_startAction = new StartAction());
    _toolbar.add(_endAction = new EndAction());
    _toolbar.add(_labelAction = new LabelAction());
    
    _toolbar.addSeparator();
    _createUsecaseNavigator(_toolbar);
    
    if (_canCompare)
    {
      _toolbar.addSeparator();
      _createUsecaseComparator(_toolbar);
    }
    
    // When the model cannot compare snapshots, _compareMode stays null and every compare-mode
    // update is skipped.
    if (_model.canCompareSnapshot())
    {
      _toolbar.addSeparator();
      _createUsecaseCompareMode(_toolbar);
    }
    else
      _compareMode = null;
    
    _toolbar.addSeparator();
    
    // The main button collects with the saved repeat count; its menu offers 3, 5 or 10 repeats.
    _gcButton = new ActionMenuToolButton(new GCAction());
    _gcButton.setMenuActions(new Action[] { new GCRepeatAction(3), new GCRepeatAction(5),
                                           new GCRepeatAction(10) });
    // Each popup component is cast to JRadioButtonMenuItem and grouped, so only one repeat count
    // appears selected.
    if ( _gcButton.getPopup() != null )
    { 
      final ButtonGroup bg = new ButtonGroup();
      for (Component c : _gcButton.getPopup().getComponents())
      {
        bg.add((JRadioButtonMenuItem) c);
      }
    }
    // Starts from canForceGc; _enableActions later uses canGarbageCollect.
    _gcButton.setEnabled(_commands.canForceGc());
    _toolbar.add(_gcButton);
    _toolbar.add(Box.createGlue());
    _modelBuildingProgress = new JLabel(OracleIcons.getIcon("throbber.gif"));
    _toolbar.add(_modelBuildingProgress);
    _modelBuildingProgress.setVisible(false);
    
    JButton helpButton = new JButton(OracleIcons.getIcon("help.png"));
    helpButton.addActionListener(new ActionListener(){

      public void actionPerformed(ActionEvent event)
      {
          // Help is taken from the context's current view at the time of the click.
          HelpInfo helpInfo = _context.getView().getHelpInfo();
          HelpSystem.getHelpSystem().showHelp(helpInfo);
      }
    });
    _toolbar.add(helpButton);
  }

  /**
   * Adds first and previous buttons, the use-case combo, then next and last. The maximum size
   * keeps the toolbar from stretching the combo. UsecaseListener is attached only as an item
   * listener.
   */
  private void _createUsecaseNavigator(JToolBar toolBar)
  {
    _usecaseCombo = new JComboBox();
    _firstAction = new FirstAction();
    _previousAction = new PreviousAction();
    _nextAction = new NextAction();
    _lastAction = new LastAction();
    toolBar.add(_firstAction);
    toolBar.add(_previousAction);
    toolBar.add(_usecaseCombo);
    _usecaseCombo.setMaximumSize(new Dimension(200, 200));
    toolBar.add(_nextAction);
    toolBar.add(_lastAction);
    _usecaseCombo.addItemListener(new UsecaseListener());
  }

  /**
   * Adds the labelled diff combo. It is filled before its listener is attached, so the initial
   * fill does not set a diff.
   */
  private void _createUsecaseComparator(JToolBar toolBar)
  {
    String labelText = StringUtils.stripMnemonic(Bundle.getString(643));
    JLabel compareLabel = new JLabel(labelText);
    compareLabel.setDisplayedMnemonic(Bundle.getMnemonic(643));
   
    _compareCombo = new JComboBox();
    compareLabel.setLabelFor(_compareCombo);
    compareLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));

    _reloadDiffs();
    _compareCombo.addActionListener(new DiffActionListener());

    toolBar.add(compareLabel);
    toolBar.add(_compareCombo);
    _compareCombo.setMaximumSize(new Dimension(200, 200));
  }
  
  /**
   * Offers the two snapshot compare modes and reports a choice to the provider. It starts disabled
   * and is enabled by DiffActionListener when a snapshot diff is chosen.
   */
  private void _createUsecaseCompareMode(JToolBar toolBar)
  {
     String labelText = StringUtils.stripMnemonic(Bundle.getString(644));
     JLabel compareLabel = new JLabel(labelText);
     compareLabel.setDisplayedMnemonic(Bundle.getMnemonic(644));
     
     _compareMode = new JComboBox();
     compareLabel.setLabelFor(_compareMode);
     compareLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
     _compareMode.addItem(ProfilerSettings.SnapshotCompareMode.NEW_MINUS_OLD);
     _compareMode.addItem(ProfilerSettings.SnapshotCompareMode.NEW_PLUS_OLD);
     
     _compareMode.addActionListener(new ActionListener()
     {
       public void actionPerformed(ActionEvent e)
       {
         String command = e.getActionCommand();
         
         // Only real selection changes count; a combo fires action events for edits too.
         if (("comboBoxChanged".equals(command)) && (_provider != null)) 
         {
           ProfilerSettings.SnapshotCompareMode mode = 
             (ProfilerSettings.SnapshotCompareMode)_compareMode.getSelectedItem();
           
           _provider.snapshotCompareModeChanged(mode);
         }
       }
     });
     toolBar.add(compareLabel);
     toolBar.add(_compareMode);
     _compareMode.setMaximumSize(new Dimension(500, 200));
     _compareMode.setEnabled(false);
    
  }

  /**
   * Builds the row under the toolbar: scope combo, search style combo, search field and history
   * button. Scopes are filled before the scope listener is attached, and the field's style follows
   * the model's stored search style, 0 for find and 1 for filter, the same order as the combo's
   * items.
   */
  private void _createHeaderPanel()
  {
    String labelText = StringUtils.stripMnemonic(Bundle.getString(645));
    JLabel scopeLabel = new JLabel(labelText);
    scopeLabel.setDisplayedMnemonic(Bundle.getMnemonic(645));

    _scopeCombo = new JComboBox();
    scopeLabel.setLabelFor(_scopeCombo);
    _scopeCombo.setRenderer(new ScopeRenderer());

    scopeLabel.setLabelFor(_scopeCombo);
    
    setScopes();
    
    _scopeCombo.addItemListener(new ScopeListener());
    _searchCombo = new JComboBox();
    _searchCombo.addItem(Bundle.getString(647));
    _searchCombo.addItem(Bundle.getString(646));
    int style = _model.getSearchStyle();
    _searchCombo.setSelectedIndex(style);
    _searchCombo.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        setSearchType(_searchCombo.getSelectedIndex() == 0);
      }
    });

    ExtendedTextField extendedTextField = new ExtendedTextField();
    _filterField = 
        new SearchField(extendedTextField, style == 0 ? SearchField.Style.FIND : 
                                                        SearchField.Style.FILTER);
    _filterField.setPrompt(_model.getUpperFilterName());
    _filterListener = new FilterListener();
    _filterField.addSearchListener(_filterListener);

    // Focus loss on the text field records the typed filter in the history.
    _filterField.getTextField().addFocusListener(_filterListener);
    _filterButton = new FilterButton();
    // History applies to filters only, so the button is off in find mode.
    _filterButton.setEnabled(_filterField.getStyle() == SearchField.Style.FILTER);

    _filterPopup = new FilterPopup();
    JPanel panel = new JPanel();
    PreferredGridLayout pgl = new PreferredGridLayout(panel, 1, 0, 5, 0, -1, 4);
    panel.setLayout(pgl);

    panel.add(scopeLabel);
    panel.add(_scopeCombo);
    panel.add(Box.createHorizontalStrut(12));
    panel.add(_searchCombo);
    panel.add(_filterField);
    panel.add(_filterButton);

    panel.setBorder(BorderFactory.createEmptyBorder(4, 5, 4, 5));

    _headerPanel = new JPanel(new BorderLayout());
    _headerPanel.add(_toolbar, BorderLayout.NORTH);
    _headerPanel.add(panel, BorderLayout.CENTER);
  }

  /**
   * Switching between find and filter clears the text and the applied filter first, so text typed
   * under one style does not linger under the other, then stores 1 for filter or 0 for find.
   */
  private void setSearchType(boolean isFind)
  {
    _filterField.setText("");
    _setFilter("");
    _filterField.setPrompt(_model.getUpperFilterName());
    _filterField.setStyle(isFind ? SearchField.Style.FIND : SearchField.Style.FILTER);
    _filterButton.setEnabled(_filterField.getStyle() == SearchField.Style.FILTER);
    _model.setSearchStyle(_filterField.getStyle() == SearchField.Style.FILTER ?  1 : 0);
  }

  /**
   * Reapplies the model's stored filter so the tree reflects it, and shows it in the field. A bad
   * stored pattern only prints a stack trace.
   */
  private void _initFilters()
  {
    try
    {
      _model.setFilter(_model.getFilter());
      if (_model.getFilter() != null)
        _filterField.setText(_model.getFilter(), true);

    }
    catch (PatternError e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Reports whether the scope combo needs refilling. No old model means the first build, so true.
   * Otherwise the aggregate lists, then the specific lists, are compared with equals; a
   * NullPointerException along the way yields false.
   */
  private boolean scopesChanged(TreeDataModel oldModel, 
                                TreeDataModel newModel)
  {
    if (oldModel == null) // First time thru.
      return true;
    
    ScopeModel oldScopeModel = oldModel.getScopeModel();
    ScopeModel newScopeModel = newModel.getScopeModel();
    
    try {
      if (!oldScopeModel.getAggregateScopes().equals(newScopeModel.getAggregateScopes()))
            return true;
          
          if (oldScopeModel.getSpecificScopes().equals(newScopeModel.getSpecificScopes()))
            return false;
          
          return true;

    } catch (NullPointerException npe) { }

    return false;

  }

  /**
   * Fills the scope combo with aggregate scopes followed by specific ones, then selects the
   * model's current scope.
   */
  private void setScopes()
  {
    // While raised, ScopeListener ignores the selection events fired as items are removed and
    // added.
    _changingScopes = true;
    
    ScopeModel scopeModel = _model.getScopeModel();
    
    ArrayList<ScopeReference> scopes = scopeModel.getAggregateScopes();
    
    scopes.addAll(scopeModel.getSpecificScopes());
    
    _scopeCombo.removeAllItems();
    for (ScopeReference renderer : scopes)
    {
      _scopeCombo.addItem(renderer);
    }
    // Cleared before the final selection, so choosing a current scope other than the first item
    // fires ScopeListener and reapplies it through _setScope.
    _changingScopes = false;
    
    _scopeCombo.setSelectedItem(scopeModel.getCurrentScope());
  }

  private class ScopeListener implements ItemListener
  {
    public void itemStateChanged(ItemEvent e)
    {
      // Only selections made outside setScopes reach _setScope; DESELECTED events are ignored.
      if ((e.getStateChange() == ItemEvent.SELECTED) && !(_changingScopes))
      {
        ScopeReference scopeRef = (ScopeReference) _scopeCombo.getSelectedItem();
        _setScope(scopeRef);
      }
    }
  }

  /**
   * Applies a chosen scope. A single-scope choice is rooted at the NAME value of the selected row;
   * with no selection the single scope keeps the root it already had. The tree is rebuilt with
   * open items saved and restored, and for a single scope the first row is selected and expanded
   * down its single-child chain.
   */
  private void _setScope(ScopeReference scopeReference)
  {
    Scope scope = _model.getScopeModel().getScope(scopeReference);
    
    if (scope.isSingleScope())
    {
      TreePath path = _tree.getSelectionPath();
      
      if (path != null)
      {
        Object node = path.getLastPathComponent();
        
        node = _model.getColumnObject(node, Column.NAME);
        
        if (node != null)
          _model.getScopeModel().setSingleScope(((TreeColumn)node).getName());
        
      }
     
    }
    
    _model.getScopeModel().setCurrentScope(scopeReference);
    // Cached children belong to the previous scope and must be dropped before the structure event.
    _treeTableModel.clearChildCache();
    saveOpenItems();
    _treeTableModel.fireTreeStructureChanged();
    restoreOpenItems();

    if (scope.isSingleScope())
    {
      _tree.setSelectionRow(0);
      _autoExpandIfOneChild(0);
    }
  }

  /**
   * Roots the single scope at the given method and rebuilds the tree like _setScope, then selects
   * the single-scope entry in the combo with events suppressed so _setScope does not run a second
   * time. If several entries are single scopes, the last one ends up selected.
   */
  public void setScopeByMethod(MethodTreeColumn methodTreeColumn)
  {
    _model.getScopeModel().setSingleScope(methodTreeColumn.getName());
    _treeTableModel.clearChildCache();
    saveOpenItems();
    _treeTableModel.fireTreeStructureChanged();
    restoreOpenItems();
    _tree.setSelectionRow(0);
    _autoExpandIfOneChild(0);
    _changingScopes = true;
    
    for (int i=0; i < _scopeCombo.getItemCount(); i++)
    {
      if (((ScopeReference)_scopeCombo.getItemAt(i)).getScope().isSingleScope())
        _scopeCombo.setSelectedIndex(i);
    }
    
    _changingScopes = false;
  }

  /**
   * Refills the diff combo from the provider's current diff model and selects its current diff.
   * Skipped while the popup is open so the list is not replaced under the user; nothing happens
   * when comparison is off.
   */
  private void _reloadDiffs()
  {
    if (_canCompare)
    {
      if (_compareCombo.isPopupVisible())
        return;

      _diffModel = _provider.getDiffModel();
      List<DiffReference> refs = _diffModel.getDiffChoices();
      DiffReference selected = (DiffReference) _compareCombo.getSelectedItem();

      // Suppresses DiffActionListener while the combo is refilled.
      _changingDiffs = true;
      _compareCombo.removeAllItems();
      for (DiffReference ref : refs)
      {
        _compareCombo.addItem(ref);
      }
      _compareCombo.setSelectedItem(_diffModel.getCurrentDiff());
      _changingDiffs = false;
    }
  }

  /**
   * Applies a user's diff choice to the diff model. Compare mode is disabled for NONE and
   * OTHER_USECASE and enabled for any other diff, and its use-case names are refreshed.
   */
  private class DiffActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      String command = e.getActionCommand();
      
      if (("comboBoxChanged".equals(command)) && !(_changingDiffs))
      {
        DiffReference item = (DiffReference) _compareCombo.getSelectedItem();
        if (_diffModel != null)
          _diffModel.setCurrentDiff(item);
        if (_compareMode != null)
        {
          if ((item.getDiff() == Diff.NONE) || (item.getDiff() == Diff.OTHER_USECASE))
            _compareMode.setEnabled(false);
          else
            _compareMode.setEnabled(true);

          _updateCompareComboList();
        }
      }
    }
  }
  
  /**
   * Applies a filter string and rebuilds the tree around saved open items. A model without a
   * filter ignores the empty string, and an unchanged string is not set again. A PatternError
   * leaves the previous filter in force, but the tree is still rebuilt.
   */
  private void _setFilter(String filterString)
  {
    saveOpenItems();
    try
    {
      if (_model.getFilter() == null)
      {
        if (!filterString.equals(""))
          _model.setFilter(filterString);
      }
      else if (!_model.getFilter().equals(filterString))
      {
        _model.setFilter(filterString);
      }
    }
    catch (PatternError f)
    {
    }
    _treeTableModel.clearChildCache();
    _treeTableModel.fireTreeStructureChanged();
    restoreOpenItems();
  }

  /**
   * True from saveOpenItems until restoreOpenItems finishes and during auto-expansion, when
   * expansion events come from code rather than the user.
   */
  boolean isExpanding()
  {
    return _isExpanding;
  }

  /**
   * Records the expanded paths under the root, the selected path and the selected table row.
   * Raising _isExpanding makes the tree's expansion listener ignore the expansions that
   * restoreOpenItems replays.
   */
  void saveOpenItems()
  {
    _isExpanding = true;

    // Collect the expanded paths starting from the root.
    TreePath rootPath = new TreePath(_tree.getModel().getRoot());

    // getExpandedDescendants returns null when the root is not expanded, which restoreOpenItems
    // checks for.
    _expPaths = _tree.getExpandedDescendants(rootPath);
    _selectionPath = _tree.getSelectionPath();
    _selectedRow = _tableTable.getSelectedRow();
    
  }

  // The tree may have been rebuilt, so saved TreePaths are mapped onto the
  // current rows before expansion and selection are restored.
  void restoreOpenItems()
  {
    // Each saved path is matched onto the current rows; paths that no longer exist are skipped.
    if (_expPaths != null)
    {
      while (_expPaths.hasMoreElements())
      {
        TreePath path = _expPaths.nextElement();
        path = savedPathToRestorePath(path);
        if (path != null)
          _tree.expandPath(path);
      }
    }
    _expPaths = null;
    _isExpanding = false;
    // The table learns about the new row layout before selection is restored.
    TableModelEvent tme = new TableModelEvent(_tableTable.getModel(), -1);
    _tableTable.tableChanged(tme);
    // The model may map the old selection onto an equivalent path first; the result is then
    // matched onto the current rows.
    if (_selectionPath != null)
    {
      _selectionPath = _model.getSelectionPath(_selectionPath);
      if (_selectionPath != null)
      {
        _selectionPath = savedPathToRestorePath(_selectionPath);
        if (_selectionPath != null)
        {
          _tree.scrollPathToVisible(_selectionPath);
          _tree.setSelectionPath(_selectionPath);
        }
      }
    }
    // When the old selection cannot be found, the same table row index is selected instead,
    // whatever row now sits there.
    if (_selectionPath == null)
    {
      _tableTable.getSelectionModel().setSelectionInterval(_selectedRow, _selectedRow);
    }
    _selectionPath = null;
  }

  // Maps a saved path onto the current rows by matching each path component.
  private TreePath savedPathToRestorePath(TreePath path)
  {
    // Walks the saved path from the current root, replacing each component with the equal child
    // found under the previous match. Example: for [root, A, B], if A is still under the root but
    // B is no longer under A, null is returned and the path is not restored.
    Object[] objects = path.getPath();
    Object[] newObjects = new Object[objects.length];
    
    Object lastRow = _treeTableModel.getRoot();
    
    if (!lastRow.equals(objects[0]))
      return null;

    newObjects[0] = lastRow;

    for (int i = 1; i < objects.length; i++)
    {
      Object thisRow = objects[i];
      ArrayList<Object> children = _treeTableModel.getChildren(lastRow);

      lastRow = null;
      for (Object testRow : children)
      {
        if (testRow.equals(thisRow))
        {
          lastRow = testRow;
          newObjects[i] = testRow;
          break;
        }
      }

      if (lastRow == null)
        return null;
    }

    return new TreePath(newObjects);
  }

  /**
   * Creates the tree with this panel as its renderer's stripe provider, a hidden root and visible
   * root handles. The expansion listener reacts only to user expansions, either auto-expanding
   * single-child chains or scrolling an ancestor into view.
   */
  private void _createTree()
  {
    _tree = new ProfilerTree(_treeTableModel, _context);
    
    _tree.setCellRenderer(new TreeRenderer(this));
    _tree.setOpaque(false);
    _tree.setRootVisible(false);
    _tree.setShowsRootHandles(true);
    // Disables toggling by clicks, so a double-click, which jumps to source, does not also expand
    // or collapse the row.
    _tree.setToggleClickCount(-1);
    _tree.addTreeExpansionListener(new TreeExpansionListener()
        {
          public void treeCollapsed(TreeExpansionEvent event)
          {
          }

          public void treeExpanded(TreeExpansionEvent event)
          {
            // Expansions replayed by restoreOpenItems or auto-expansion are ignored here.
            if (!_isExpanding)
            {
              TreePath showPath = event.getPath();
              if ( _settings.isAutoExpandToBranch() )
              {
                int row = _tree.getRowForPath(showPath);
                _autoExpandIfOneChild(row);
              }
              else
              {
                // scroll an ancestor row into view if possible
                if (showPath.getPathCount() >= 2 )
                  showPath = showPath.getParentPath().getParentPath();
                else if (showPath.getPathCount() == 1 )
                  showPath = showPath.getParentPath();
                // Scrolls to the grandparent of the expanded node, or to the parent when the path
                // has a single element.
                _tree.scrollPathToVisible(showPath);
              }
             
            }
          }
        });
  }
  
  /**
   * Counts the selected path's elements including the root: root, A, B, C gives 4, the minimum
   * accepted. A long enough path still needs a matching instance row.
   */
  private boolean _canJumpToInstance()
  {
    TreePath path = _tree.getSelectionPath();
    if ( path == null )
      return false;
    
    int length = 1;
    TreePath tmp = path;
    while ( tmp.getParentPath() != null )
    {
      tmp = tmp.getParentPath();
      length++;
    }
    if ( length < 4 )
      return false;
    
    return _findInstanceTreePath() != null;
  }
  
  /**
   * For a non-root reference row, finds the instance it points at among the top-level class rows
   * and their direct children. A reference to a class object is looked up under java.lang.Class
   * and matched by class name and package; any other reference is looked up under its own class
   * and matched by ordinal. Returns root, class row, instance row, or null.
   */
  private TreePath _findInstanceTreePath()
  {
    TreePath path = _tree.getSelectionPath();
    if ( path == null )
      return null;
    
    Object value = path.getLastPathComponent();
    value = _model.getColumnObject(value, Column.NAME);
    
    if (value instanceof RootReferenceTreeColumn)
    {
      return null;
    }
    else if (value instanceof ReferenceTreeColumn)
    {
      ReferenceTreeColumn colValue = (ReferenceTreeColumn) value;
      boolean isClass = colValue.isClass();
      String className = isClass ? "Class" : colValue.getClassName();
      String packageName = isClass ? "java.lang." : colValue.getPackage();

      Object root = _tree.getModel().getRoot();
      int count = _tree.getModel().getChildCount(root);
      for ( int i = 0; i < count; i++ )
      {
        Object node = _tree.getModel().getChild(root, i);
        
        if ( node instanceof Row )
        {
          Row row = (Row)node;
          
          Object colObj = row.getColumnObject(Column.NAME);
          if ( colObj instanceof ClassTreeColumn )
          {
            ClassTreeColumn classCol = (ClassTreeColumn)colObj;
            if ( classCol.getClassName().equals(className) && classCol.getPackage().equals(packageName) )
            {
              int instanceCount = _tree.getModel().getChildCount(node);
              for ( int j = 0; j < instanceCount; j++ )
              {
                Object instanceNode = _tree.getModel().getChild(node, j);
                if ( instanceNode instanceof Row )
                {
                  Row instanceRow = (Row)instanceNode;
                  Object instanceColObj = instanceRow.getColumnObject(Column.NAME);
                  if ( instanceColObj instanceof ObjectTreeColumn )
                  {
                    ObjectTreeColumn instanceCol = (ObjectTreeColumn)instanceColObj;
                    
                    boolean match = isClass ? instanceCol.getClassName().equals(colValue.getClassName()) && 
                                     instanceCol.getPackage().equals(colValue.getPackage()) 
                                     : instanceCol.getOrdinal() == colValue.getOrdinal();
                    if ( match )
                      return new TreePath(new Object[]{root, node, instanceNode});
                  }
                }
              }
            }
          }
        }
      }
    }
    
    return null;
  }

  /**
   * Expands, selects and scrolls to the instance row found by _findInstanceTreePath.
   */
  private void _jumpToInstance()
  {
    TreePath tp = _findInstanceTreePath();
    if ( tp != null )
    {
      _tree.expandPath(tp);
      _tree.setSelectionPath(tp);
      _tree.scrollPathToVisible(tp);
      int iRow = _tree.getRowForPath(tp);
      _tree.scrollRowToVisible(iRow);
    }
  }
  
  /**
   * Method rows always qualify; class rows only when isNonPrimitive is true. Mirrors the cases
   * _jumpToSource handles.
   */
  private boolean _canJumpToSource()
  {
    TreePath path = _tree.getSelectionPath();
    if ( path == null )
      return false;
    
    Object value = path.getLastPathComponent();
    value = _model.getColumnObject(value, Column.NAME);
    String className = null;
    if ( value instanceof MethodTreeColumn )
    {
      MethodTreeColumn colValue = (MethodTreeColumn)value;
      className = colValue.getPackage().length() > 0 
                  ? colValue.getPackage() + "." + colValue.getClassName() : colValue.getClassName();
      return true;
    }
    else if ( value instanceof ClassTreeColumn )
    {
      ClassTreeColumn colValue = (ClassTreeColumn)value;
      if ( !colValue.isNonPrimitive() )
        return false;
      
      return true;
    }
    
    return false;
  }

  /**
   * Opens source for the selected method or class row. For a method the name is qualified as
   * package, dot, class when the package is not empty, so "a.b" and "C" give "a.b.C", and the
   * method name and argument types are passed too. A class row passes no method name and an empty
   * argument list.
   */
  private void _jumpToSource()
  {
    TreePath path = _tree.getSelectionPath();
    if ( path == null )
      return;
    
    Object value = path.getLastPathComponent();
    value = _model.getColumnObject(value, Column.NAME);
    String className = null;
    String methodName = null;
    String args[] = new String[0];
    if ( value instanceof MethodTreeColumn )
    {
      MethodTreeColumn colValue = (MethodTreeColumn)value;
      className = colValue.getPackage().length() > 0 
                  ? colValue.getPackage() + "." + colValue.getClassName() : colValue.getClassName();
      methodName = colValue.getMethodName();
      args = colValue.getArgumentTypes();
    }
    else if ( value instanceof ClassTreeColumn )
    {
      ClassTreeColumn colValue = (ClassTreeColumn)value;
      className = colValue.getPackage().length() > 0 
                    ? colValue.getPackage() + colValue.getClassName()
                    : colValue.getClassName();
      if ( !colValue.isNonPrimitive() )
      {
        className = null;      
      }
    }
    
    if ( className != null )
    {
      // Shows a wait cursor during the jump; an IllegalArgumentException becomes an error dialog
      // naming the class, and the finally block restores the cursor.
      setCursor(new Cursor(Cursor.WAIT_CURSOR));
      try
      {
        ProfilerHelper.jumpToSource(_context, className, methodName, args);
      }
      catch (IllegalArgumentException e)
      {
        String message = Bundle.format(663, className);
        String title = Bundle.getString(664);
        JOptionPane.showMessageDialog(getTopLevelAncestor(), message, title, JOptionPane.ERROR_MESSAGE);
      }
      finally
      {
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }
    }
  }
  
  /**
   * Opens the method editor for a selected method row; other rows do nothing.
   */
  private void _showBacktraceForSelected()
  {
    TreePath path = _tree.getSelectionPath();
    if ( path == null )
      return;
    
    Object value = path.getLastPathComponent();
    value = _model.getColumnObject(value, Column.NAME);
    if ( value instanceof MethodTreeColumn )
    {
      ProfilerEditor.openMethodEditor(_context, (MethodTreeColumn)value);
    }
  }

  private void _autoExpandIfOneChild(int row)
  {
    _autoExpandIfOneChild(row, 0);
  }

  /**
   * Expands the row and, while each node has exactly one child, keeps expanding that child, which
   * sits in the next row once its parent is open. Stops at a leaf, at a node with several children
   * or after MAX_AUTO_EXPAND extra levels, selecting the node where it stopped. Example: A with
   * one child B, B with two children: A and B open and B is selected.
   */
  private void _autoExpandIfOneChild(int row, int levels)
  {
    // Suppress expansion handling while expanding
    _isExpanding = true;
    
    // null means no row exists at this index, for example because an ancestor is collapsed.
    TreePath tp = _tree.getPathForRow(row);
    if ( tp == null )
    {
      _isExpanding = false;
      return;   // Path was collapsed
    }
    
    Object node = tp.getLastPathComponent();
    if ( _tree.getModel().isLeaf(node) )
    {
      _tree.setSelectionPath(tp);
      _isExpanding = false;
      return;
    }
    _tree.expandRow(row);
    
    int kids = _tree.getModel().getChildCount(node);
    if ( kids == 1 && levels < MAX_AUTO_EXPAND )
      _autoExpandIfOneChild(row + 1, levels + 1);
    else
      _tree.setSelectionPath(tp);

    _isExpanding = false;
  }

  /**
   * Refreshes every toolbar control from the commands object and reloads use-case labels. The
   * combo and label action need at least one use case. With updateFocus, focus goes to the start
   * button if a use case can begin, else the end button, else the search field.
   */
  private void _enableActions(boolean updateFocus)
  {
    _startAction.setEnabled(_commands.canBeginUseCase());
    _endAction.setEnabled(_commands.canEndUseCase());
    _firstAction.setEnabled(_commands.canSetFirstUseCase());
    _previousAction.setEnabled(_commands.canSetPreviousUseCase());
    _nextAction.setEnabled(_commands.canSetNextUseCase());
    _lastAction.setEnabled(_commands.canSetLastUseCase());
    _gcButton.setEnabled(_commands.canGarbageCollect());
    int numUseCases = _provider.getCatalog().getNumUseCases();
    _usecaseCombo.setEnabled(numUseCases > 0);
    _labelAction.setEnabled(numUseCases > 0);
    _reloadUseCases();

    if (updateFocus)
    {
      if (_commands.canBeginUseCase())
        _focusToolbarOnAction(_startAction);
      else if (_commands.canEndUseCase())
        _focusToolbarOnAction(_endAction);
      else
        _filterField.getTextField().requestFocus();
    }
  }

  /**
   * Finds the toolbar button bound to this exact action instance and focuses it; nothing happens
   * if none is found.
   */
  private void _focusToolbarOnAction(Action action)
  {
    for (int i = 0; i < _toolbar.getComponentCount(); i++)
    {
      Component c = _toolbar.getComponent(i);
      if (c instanceof JButton)
      {
        Action a = ((JButton) c).getAction();
        if (a == action)
        {
          c.requestFocus();
          return;
        }
      }
    }
  }

  /**
   * Refills the use-case combo from the labels and reselects the current use case, taking its
   * ordinal as its position in the list. Skipped while the popup is open; _suppressComboEvents
   * keeps the refill from switching use cases through UsecaseListener.
   */
  private void _reloadUseCases()
  {
    if ( _usecaseCombo.isPopupVisible() )
      return;
    
    _suppressComboEvents = true;

    int selection = _useCase == null ? -1 : _useCase.getOrdinal();
    _usecaseCombo.removeAllItems();

    ArrayList<String> useCaseLabels = _commands.getUseCaseLabels();
    for (String label : useCaseLabels)
    {
      _usecaseCombo.addItem(label);
    }
    if (selection >= 0 && _usecaseCombo.getSelectedIndex() != selection)
      _usecaseCombo.setSelectedIndex(selection);

    _suppressComboEvents = false;
  }

  /**
   * Opens the advanced filter dialog seeded with the current text, only when the panel sits in a
   * Frame. On close, unless canceled, the result goes into the field and a non-empty result into
   * the history; the listener then removes itself so each dialog is handled once.
   */
  private void _showFilterEditor()
  {
    Window window = SwingUtilities.getWindowAncestor(this);
    
    if (window instanceof Frame)
    {
      final AdvancedFilterDialog advancedDialog = 
          new AdvancedFilterDialog((Frame) window, true, _context, _filterField.getText());
      
      advancedDialog.setSize(300, 400);
      advancedDialog.setLocationRelativeTo(window);

      PropertyChangeListener closeListener = new PropertyChangeListener()
      {
        public void propertyChange(PropertyChangeEvent e)
        {
          if (e.getPropertyName().equals("closed"))
          {
            if (!advancedDialog.isCanceled())
            {
              String newText = advancedDialog.getFilterString();
              _filterField.setText(newText, false);
              if (!newText.equals(""))
                _model.addToHistory(newText);
            }
            advancedDialog.removePropertyChangeListener(this);
          }
        }
      };
      
      advancedDialog.addPropertyChangeListener(closeListener);
      advancedDialog.runDialog();
    }
  }

  private class UsecaseListener implements ItemListener, ActionListener
  {
    public void itemStateChanged(ItemEvent e)
    {
      // Only the SELECTED half of a selection change calls selectUseCase, so one change switches
      // once.
      if (e.getStateChange() == ItemEvent.SELECTED && !_suppressComboEvents)
        selectUseCase();
    }

    public void actionPerformed(ActionEvent e)
    {
      if (!_suppressComboEvents)
        selectUseCase();
    }
  }

  /**
   * The combo index is passed as the use-case index; failures print a stack trace. Compare-mode
   * names are refreshed either way.
   */
  private void selectUseCase()
  {
    int index = _usecaseCombo.getSelectedIndex();
    if (index >= 0)
    {
      try
      {
        _commands.setUseCase(index);
      }
      catch (Exception f)
      {
        f.printStackTrace();
      }
    }
    _updateCompareComboList();
  }

  /**
   * Gives the first compare-mode entry the labels of the selected use case and the selected diff.
   * Expects both combos to have a selection.
   */
  private void _updateCompareComboList()
  {
    if (_compareMode == null)
      return;
    
    String useCase1 = _usecaseCombo.getSelectedItem().toString();
    String useCase2 = _compareCombo.getSelectedItem().toString();
    ProfilerSettings.SnapshotCompareMode compMode = 
      (ProfilerSettings.SnapshotCompareMode) _compareMode.getItemAt(0);
    compMode.setUseCaseNames(useCase1, useCase2);
  }

  /**
   * Shared by tree and table. Events are converted into tree coordinates; since both views have
   * equal row heights and scroll together, a y position picks the same row on either side.
   */
  private class TreeMouseListener extends MouseAdapter
  {
    /**
     * Popup triggers arrive on press on some platforms and on release on others, so both are
     * checked.
     */
    @Override
    public void mousePressed(MouseEvent e)
    {
      maybeShowPopup(e);
    }
    
    @Override
    public void mouseReleased(MouseEvent e)
    {
      maybeShowPopup(e);
    }
    
    @Override
    public void mouseClicked(MouseEvent e)
    {
      if (e.getClickCount() == 2)
      {
        e = SwingUtilities.convertMouseEvent((Component)e.getSource(), e, _tree);
        int row = _tree.getClosestRowForLocation(e.getPoint().x, e.getPoint().y);
        if (row >= 0)
        {
          Rectangle r = _tree.getRowBounds(row);
          // getClosestRowForLocation returns the nearest row even for clicks below the last one;
          // this check requires the click to fall inside the row.
          if (r.y <= e.getPoint().y && (r.y + r.height) >= e.getPoint().y)
            _jumpToSource();
        }
      }
    }
    
    private void maybeShowPopup(MouseEvent e)
    {
      if (e.isPopupTrigger() )
      {
        e = SwingUtilities.convertMouseEvent((Component)e.getSource(), e, _tree);
        int row = _tree.getClosestRowForLocation(e.getPoint().x, e.getPoint().y);
        // Selects the row under the pointer first, so menu items act on it.
        _tree.setSelectionRow(row);
        
        Context context = new Context();
        context.setEvent(e);
        _contextMenu.show(context);
      }
    }
  }
  
  /**
   * Begins a use case of the types given to the constructor; an IOException only prints a stack
   * trace.
   */
  private class StartAction extends AbstractAction
  {
    public StartAction()
    {
      super(Bundle.getString(635), 
            OracleIcons.getIcon("profiler_begin_usecase.png"));
      putValue(Action.SHORT_DESCRIPTION, Bundle.getString(635));
    }

    public void actionPerformed(ActionEvent e)
    {
      try
      {
        _commands.beginUseCase(_useCaseTypes);
      }
      catch (IOException f)
      {
        f.printStackTrace();
      }
    }
  }

  /**
   * Ends the running use case; an IOException only prints a stack trace.
   */
  private class EndAction extends AbstractAction
  {
    public EndAction()
    {
      super(Bundle.getString(636), 
            OracleIcons.getIcon("profiler_end_usecase.png"));
      putValue(Action.SHORT_DESCRIPTION, Bundle.getString(636));
    }

    public void actionPerformed(ActionEvent e)
    {
      try
      {
        _commands.endUseCase();
      }
      catch (IOException f)
      {
        f.printStackTrace();
      }
    }
  }

  /**
   * Runs a forced collection with the saved repeat count.
   */
  private class GCAction extends AbstractAction
  {
    public GCAction()
    {
      String format = Bundle.getString(700);
      putValue(Action.NAME, format);
      putValue(Action.SMALL_ICON, OracleIcons.getIcon("garbgrepeat.png"));
      putValue(Action.SHORT_DESCRIPTION, format);
    }

    public void actionPerformed(ActionEvent e)
    {
      performGC();
    }
  }

  /**
   * A radio menu entry for one repeat count; it starts selected when it matches the saved count,
   * and choosing it saves the count and collects at once. Its label is the bundle message with the
   * count, such as 5, filled in.
   */
  private class GCRepeatAction extends ToggleAction
  {
    private int repeat;

    public GCRepeatAction(int repeat)
    {
      super("", null);
      this.repeat = repeat;
      String format = MessageFormat.format(Bundle.getString(701), new String[] { ""
          + repeat });
      putValue(Action.NAME, format);
      putValue(Action.SHORT_DESCRIPTION, format);
      putValue("Radio", true);

      int prefRepeat = _settings.getGCRepeat();
      setState(prefRepeat == repeat);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
      _settings.setGCRepeat(repeat);

      performGC();
    }
  }

  /**
   * The button stays disabled until ProviderListener.forceGcComplete re-enables it.
   */
  private void performGC()
  {
    int repeat = _settings.getGCRepeat();
    try
    {
      _gcButton.setEnabled(false);
      _commands.forceGc(repeat);
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Prompts with the selected use case's label and renames it; a canceled or empty input changes
   * nothing. Relies on a selected use case; the action is enabled only when the catalog has at
   * least one.
   */
  private class LabelAction extends AbstractAction
  {
    public LabelAction()
    {
      super(Bundle.getString(637));
      putValue(Action.SMALL_ICON, OracleIcons.getIcon("label.png"));
      putValue(Action.SHORT_DESCRIPTION, Bundle.getString(637));
    }

    public void actionPerformed(ActionEvent e)
    {
      int usecaseIndex = _usecaseCombo.getSelectedIndex();
      String usecaseName = _commands.getUseCaseLabels().get(usecaseIndex);
      String message = Bundle.format(666, usecaseName);
      String title = Bundle.getString(667);

      String input =
          (String) JOptionPane.showInputDialog(getTopLevelAncestor(), message, title,
                                               JOptionPane.PLAIN_MESSAGE, null, null,
                                               _usecaseCombo.getSelectedItem());

      if (input != null && !"".equals(input))
      {
        _commands.setUseCaseLabel(input, usecaseIndex);
      }
    }
  }

  /**
   * Moves to the first use case.
   */
  private class FirstAction extends AbstractAction
  {
    public FirstAction()
    {
      super(Bundle.getString(638), 
            OracleIcons.getIcon("shuttle_leftall.png"));
      putValue(Action.SHORT_DESCRIPTION, Bundle.getString(638));
    }

    public void actionPerformed(ActionEvent e)
    {
      try
      {
        _commands.setFirstUseCase();
      }
      catch (IOException f)
      {
        f.printStackTrace();
      }
    }
  }

  /**
   * Moves to the previous use case.
   */
  private class PreviousAction extends AbstractAction
  {
    public PreviousAction()
    {
      super(Bundle.getString(639),
            OracleIcons.getIcon("shuttle_left.png"));
      
      putValue(Action.SHORT_DESCRIPTION, Bundle.getString(639));
   }

    public void actionPerformed(ActionEvent e)
    {
      try
      {
        _commands.setPreviousUseCase();
      }
      catch (IOException f)
      {
        f.printStackTrace();
      }
    }
  }

  /**
   * Moves to the next use case.
   */
  private class NextAction extends AbstractAction
  {
    public NextAction()
    {
      super(Bundle.getString(640),
            OracleIcons.getIcon("shuttle_right.png"));
      putValue(Action.SHORT_DESCRIPTION, Bundle.getString(640));
    }

    public void actionPerformed(ActionEvent e)
    {
      try
      {
        _commands.setNextUseCase();
      }
      catch (IOException f)
      {
        f.printStackTrace();
      }
    }
  }

  /**
   * Moves to the last use case.
   */
  private class LastAction extends AbstractAction
  {
    public LastAction()
    {
      super(Bundle.getString(641), 
            OracleIcons.getIcon("shuttle_rightall.png"));
      putValue(Action.SHORT_DESCRIPTION, Bundle.getString(641));
    }

    public void actionPerformed(ActionEvent e)
    {
      try
      {
        _commands.setLastUseCase();
      }
      catch (IOException f)
      {
        f.printStackTrace();
      }
    }
  }
  
  /**
   * Runs after the check box has toggled, so its new state is saved as the auto-expand setting.
   */
  private class AutoExpandAction extends AbstractAction
  {
    public AutoExpandAction()
    {
      super(StringUtils.stripMnemonic(Bundle.getString(671)));
      putValue(Action.SHORT_DESCRIPTION, 
               StringUtils.stripMnemonic(Bundle.getString(671)));
      putValue(Action.MNEMONIC_KEY,
               StringUtils.getMnemonicKeyCode(Bundle.getString(671)));
    }

    public void actionPerformed(ActionEvent e)
    {
      boolean autoExpand = _autoExpandItem.isSelected();
      _settings.setAutoExpandToBranch(autoExpand);
    }
  }
  
  /**
   * Saves the inverse of the check box, since the setting records following weak references.
   */
  private class FollowStrongAction extends AbstractAction
  {
    public FollowStrongAction()
    {
      super(StringUtils.stripMnemonic(Bundle.getString(672)));
      putValue(Action.SHORT_DESCRIPTION, 
               StringUtils.stripMnemonic(Bundle.getString(672)));
      putValue(Action.MNEMONIC_KEY,
               StringUtils.getMnemonicKeyCode(Bundle.getString(672)));
    }

    public void actionPerformed(ActionEvent e)
    {
      boolean followStrong = _followStrongItem.isSelected();
      _settings.setFollowWeakReferences(!followStrong);
    }
  }

  private class SnapshotCmpModeAction extends AbstractAction
  {
     public SnapshotCmpModeAction()
     {
       
     }
    @Override
    public void actionPerformed(ActionEvent e)
    {
    }
  }
  
  /**
   * Renders scope references with their label and icon. Index -1 is the combo's closed display,
   * where the empty icon is dropped so no blank gap precedes the text.
   */
  private static class ScopeRenderer extends DefaultListCellRenderer
  {
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index,
                                                  boolean isSelected, boolean hasFocus)
    {
      JLabel label =
          (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, hasFocus);

      if ( value instanceof ScopeReference )
      {
        ScopeReference ref = (ScopeReference)value;
        label.setText(ref.getScope().label(ref.getFormatObjects()));
        Icon icon = ref.getScope().icon();
        if ( index != -1 )
          label.setIcon(icon);
        else
          label.setIcon(icon == Scope.emptyIcon ? null : icon);
      }
      
      return label;
    }
  }
  
  /**
   * Formats Long cells right-aligned. Zero shows as blank while _showZeroValues is false. Scalable
   * columns are divided by their unit divisor and shown with three decimals, so 1500000 over
   * 1000000 gives 1.500; others are grouped by thousands, so 1234567 gives 1,234,567, with
   * separators following the default locale.
   */
  private class LongRenderer extends DefaultTableCellRenderer
  {
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus, int row,
                                                   int column)
    {
      JLabel label =
          (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
                                                       column);

      if (value instanceof Long)
      {
        long l = (Long) value;
        if (!_showZeroValues && l == 0)
        {
          label.setText("");
        }
        else
        {
          // Scaling is a property of the model column, so the view index is mapped first.
          int modelColumn = _tableTable.getColumnModel().getColumn(column).getModelIndex(); 
          if ( _tableModel.isScalable(modelColumn) )
          {
            double divisor = _tableModel.getUnitDivisor(modelColumn);
            double d = l / divisor;
            try {
              String text = _longFormatter.valueToString(d);
              label.setText(text);
            }
            catch (ParseException e) {
            }
          }
          else
          {
            try {
              String text = _wholeLongFormatter.valueToString(l);
              label.setText(text);
            }
            catch (ParseException e) {
            }
          }

        }
        label.setHorizontalTextPosition(SwingConstants.RIGHT);
        label.setHorizontalAlignment(SwingConstants.RIGHT);
      }
      return label;
    }

    private DecimalFormat _decimalFormat = new DecimalFormat("##0.000");
    private NumberFormatter _longFormatter = new NumberFormatter(_decimalFormat);
    private DecimalFormat _wholeDecimalFormat = new DecimalFormat("###,###,###,##0");
    private NumberFormatter _wholeLongFormatter = new NumberFormatter(_wholeDecimalFormat);
  }

  /**
   * Handles the search field. In find mode it searches from the current selection using the actual
   * sort column; in filter mode it validates the pattern and applies it. Focus loss and clearing
   * record the text in the history.
   */
  private class FilterListener implements SearchListener, FocusListener
  {
    public void searchPerformed(SearchEvent se)
    {
      String newText = _filterField.getText();
      
      if (_filterField.getStyle() == SearchField.Style.FIND)
      {
        _filterField.setForeground(UIManager.getColor("Label.foreground"));
        Column column = _treeTableModel.getActualSortColumn();
        TreePath found = null;
        
        if (se.getDirection() == SearchEvent.Direction.FORWARD)
          found = _model.findNext(se.getSearchText(), 
                                  _tree.getSelectionPath(), column);
        else
          found = _model.findPrevious(se.getSearchText(), 
                                      _tree.getSelectionPath(), column);
        
        // A hit is selected through _selectionPath; a miss beeps and leaves the selection alone.
        if (found != null)
        {
          _selectionPath = found;
          _tree.scrollPathToVisible(_selectionPath);
          _tree.setSelectionPath(_selectionPath);
        }
        else
        {
          Toolkit.getDefaultToolkit().beep();
        }
      }
      else if (_validateFilter(newText))
      {
        _filterField.setForeground(UIManager.getColor("Label.foreground"));
        _setFilter(newText);
       }
      else
      {
        // An invalid pattern turns the text the warning colour and keeps the previous filter.
        _filterField.setForeground(UIManager.getColor("OptionPane.warningDialog.titlePane.foreground"));
      }
    }

    /**
     * A pattern is valid when Wild accepts it without a PatternError.
     */
    private boolean _validateFilter(String text)
    {
      try
      {
        new Wild(text);
        return true;
      }
      catch (PatternError e)
      {
        return false;
      }
    }

    public void focusGained(FocusEvent e)
    {
    }

    public void focusLost(FocusEvent e)
    {
      String newText = _filterField.getText();
      _updateHistory(newText);
    }

    /**
     * Only non-empty valid patterns enter the history; the history button is then enabled.
     */
    private void _updateHistory(String newText)
    {
      if (!newText.equals("") && _validateFilter(newText))
      {
        _model.addToHistory(newText);
        _filterButton.setEnabled(_model.getFilterHistory().size() > 0);
      }
    }

    public void searchNextMatch(SearchEvent se)
    {
    }

    public void searchPreviousMatch(SearchEvent se)
    {
    }

    /**
     * Clears the filter, then records the text that was in the field.
     */
    public void searchCleared(SearchEvent se)
    {
      _setFilter("");
      _updateHistory(se.getSearchText());
    }

    public void searchCategoryChanged(SearchEvent se)
    {
    }
  }

  /**
   * An 8 by 4 pixel downward triangle, reported as 8 by 5. It is drawn at a fixed offset of 5, 9
   * from the graphics origin rather than at x, y, and the translation is undone afterwards.
   */
  private static class DownArrowIcon implements Icon
  {
    protected Color _color;

    public DownArrowIcon(Color color)
    {
      _color = color;
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
      g.setColor(_color);
      g.translate(5, 9);
      g.fillPolygon(new int[] { 0, 8, 4 }, new int[] { 0, 0, 4 }, 3);
      g.translate(-5, -9);
    }

    public int getIconWidth()
    {
      return 8;
    }

    public int getIconHeight()
    {
      return 5;
    }
  }

  /**
   * Logs focus loss at FINER; focus events are not passed on to JPopupMenu's own handling.
   */
  private static class FilterPopup extends JPopupMenu
  {
    public void processFocusEvent(FocusEvent e)
    {
      if (e.getID() == FocusEvent.FOCUS_LOST)
        ProfilerGlobals.LOGGER.finer("Profiler panel focus lost to " + e.getOppositeComponent());
    }
  }

  /**
   * Rebuilds the popup on every click: one item per history entry, a separator when there is
   * history, then the advanced filter item. After pack the popup is placed under the button with
   * their right edges aligned: an 18-wide button and a 150-wide popup give x = -132.
   */
  private class FilterButton extends JButton implements ActionListener
  {
    public FilterButton()
    {
      setIcon(new DownArrowIcon(UIManager.getColor("Label.foreground")));
      setDisabledIcon(new DownArrowIcon(UIManager.getColor("Label.disabledForeground")));
      setPreferredSize(new Dimension(18, 18));
      setToolTipText(Bundle.getString(648));
      addActionListener(this);
    }

    public void actionPerformed(ActionEvent e)
    {
      _filterPopup.removeAll();
      // One history listener is created lazily and shared by all history items.
      if (_filterHistoryListener == null)
        _filterHistoryListener = new FilterHistoryListener();

      ArrayList<String> history = _model.getFilterHistory();

      for (String item : history)
      {
        JMenuItem menuItem = new JMenuItem(item);
        menuItem.setActionCommand(item);
        menuItem.addActionListener(_filterHistoryListener);
        _filterPopup.add(menuItem);
      }

      String filterItem = Bundle.getString(650);
      JMenuItem menuItem = new JMenuItem(StringUtils.stripMnemonic(filterItem));
      menuItem.setMnemonic(StringUtils.getMnemonicKeyCode(filterItem));
      menuItem.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          _showFilterEditor();
        }
      });

      if (history.size() > 0)
        _filterPopup.addSeparator();
      _filterPopup.add(menuItem);

      _filterPopup.pack();
      int x = _filterButton.getWidth() - _filterPopup.getWidth();
      int y = _filterButton.getHeight();

      _filterPopup.setLocation(x, y);
      _filterPopup.show(_filterButton, x, y);
    }
  }

  /**
   * Applies a history entry, shows it in the field, resets the colour from any warning and adds it
   * to the history again.
   */
  private class FilterHistoryListener implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      String item = e.getActionCommand();
      _setFilter(item);
      _filterField.setText(item, true);
      _filterField.setForeground(Color.BLACK);
      _model.addToHistory(item);
    }
  }

  /**
   * Writes table layout back to the column model. Width changes fire columnMarginChanged and store
   * every column's width, with NAME kept under PERCENT; adds, removals and moves store the order.
   * Nothing is stored while the table is not on screen, so layout before display does not
   * overwrite saved values.
   */
  private class TableColumnResizeListener implements TableColumnModelListener
  {
    public void columnMarginChanged(ChangeEvent e)
    {
      if (!_tableTable.isShowing())
        return;

      for (int i = 0; i < _tableTable.getColumnCount(); i++)
      {
        int width = _tableTable.getColumnModel().getColumn(i).getWidth();
        Column column = (Column) _tableTable.getColumnModel().getColumn(i).getIdentifier();
        if (column == Column.NAME)
          column = Column.PERCENT;
        _treeTableModel.getColumnModel().setColumnViewWidth(column, width);
      }
    }

    public void columnSelectionChanged(ListSelectionEvent e)
    {
    }

    public void columnAdded(TableColumnModelEvent e)
    {
      _rememberTableColumns();
    }

    public void columnRemoved(TableColumnModelEvent e)
    {
      _rememberTableColumns();
    }

    public void columnMoved(TableColumnModelEvent e)
    {
      _rememberTableColumns();
    }
  }


  /**
   * Stores the current view order as Column identifiers, leftmost first.
   */
  private void _rememberTableColumns()
  {
    if (!_tableTable.isShowing())
      return;

    int[] colOrder = new int[_tableTable.getColumnCount()];
    for (int i = 0; i < _tableTable.getColumnCount(); i++)
    {
      Column col = (Column) _tableTable.getColumnModel().getColumn(i).getIdentifier();
      colOrder[i] = col.getIdentifier();
    }

    _treeTableModel.getColumnModel().setColumnOrder(colOrder);
  }

  private Context _context;
  
  private JComboBox _usecaseCombo;

  /**
   * Created only when comparison is allowed.
   */
  private JComboBox _compareCombo;
  /**
   * null when the model cannot compare snapshots.
   */
  private JComboBox _compareMode;
  
  private JComboBox _scopeCombo;

  private JComboBox _searchCombo;
  private SearchField _filterField;
  private FilterListener _filterListener;
  private JPopupMenu _filterPopup;
  private JButton _filterButton;
  private FilterHistoryListener _filterHistoryListener;

  private ContextMenu _contextMenu = new ContextMenu();
  private JMenuItem _sourceItem;
  private JMenuItem _jumpItem;
  private Action _startAction;
  private Action _endAction;
  private Action _labelAction;
  private Action _firstAction;
  private Action _previousAction;
  private Action _nextAction;
  private Action _lastAction;

  private Action _autoExpandAction;
  private Action _followStrongAction;
  private JCheckBoxMenuItem _autoExpandItem;
  private JCheckBoxMenuItem _followStrongItem;

  private DataModelProvider _provider;
  
  private EditorCommands _commands;

  private Class _dataModelClass;
  private Class _useCaseDataClass;
  /**
   * Latest provider model matching _dataModelClass; the source of every rebuild.
   */
  private DataModel _internalModel;
  /**
   * Use-case data taken from _internalModel on each rebuild.
   */
  private TreeUseCaseData _useCaseData;  
  /**
   * The UI model shown now; replaced by makeExternalModel.
   */
  private TreeDataModel _model;
  /**
   * The model before the current rebuild; set only between makeExternalModel and
   * externalModelBuilt.
   */
  private TreeDataModel _oldModel;
  private UseCase _useCase;
  private int _useCaseTypes;
  private boolean _canCompare;
  
  private Toolbar _toolbar;
  private JPanel _headerPanel;
  private JScrollPane _tableScrollPane;
  private JScrollPane _treeScrollPane;
  private JSplitPane _splitPane;

  private ProfilerTree _tree;
  
  /**
   * Table row saved by saveOpenItems, the fallback when the selected path cannot be restored.
   */
  private int _selectedRow;
  
  /**
   * False until the first externalModelBuilt, which applies filters and moves focus.
   */
  private boolean _modelInitialized;
  private JLabel _modelBuildingProgress;
  private Timer _showModelBuildingTimer;
  /**
   * Milliseconds a build must run before the throbber appears.
   */
  private static int SHOW_MODEL_BUILDING_TIMER_DELAY = 2000;
  
  /**
   * Raised by the tree resize listener so ColResizeListener ignores its own changes.
   */
  private boolean _isAdjustingColumnSize = false;
  /**
   * Expanded paths from saveOpenItems; consumed and cleared by restoreOpenItems.
   */
  private Enumeration<TreePath> _expPaths;
  /**
   * Selection saved by saveOpenItems; also set by a find hit.
   */
  private TreePath _selectionPath;

  private ProfilerTreeTableModel _treeTableModel;
  private ProfilerTableModel _tableModel;
  private ProfilerTable _tableTable;

  private DiffModel _diffModel;

  private ProfilerSettings _settings;
  /**
   * Visibility set through setShowing; gates rebuilds from provider events.
   */
  private boolean _showing;
  /**
   * True for the first build after becoming visible again.
   */
  private boolean _newlyShowing;
  /**
   * Lets _sizeSplitPaneToWidth run on the first build only.
   */
  private boolean _firstTimeShowing = true;
  /**
   * Raised by _reloadUseCases so refilling the combo does not switch use cases.
   */
  private boolean _suppressComboEvents;
  /**
   * Raised while _reloadDiffs refills the diff combo.
   */
  private boolean _changingDiffs;
  /**
   * Raised while setScopes or setScopeByMethod change the scope combo.
   */
  private boolean _changingScopes;
  
  /**
   * Raised while code, not the user, expands rows.
   */
  private boolean _isExpanding = false;

  /**
   * When false, zero values render as blank cells.
   */
  private boolean _showZeroValues = false;
  /**
   * Requests a full column update at the next externalModelBuilt.
   */
  private boolean _updateColumns = false;

  private JPanel _centerPane;
  private JProgressBar _progressBar;
  private JLabel _progressLabel;
  private JButton _showLiveResultsButton;
  /**
   * Card names used with _centerPane's CardLayout.
   */
  private static final String RESULTS_PANEL = "RESULTS_PANEL";
  private static final String PROGRESS_PANEL = "PROGRESS_PANEL";

  private static final boolean TRACE_EVENTS  = false;
  private static final int MAX_AUTO_EXPAND = 100;  // limit for single-child auto expansion

  /**
   * Created by menuWillShow for models that show callers or callees.
   */
  private JRadioButtonMenuItem _hotspotShowCaller = null;
  private JRadioButtonMenuItem _hotspotShowCallee = null;

  private ActionMenuToolButton _gcButton;
  private Date _lastUpdate;
}
