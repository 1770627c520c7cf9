/*
 * Base tree model for memory profiling views: a single RootRow whose children list is built lazily
 * by ensureChildren, which picks the selected scope and hands the shared top-level IDs to the
 * subclass's doEnsureChildren. An optional Wild name filter and the selected Scope both feed
 * shared.filterChildren when column totals are summed over level subtrees. Setting or clearing the
 * filter discards the children and rebuilds them at once. The scope list, with its parallel format
 * list, is built once from fixed thread scopes, subclass-added scopes, a separator and one entry
 * per thread group found in the shared data.
 */
package oracle.jdevimpl.profiler.datamodel.memory;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeSet;

import oracle.jdevimpl.profiler.PatternError;
import oracle.jdevimpl.profiler.Wild;
import oracle.jdevimpl.profiler.datamodel.BuildInterruptedException;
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
import oracle.jdevimpl.profiler.ui.Units;
import oracle.jdevimpl.profiler.util.IntArray;
import oracle.jdevimpl.profiler.util.IntIterator;

public abstract class MemoryTreeDataModel extends RowTreeDataModel implements ScopeModel {
  /**
   * Null until ensureUnits first runs, so it doubles as the flag that the per-column divisors and
   * abbreviations below have been computed.
   */
  private MemoryUnits memUnits;
  private double[] unitDivisors;
  private String[] unitAbbreviations;
  protected boolean includeThreadInfo;
  protected ProfilerSettings settings;
  /**
   * Null means not built yet; ensureChildren replaces it with a new list under childrenLock, and
   * RootRow reads it directly.
   */
  protected ArrayList<Row> children;
  /**
   * Guards only the null check and the swap of children, not the build itself, which runs outside
   * the lock.
   */
  protected Object childrenLock = new Object();
  protected Wild wild;      // null means no filtering
  /**
   * Set from scopes on each rebuild and passed to shared.filterChildren when filtered totals are
   * summed.
   */
  protected Scope selected;
  protected ArrayList<Scope> scopes;
  /**
   * Parallel to scopes: the entry at the same index holds that scope's format arguments, empty for
   * fixed scopes and {group ID, name} for each thread group.
   */
  protected ArrayList<Object[]> format;
  protected int maxStackDepth;
  protected MemorySharedUseCaseData shared;
  protected Dictionary dictionary;
  /**
   * Read by getUnfilteredTotal and getUnfilteredMaxValue only after ensureChildren has run; this
   * class never assigns them, so their contents come from the subclass build.
   */
  protected long[] unfilteredColumnTotals;
  protected long[] unfilteredColumnMax;
  protected ColumnModel columnModel;
  protected DataModelProvider provider;

  public MemoryTreeDataModel(DataModelProvider modelProvider, ColumnModel columnModel) {
    super(null, 0, 0);
    this.root = new RootRow();
    this.shared = new MemorySharedUseCaseData(null, null);
    this.dictionary = modelProvider.getDictionary();
    this.includeThreadInfo = true;
    this.settings = modelProvider.getProfilerSettings();
    this.columnModel = columnModel;
    this.provider = modelProvider;
    // Applies whatever filter getFilter reports at construction, so a new model starts out already
    // filtered.
    init();
  }
  
  MemoryTreeDataModel(boolean includeThreadInfo,
                      MemorySharedUseCaseData shared, Dictionary dictionary,
                      ProfilerSettings settings, ColumnModel columnModel,
                      DataModelProvider provider) {
    super(null, 0, 0);
    this.root = new RootRow();
    this.shared = shared;
    this.dictionary = dictionary;
    this.includeThreadInfo = includeThreadInfo;
    this.settings = settings;
    this.columnModel = columnModel;
    this.provider = provider;
    init();
  }

  protected void init() {
    // A malformed stored pattern is ignored and wild stays null, so construction never fails on a
    // bad filter.
    String currentFilter = getFilter();
    if (currentFilter != null) {
      try {
        internalSetFilter(currentFilter);
      } catch (PatternError e) {
      }
    }
  }

  static protected final Long ZERO = new Long(0L);
  
