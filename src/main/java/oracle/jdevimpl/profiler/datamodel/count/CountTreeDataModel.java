package oracle.jdevimpl.profiler.datamodel.count;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.tree.TreePath;

import oracle.jdevimpl.profiler.Bundle;
import oracle.jdevimpl.profiler.PatternError;
import oracle.jdevimpl.profiler.Wild;
import oracle.jdevimpl.profiler.datamodel.BuildInterruptedException;
import oracle.jdevimpl.profiler.datamodel.DataLevel;
import oracle.jdevimpl.profiler.datamodel.DataMethod;
import oracle.jdevimpl.profiler.datamodel.DataStack;
import oracle.jdevimpl.profiler.datamodel.DataThread;
import oracle.jdevimpl.profiler.datamodel.DataThreadGroup;
import oracle.jdevimpl.profiler.datamodel.Dictionary;
import oracle.jdevimpl.profiler.datamodel.Row;
import oracle.jdevimpl.profiler.datamodel.RowTreeDataModel;
import oracle.jdevimpl.profiler.datamodel.TreePathHelper;
import oracle.jdevimpl.profiler.datamodel.columns.Column;
import oracle.jdevimpl.profiler.datamodel.columns.ColumnModel;
import oracle.jdevimpl.profiler.datamodel.scope.Scope;
import oracle.jdevimpl.profiler.datamodel.scope.ScopeModel;
import oracle.jdevimpl.profiler.datamodel.scope.ScopeRef;
import oracle.jdevimpl.profiler.datamodel.scope.ScopeReference;
import oracle.jdevimpl.profiler.datamodel.time.TimeFilters;
import oracle.jdevimpl.profiler.ui.MemoryUnits;
import oracle.jdevimpl.profiler.ui.Units;
import oracle.jdevimpl.profiler.util.IntArray;
import oracle.jdevimpl.profiler.util.IntHashMap;
import oracle.jdevimpl.profiler.util.IntIterator;

/**
 * Base tree model for count data. Top-level rows are built lazily from the shared use-case data
 * and grouped by the selected scope. Method names are matched against the wildcard in wild.
 */
public abstract class CountTreeDataModel extends RowTreeDataModel implements ScopeModel
{
  // Unit information for number columns; currently hardcoded to integral values only.
  private Units units;
  private double[] unitDivisors;
  private String[] unitAbbreviations;

  // Filters for this data model; the filters include the current (top) ones.
  protected SharedUseCaseData shared;
  protected TimeFilters filters;
  protected ArrayList<Row> children;
  protected Object childrenLock = new Object();

  /**
   * The wild card expression for matching. If non-null it is a compiled version of the current
   * filter. Otherwise the filter is empty and everything matches.
   */
  protected Wild wild;

  protected ArrayList<Scope> scopes;

  /**
   * Formatting information of all scopes that can be used to improve the rendering.
   */
  protected ArrayList<Object[]> format;
  protected ColumnModel columnModel;

  protected Dictionary dictionary;

  private ArrayList<DataThreadGroup> threadGroups;
  private int[] tops;
  private IntHashMap<DataThread> topToThread;

  /**
   * Constructor.
   */
  CountTreeDataModel(SharedUseCaseData shared, ColumnModel columnModel)
  {
    super(null, shared.getTotalCount(), 0);
    this.root = new RootRow();
    this.shared = shared;
    this.filters = new TimeFilters(shared.getSettings());
    this.columnModel = columnModel;
    this.dictionary = shared.getDictionary();
    // This restores the current filter kept in the settings-backed filters. If the stored pattern
    // does not compile, wild stays null and every name matches.
    String currentFilter = getFilter();
    if (currentFilter != null)
    {
      try
      {
        internalSetFilter(currentFilter);
      }
      catch (PatternError e)
      {
      }
    }
  }

  /**
   * This is the length of the per-row data array.
   */
  protected abstract int getDataArraySize();

  protected abstract void addLevelRows(IntHashMap<IntArray> topsByThread,
                                       CountThreadRow threadRow, int threadID);

  /**
   * Returns the top level IDs to show for the selected scope. Both the thread grouping and the
   * per-method rows are built from this result.
   */
  protected abstract int[] filterTops(int[] tops, Scope selected);

