/*
 * Shows the profiler tree and builds code peeks for its nodes. For a node whose name column holds
 * a method or a class, it finds the Java source element through ProfilerHelper and the IDE
 * context, then opens a code peek over the node. It also paints striped row backgrounds behind the
 * tree and selects a row when the press lands beside it. Selection clearing is suppressed while a
 * new model is installed. Keyboard navigation goes through an inner adapter that exposes rows as
 * TreePaths with a text for each. Node labels come from TreeRenderer, using the
 * ProfilerTreeTableModel's data model.
 */
package oracle.jdevimpl.profiler.ui;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import oracle.ide.Context;
import oracle.ide.controls.KeyNavigationManager;
import oracle.ide.peek.Peek;
import oracle.ide.peek.PeekableTree;
import oracle.javatools.parser.java.v2.model.SourceElement;
import oracle.javatools.ui.internal.StripeProvider;
import oracle.jdevimpl.java.util.JavaCodePeek;
import oracle.jdevimpl.profiler.datamodel.columns.ClassTreeColumn;
import oracle.jdevimpl.profiler.datamodel.columns.Column;
import oracle.jdevimpl.profiler.datamodel.columns.MethodTreeColumn;

public final class ProfilerTree extends PeekableTree
{ 
  private StripeProvider _stripeProvider;
  /**
   * True only for the duration of setModel, so clearSelection can tell a model swap from a user
   * action.
   */
  private boolean _isSettingModel = false;
 
  /**
   * IDE context passed to ProfilerHelper when peeks look up source classes.
   */
  private Context context;

  public ProfilerTree(TreeModel treeModel, Context context)
  {
    super(treeModel);
    this.context = context;
    // A press beside a row (outside its bounds) selects that row; a
    // ctrl-press there on the already selected row clears the selection.

    addMouseListener(new MouseAdapter()
    {
      @Override
      public void mousePressed(MouseEvent e)
      {
        Point p = new Point(e.getPoint());
        // Returns -1 only when the tree has no rows.
        int i = getClosestRowForLocation(p.x, p.y);
        if (i == -1)
          return;
        Rectangle r = getRowBounds(i);
        // A press inside the row's bounds is left to the tree's default selection handling.
        if (r.contains(p))
          return;

        // A press below the closest row's bottom edge, in the empty area under the last row,
        // selects nothing.
        if (p.y > r.y + r.height)
          return;
        if (i > -1)
        {
          int curSel = getSelectionModel().getLeadSelectionRow();
          if (curSel != i)
          {
            setSelectionRow(i);
          }
          else if (e.isControlDown())
          {
            setSelectionRow(-1);
          }
        }
      }
    });
    
    
    // Key navigation sees rows as TreePaths through the adapter below.
    setKeyComponentAdapter(new ProfilerKeyComponentAdapter());

  } // constructor

  void setStripeProvider(StripeProvider stripeProvider)
  {
    _stripeProvider = stripeProvider;
  }

  @Override
  public void paintComponent(Graphics g)
  {
    int rowHeight = getRowHeight();
    Rectangle clip = g.getClipBounds();
    if (_stripeProvider != null)
    {
      // The visible rows are computed from the clip: with row height 20, clip y 45 and height 30,
      // rows 2 through (45+30-1)/20 = 3 are filled. This relies on a fixed, positive row height.
      int firstRow = clip.y / rowHeight;
      int lastRow = (clip.y + clip.height - 1) / rowHeight;
      for (int i = firstRow; i <= lastRow; i++)
      {
        g.setColor(_stripeProvider.getBackgroundForRow(i, true));
        g.fillRect(clip.x, i * rowHeight, clip.width, rowHeight);
      }
    }
    // Stripes are drawn first so the tree paints its nodes on top of them.
    super.paintComponent(g);
  } // paintComponent

  @Override
  public void clearSelection()
  {
    // JTree.setModel clears the selection; skipping that during setModel lets the selection
    // survive a model swap.
    if (!_isSettingModel) super.clearSelection();
  } // clearSelection

  @Override
  public void setModel(TreeModel newModel)
  {
    _isSettingModel = true;
    super.setModel(newModel);
    _isSettingModel = false;
  } // setModel

