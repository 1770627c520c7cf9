/*
 * Builds a tree of time and memory profiling rows from a set of top-level callers, shaped by the
 * selected scope and an optional wildcard filter. The tree is built lazily. ensureChildren swaps a
 * null children list for an empty one under childrenLock, then outside the lock maps callers to
 * threads and passes the work to the subclass's doEnsureChildren. Filter changes and hotspot-mode
 * changes set children to null, so the next access builds the tree again. Each caller's times
 * array holds 24 slots in two halves, 0-11 and 12-23; column totals and maxima are found by
 * walking every caller in the tree.
 */
package oracle.jdevimpl.profiler.datamodel.time;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeSet;

import oracle.jdevimpl.profiler.Bundle;
import oracle.jdevimpl.profiler.PatternError;
import oracle.jdevimpl.profiler.Wild;
import oracle.jdevimpl.profiler.datamodel.BuildInterruptedException;
import oracle.jdevimpl.profiler.datamodel.Caller;
import oracle.jdevimpl.profiler.datamodel.DataModelProvider;
import oracle.jdevimpl.profiler.datamodel.DataStack;
import oracle.jdevimpl.profiler.datamodel.DataThread;
import oracle.jdevimpl.profiler.datamodel.DataThreadGroup;
import oracle.jdevimpl.profiler.datamodel.Dictionary;
import oracle.jdevimpl.profiler.datamodel.Row;
import oracle.jdevimpl.profiler.datamodel.RowTreeDataModel;
import oracle.jdevimpl.profiler.datamodel.columns.Column;
import oracle.jdevimpl.profiler.datamodel.columns.ColumnModel;
import oracle.jdevimpl.profiler.datamodel.scope.Scope;
import oracle.jdevimpl.profiler.datamodel.scope.ScopeModel;
import oracle.jdevimpl.profiler.datamodel.scope.ScopeRef;
import oracle.jdevimpl.profiler.datamodel.scope.ScopeReference;
import oracle.jdevimpl.profiler.settings.ProfilerSettings;
import oracle.jdevimpl.profiler.ui.MemoryUnits;
import oracle.jdevimpl.profiler.ui.TimeUnits;
import oracle.jdevimpl.profiler.ui.Units;
import oracle.jdevimpl.profiler.util.Stack;

