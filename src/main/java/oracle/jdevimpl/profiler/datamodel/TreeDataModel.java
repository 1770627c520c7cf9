/*
 * Defines what a profiler tree view asks of its data: the root, children and leaf tests over nodes
 * of type T, per-column values with unit scaling, and filtering with a history. It also covers
 * forward and backward find, and flags for which view actions are offered. RowTreeDataModel
 * implements part of it for Row nodes.
 */
package oracle.jdevimpl.profiler.datamodel;

import java.util.ArrayList;

import javax.swing.tree.TreePath;

import oracle.jdevimpl.profiler.PatternError;
import oracle.jdevimpl.profiler.datamodel.columns.Column;
import oracle.jdevimpl.profiler.datamodel.columns.ColumnModel;
import oracle.jdevimpl.profiler.datamodel.scope.ScopeModel;

public interface TreeDataModel<T>
{
  public T getRoot();
  public ArrayList<T> getChildren(T parent);
  public boolean isLeaf(T row);
  public boolean isEmpty();
  public boolean isBottomOfMaxSizeStack(T row);
  public Object getColumnObject(T row, Column column);
  public long getTotal();
  public long getUnfilteredTotal(Column col);
  public long getUnfilteredWideValue(Column col);

  public void setFilter(String filterString, boolean expandTree) throws PatternError;
  public void setFilter(String filterString) throws PatternError;
  public String getFilter();
  public void addToHistory(String filterString);
  public void clearFilter();
  public ArrayList<String> getFilterHistory();

  // for the UI
  public String getFilterName();
  public String getUpperFilterName();

  public void setSearchStyle(int style);
  public int getSearchStyle();

  public ScopeModel getScopeModel();

  /**
   * The two values for the search style stored through setSearchStyle.
   */
  static final int FIND_STYLE = 0;
  static final int FILTER_STYLE = 1;

  public String getUnitAbbreviation(Column column);
  public double getUnitDivisor(Column column);
  public boolean isScalable(Column column);

  public ColumnModel getColumnModel();

  public boolean canShowBacktrace();
  public boolean canJumpToTop();

  public boolean canFollowReferences();
  public boolean synchronousBuild();
  public void ensureChildren();

  public TreePath getSelectionPath(TreePath treePath);

  public boolean canCompareSnapshot();
  public boolean canShowCallerOrCallee();
  /**
   * In RowTreeDataModel's shallow search, a null startPath begins at the first child in the chosen
   * direction, and null is returned when nothing matches.
   */
  public TreePath findNext(String searchString, TreePath startPath,
                           Column column);
  public TreePath findPrevious(String searchString, TreePath startPath,
                               Column column);
  /**
   * When true, RowTreeDataModel searches through FindUtilsHelper instead of scanning only the
   * root's children.
   */
  public boolean isDeepFind();
  public boolean showLiveResults();
}
