/*
 * Builds the memory tree by call level: each row is a call level carrying the shared per-level
 * memory values, and rows are optionally grouped under thread or thread-group rows.
 * doEnsureChildren takes the top-level IDs and tags each with its thread. It replaces tops that
 * fail the filter or method scope with their nearest passing descendants, then builds rows whose
 * deeper children are computed lazily by LazyLevelChildren. The filter text and its history go
 * through MemoryStackFilters into the settings, and setFilter and setCurrentScope reset the model
 * so the rows are rebuilt.
 */
package oracle.jdevimpl.profiler.datamodel.memory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.tree.TreePath;

import oracle.jdevimpl.profiler.Bundle;
import oracle.jdevimpl.profiler.PatternError;
import oracle.jdevimpl.profiler.datamodel.DataModelProvider;
import oracle.jdevimpl.profiler.datamodel.DataStack;
import oracle.jdevimpl.profiler.datamodel.DataThread;
import oracle.jdevimpl.profiler.datamodel.DataThreadGroup;
import oracle.jdevimpl.profiler.datamodel.Dictionary;
import oracle.jdevimpl.profiler.datamodel.Row;
import oracle.jdevimpl.profiler.datamodel.TreePathHelper;
import oracle.jdevimpl.profiler.datamodel.columns.Column;
import oracle.jdevimpl.profiler.datamodel.columns.ColumnModel;
import oracle.jdevimpl.profiler.datamodel.scope.Scope;
import oracle.jdevimpl.profiler.datamodel.scope.ScopeRef;
import oracle.jdevimpl.profiler.datamodel.scope.ScopeReference;
import oracle.jdevimpl.profiler.settings.ModelTypes;
import oracle.jdevimpl.profiler.settings.ProfilerSettings;
import oracle.jdevimpl.profiler.util.IntArray;
import oracle.jdevimpl.profiler.util.IntHashMap;
import oracle.jdevimpl.profiler.util.IntIterator;
import oracle.jdevimpl.profiler.util.IntMap;
import oracle.jdevimpl.profiler.util.SegIntHashMap;

public class MemoryLevelTreeDataModel extends MemoryTreeDataModel {
  protected MemoryStackFilters stackFilters;

  public MemoryLevelTreeDataModel(DataModelProvider modelProvider,
                                  ColumnModel columnModel) {
    super(modelProvider, columnModel);
  }

  public MemoryLevelTreeDataModel(boolean includeThreadInfo,
                                  MemorySharedUseCaseData shared,
                                  Dictionary dictionary,
                                  ProfilerSettings settings,
                                  ColumnModel columnModel,
                                  DataModelProvider provider) {
    super(includeThreadInfo, shared, dictionary, settings, columnModel,
          provider);
  }

  protected void init() {
    // Each array has four slots, one per memory value a level holds, indexed the same way as in
    // getMaxValues and columnToItemIndex.
    unfilteredColumnTotals = new long[4];
    unfilteredColumnMax = new long[4];

    stackFilters = new MemoryStackFilters(settings);
    super.init();
  }

  public String getFilterName() {
    return Bundle.getString(659);
  }

  public String getUpperFilterName() {
    return Bundle.getString(662);
  }

  public void setFilter(String filter,
                        boolean addToHistory) throws PatternError {
    // The pattern is applied first, so a PatternError leaves the history unchanged and skips the
    // model reset.
    internalSetFilter(filter);

    if (addToHistory)
      setTopFilter(filter);

    resetModel();
  }

  protected void setTopFilter(String filter) {
    stackFilters.setTopFilter(filter);
  }

  protected void internalSetFilter(String filter) throws PatternError {
    super.internalSetFilter(filter);

    stackFilters.setCurrentFilter(filter);
  }

  public String getFilter() {
    return stackFilters.getCurrentFilter();
  }

  public void addToHistory(String filter) {
    stackFilters.setTopFilter(filter);
  }

  public ArrayList<String> getFilterHistory() {
    return stackFilters.getFilterHistory();
  }

  public long getUnfilteredTotal(Column column) {
    // A negative index means the column is not one of the memory item columns, so the total is 0.
    int index = MemoryLevelColumnModel.columnToItemIndex(column);
    if (index < 0)
      return 0;
    return super.getUnfilteredTotal(index);
  }

  public long getUnfilteredWideValue(Column column) {
    int index = MemoryLevelColumnModel.columnToItemIndex(column);
    if (index < 0)
      return 0;
    return super.getUnfilteredMaxValue(index);
  }

