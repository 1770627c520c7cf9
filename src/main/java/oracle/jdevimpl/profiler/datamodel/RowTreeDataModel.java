/*
 * Provides the shared tree-model behaviour for profiler views whose nodes are Row objects.
 * Children, leaf tests and column values are delegated to the rows, and a static RowComparator
 * orders children for display and search. Find either hands off to FindUtilsHelper or scans the
 * root's sorted direct children, wrapping around past the starting row. Search style lives in
 * ModelPrefs, fetched lazily from the ProfilerPrefs singleton using the subclass's getModelType.
 */
package oracle.jdevimpl.profiler.datamodel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.tree.TreePath;

import oracle.jdevimpl.profiler.datamodel.columns.Column;
import oracle.jdevimpl.profiler.datamodel.columns.TreeColumn;
import oracle.jdevimpl.profiler.settings.ModelPrefs;
import oracle.jdevimpl.profiler.settings.ModelTypes;
import oracle.jdevimpl.profiler.settings.ProfilerPrefs;

public abstract class RowTreeDataModel implements TreeDataModel<Row>
{
  private long total;
  private int units;
  protected Row root;
  private ProfilerPrefs profilerPrefs;

  abstract protected ModelTypes getModelType();

  public RowTreeDataModel(Row root, long total, int units)
  {
    this.root = root;
    this.total = total;
    this.units = units;
  }

  /**
   * Leaves root null and total and units at zero, so a subclass using this constructor must assign
   * the protected root itself.
   */
  protected RowTreeDataModel()
  {
  }

  public Row getRoot()
  {
    return (root);
  }

  /** General method for getting a row's sub nodes.
   *  The more efficient sub classes can override this. */
  public ArrayList<Row> getChildren(Row parent)
  {
    return (parent.getChildren());
  }

  public boolean isLeaf(Row row)
  {
    return (row.isLeaf());
  }

  public long getTotal()
  {
    return (total);
  }

  public int getBaseUnits()
  {
    return (units);
  }

  public Object getColumnObject(Row row, Column column)
  {
    return (row.getColumnObject(column));
  }

  public boolean canJumpToTop()
  {
    return (false);
  }

  /**
   * Case-insensitive substring test: the search string arrives already lower-cased, so only the
   * row's find string is lowered here.
   */
  private boolean match(String lcSearchString, String findString)
  {
    String lcFindString = findString.toLowerCase();
    return (lcFindString.contains(lcSearchString));
  }

  private TreePath makePath(Row child)
  {
    // Shallow-search results are two levels deep: the root and one of its direct children.
    return (new TreePath(new Object [] { getRoot(), child }));
  }

  public static class RowComparator implements Comparator<Row>
  {
    Column sortColumn;

    public RowComparator(Column sortColumn)
    {
      this.sortColumn = sortColumn;
    }

    public RowComparator()
    {
    }

    public void setColumn(Column sortColumn)
    {
      this.sortColumn = sortColumn;
    }

    /**
     * Long columns sort descending, so with values 9 and 5 the row holding 9 comes first. Equal
     * values, and every non-Long column, fall back to ascending order of the NAME column's name.
     */
    @Override
    public int compare(Row r1, Row r2)
    {
      Object obj1 = r1.getColumnObject(sortColumn);
      Object obj2 = r2.getColumnObject(sortColumn);
      int ret = 0;

      if (sortColumn.type() == Long.class)
      {
        ret = ((Long)obj2).compareTo((Long)obj1);
      }

      if (ret == 0)
      {
        // ties are broken by name
        TreeColumn name1 = (TreeColumn)r1.getColumnObject(Column.NAME);
        TreeColumn name2 = (TreeColumn)r2.getColumnObject(Column.NAME);

        return (name1.getName().compareTo(name2.getName()));
      }
      else
      {
        return (ret);
      }
    }
  }