  protected abstract LazyCount makeLazyCount(String prettyName, Wild wild,
                                             Dictionary dictionary, SharedUseCaseData shared);

  /**
   * Turns the build thread's interrupt flag into a BuildInterruptedException so a long build can
   * be abandoned. isInterrupted leaves the flag set.
   */
  protected void checkInterrupted()
  {
    if (Thread.currentThread().isInterrupted())
    {
      throw new BuildInterruptedException();
    }
  }

  /**
   * Fills children for the selected scope, which the caller must have set to a fresh list. Thread
   * scopes first group the filtered tops by thread ID. Every other scope builds one LazyCount per
   * method pretty name. The tops come from getThreadGroups.
   */
  protected void doEnsureChildren(Scope selected, int[] tops, IntHashMap<DataThread> topToThread)
  {
    ArrayList<Row> target = children;
    int[] filteredTops = filterTops(tops, selected);

    if (selected == Scope.THREADGROUP || selected == Scope.THREADGROUPS ||
        selected == Scope.THREADS)
    {
      // Thread scopes.
      IntHashMap<IntArray> topsByThread = new IntHashMap<IntArray>();
      for (int topLevelID : filteredTops)
      {
        // The mapped ID is used only to find the stack and its thread. The unmapped filtered ID is
        // the one stored.
        int actualTopLevelID = dictionary.getTopLevelID(topLevelID);
        DataStack stack = dictionary.getStackByTopLevelID(actualTopLevelID);
        DataThread thread = stack.getThread();
        int threadID = thread.getThreadID();
        IntArray array = topsByThread.get(threadID);
        if (array == null)
        {
          array = new IntArray();
          topsByThread.put(threadID, array);
        }
        array.add(topLevelID);
      }

      checkInterrupted();

      if (selected == Scope.THREADGROUP)
      {
        // Thread group.
        Object[] formatObjects = format.get(getSelectedScope());
        // For the single-group scope, the format objects of the selected scope hold the group ID
        // as their first element.
        int groupID = ((Integer)formatObjects[0]).intValue();
        DataThreadGroup selectedGroup = dictionary.getGroup(groupID);
        CountThreadGroupRow threadGroupRow = new CountThreadGroupRow(selectedGroup);
        for (IntIterator it = topsByThread.keySet().iterator(); it.hasNext();)
        {
          int threadID = it.next();
          DataThread thread = dictionary.getThread(threadID);
          DataThreadGroup threadGroup = thread.getThreadGroup();
          // Threads of other groups get no row.
          if (threadGroup.equals(selectedGroup))
          {
            CountThreadRow threadRow = new CountThreadRow(thread, threadGroupRow);
            addLevelRows(topsByThread, threadRow, threadID);
          }
        }

        // The group row is added even when none of its threads had tops.
        target.add(threadGroupRow);
      }
      else if (selected == Scope.THREADGROUPS)
      {
        // Thread groups.
        HashMap<DataThreadGroup, CountThreadGroupRow> map =
          new HashMap<DataThreadGroup, CountThreadGroupRow>();
        // Group rows are created the first time their group is seen. Child order therefore follows
        // the iteration order of the thread IDs.
        for (IntIterator it = topsByThread.keySet().iterator(); it.hasNext();)
        {
          int threadID = it.next();
          DataThread thread = dictionary.getThread(threadID);
          DataThreadGroup threadGroup = thread.getThreadGroup();
          CountThreadGroupRow groupRow = map.get(threadGroup);
          if (groupRow == null)
          {
            groupRow = new CountThreadGroupRow(threadGroup);
            target.add(groupRow);
            map.put(threadGroup, groupRow);
          }
          CountThreadRow threadRow = new CountThreadRow(thread, groupRow);
          addLevelRows(topsByThread, threadRow, threadID);
        }
      }
      else
      {
        // Threads.
        for (IntIterator it = topsByThread.keySet().iterator(); it.hasNext();)
        {
          int threadID = it.next();
          DataThread thread = dictionary.getThread(threadID);
          // Top-level thread rows have no group parent.
          CountThreadRow threadRow = new CountThreadRow(thread, null);
          target.add(threadRow);
          addLevelRows(topsByThread, threadRow, threadID);
        }
      }

    }
    else
    {
      // Methods.
      // Create a lazy count per method, which needs to remember the levelIDs
      // from which the counts for that method are derived.
      HashMap<String, LazyCount> rowByMethodName = new HashMap<String, LazyCount>();
      // Rows are keyed by pretty full name, so all levels whose methods share that name merge into
      // one row.
      for (int levelID : filteredTops)
      {
        DataLevel dataLevel = dictionary.getLevel(levelID);
        DataMethod dataMethod = dataLevel.getMethod();
        String prettyName = dataMethod.getPrettyFullName();
        LazyCount row = rowByMethodName.get(prettyName);
        if (row == null)
        {
          row = makeLazyCount(prettyName, wild, dictionary, shared);
          rowByMethodName.put(prettyName, row);
        }
        row.addLevel(levelID);
      }

      // Now transfer the rows into children.
      // Each row knows which method it is and has all of the levels that belong to it.
      for (LazyCount row: rowByMethodName.values())
      {
        // packLevels trims and sorts the collected level IDs. isLeaf is evaluated here, on the
        // build thread, and its result is discarded.
        row.packLevels();
        row.isLeaf();
        target.add(row);
      }
    }
  }