  /**
   * Finds the largest absolute value in each of the four memory slots over every level in the
   * shared data. For example, slot values -7 and 5 give 7.
   */
  protected long[] getMaxValues() {
    long[] values = new long[4];
    for (Iterator it = shared.getLevels().values().iterator();
         it.hasNext(); ) {
      MemoryLevelItem item = (MemoryLevelImpl) it.next();
      MemoryLevelImpl impl = (MemoryLevelImpl) item;
      long[] data = impl.getMemory();
      for (int i = 0; i < 4; i++) {
        long num = data[i];
        if (num < 0)
          num = -num;

        if (values[i] < num)
          values[i] = num;
      }
    }
    return values;
  }

  protected void addSpecialScopes() {
    // Adds a scope and a format entry together so both lists stay aligned by index, because the
    // format is looked up by the selected scope's position.
    scopes.add(Scope.STACKS);
    format.add(NO_OBJECTS);
  }

  protected int getSelectedScope() {
    int selected = settings.getMemoryLevelScope();

    // getScopes refreshes the scope list, and a stored index past its end falls back to 0. For
    // example, a stored index of 5 with three scopes gives 0.
    getScopes(); // scope may have changed to illegal one
    if (selected > scopes.size() - 1)
      selected = 0;

    return selected;
  }

  public void setCurrentScope(ScopeReference reference) {
    settings.setMemoryLevelScope(((ScopeRef) reference).getIndex());
    resetModel();
  }

  protected void doEnsureChildren(IntArray tops) {
    ArrayList<Row> target = children;
    // Totals are computed from the tops before any filtering, so they stay unfiltered.
    calculateLevelColumnTotals(tops, unfilteredColumnTotals);

    // Threads for levels...
    IntHashMap<DataThread> topToThread = new IntHashMap<>();
    // The map is filled only when thread info is included and a thread scope is selected;
    // otherwise it stays empty. Tops whose stack has no thread, or whose thread has no group, are
    // left out of it.
    if (includeThreadInfo && threadScopes.contains(selected)) {
      for (IntIterator topit = tops.iterator(); topit.hasNext(); ) {
        checkInterrupted();
        int topLevelID = topit.next();
        DataStack stack = dictionary.getStackByTopLevelID(topLevelID);
        if (stack != null) {
          DataThread thread = stack.getThread();
          if (thread != null && thread.getThreadGroup() != null)
            topToThread.put(topLevelID, thread);
        }
      }
    }

    // Each top that fails the wildcard or scope test is replaced by its nearest passing
    // descendants, and these inherit the top's thread. For example, if top 10 fails and its
    // children 11 and 12 pass, the tops become 11 and 12, both mapped to top 10's thread.
    if (wild != null || selected == Scope.METHODS_EX) {
      IntArray newTops = new IntArray();
      IntHashMap<DataThread> newTopToThread = new IntHashMap<>();
      for (IntIterator topit = tops.iterator(); topit.hasNext(); ) {
        checkInterrupted();
        int topLevelID = topit.next();
        IntArray replaceTops = shared.filterLevel(topLevelID, wild, selected);
        newTops.addAll(replaceTops);
        DataThread thread = topToThread.get(topLevelID);
        if (thread != null) {
          for (IntIterator it = replaceTops.iterator(); it.hasNext(); ) {
            newTopToThread.put(it.next(), thread);
          }
        }
      }
      tops = newTops;
      topToThread = newTopToThread;
    }

    HashMap<DataThread, IntArray> topsByThread = null;
    HashMap<DataThreadGroup, ArrayList<DataThread>> threadsByGroup = null;

    // Only tops that have a thread entry are grouped, so tops without one do not appear in thread
    // scopes.
    if (selected == Scope.THREADGROUPS ||
        selected == Scope.THREADS || selected == Scope.THREADGROUP) {
      topsByThread = new HashMap<>();
      for (IntMap.Entry<DataThread> entry : topToThread.entrySet()) {
        checkInterrupted();
        IntArray topLevels = topsByThread.get(entry.getValue());
        if (topLevels == null) {
          topLevels = new IntArray();
          topsByThread.put(entry.getValue(), topLevels);
        }
        topLevels.add(entry.getKey());
      }
    }
    if (selected == Scope.THREADGROUPS || selected == Scope.THREADGROUP) {
      HashSet<DataThreadGroup> groups = new HashSet<>();
      threadsByGroup = new HashMap<>();
      for (DataThread thread : topsByThread.keySet()) {
        checkInterrupted();
        DataThreadGroup group = thread.getThreadGroup();
        groups.add(group);
        ArrayList<DataThread> list = threadsByGroup.get(group);
        if (list == null) {
          list = new ArrayList<>();
          threadsByGroup.put(group, list);
        }
        list.add(thread);
      }
    }

    if (selected == Scope.THREADGROUPS || selected == Scope.THREADGROUP) {
      for (DataThreadGroup group : threadsByGroup.keySet()) {
        checkInterrupted();
        // The single-group scope keeps only the group whose ID equals the first format object of
        // the selected scope.
        if (selected == Scope.THREADGROUP) {
          Object[] formatObjects = format.get(getSelectedScope());
          if (group.getGroupID() != ((Integer) formatObjects[0]).intValue())
            continue;
        }

        MemoryLevelThreadGroupRow groupRow = null;
        ArrayList<DataThread> threads = threadsByGroup.get(group);
        for (DataThread thread : threads) {
          IntArray threadTops = topsByThread.get(thread);
          if (threadTops != null) {
            MemoryLevelThreadRow threadRow =
              makeThreadRowForLevels(threadTops, thread);
            if (threadRow != null) {
              // The group row is created on the first non-null thread row, so a group with no
              // levels produces no row.
              if (groupRow == null) {
                groupRow = new MemoryLevelThreadGroupRow(group);
                target.add(groupRow);
              }

              groupRow.addChild(threadRow);
            }
          }
        }
      }
    } else if (selected == Scope.THREADS) {
      for (DataThread thread : topsByThread.keySet()) {
        checkInterrupted();
        IntArray threadTops = topsByThread.get(thread);
        MemoryLevelThreadRow threadRow =
          makeThreadRowForLevels(threadTops, thread);
        if (threadRow != null)
          target.add(threadRow);
      }
    } else {
      // All other scopes list one row per top, each with lazily computed children.
      for (IntIterator topit = tops.iterator(); topit.hasNext(); ) {
        checkInterrupted();
        int topLevelID = topit.next();

        MemoryLevelImpl row = makeRowForLevel(topLevelID);
        row.setLazyChildren(new LazyLevelChildren());
        target.add(row);
      }
    }
  }