  /**
   * Shared by every instance: shallowFind sets its column before sorting, and getSortedChildren
   * sorts with whichever column was set last.
   */
  static public RowComparator rowComparator = new RowComparator();

  /**
   * Returns a freshly fetched child list sorted by rowComparator. Leaves and empty parents get the
   * shared Row.NO_CHILDREN list, and a single child skips the sort.
   */
  public ArrayList<Row> getSortedChildren(Row parent)
  {
    if (parent.isLeaf())
    {
      return (Row.NO_CHILDREN);
    }
    else
    {
      ArrayList<Row> children = parent.getChildrenUncached();
      int size = children.size();

      if (size == 0)
      {
        children = Row.NO_CHILDREN;
      }
      else if (size > 1)
      {
        Collections.sort(children, rowComparator);
      }

      return (children);
    }
  }

  /**
   * The start path's second element is the pivot. Rows after it in scan order are tested first,
   * and the earliest match before it is kept as a wrap-around result. For children A, B, C, D with
   * pivot C, forward tests D and then falls back to the first match in A or B; backward tests B,
   * then A, then falls back to D. The pivot itself is never returned, and with no start path the
   * first match in scan order wins.
   */
  private TreePath shallowFind(String searchString, TreePath startPath,
                               Column sortColumn, boolean findNext)
  {
    rowComparator.setColumn(sortColumn);

    ArrayList<Row>children = getSortedChildren(getRoot());
    Object[] path = (startPath != null) ? startPath.getPath() : new Object[] { getRoot() };
    Row pivot = (path.length > 1) ? (Row)path[1] : null;
    String lcSearchString = searchString.toLowerCase();
    int first = -1;
    boolean after = (pivot == null);
    int i, start, incr;
    int size = children.size();

    if (findNext)
    {
      start = 0;
      incr = 1;
    }
    else
    {
      start = size - 1;
      incr = -1;
    }

    for (i = start; findNext ? (i < size) : (i >= 0); i += incr)
    {
      Row child = children.get(i);

      if (child.equals(pivot))
      {
        after = true;
      }
      else if (after)
      {
        if (match(lcSearchString, child.getFindString()))
        {
          return (makePath(child));
        }
      }
      else
      {
        if (first < 0 && match(lcSearchString, child.getFindString()))
        {
          first = i;
        }
      }
    }

    if (first >= 0)
    {
      return (makePath(children.get(first)));
    }

    return (null);
  }

  /**
   * isDeepFind, supplied by the subclass, chooses between FindUtilsHelper's search and the
   * root-level shallowFind.
   */
  public TreePath findNext(String searchString, TreePath startPath,
                            Column sortColumn)
  {
    return (isDeepFind() ? FindUtilsHelper.findNext(getRoot(), startPath,
                                                    searchString, sortColumn) :
                           shallowFind(searchString, startPath, sortColumn, true));
  }

  public TreePath findPrevious(String searchString, TreePath startPath,
                                Column sortColumn)
  {
    return (isDeepFind() ? FindUtilsHelper.findPrevious(getRoot(), startPath,
                                                       searchString, sortColumn) :
                           shallowFind(searchString, startPath, sortColumn, false));
  }

  private ModelPrefs modelPrefs;

  /**
   * Cached after the first call.
   */
  public ProfilerPrefs getProfilerPrefs()
  {
    if (profilerPrefs == null)
    {
      profilerPrefs = ProfilerPrefs.getInstance();
    }
    return (profilerPrefs);
  }

  /**
   * Looked up once through getModelType and cached, so later search-style calls keep using the
   * first object returned.
   */
  public ModelPrefs getModelPrefs()
  {
    if (modelPrefs == null)
    {
      modelPrefs = getProfilerPrefs().getModelPrefs(getModelType());
    }
    return (modelPrefs);
  }

  public void setSearchStyle(int style)
  {
    getModelPrefs().setSearchType(style);
  }

  public int getSearchStyle()
  {
    return (getModelPrefs().getSearchType());
  }
}