  /**
   * The invisible root has an empty name and 0 in every other column. Its children are the model's
   * children list.
   */
  protected class RootRow implements Row
  {
    public Object getColumnObject(Column column)
    {
      if (column == Column.NAME)
      {
        return "";
      }
      else
      {
        return 0L;
      }
    }
    public ArrayList<Row> getChildren()
    {
      ensureChildren();
      // Callers get a copy, not the model's own list.
      @SuppressWarnings("unchecked") ArrayList<Row> tmp = new ArrayList<Row>(children);
      return tmp;
    }
    public ArrayList<Row> getChildrenUncached()
    {
      ensureChildren();
      // This returns the model's own list; a later rebuild replaces it with a new one.
      return children;
    }
    public boolean isLeaf()
    {
      ensureChildren();
      return children.size() == 0;
    }

    /**
     * All RootRow instances share one hash and are equal to each other. A root recreated by
     * ensureChildren therefore equals the one it replaced.
     */
    public int hashCode()
    {
      return RootRow.class.hashCode();
    }

    public boolean equals(Object obj)
    {
      if (obj instanceof RootRow)
      {
        return true;
      }
      else
      {
        return super.equals(obj);
      }
    }

    public String getFindString()
    {
      return "";
    }
  }

  /**
   * Set a filter on the method names.
   * @param filter the filter
   * @param addToHistory true if the filter should be added to the history
   */
  public void setFilter(String filter, boolean addToHistory)
    throws PatternError
  {
    // The pattern is compiled before anything changes. A PatternError leaves the wildcard, the
    // history and the rows as they were.
    internalSetFilter(filter);
    if (addToHistory)
    {
      filters.setTopFilter(filter);
    }
    resetModel();
  }

  private void internalSetFilter(String filter)
    throws PatternError
  {
    // filter must not be null. An empty filter or a lone "*" means no filter, so wild becomes null
    // and every name matches.
    if (filter.length() == 0 || "*".equals(filter))
    {
      wild = null;
    }
    else
    {
      wild = new Wild(filter);
    }
    // The text is recorded only once it has compiled.
    filters.setCurrentFilter(filter);
  }

  public void setFilter(String filter)
    throws PatternError
  {
    internalSetFilter(filter);
    resetModel();
  }

  /**
   * Get the "Filter" label used in the GUI.
   * @return A human readable string representing the "Filter" concept.
   */
  public String getFilterName()
  {
    return Bundle.getString(657);
  }

  /**
   * Get the "Upper Filter" label used in the GUI.
   * @return A human readable string representing the "Upper Filter" concept.
   */
  public String getUpperFilterName()
  {
    return Bundle.getString(660);
  }

  /**
   * Get the current filter of this data model.
   * @return The current filter. Null if there is no filter.
   */
  public String getFilter()
  {
    return filters.getCurrentFilter();
  }

  /**
   * Add a filter to the history.
   * @param filter the filter
   */
  public void addToHistory(String filter)
  {
    filters.setTopFilter(filter);
  }