  /**
   * Invisible root that reports an empty name and zero for every other column, and serves children
   * through ensureChildren so that the first access triggers the build.
   */
  protected class RootRow implements Row {
    public Object getColumnObject(Column column) {
      if (column == Column.NAME)
        return "";
      else
        return ZERO;
    }

    public ArrayList<Row> getChildren() {
      ensureChildren();
      // Returns a copy, so callers can hold or change it while a rebuild replaces children.
      return new ArrayList<Row>(children);
    }

    public ArrayList<Row> getChildrenUncached() {
      ensureChildren();
      // Returns the live list; a later resetModel swaps in a new one rather than clearing this
      // one.
      return children;
    }

    public boolean isLeaf() {
      ensureChildren();
      return children.size() == 0;
    }

    public int hashCode() {
      return RootRow.class.hashCode();
    }

    /**
     * Every RootRow equals every other, matching the class-based hashCode, so a root replaced by a
     * rebuild still matches the previous one.
     */
    public boolean equals(Object obj) {
      if (obj instanceof RootRow)
        return true;
      else
        return super.equals(obj);
    }

    public String getFindString() {
      return "";
    }
  }

  public void setFilter(String filter, boolean addToHistory) throws PatternError {
    // The pattern is compiled first, so an invalid one throws PatternError before it reaches the
    // history or triggers a rebuild.
    internalSetFilter(filter);
    if (addToHistory)
      setTopFilter(filter);
    resetModel();
  }
  
  // Add given filter to the top of the filter history list
  protected abstract void setTopFilter(String filter);

  protected void internalSetFilter(String filter) throws PatternError {
    // An empty string or a lone asterisk means no filtering; otherwise wild is replaced only after
    // Wild compiles the pattern, so a failed compile keeps the previous filter.
    if (filter.length() == 0 || "*".equals(filter))
      wild = null;
    else
      wild = new Wild(filter);
  }

  public void setFilter(String filter) throws PatternError {
    internalSetFilter(filter);
    resetModel();
  }
  
  public void clearFilter() {
    wild = null;
    resetModel();
  }
  
  public boolean isScalable(Column column) {
    return column.isScalable();
  }
  
  public String getUnitAbbreviation(Column column) {
    ensureUnits();
    if (column == Column.NAME)
      return "";
    return "";
  }

  public double getUnitDivisor(Column column) {
    if (column == Column.NAME)
      return 1.0;
    ensureUnits();
    return 1.0;
  }

  protected long getUnfilteredTotal(int index) {
    ensureChildren();
    return unfilteredColumnTotals[index];
  }
  
  protected long getUnfilteredMaxValue(int index) {
    ensureChildren();
    return unfilteredColumnMax[index];
  }
  
  public ColumnModel getColumnModel() {
    return columnModel;
  }

  public boolean canShowCallerOrCallee() {
    return false;
  }
  
  /**
   * Computes one divisor and abbreviation per entry of getMaxValues, once per model instance; for
   * example, a normalized unit of -6 gives a divisor of 10^3 = 1000.0.
   */
  private void ensureUnits() {
    if (memUnits != null)
      return;
    memUnits = new MemoryUnits();
    long[] max = getMaxValues();
    unitDivisors = new double[max.length];
    unitAbbreviations = new String[max.length];
    for (int i = 0; i < max.length; i++) {
      int normal = Units.normalizedUnits(max[i], 0);
      unitAbbreviations[i] = memUnits.getUnitAbbreviation(normal);
      unitDivisors[i] = Math.pow(10, normal + 9);
    }
  }
  
  protected abstract long[] getMaxValues();

  public ScopeModel getScopeModel() {
    return this;
  }

  public boolean isBottomOfMaxSizeStack(Row row) {
    return false;
  }
  
  protected abstract void addSpecialScopes();
  
  protected static final Object[] NO_OBJECTS = new Object[0];
  
  /**
   * Index 2 is the first slot after THREADGROUPS and THREADS in the scope list, where
   * addSpecialScopes adds its entries.
   */
  protected final static int CLASSES_INDEX = 2;