  /**
   * Returns null for an empty list, so callers drop threads that have no levels.
   */
  private MemoryLevelThreadRow makeThreadRowForLevels(IntArray threadTops,
                                                      DataThread thread) {
    if (threadTops.size() > 0) {
      MemoryLevelThreadRow threadRow = new MemoryLevelThreadRow(thread);
      for (IntIterator topit = threadTops.iterator(); topit.hasNext(); ) {
        int topLevelID = topit.next();
        MemoryLevelImpl top = makeRowForLevel(topLevelID);
        top.setLazyChildren(new LazyLevelChildren());
        threadRow.addChild(top);
      }
      return threadRow;
    }

    return null;
  }

  /**
   * The new row's memory array gets the non-exclusive memory of every dictionary descendant added
   * to it, ignoring the filter.
   */
  private MemoryLevelImpl makeRowForLevel(int levelID) {
    MemoryLevelImpl row = makeMemoryLevelImpl(levelID);
    for (int child : dictionary.getChildren(levelID))
      calcLevelTotals(child, row.getMemory());
    return row;
  }

  private MemoryLevelImpl makeMemoryLevelImpl(int levelID) {
    MemoryLevelImpl dataLevel =
      shared.getLevels().get(levelID);
    // Levels with no entry in the shared data get a row built from the dictionary alone.
    MemoryLevelImpl row = (dataLevel != null) ? new MemoryLevelImpl(dataLevel)
                          : new MemoryLevelImpl(levelID, dictionary);
    return row;
  }

  /**
   * Walks the dictionary descendants depth-first without filtering. Slots flagged exclusive are
   * skipped, so exclusive values are not added upward.
   */
  protected void calcLevelTotals(int levelID, long[] levelTotals) {
    MemoryLevelImpl item =
      shared.getLevels().get(levelID);
    if (item != null) {
      long[] memory = item.getMemory();
      for (int i = 0; i < memory.length; i++) {
        if (!item.isExclusive(i)) // ignore real exclusive data
          levelTotals[i] += memory[i];
      }
    }

    int[] kids = dictionary.getChildren(levelID);
    for (int child : kids)
      calcLevelTotals(child, levelTotals);
  }

  public boolean canFollowReferences() {
    return false;
  }

  public boolean canCompareSnapshot() {
    return false;
  }

  public boolean isDeepFind() {
    return true;
  }

  protected ModelTypes getModelType() {
    return ModelTypes.MEMORY_LEVEL;
  }

  /**
   * Caches the computed child rows by parent level ID. Child rows reuse the same instance, so one
   * cache serves the whole subtree under a top row.
   */
  protected class LazyLevelChildren implements LazyChildren {
    SegIntHashMap<ArrayList<Row>> computedChildren =
      new SegIntHashMap<>();

    public LazyLevelChildren() {
    }

    public ArrayList<Row> getChildren(Object parent) {
      ArrayList<Row> children = computedChildren.get(((MemoryLevelImpl) parent)
        .getLevelID());
      if (children == null)
        children = computeActualChildren((MemoryLevelImpl) parent);

      return children;
    }