  @Override
  public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf,
                                   int row, boolean hasFocus) {
    // Any other model gives every node an empty label.
    if (getModel() instanceof ProfilerTreeTableModel) {
      return TreeRenderer.getText(value, ((ProfilerTreeTableModel)getModel()).getTreeDataModel(), false);
    }    
    return "";
  }

  public Peek createPeek(TreePath tp)
  {
    Peek peek = null;
    Object node = tp.getLastPathComponent();
    @SuppressWarnings("deprecation")
    Object obj = ((ProfilerTreeTableModel)getModel()).getTreeDataModel().getColumnObject(node, Column.NAME);
    SourceElement se = null;
    try {
      if (obj instanceof MethodTreeColumn) {
        MethodTreeColumn methodCol = (MethodTreeColumn) obj;
        // A method's class name is qualified with its package and a dot; for example, package
        // "a.b" and class "C" give "a.b.C". With a null or empty package, the class name is used
        // alone.
        String fqName = methodCol.getPackage() == null || methodCol.getPackage().length() <= 0
            ? methodCol.getClassName() : methodCol.getPackage() + "." + methodCol.getClassName();
        se = ProfilerHelper.findDeclaredMethod(ProfilerHelper.getSourceClass(context, fqName), methodCol.getMethodName(),
            methodCol.getArgumentTypes());
      }
      else if (obj instanceof ClassTreeColumn) {
        ClassTreeColumn classCol = (ClassTreeColumn) obj;
        String fqName = classCol.getPackage() == null || classCol.getPackage().length() <= 0 ? classCol.getClassName() :
            classCol.getPackage() + classCol.getClassName();
        // A class node peeks at the class declaration itself.
        se = ProfilerHelper.getSourceClass(context, fqName);
      }
    }
    catch (IllegalArgumentException e) {
      peek = null;
    }
    if (se != null)
    {
      // The peek is anchored to the part of the node's bounds that is currently scrolled into
      // view.
      Rectangle rect = getPathBounds(tp).intersection(getVisibleRect());
      peek = JavaCodePeek.createCodePeek(this, se, rect);
    }
    return peek;
  }
  

  /**
   * Lets KeyNavigationManager walk visible rows, read their text and move the selection.
   */
  private class ProfilerKeyComponentAdapter implements KeyNavigationManager.KeyComponentAdapter
  {
    public JComponent getComponent()
    {
      return ProfilerTree.this;
    }
    public int getRowCount()
    {
      return ProfilerTree.this.getRowCount();
    }
    public Object getRow(int i)
    {
      return ProfilerTree.this.getPathForRow(i);
    }
    public int getRowPosition(Object row)
    {
      // Anything other than a TreePath has no position and gives -1.
      if (row instanceof TreePath)
        return ProfilerTree.this.getRowForPath((TreePath)row);
      else
        return -1;
    }
    
    public String toString(Object row)
    {   
      String text = "";
      if (row instanceof TreePath)
      {       
        Object node = ((TreePath)row).getLastPathComponent();
        @SuppressWarnings("deprecation")
        Object obj = ((ProfilerTreeTableModel)ProfilerTree.this.getModel()).getTreeDataModel().getColumnObject(node, Column.NAME);
        // Method nodes read as "Class.method" and class nodes as the bare class name; other nodes
        // use the tree's own label text.
        if (obj instanceof MethodTreeColumn)
        {
          MethodTreeColumn methodCol = (MethodTreeColumn) obj;
          text = methodCol.getClassName() + "." + methodCol.getMethodName();
        }
        else if (obj instanceof ClassTreeColumn)
        {
          ClassTreeColumn classCol = (ClassTreeColumn) obj;
          text = classCol.getClassName();
        }
        else
        {
          text = ProfilerTree.this.convertValueToText(obj, false, false, false, -1, false);
        }
      }
      return text;
    }
    public Object getSelection()
    {
      return ProfilerTree.this.getSelectionPath();
    }
    public void setSelection(Object row)
    {
      // The row must be a TreePath, and the new selection is also scrolled into view.
      TreePath path = (TreePath)row;
      ProfilerTree.this.setSelectionPath(path);
      ProfilerTree.this.scrollPathToVisible(path);
    }
  }
}