  /**
   * Remove the filter, if any.
   */
  public void clearFilter()
  {
    this.wild = null;
    filters.setCurrentFilter("");
    resetModel();
  }

  /**
   * Get the filter history.
   * @return the history as list of Strings.
   */
  public ArrayList<String> getFilterHistory()
  {
    return filters.getFilterHistory();
  }
  /**
   * Whether the given column can be scaled.
   * @param column the column
   * @return true if the column is scalable
   */
  @Override
  public boolean isScalable(Column column)
  {
    return column.isScalable();
  }

  /**
   * Get the unit abbreviation for the given column.
   * @param column the column
   * @return the abbreviation
   */
  public String getUnitAbbreviation(Column column)
  {
    // Count columns are plain integers, with no unit suffix and a divisor of 1.
    return "";
  }

  /**
   * Get the value to divide the given column by in order to get aligned numbers.
   * @param column the column
   * @return the divisor value
   */
  public double getUnitDivisor(Column column)
  {
    return 1;
  }

  /**
   * Get the unfiltered total for the given column.
   * @param column the column
   * @return the total
   */
  public long getUnfilteredTotal(Column column)
  {
    // The name column has no total. Every count column shares the use case's total count.
    if (column == Column.NAME)
    {
      return 0L;
    }
    else
    {
      return shared.getTotalCount();
    }
  }

  /**
   * Get the unfiltered maximum for the given column.
   * @param column the column
   * @return the maximum
   */
  public long getUnfilteredWideValue(Column column)
  {
    // This is the widest value for each column. Any column not listed falls back to the largest
    // difference count.
    if (column == Column.NAME)
    {
      return 0L;
    }
    else if (column == Column.CALL_COUNT || column == Column.CALLS_COUNT)
    {
      return shared.getCountMax();
    }
    else if (column == Column.TOTAL_CALL_COUNT)
    {
      return shared.getTotalCount();
    }
    else if (column == Column.DIFF_TOTAL_CALL_COUNT)
    {
      return shared.getDiffTotalMax();
    }
    else
    {
      return shared.getDiffCountMax();
    }
  }

  private void ensureUnits()
  {
    if (this.units == null)
    {
      this.units = new MemoryUnits(); 
      int dataSize = getDataArraySize();
      this.unitDivisors = new double[dataSize]; 
      this.unitAbbreviations = new String[dataSize];

      for (int i = 0; i < dataSize; i++)
      {
        unitAbbreviations[i] = units.getUnitAbbreviation(0);
        unitDivisors[i] = 1;
      }
    }
  }

  //
  // ScopeModel implementation.
  //

  @Override
  public ScopeModel getScopeModel()
  {
    return this;
  }

  protected abstract ArrayList<Scope> getScopes();

  static protected final Object[] NO_OBJECTS = new Object[0];

  /**
   * Return the set of thread groups referenced in this data model.
   */
  protected ArrayList<DataThreadGroup> getThreadGroups()
  {
    if (this.threadGroups == null)
    {
      this.threadGroups = new ArrayList<DataThreadGroup>();
      if (shared.hasCounts())
      {
        HashSet<DataThreadGroup> set = new HashSet<DataThreadGroup>();
        topToThread = new IntHashMap<DataThread>();
        tops = shared.getTops();
        for (int topLevelID : tops)
        {
          DataStack stack = dictionary.getStackByTopLevelID(topLevelID);
          if (stack != null)
          {
            DataThread thread = stack.getThread();
            if (thread != null)
            {
              topToThread.put(topLevelID, thread);
              DataThreadGroup group = thread.getThreadGroup();
              if (group != null)
              {
                set.add(group);
              }                  
            }
          }
        }

        this.threadGroups = new ArrayList<DataThreadGroup>(set);
      }
    }
    return this.threadGroups;
  }

  /**
   * @return The list of aggregate scopes, those before the separator.
   */
  public ArrayList<ScopeReference> getAggregateScopes()
  {
    ArrayList<ScopeReference> aggregate = new ArrayList<ScopeReference>();
    boolean seen = false;
    // This relies on getScopes filling the scopes field. Each ScopeRef holds an index into that
    // list.
    getScopes();
    // These are the scopes before the first separator, or all of them if there is no separator.
    for (int i = 0; i < scopes.size(); i++)
    {
      Scope scope = scopes.get(i);
      if (scope == Scope.SEPARATOR)
      {
        break;
      }
      aggregate.add(new ScopeRef(this, i));
    }
    return aggregate;
  }

