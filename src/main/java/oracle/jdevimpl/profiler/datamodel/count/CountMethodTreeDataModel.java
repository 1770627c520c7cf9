/*
 * Builds the per-method call-count tree. filterTops walks every level below each top and keeps
 * those whose method matches the single scoped method name or the wild pattern. addLevelRows then
 * merges the kept levels of a thread into one LazyCountMethod row per method name. The scope index
 * and scoped name live in shared settings and are checked by validateScopeIndex. showCallers is
 * read from the hotspot show mode at filter time, and a settings change that flips it clears
 * children so the tree is rebuilt.
 */
package oracle.jdevimpl.profiler.datamodel.count;

import java.util.ArrayList;
import java.util.HashMap;

import oracle.jdevimpl.profiler.Wild;
import oracle.jdevimpl.profiler.datamodel.DataModelProvider;
import oracle.jdevimpl.profiler.datamodel.DataThreadGroup;
import oracle.jdevimpl.profiler.datamodel.Dictionary;
import oracle.jdevimpl.profiler.datamodel.Row;
import oracle.jdevimpl.profiler.datamodel.columns.ColumnModel;
import oracle.jdevimpl.profiler.datamodel.scope.Scope;
import oracle.jdevimpl.profiler.datamodel.scope.ScopeRef;
import oracle.jdevimpl.profiler.datamodel.scope.ScopeReference;
import oracle.jdevimpl.profiler.settings.ModelTypes;
import oracle.jdevimpl.profiler.settings.ProfilerSettings;
import oracle.jdevimpl.profiler.util.IntArray;
import oracle.jdevimpl.profiler.util.IntHashMap;