    /**
     * A row is a leaf when no descendant at any depth passes the current wildcard and scope.
     */
    public boolean isLeaf(Object parent) {
      return !shared.hasFilterChildren(((MemoryLevelImpl) parent).getLevelID(),
                                       wild, selected);
    }

    private int[] getLevelChildren(int levelID) {
      return dictionary.getChildren(levelID);
    }

    private ArrayList<Row> computeActualChildren(MemoryLevelImpl top) {
      int topLevelID = top.getLevelID();
      // The sums gathered here are discarded, because the top row already received its totals in
      // makeRowForLevel.
      long[] dummy = new long[top.getMemory().length];
      ArrayList<Row> children = computeChildChain(topLevelID, dummy, 1);
      computedChildren.put(topLevelID, children);
      return children;
    }

    /**
     * Builds the filtered children of a level and fills each child's memory with its subtree sums.
     * Each child's non-exclusive values are then added into the parent's totals. Recursion
     * continues while depth is below 5 or the level has exactly one child, caching the
     * grandchildren. Past that point only totals are computed, and children are built on
     * expansion. For example, at depth 5 three children get totals only, but a single child keeps
     * the chain going.
     */
    private ArrayList<Row> computeChildChain(int levelID, long[] totals,
                                             int depth) {
      IntArray kids = shared.filterChildren(levelID, wild, selected);
      if (kids.size() == 0)
        return Row.NO_CHILDREN;

      ArrayList<Row> result = new ArrayList<>(kids.size());
      for (IntIterator it = kids.iterator(); it.hasNext(); ) {
        int kidLevelID = it.next();
        MemoryLevelImpl dataKid =
          shared.getLevels().get(kidLevelID);
        MemoryLevelImpl newKid =
          dataKid != null ? new MemoryLevelImpl(dataKid)
                          : new MemoryLevelImpl(kidLevelID, dictionary);
        newKid.setLazyChildren(this);
        result.add(newKid);

        long[] memory = newKid.getMemory();
        if (kids.size() == 1 || depth < 5) {
          ArrayList<Row> grandKids = computeChildChain(kidLevelID, memory,
                                                       depth + 1);
          computedChildren.put(kidLevelID, grandKids);
        } else
          calculateMemoryTotals(kidLevelID, memory);

        for (int i = 0; i < memory.length; i++) {
          if (!newKid.isExclusive(i)) // ignore real exclusive data
            totals[i] += memory[i];
        }
      }
      return result;
    }

    private void calculateMemoryTotals(int levelID, long[] totals) {
      // Only the first step down is filtered. Below it, calcLevelTotals sums all dictionary
      // descendants unfiltered.
      IntArray kids = shared.filterChildren(levelID, wild, selected);
      if (kids.size() == 0) {
        return;
      }

      for (IntIterator it = kids.iterator(); it.hasNext(); ) {
        int kidLevelID = it.next();
        calcLevelTotals(kidLevelID, totals);
      }
    }
  }

  /** Get tree path for given selection path.
   *    Starting from last element of old selection, find correct tree path.
   **/
  public TreePath getSelectionPath(TreePath oldSelectionPath) {
    // Search for the first match on active level...
    ArrayList<Row> newPath = new ArrayList<>();
    TreePath result =
      TreePathHelper.getSelectionPath(oldSelectionPath, children,
                                      getRoot(), newPath);
    // An empty newPath means TreePathHelper matched a top-level row, so its result is used as is.
    if (newPath.isEmpty()) // a top level selection
      return result;

    Object[] path = oldSelectionPath.getPath();
    Scope selected = scopes.get(getSelectedScope());
    MemoryLevelImpl last = ((MemoryLevelImpl) path[path.length - 1]);
    // If the selected level no longer passes the filter, no selection path is returned.
    if (!shared.passFilter(last.getLevelID(), wild, selected))
      return null;

    ArrayList<Row> backward = new ArrayList<>();
    // Climbs the caller chain until a caller ID of 0. The selected level is always kept, and each
    // caller is kept only if it passes the filter.
    while (last != null) {
      backward.add(last);
      while (last != null) {
        int levelID = last.getLevel().getCallerID();
        if (levelID == 0) {
          last = null;
        } else {
          last = makeMemoryLevelImpl(levelID);
          last.setLazyChildren(new LazyLevelChildren());
          if (shared.passFilter(levelID, wild, selected))
            backward.add(last);
        }
      }
    }

    // The list was gathered from the leaf upward, so it is reversed to give a root-first path
    // after anything already in newPath.
    for (int i = backward.size() - 1; i >= 0; i--)
      newPath.add(backward.get(i));

    return new TreePath(newPath.toArray());
  }
}