  /**
   * @return The list of specific scopes, those after the separator.
   */
  public ArrayList<ScopeReference> getSpecificScopes()
  {
    ArrayList<ScopeReference> specific = new ArrayList<ScopeReference>();
    boolean seen = false;
    getScopes();
    // These are the scopes after the first separator. Later separators are skipped, and with no
    // separator the list is empty.
    for (int i = 0; i < scopes.size(); i++)
    {
      Scope scope = scopes.get(i);
      if (scope == Scope.SEPARATOR)
      {
        seen = true;
      }
      else if (seen)
      {
        specific.add(new ScopeRef(this, i));
      }
    }
    return specific;
  }

  public ScopeReference getCurrentScope()
  {
    int selectedScope = getSelectedScope();
    return new ScopeRef(this, selectedScope);
  }

  protected abstract int getSelectedScope();

  public abstract void setCurrentScope(ScopeReference scopeReference);

  /**
   * Get the formatting information for the given scope.
   * @param scopeReference the scope reference
   * @return the formatting information
   */
  public Object[] getFormatObjects(ScopeReference scopeReference)
  {
    getScopes();
    // The reference must be a ScopeRef. Its index selects entries in both format and scopes.
    return format.get(((ScopeRef)scopeReference).getIndex());
  }

  public Scope getScope(ScopeReference scopeReference)
  {
    getScopes();
    return scopes.get(((ScopeRef)scopeReference).getIndex());
  }

  public ColumnModel getColumnModel()
  {
    return columnModel;
  }
  public boolean canShowBacktrace()
  {
    return true;
  }

  protected void resetModel()
  {
    // Clearing children makes ensureChildren rebuild synchronously on the calling thread.
    children = null;
    ensureChildren();
  }

  static protected final HashSet<Scope> threadScopes = new HashSet<Scope>();
  static
  {
    threadScopes.add(Scope.THREAD);
    threadScopes.add(Scope.THREADS);
    threadScopes.add(Scope.THREADGROUP);
    threadScopes.add(Scope.THREADGROUPS);
  }

  //
  // Interface DataModel.
  //

  public boolean synchronousBuild()
  {
    // Returns true only when rows already exist. Otherwise the provider is asked to build in the
    // background and false is returned.
    if (children != null)
    {
      return true;
    }
    else
    {
      // No synchronous chance: schedule a build of the data model.
      columnModel.getConfiguredColumns();
      shared.getDataModelProvider().buildDataModel(this, false);
      return false;
    }
  }

  /**
   * The lock guards only the null check and the swap to a fresh list and root. Rows are filled
   * outside the lock, so isEmpty can see a list that is still growing. Only the thread that found
   * children null does the build. Without counts the list stays empty.
   */
  public void ensureChildren()
  {
    boolean doEnsure = false;
    synchronized (childrenLock)
    {
      if (children == null)
      {
        children = new ArrayList<Row>();
        this.root = new RootRow();
        doEnsure = shared.hasCounts();
      }
    }
    if (doEnsure)
    {
      if (scopes == null)
      {
        getScopes();
      }
      // getSelectedScope indexes into scopes, so scopes must be filled first.
      Scope selected = scopes.get(getSelectedScope());
      getThreadGroups();
      doEnsureChildren(selected, tops, topToThread);
    }
  }

  public boolean isEmpty()
  {
    synchronized (childrenLock)
    {
      // A model that is not built yet counts as empty.
      return (children == null) || children.isEmpty();
    }
  }

  public TreePath getSelectionPath(TreePath oldSelectionPath)
  {
    return TreePathHelper.getSelectionPath(oldSelectionPath, this.children);
  }

  public boolean isBottomOfMaxSizeStack(Row row)
  {
    return false;
  }

  public boolean canFollowReferences()
  {
    return false;
  }

  public boolean canCompareSnapshot()
  {
    return false;
  }

  public boolean showLiveResults()
  {
    return shared.getDataModelProvider().getProfilerConfiguration().getShowLiveResults();
  }
}