public class CountMethodTreeDataModel extends CountTreeDataModel implements
        DataModelProvider.SettingsChangeListener
{
  public CountMethodTreeDataModel(DataModelProvider dataModelProvider)
  {
    this
    (
      new SharedUseCaseData
      (
        0, null, null, 0L, dataModelProvider.getDictionary(),
        dataModelProvider.getProfilerSettings(),
        dataModelProvider
      ),
      dataModelProvider.getCountHotspotsColumnModel()
    );
  }

  CountMethodTreeDataModel(SharedUseCaseData shared, ColumnModel columnModel)
  {
    super(shared, columnModel);
    // Registering here makes rebuildModelForSettingChange run when provider settings change.
    shared.getDataModelProvider().addSettingsChangeListener(this);
  }

  @Override
  protected int getDataArraySize()
  {
    // Six slots hold the three counts plus their diffs. Without a diff only the first three of
    // CountItem's slots are used.
    if (shared.hasDiff())
      return 6;

    return 3;
  }

  protected LazyCount makeLazyCount(String methodName, Wild wild,
          Dictionary dictionary, SharedUseCaseData shared)
  {
    return new LazyCountMethod(methodName, wild, dictionary, shared, showCallers);
  }

  protected void addLevelRows(IntHashMap<IntArray> topsByThread,
          CountThreadRow threadRow, int threadID)
  {
    // look up the tops of this thread
    IntArray threadTops = topsByThread.get(threadID);

    // accumulate data from tops, one row per method name
    checkInterrupted();
    // Keying rows by method name merges every occurrence of the same method within this thread
    // into one row.
    HashMap<String, LazyCountMethod> map = new HashMap<String, LazyCountMethod>();
    for (int topID : threadTops.toArray())
    {
      String methodName = dictionary.getLevel(topID).getMethod().getPrettyFullName();
      LazyCountMethod row = map.get(methodName);
      if (row == null)
      {
        // The row is built with showCallers as last set by filterTops.
        row = new LazyCountMethod(methodName, wild, dictionary, shared, showCallers);
        threadRow.addChild(row);
        map.put(methodName, row);
      }

      row.addLevel(topID);
    }

    // pack levels
    for (Row row : threadRow.getChildren())
    {
      LazyCount lazyCount = (LazyCount) row;
      lazyCount.packLevels();
      // The result is discarded, and the call is made for its side effect, as in the stack model's
      // addLevelRows.
      lazyCount.isLeaf();
      // Thread totals keep the largest row total rather than a sum, as CountThreadRow.accumulate
      // shows.
      threadRow.accumulate((LazyCountLevel) row);
    }

    // rollup runs only after all rows are accumulated, so the group gets the final thread totals.
    threadRow.rollup();
  }

  @Override
  protected int[] filterTops(int[] tops, Scope selected)
  {
    // The caller/callee mode is refreshed before any rows are built, so
    // rebuildModelForSettingChange compares against the mode this tree was built with.
    showCallers = shared.getSettings().getHotspotShowMode() == 1;

    IntArray newTops = new IntArray();
    filterTops(tops, selected, newTops);

    return newTops.toArray();
  }

  /**
   * Recursion continues into children even after a level matches, so nested calls of the same
   * method are also kept. This is unlike the stack model, which stops at the first match.
   */
  private void filterTops(int[] tops, Scope selected, IntArray newTops)
  {
    for (int levelID : tops)
    {
      String methodName = dictionary.getLevel(levelID).getMethod()
              .getPrettyFullName();

      if (selected == Scope.SINGLE_METHOD)
      {
        if (methodName.equals(scopedMethodName))
          newTops.add(levelID);
      }
      else
      {
        if ((wild == null) || wild.match(methodName))
          newTops.add(levelID);
      }

      filterTops(dictionary.getChildren(levelID), selected, newTops);
    }
  }

  /**
   * The list is built once, with five fixed entries at indexes 0 to 4 and then one THREADGROUP
   * entry per group. Each format entry carries the group ID and name. Callers get a copy, so they
   * cannot alter the cache.
   */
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

      scopes.add(Scope.METHODS);
      format.add(NO_OBJECTS);

      scopes.add(Scope.SINGLE_METHOD);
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
    int scopeIndex = shared.getSettings().getTimeMethodsScopeIndex();
    scopeIndex = validateScopeIndex(scopeIndex);
    return scopeIndex;
  }

  public void setCurrentScope(ScopeReference scope)
  {
    setCurrentScopeInternal(((ScopeRef) scope).getIndex());
    resetModel();
  }

  public int validateScopeIndex(int scopeIndex)
  {
    getScopes();

    // An out-of-range index falls back to 2, the METHODS scope.
    if (scopeIndex >= scopes.size())
      scopeIndex = 2;

    Scope scope = scopes.get(scopeIndex);
    if (!scope.name().equals(Scope.SINGLE_METHOD.name()))
    {
      scopedMethodName = null;
      shared.getSettings().setScopedMethodName(null);
    }
    else
    {
      scopedMethodName = shared.getSettings().getScopedMethodName();

      // Make sure we are still scoping something
      if (scopedMethodName == null)
        scopeIndex = 2;
    }

    return scopeIndex;
  }

  private void setCurrentScopeInternal(int scopeIndex)
  {
    // The index is validated before it is stored, so settings never keep an out-of-range or empty
    // single-method scope.
    scopeIndex = validateScopeIndex(scopeIndex);
    shared.getSettings().setTimeMethodsScopeIndex(scopeIndex);
  }

  /**
   * Only the name is stored. The scope index is set separately through setCurrentScope.
   */
  public void setSingleScope(String methodTreeColumnName)
  {
    scopedMethodName = methodTreeColumnName;
    shared.getSettings().setScopedMethodName(scopedMethodName);
  }

  public String getSingleScope()
  {
    return scopedMethodName;
  }

  public boolean canShowCallerOrCallee()
  {
    return true;
  }

  public boolean rebuildModelForSettingChange(ProfilerSettings settings)
  {
    boolean newShowCallers = shared.getSettings().getHotspotShowMode() == 1;

    if (showCallers != newShowCallers)
    {
      // Clearing children and returning true makes the tree rebuild with the new mode. Otherwise
      // rows built for the old mode stay.
      children = null;
      return true;
    }

    return false;
  }

  public boolean isDeepFind()
  {
    return false;
  }

  @Override
  protected ModelTypes getModelType()
  {
    return ModelTypes.TIME_METHOD_COUNT;
  }

  private boolean showCallers;
  private String scopedMethodName;
}