  protected ArrayList<Scope> getScopes() {
    // Built once and cached, in this order: THREADGROUPS, THREADS, the subclass's special scopes,
    // SEPARATOR, then one THREADGROUP per group in ascending group ID, with format filled at the
    // same indexes.
    if (scopes == null) {
      scopes = new ArrayList<Scope>();
      format = new ArrayList<Object[]>();
      scopes.add(Scope.THREADGROUPS);
      format.add(NO_OBJECTS);
      scopes.add(Scope.THREADS);
      format.add(NO_OBJECTS);
      addSpecialScopes();
      scopes.add(Scope.SEPARATOR);
      format.add(NO_OBJECTS);
      ArrayList<DataThreadGroup> groups = getThreadGroups();
      for (DataThreadGroup group : groups) {
        scopes.add(Scope.THREADGROUP);
        format.add(new Object[] { group.getGroupID(), group.getName() });
      }
    }
    return scopes;
  }

  protected ArrayList<DataThreadGroup> getThreadGroups() {
    // The comparator deduplicates by group ID, so many threads in one group yield a single entry,
    // and the entries come out sorted by ID.
    TreeSet<DataThreadGroup> set = new TreeSet<DataThreadGroup>(new Comparator<DataThreadGroup>() {
      public int compare(DataThreadGroup g1, DataThreadGroup g2) {
        return g1.getGroupID() - g2.getGroupID();
      }
    });
    if (shared.getLevels() != null) {
      IntIterator topit = shared.getTops().iterator();
      while (topit.hasNext()) {
        int top = topit.next();
        DataStack stack = dictionary.getStackByTopLevelID(top);
        // Tops with no stack, thread or group are skipped rather than failing the scan.
        if (stack == null)
          continue;
        DataThread thread = stack.getThread();
        if (thread == null)
          continue;
        DataThreadGroup group = thread.getThreadGroup();
        if (group == null)
          continue;
        set.add(group);
      }
    }
    return new ArrayList<DataThreadGroup>(set);
  }
  
  public void setSingleScope(String methodTreeColumnName) {
    
  }
  
  public String getSingleScope() {
    return null;
  }

  /**
   * Aggregate scopes are the entries before SEPARATOR, such as indexes 0 and 1 plus any special
   * scopes; each ScopeRef stores its index into scopes.
   */
  public ArrayList<ScopeReference> getAggregateScopes() {
    ArrayList<ScopeReference> aggregate = new ArrayList<ScopeReference>();
    boolean seen = false;
    getScopes();
    for (int i = 0; i < scopes.size(); i++) {
      Scope scope = scopes.get(i);
      if (scope == Scope.SEPARATOR)
        break;
      aggregate.add(new ScopeRef(this, i));
    }
    return aggregate;
  }

  /**
   * Specific scopes are the entries after SEPARATOR, which are the per-thread-group scopes.
   */
  public ArrayList<ScopeReference> getSpecificScopes() {
    ArrayList<ScopeReference> specific = new ArrayList<ScopeReference>();
    boolean seen = false;
    getScopes();
    for (int i = 0; i < scopes.size(); i++) {
      Scope scope = scopes.get(i);
      if (scope == Scope.SEPARATOR)
        seen = true;
      else if (seen)
        specific.add(new ScopeRef(this, i));
    }
    return specific;
  }

  protected abstract int getSelectedScope();
  
  public ScopeReference getCurrentScope() {
    int selectedScope = getSelectedScope();
    return new ScopeRef(this, selectedScope);
  }

  public Object[] getFormatObjects(ScopeReference ref) {
    // getScopes is called first so that both lists exist; the ScopeRef index then picks the
    // matching format entry.
    getScopes();
    return format.get(((ScopeRef)ref).getIndex());
  }
  
  public Scope getScope(ScopeReference ref) {
    getScopes();
    return scopes.get(((ScopeRef)ref).getIndex());
  }

  public boolean canShowBacktrace() {
    return false;
  }

  /**
   * Set of the four thread-related scopes, filled once by the static block below.
   */
  static protected final HashSet<Scope> threadScopes = new HashSet<Scope>();

  static {
    threadScopes.add(Scope.THREAD);
    threadScopes.add(Scope.THREADS);
    threadScopes.add(Scope.THREADGROUP);
    threadScopes.add(Scope.THREADGROUPS);
  }

  protected void resetModel() {
    // Dropping children makes ensureChildren rebuild at once, on the calling thread.
    children = null;
    ensureChildren();
  }
  