public abstract class TimeTreeDataModel extends RowTreeDataModel
  implements ScopeModel, DataModelProvider.SettingsChangeListener
{
  /**
   * These four unit fields are created together on first use in ensureUnits; units being null is
   * the only sign that they are not yet built.
   */
  private TimeUnits units;
  private MemoryUnits memUnits;
  private double[] unitDivisors;
  private String[] unitAbbreviations;
  
  protected TimeCallers callers;
  protected boolean includeThreadInfo;
  protected ProfilerSettings settings;
  protected TimeFilters filters;
  /**
   * A null value means the tree is not built yet; ensureChildren replaces it with an empty list
   * that the subclass then fills.
   */
  protected ArrayList<Row> children;
  /**
   * Guards only the null check and replacement of children, and the read in isEmpty; the build
   * itself runs outside the lock.
   */
  protected Object childrenLock = new Object();
  /**
   * Null means no filtering; internalSetFilter sets it to null for an empty filter or "*".
   */
  protected Wild wild;
  /**
   * Entries before Scope.SEPARATOR are aggregate scopes and entries after it are specific ones.
   * ScopeRef indexes share this list with format.
   */
  protected ArrayList<Scope> scopes;
  protected ArrayList<Object[]> format;
  protected int maxStackDepth;
  protected ColumnModel columnModel;
  protected DataModelProvider provider;
  /**
   * The hotspot show mode this tree was built with; rebuildModelForSettingChange compares against
   * it.
   */
  private int hotspotChildrenAs;
  
  /**
   * Indexed by TimeStackColumnModel.columnToTimeItemIndex; getUnfilteredTotal and
   * getUnfilteredWideValue read it after ensuring the tree is built.
   */
  protected long [] unfilteredColumnTotals = new long[24];
  protected long [] unfilteredColumnMax = new long[24];

  TimeTreeDataModel(TimeCallers callers, long elapsedTime,
                    boolean includeThreadInfo, ProfilerSettings settings,
                    ColumnModel columnModel, DataModelProvider provider)
  {
    super(null, elapsedTime, -9);
    // The root passed to the superclass is null, so it is replaced with a RootRow whose child
    // methods trigger the lazy build.
    this.root = new RootRow();
    this.callers = callers;
    this.includeThreadInfo = includeThreadInfo;
    this.settings = settings;
    this.filters = new TimeFilters(settings);
    this.maxStackDepth = callers.getMaxStackDepth();
    this.columnModel = columnModel;
    this.provider = provider;
    
    // Applies the filter already stored in the filter settings. If the pattern is invalid, the
    // PatternError is swallowed, wild stays null and the model starts unfiltered.
    String currentFilter = getFilter();
    if (currentFilter != null) {
      try
      {
        internalSetFilter(currentFilter);
      }
      catch (PatternError e)
      {
      }
    }
    hotspotChildrenAs = settings.getHotspotShowMode();
    provider.addSettingsChangeListener(this);
  }
  
  /**
   * Called at each step of the tree walks, so a build running on a worker thread can be abandoned
   * by interrupting that thread. isInterrupted does not clear the flag.
   */
  protected void checkInterrupted()
  {
    if(Thread.currentThread().isInterrupted())
      throw new BuildInterruptedException();
  }

  protected abstract void doEnsureChildren(Scope scope, Collection<Caller> tops,
                                           HashMap<Caller, DataThread> topToThread);  

  /**
   * Slots 0-11 take the largest positive value. Slots 12-23 keep whichever extreme has more
   * decimal digits, and ties go to the negative. For example, with 950 and -1200, the digit counts
   * are 3 and 4, so -1200 is kept. Both scratch arrays start at zero, so the negative max is never
   * above zero and the positive max never below it.
   */
  protected void calculateColumnMax(Collection<Caller> tops, long [] max) {
    long [] maxPositive = new long[24];
    long [] maxNegative = new long[24];

    calculateColumnMax(tops, maxPositive, maxNegative);

    for (int i = 0; i < 12; i++) {
      max[i] = maxPositive[i];
    }

    for (int i = 12; i < 24; i++) {
      // check to see which value (negative or the positive) has more
      // digits. If they are equal, then the negative is retained.
      
      if (digits(-maxNegative[i]) >= digits(maxPositive[i])) {
        max[i] = maxNegative[i];

      } else {
        max[i] = maxPositive[i];
      }
    }
  }

  /**
   * Counts decimal digits with floor(log10(n)) + 1. For example, 999 gives 3 and 1000 gives 4.
   * Zero is special-cased to 1 because log10(0) is negative infinity.
   */
  private int digits(long n) {
    if (n == 0)
      return 1;
    return (int)Math.floor(Math.log10(n)) + 1;
  }
  
  private long representative(long n) {
    if (n >= 0)
      return n;

    return Math.abs(n) * 10;
  }
  
  /**
   * A depth-first walk that uses an explicit stack instead of recursion, so deep call trees do not
   * grow the thread stack. The order in which nodes are visited does not affect the resulting
   * maxima.
   */
  protected void calculateColumnMax(Collection<Caller> tops, long[] maxPositive, long[] maxNegative)
  {
    Stack<TimeCaller> stack = new Stack<TimeCaller>();
    for (Caller caller : tops)
    {
      stack.push((TimeCaller) caller);
    }
    
    while (!stack.isEmpty())
    {
      checkInterrupted();
      
      TimeCaller timeCaller = stack.pop();
      long[] times = timeCaller.getTimes();

      for (int i = 0; i < 12; i++) {
        if (maxPositive[i] < times[i])
          maxPositive[i] = times[i];
      }

      for (int i = 12; i < 24; i++) {
        if (maxPositive[i] < times[i])
          maxPositive[i] = times[i];

        if (maxNegative[i] > times[i])
          maxNegative[i] = times[i];
      }

      // ensure that fields which must have the same max share the max
      maxPositive[11] = maxPositive[10];

      maxNegative[11] = maxNegative[10];

      maxPositive[23] = maxPositive[22];

      maxNegative[23] = maxNegative[22];
      
      if (timeCaller.isLeaf())
      {
        continue;
      }
      
      ArrayList<Row> children = timeCaller.getChildren();
      for (Row row : children)
      {
        stack.push((TimeCaller) row);
      }
    }    
  }
  
  /**
   * Adds times[i] to both slots i-1 and i, and to their copies in the upper half. For example, i=3
   * adds times[3] to totals 2, 3, 14 and 15. times[i-1] is not read.
   */
  private void addExclusive(int i, long [] totals, long [] times) {
    totals[i-1] += times[i];
    totals[i] += times[i];

    totals[i-1 + 12] += times[i];
    totals[i + 12] += times[i];
  }
  
  /**
   * Sums over every node in the tree, not just the top-level callers. totals is zeroed first, so
   * an array can be reused, but it must hold at least 24 slots.
   */
  protected void calculateColumnTotals(Collection<Caller> tops, long [] totals)
  {
    for (int i = 0; i < totals.length; i++) {
      totals[i] = 0;
    }
    Stack<TimeCaller> stack = new Stack<TimeCaller>();
    for (Caller caller : tops)
    {
      stack.push((TimeCaller)caller);
    }
    
    while (!stack.isEmpty())
    {
      checkInterrupted();
      
      TimeCaller caller = stack.pop();
        
      long [] times = caller.getTimes();
      addExclusive(1, totals, times);
      addExclusive(3, totals, times);
      addExclusive(5, totals, times);
      addExclusive(7, totals, times);
      addExclusive(9, totals, times);

      // Slot 10 of each node is added to totals 10, 11 and 22, while totals 23 takes slot 22.
      totals[10] += times[10];

      totals[22] += times[10];

      // ensure that fields which must have the same max share a common value
      totals[11] += times[10];

      totals[23] += times[22];
      
      if (caller.isLeaf())
        continue;
      
      ArrayList<Row> children = caller.getChildren();
      for (Row row : children)
        stack.push((TimeCaller) row);
    }   
  }

  /**
   * Synthetic root row: the name column shows "" and every other column shows 0. Every child query
   * first makes sure the tree is built.
   */
  protected class RootRow implements Row
  {    
    public Object getColumnObject(Column column)
    {
      if (column == Column.NAME)
      {
        return "";
      }
      return Long.valueOf(0L);
    }
    
    public ArrayList<Row> getChildren()
    {
      ensureChildren();
      
      // Iterate over a copy in case the children are rebuilt in the
      // meantime:
      return new ArrayList<Row>(children);
    }
    
    public ArrayList<Row> getChildrenUncached()
    {
      ensureChildren();
      // Returns the live list without copying, so it may be replaced or still filling while a
      // build runs.
      return children;
    }
    
    public boolean isLeaf()
    {
      ensureChildren();
      return children.size() == 0;
    }

    public int hashCode()
    {
      // All RootRow instances hash alike and equal one another, so the root created by a rebuild
      // compares equal to the one it replaces.
      return RootRow.class.hashCode();
    }

    public boolean equals(Object o)
    {
      if (o instanceof RootRow)
        return true;
      else
        return super.equals(o);
    }

    /**
     * Find should return all nodes, even if they do not match the filter.
     */
    public String getFindString()
    {
      return "";
    }    
  }

  public void setFilter(String filter, boolean addtohist)
    throws PatternError
  {
    internalSetFilter(filter);

    if (addtohist)
      filters.setTopFilter(filter);
    
    resetModel();
  }

  /**
   * new Wild can throw PatternError before filters is updated, which leaves the previous filter
   * and wild in place.
   */
  private void internalSetFilter(String filter)
    throws PatternError
  {
    if ((filter.length() == 0) || "*".equals(filter))
    {
      this.wild = null;
    }
    else
    {
      this.wild = new Wild(filter);
    }
    
    filters.setCurrentFilter(filter);
  }

  public void setFilter(String filter)
    throws PatternError
  {
    internalSetFilter(filter);
    resetModel();
  }

  public String getFilterName()
  {
    return Bundle.getString(659);
  }

  public String getUpperFilterName()
  {
    return Bundle.getString(662);
  }

  public String getFilter()
  {
    return filters.getCurrentFilter();
  }

  public void addToHistory(String filter)
  {
    filters.setTopFilter(filter);
  }
  
  public void clearFilter()
  {
    wild = null;
    filters.setCurrentFilter("");
    resetModel();
  }

  public ArrayList<String> getFilterHistory()
  {
    return filters.getFilterHistory();
  }

  public boolean isScalable(Column column)
  {
    return column.isScalable();
  }

  public String getUnitAbbreviation(Column column)
  {
    ensureUnits();
    if(column==Column.NAME)
      return "";
    else {
      // Assumes any non-name column maps to an index from 0 to 23.
      return unitAbbreviations[TimeStackColumnModel.columnToTimeItemIndex(column)];
    }
  }


  public double getUnitDivisor(Column column) {
    if(column==Column.NAME)
      return 1.0;
    ensureUnits();
    return unitDivisors[TimeStackColumnModel.columnToTimeItemIndex(column)];
  }


  public long getUnfilteredTotal(Column column) {
    int index = TimeStackColumnModel.columnToTimeItemIndex(column);
    // Columns without a time slot report 0. Other columns build the tree first, so the array
    // reflects it.
    if (index < 0)
      return 0L;
    ensureChildren();

    return unfilteredColumnTotals[index];
  }

  public long getUnfilteredWideValue(Column column) {
    int index = TimeStackColumnModel.columnToTimeItemIndex(column);
    if (index < 0)
      return 0L;
    ensureChildren();

    return unfilteredColumnMax[index];
  }

  /**
   * Computed once, from the callers' maximum values rather than from the filtered rows. Each slot
   * gets an exponent from Units.normalizedUnits with base -9 and a divisor of 10^(exponent+9); for
   * example, an exponent of -6 gives a divisor of 1000. Slots 10 and 22 take memory abbreviations,
   * and all other slots take time abbreviations.
   */
  private void ensureUnits() {
    if (units == null) {
      units = new TimeUnits();
      memUnits = new MemoryUnits();

      long[] max = callers.getMaxValues();
      
      unitDivisors = new double[24];
      unitAbbreviations = new String[24];

      for (int i = 0; i < 24; i++) {
        int normal = Units.normalizedUnits(max[i], -9);

        // indices 10 and 22 hold memory values, the rest are times
        if (i == 10 ||
            i == 22) {
          unitAbbreviations[i] = memUnits.getUnitAbbreviation(normal);
          unitDivisors[i] = Math.pow(10,normal + 9);
        } else {
          unitAbbreviations[i] = units.getUnitAbbreviation(normal);
          unitDivisors[i] = Math.pow(10,normal + 9);          
        }
      }
    }
  }
  
  //
  // ScopeModel methods
  //
  public ScopeModel getScopeModel()
  {
    return this;
  }

  protected abstract ArrayList<Scope> getScopes();

  protected static final Object[] NO_OBJECTS = new Object[0];

  /**
   * Returns distinct thread groups ordered by group ID; groups with equal IDs collapse into one
   * entry. The list is empty when thread info is not included. Callers with no stack, thread or
   * group are skipped.
   */
  protected ArrayList<DataThreadGroup> getThreadGroups()
  {
    TreeSet<DataThreadGroup> set = new TreeSet<DataThreadGroup>(new Comparator<DataThreadGroup>() {
      public int compare(DataThreadGroup g1, DataThreadGroup g2) {
        return g1.getGroupID() - g2.getGroupID();
      }
    });

    Collection<Caller> tops = this.callers.getTopLevelCallers();
    if (includeThreadInfo)
    {
      Dictionary dictionary = this.callers.getDictionary();
      HashMap<DataThreadGroup, ArrayList<DataThread>> groupToThreads = new HashMap<DataThreadGroup, ArrayList<DataThread>>();
      
      for (Caller caller : tops)
      {
        DataStack stack = dictionary.getStackByTopLevelID(caller.getLevelID());
        if (stack != null)
        {
          DataThread thread = stack.getThread();
          if (thread != null)
          {
            DataThreadGroup group = thread.getThreadGroup();
            if (group != null)
            {
                set.add(group);
            }
          }
        }
      }
    }
    return new ArrayList<DataThreadGroup>(set);
  }
  
  public ArrayList<ScopeReference> getAggregateScopes()
  {
    ArrayList<ScopeReference> aggregate = new ArrayList<ScopeReference>();

    boolean seen = false;
    // The return value is discarded and the scopes field is read instead.
    getScopes();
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
   * Takes every scope after the first SEPARATOR, skipping the separators themselves. If there is
   * no separator, the list is empty.
   */
  public ArrayList<ScopeReference> getSpecificScopes()
  {
    ArrayList<ScopeReference> specific = new ArrayList<ScopeReference>();

    boolean seen = false;
    getScopes();
    for(int i = 0 ;i < scopes.size(); i++)
    {
      Scope scope = scopes.get(i);
      if (scope == Scope.SEPARATOR)
        seen = true;
      else if (seen)
        specific.add(new ScopeRef(this, i));
    }

    return specific;
  }

  public ScopeReference getCurrentScope()
  {
    int selectedScope = getSelectedScope();
    return new ScopeRef(this, selectedScope);
  }
  
  protected abstract int getSelectedScope();
  public abstract void setCurrentScope(ScopeReference ref);

  public Object [] getFormatObjects(ScopeReference ref)
  {
    getScopes();
    // format is looked up by the same index as scopes.
    return format.get((((ScopeRef) ref).getIndex()));
    
  }

  public Scope getScope(ScopeReference ref)
  {
    getScopes();
    return scopes.get(((ScopeRef) ref).getIndex());
  }

  // end of ScopeModel methods

  public ColumnModel getColumnModel() {
    return columnModel;
  }

  public boolean canShowBacktrace() {
    return true;
  }

  /**
   * Clears the tree and rebuilds it at once on the calling thread.
   */
  protected void resetModel() {
    children = null;
    ensureChildren();
  }

  /**
   * Only when one of these scopes is selected does ensureChildren map callers to their threads.
   */
  protected final static HashSet<Scope> threadScopes;

  static {
    threadScopes = new HashSet<Scope>();
    threadScopes.add(Scope.THREAD);
    threadScopes.add(Scope.THREADS);
    threadScopes.add(Scope.THREADGROUP);
    threadScopes.add(Scope.THREADGROUPS);
  }

  /**
   * Returns true without building if the tree already exists. Otherwise it asks the provider to
   * build and returns whether the CPU_TIME column is configured.
   */
  public boolean synchronousBuild() {
    if (this.children != null)
      return true;
    
    ArrayList<Column> columns = columnModel.getConfiguredColumns();
    boolean isSample = columns.contains(Column.CPU_TIME);
    provider.buildDataModel(this, isSample);
    return isSample;
  }

  public void ensureChildren()
  {
    boolean doEnsure = false;
    
    synchronized (childrenLock)
    {
      // Only the thread that finds children null takes on the build. Other threads see the empty
      // list, and root is replaced so it belongs to the new tree.
      if (children == null)
      {
        children = new ArrayList<Row>();
        root = new RootRow();
        doEnsure = true;
      }
    }
    // run ensureChildren outside the synchronized block, so it
    // can be interrupted.
    if (doEnsure) {
      Collection<Caller> tops = this.callers.getTopLevelCallers();

      if (scopes == null)
        getScopes();
      
      Scope selected = scopes.get(getSelectedScope());
      HashMap<Caller, DataThread> topToThread = new HashMap<Caller, DataThread>();
      // Otherwise the map passed on stays empty. Only callers whose stack, thread and thread group
      // all resolve are added.
      if (includeThreadInfo && threadScopes.contains(selected))
      {
        Dictionary dictionary = this.callers.getDictionary();
      
        for (Caller caller : tops)
        {
          DataStack stack = dictionary.getStackByTopLevelID(caller.getLevelID());
          if (stack != null)
          {
            DataThread thread = stack.getThread();
            if (thread != null)
            {
              if (thread.getThreadGroup() != null)
              {
                topToThread.put(caller, thread);
              }
            }
          }
        }
      }
      doEnsureChildren(selected, tops, topToThread);
    }
  }

  /**
   * Also true before the first build, and it does not start a build.
   */
  public boolean isEmpty() {
    synchronized(childrenLock) {
      return children == null || children.isEmpty();
    }
  }

  /**
   * Clears children without rebuilding; returning true tells the caller that a rebuild is needed.
   * Any other setting change returns false.
   */
  public boolean rebuildModelForSettingChange(ProfilerSettings settings) {
    // Currently only handles hotspot show mode changes.
    if (hotspotChildrenAs != settings.getHotspotShowMode()) {
      hotspotChildrenAs = settings.getHotspotShowMode();
      children = null;
      return true;
    }
    return false;
  }

  public boolean showLiveResults() {
    return provider.getProfilerConfiguration().getShowLiveResults();
  }
}
