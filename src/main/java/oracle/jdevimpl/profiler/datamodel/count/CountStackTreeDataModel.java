/*
 * Builds the call-stack count tree, where each kept top level becomes its own LazyCountLevel row
 * under its thread row and is never merged. With a wild filter, filterTop searches each path depth
 * first and keeps only the highest matching level. The scope index is stored in settings as the
 * time stacks scope. This model has no single-method scope, and find is deep.
 */
package oracle.jdevimpl.profiler.datamodel.count;

import java.util.ArrayList;

import oracle.jdevimpl.profiler.Wild;
import oracle.jdevimpl.profiler.datamodel.DataModelProvider;
import oracle.jdevimpl.profiler.datamodel.DataThreadGroup;
import oracle.jdevimpl.profiler.datamodel.Dictionary;
import oracle.jdevimpl.profiler.datamodel.columns.ColumnModel;
import oracle.jdevimpl.profiler.datamodel.scope.Scope;
import oracle.jdevimpl.profiler.datamodel.scope.ScopeRef;
import oracle.jdevimpl.profiler.datamodel.scope.ScopeReference;
import oracle.jdevimpl.profiler.settings.ModelTypes;
import oracle.jdevimpl.profiler.util.IntArray;
import oracle.jdevimpl.profiler.util.IntHashMap;

public class CountStackTreeDataModel extends CountTreeDataModel
{
  public CountStackTreeDataModel(DataModelProvider dataModelProvider)
  {
    this(
      new SharedUseCaseData(
        0, null, null, 0L, dataModelProvider.getDictionary(),
        dataModelProvider.getProfilerSettings(),
        dataModelProvider),
        dataModelProvider.getCountStacksColumnModel());
  }

  CountStackTreeDataModel(SharedUseCaseData shared, ColumnModel columnModel)
  {
    super(shared, columnModel);
  }

  @Override
  protected int getDataArraySize()
  {
    // Only total and call count are stored, plus their two diffs when a diff exists.
    if (shared.hasDiff())
      return 4;

    return 2;
  }

  protected ArrayList<Scope> getScopes()
  {
    if (scopes == null)
    {
      scopes = new ArrayList<Scope>();
      format = new ArrayList<Object[]>();

      ArrayList<DataThreadGroup> groups = getThreadGroups();

      scopes.add(Scope.THREADGROUPS);
      format.add(NO_OBJECTS);

      scopes.add(Scope.THREADS);
      format.add(NO_OBJECTS);

      scopes.add(Scope.STACKS);
      format.add(NO_OBJECTS);

      scopes.add(Scope.SEPARATOR);
      format.add(NO_OBJECTS);

      for (DataThreadGroup group : groups)
      {
        scopes.add(Scope.THREADGROUP);
        format.add(new Object[] { Integer.valueOf(group.getGroupID()), group.getName() });
      }
    }

    return new ArrayList<Scope>(scopes);
  }

  @Override
  protected int getSelectedScope()
  {
    int selected = shared.getSettings().getTimeStacksScope();

    getScopes();
    // An out-of-range stored index resets to 0, the THREADGROUPS scope.
    if (selected > scopes.size() - 1)
      selected = 0;

    return selected;
  }

  public void setCurrentScope(ScopeReference scope)
  {
    // The index is stored unchecked. getSelectedScope corrects it on the next read.
    shared.getSettings().setTimeStacksScope(((ScopeRef) scope).getIndex());
    resetModel();
  }

  /**
   * Stack view has no single-method scope, so the name is ignored and getSingleScope reports null.
   */
  public void setSingleScope(String methodTreeColumnName)
  {
  }

  public String getSingleScope()
  {
    return null;
  }

  public boolean canShowCallerOrCallee()
  {
    return false;
  }

  protected LazyCount makeLazyCount(String methodName, Wild wild,
          Dictionary dictionary, SharedUseCaseData shared)
  {
    return new LazyCountLevel(methodName, wild, dictionary, shared);
  }

  protected void addLevelRows(IntHashMap<IntArray> topsByThread,
          CountThreadRow threadRow, int threadID)
  {
    // look up the tops of this thread
    IntArray threadTops = topsByThread.get(threadID);

    // accumulate data from tops
    checkInterrupted();
    for (int topID : threadTops.toArray())
    {
      LazyCountLevel row = new LazyCountLevel(topID, wild, dictionary, shared);
      row.isLeaf(); // Force Cache when building non-lazy model.
      threadRow.addChild(row);
      // Each top is accumulated separately, so the thread total is the largest top's total.
      threadRow.accumulate(row);
    }

    threadRow.rollup();
  }

  protected int[] filterTops(int[] tops, Scope selected)
  {
    // Without a filter the same array is returned, and every top is kept.
    if (wild == null)
      return tops;

    IntArray filtered = new IntArray();
    for (int topLevelID : tops)
      filterTop(topLevelID, filtered);

    return filtered.toArray();
  }

  protected void filterTop(int topLevelID, IntArray filtered)
  {
    // Checks for interruption at each visited level of the recursive walk.
    checkInterrupted();

    // A matching level is kept and its subtree is not searched. A non-matching level passes the
    // search to its children.
    if (wild.match(dictionary.getLevel(topLevelID).getMethod().getPrettyFullName()))
    {
      filtered.add(topLevelID);
    }
    else
    {
      int[] children = dictionary.getChildren(topLevelID);
      for (int childLevelID : children)
        filterTop(childLevelID, filtered);
    }
  }

  public boolean isDeepFind()
  {
    return true;
  }

  protected ModelTypes getModelType()
  {
    return ModelTypes.TIME_STACK_COUNT;
  }
}