  /**
   * Walks tops depth-first through the children map and restores each level to its initial state;
   * a level with no map entry has no children to visit.
   */
  protected void resetLevels(ArrayList<MemoryLevelImpl> tops,
                             HashMap<MemoryLevelImpl, ArrayList<MemoryLevelImpl>> children) {
    for (MemoryLevelImpl impl : tops) {
      impl.restoreToInitialState();
      ArrayList<MemoryLevelImpl> kids = children.get(impl);
      if (kids != null)
        resetLevels(kids, children);
    }
  }
  
  protected abstract void doEnsureChildren(IntArray tops);
  
  /**
   * Returns true if children are already built; otherwise asks the provider for a build and
   * returns false without building here.
   */
  public boolean synchronousBuild() {
    if (children != null)
      return true;
    provider.buildDataModel(this, false);
    return false;
  }
  
  /**
   * Lets a long build stop between levels; ensureChildren catches the exception.
   */
  protected void checkInterrupted() {
    if (Thread.currentThread().isInterrupted())
      throw new BuildInterruptedException();
  }
  
  public void ensureChildren() {
    boolean doEnsure = false;
    synchronized (childrenLock) {
      // Only the first caller sees null and does the build; later callers return at once with the
      // empty list that is still being filled.
      if (children == null) {
        children = new ArrayList<Row>();
        root = new RootRow();
        doEnsure = true;
      }
    }
    if (doEnsure) {
      try {
        // With no level data, the children stay an empty list.
        if (shared.getLevels() != null) {
          if (scopes == null)
            getScopes();
          // getSelectedScope is an index into scopes, so the list must exist before this lookup.
          selected = scopes.get(getSelectedScope());
          doEnsureChildren(shared.getTops());
        }
      } catch (BuildInterruptedException e) {
        // An interrupted build leaves an empty list in place of a partial one.
        children = new ArrayList<Row>();
      }
    }
  }
  
  /**
   * Sums only non-exclusive columns over the whole subtree by following dictionary links, with no
   * filter, scope or interrupt check; a level with no entry in shared levels still has its
   * children visited.
   */
  protected void calculateLevelColumnTotals(int levelID,
                                            long[] columnTotals) {
    MemoryLevelImpl item = shared.getLevels().get(levelID);
    if (item != null) {
      long[] memory = item.getMemory();
      for (int i = 0; i < memory.length; i++) {
        if (item.isExclusive(i))
          continue;
        columnTotals[i] += memory[i];
      }
    }
    int[] kids = dictionary.getChildren(levelID);
    for (int kid : kids)
      calculateLevelColumnTotals(kid, columnTotals);
  }

  /**
   * Unlike the overload above, this sums every column, descends only into children that pass the
   * current filter and selected scope, and checks for interrupts at each level.
   */
  protected void calcLevelColumnTotals(int levelID,
                                       long[] columnTotals) {
    checkInterrupted();
    MemoryLevelImpl item = shared.getLevels().get(levelID);
    if (item != null) {
      long[] memory = item.getMemory();
      for (int i = 0; i < memory.length; i++) {
        columnTotals[i] += memory[i];
      }
    }
    IntArray kids = shared.filterChildren(levelID, wild, selected);
    IntIterator it = kids.iterator();
    while (it.hasNext()) {
      calcLevelColumnTotals(it.next(), columnTotals);
    }
  }

  protected void calculateLevelColumnTotals(int[] tops, long[] columnTotals) {
    // Does nothing when there is no level data.
    if (shared.getLevels() == null)
      return;
    for (int topLevelID : tops)
      calcLevelColumnTotals(topLevelID, columnTotals);
  }

  protected void calculateLevelColumnTotals(IntArray tops,
                                            long[] columnTotals) {
    if (shared.getLevels() == null)
      return;
    IntIterator it = tops.iterator();
    while (it.hasNext()) {
      calcLevelColumnTotals(it.next(), columnTotals);
    }
  }

  @Override
  public boolean isEmpty() {
    // Also true before the first build, because children is still null then.
    synchronized (childrenLock) {
      return children == null || children.isEmpty();
    }
  }

  @Override
  public boolean showLiveResults() {
    return provider.getProfilerConfiguration().getShowLiveResultsMemory();
  }
}
