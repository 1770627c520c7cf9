/*
 * Turns time caller trees into method rows, one LazyTimeMethod per distinct pretty full method
 * name, optionally nested under thread or thread group rows. The current scope index lives in the
 * settings and is checked against the list built by getScopes. It falls back to the methods scope
 * when out of range, or when single-method scope has no method name. doEnsureChildren marks
 * recursive callers and computes unfiltered totals and maxima first. getFilteredMethods then picks
 * the names allowed by the scope and wildcard, and makeRows groups the matching callers by name.
 */
package oracle.jdevimpl.profiler.datamodel.time;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.swing.tree.TreePath;

import oracle.jdevimpl.profiler.datamodel.Caller;
import oracle.jdevimpl.profiler.datamodel.DataMethod;
import oracle.jdevimpl.profiler.datamodel.DataModelProvider;
import oracle.jdevimpl.profiler.datamodel.DataThread;
import oracle.jdevimpl.profiler.datamodel.DataThreadGroup;
import oracle.jdevimpl.profiler.datamodel.Row;
import oracle.jdevimpl.profiler.datamodel.TreePathHelper;
import oracle.jdevimpl.profiler.datamodel.columns.ColumnModel;
import oracle.jdevimpl.profiler.datamodel.diff.DiffModel;
import oracle.jdevimpl.profiler.datamodel.scope.Scope;
import oracle.jdevimpl.profiler.datamodel.scope.ScopeRef;
import oracle.jdevimpl.profiler.datamodel.scope.ScopeReference;
import oracle.jdevimpl.profiler.settings.ModelTypes;
import oracle.jdevimpl.profiler.settings.ProfilerSettings;
import oracle.jdevimpl.profiler.util.Stack;

public class TimeMethodTreeDataModel extends TimeTreeDataModel {

  /**
   * Position of Scope.SINGLE_METHOD in the list getScopes builds: THREADGROUPS 0, THREADS 1,
   * METHODS 2, METHODS_EX 3, SINGLE_METHOD 4, SEPARATOR 5, then one THREADGROUP per group.
   */
  private static final int SINGLE_METHOD_INDEX = 4;
  /**
   * Method name shown by single-method scope, kept in step with the settings value by
   * validateScopeIndex and setSingleScope.
   */
  private String scopedMethodName;

  /**
   * Starts with elapsed time 0 and thread info on. Unlike the other constructor, it does not read
   * the scoped method name or validate the stored scope index here.
   */
  public TimeMethodTreeDataModel(DataModelProvider provider) {
    super(new TimeCallers(provider.getDictionary(),
                          provider.getProfilerConfiguration().
                          getTimeStackDepth()), 0, true,
                          provider.getProfilerSettings(),
                          provider.getTimeHotspotsColumnModel(),
                          provider);
  }

  TimeMethodTreeDataModel(TimeCallers callers, long elapsedTime,
                          boolean includeThreadInfo, ProfilerSettings settings,
                          ColumnModel columnModel,
                          DataModelProvider provider) {
    super(callers, elapsedTime, includeThreadInfo, settings, columnModel,
          provider);
    // Read before the index is validated, so a stored single-method scope keeps its name.
    // Validation may still clear it or fall back to index 2.
    scopedMethodName = settings.getScopedMethodName();
    int index = settings.getTimeMethodsScopeIndex();
    setCurrentScopeInternal(index);
  }

  //--------------------------------------------------- OVERRIDDEN
  protected ArrayList<Scope> getScopes() {
    // Built once. scopes and format are parallel lists, and a THREADGROUP entry's format holds the
    // group ID and name, which doEnsureChildren reads back by index. Groups that appear after the
    // first call are not listed.
    if (scopes == null) {
      scopes = new ArrayList<Scope>();
      format = new ArrayList<Object[]>();
      ArrayList<DataThreadGroup> groups = getThreadGroups();
      scopes.add(Scope.THREADGROUPS);
      format.add(NO_OBJECTS);
      scopes.add(Scope.THREADS);
      format.add(NO_OBJECTS);
      scopes.add(Scope.METHODS);
      format.add(NO_OBJECTS);
      scopes.add(Scope.METHODS_EX);
      format.add(NO_OBJECTS);
      scopes.add(Scope.SINGLE_METHOD);
      format.add(NO_OBJECTS);
      scopes.add(Scope.SEPARATOR);
      format.add(NO_OBJECTS);
      for (DataThreadGroup group : groups) {
        scopes.add(Scope.THREADGROUP);
        format.add(new Object[] { Integer.valueOf(group.getGroupID()),
                                 group.getName() });
      }
    }
    // Returns a copy, so callers cannot change the cached list.
    return new ArrayList<Scope>(scopes);
  }

  public String getSingleScope() {
    return scopedMethodName;
  }

  protected int getSelectedScope() {
    // Validation runs on every read and may clear the scoped method name as a side effect.
    int scopeIndex = settings.getTimeMethodsScopeIndex();
    scopeIndex = validateScopeIndex(scopeIndex);
    return scopeIndex;
  }

  /**
   * Switches scope and rebuilds the model; the reference must be a ScopeRef.
   */
  public void setCurrentScope(ScopeReference reference) {
    setCurrentScopeInternal(((ScopeRef)reference).getIndex());
    resetModel();
  }

  public int validateScopeIndex(int scopeIndex) {
    // make sure scopes and format are loaded
    getScopes();
    // With two thread groups there are 8 scopes, so a stored index of 8 or more falls back to 2,
    // the methods scope.
    if (scopeIndex >= scopes.size())
      scopeIndex = 2; // methods
    Scope scope = scopes.get(scopeIndex);
    // Only wipe out the scoped method if we enter this method with an index
    // which isn't for Single Method scope
    if (!scope.name().equals(Scope.SINGLE_METHOD.name())) {
        scopedMethodName = null;
        settings.setScopedMethodName(null);
    } else {
      // Single-method scope with no stored name has nothing to show, so it also falls back to 2.
      scopedMethodName = settings.getScopedMethodName();
      if (scopedMethodName == null)
        scopeIndex = 2;
    }
    return scopeIndex;
  }

  /**
   * Stores the validated index, so an out-of-range index set through here never reaches the
   * settings.
   */
  private void setCurrentScopeInternal(int scopeIndex) {
    scopeIndex = validateScopeIndex(scopeIndex);
    settings.setTimeMethodsScopeIndex(scopeIndex);
  }

  /**
   * The name must be stored before setCurrentScopeInternal. Otherwise validating index 4 would
   * find no name and drop back to the methods scope.
   */
  public void setSingleScope(String methodTreeColumnName) {
    scopedMethodName = methodTreeColumnName;
    settings.setScopedMethodName(scopedMethodName);
    setCurrentScopeInternal(SINGLE_METHOD_INDEX);
    resetModel();
  }

  protected void doEnsureChildren(Scope selected, Collection<Caller> tops,
                                  HashMap<Caller, DataThread> topToThread) {
    ArrayList<Row> target = children;
    // Recursive flags, totals and maxima are computed over all top callers before filtering, so
    // scope and wildcard do not affect them.
    setRecursiveFlags(tops);
    calculateColumnTotals(tops, unfilteredColumnTotals);
    calculateColumnMax(tops, unfilteredColumnMax);
    HashSet<String> filteredMethods = getFilteredMethods(tops, selected);
    // In a thread scope, tops are first grouped by their DataThread, and tops without a thread are
    // dropped.
    if (threadScopes.contains(selected)) {
      HashMap<DataThread,ArrayList<Caller>> threadToTops =
        new HashMap<DataThread,ArrayList<Caller>>();
      for (Caller caller : tops) {
        checkInterrupted();
        DataThread thread = topToThread.get(caller);
        // constructed models may not have threads?
        if (thread != null) {
          ArrayList<Caller> threadCallers = threadToTops.get(thread);
          if (threadCallers == null) {
            threadCallers = new ArrayList<Caller>();
            threadToTops.put(thread, threadCallers);
          }
          threadCallers.add(caller);
        }
      }
      // map of actual group to group row
      HashMap<DataThreadGroup, ThreadGroupRow> groups = null;
      for (Map.Entry<DataThread, ArrayList<Caller>> entry :
                                threadToTops.entrySet()) {
        checkInterrupted();
        DataThread thread = entry.getKey();
        ArrayList<Caller> threadTops = entry.getValue();
        // THREADS puts each thread row at the top level. Other thread scopes nest thread rows
        // under one row per thread group and skip threads without a group.
        if (selected == Scope.THREADS) {
          ThreadRow threadRow = new ThreadRow(thread, null);
          target.add(threadRow);
          populateThreadRow(threadRow, threadTops, filteredMethods);
        } else {
          DataThreadGroup group = thread.getThreadGroup();
          if (group != null) {
            boolean doStuff = true;
            // For a single THREADGROUP scope, only threads whose group ID equals the ID stored in
            // that scope's format entry are shown.
            if (selected == Scope.THREADGROUP) {
              // lookup current threadgroup
              Object[] formatObjects = format.get(getSelectedScope());
              if (group.getGroupID() != ((Integer)formatObjects[0]).intValue())
                doStuff = false;
            }
            if (doStuff) {
              // Group rows are created on first use and added to the top level once, so a group
              // with many threads still gets a single row.
              if (groups == null)
                groups = new HashMap<DataThreadGroup, ThreadGroupRow>();
              ThreadGroupRow groupRow = groups.get(group);
              if (groupRow == null) {
                groupRow = new ThreadGroupRow(group);
                groups.put(group, groupRow);
                target.add(groupRow);
              }
              ThreadRow threadRow = new ThreadRow(thread, groupRow);
              groupRow.addChild(threadRow);
              populateThreadRow(threadRow, threadTops, filteredMethods);
            }
          }
        }
      }
    } else {
      // Other scopes give one flat list of method rows across all threads.
      target.addAll(makeRows(tops, filteredMethods));
    }
  }

  /**
   * Each row from makeRows is a LazyTimeMethod; it becomes a child of the thread row and its time
   * is added to that row.
   */
  private void populateThreadRow(ThreadRow threadRow,
                                 ArrayList<Caller> threadTops,
                                 HashSet<String> filteredMethods) {
    ArrayList<Row> rows = makeRows(threadTops, filteredMethods);
    for (Row row : rows) {
      checkInterrupted();
      LazyTimeMethod lazyMethod = (LazyTimeMethod)row;
      threadRow.addChild(lazyMethod);
      threadRow.addMethodTime(lazyMethod);
    }
  }


  /**
   * Walks each caller tree with an explicit stack and collects every node whose pretty full name
   * is in filteredMethods, keyed by name. Each name then yields one LazyTimeMethod, built from its
   * first caller, with the others added by addTopMethod. For example, a method reached through
   * three paths gives one row holding three callers. Row order follows HashMap iteration, not tree
   * order.
   */
  private ArrayList<Row> makeRows(Collection<Caller> tops,
                                  HashSet<String> filteredMethods) {
    ArrayList<Row> rows = new ArrayList<Row>();
    Stack<TimeCaller> stack = new Stack<TimeCaller>();
    // map of method name to its callers
    HashMap<String,ArrayList<TimeCaller>> nameToCallers =
      new HashMap<String,ArrayList<TimeCaller>>();
    for (Caller caller : tops)
      stack.push((TimeCaller)caller);
    while (!stack.isEmpty()) {
      checkInterrupted();
      TimeCaller caller = stack.pop();
      String name = caller.getLevel().getMethod().getPrettyFullName();
      if (filteredMethods.contains(name)) {
        ArrayList<TimeCaller> callers = nameToCallers.get(name);
        if (callers == null) {
          callers = new ArrayList<TimeCaller>(1);
          nameToCallers.put(name, callers);
        }
        callers.add(caller);
      }
      for (Row child : caller.getChildren()) {
        stack.push((TimeCaller)child);
      }
    }
    for (ArrayList<TimeCaller> callersWithSameName :
                             nameToCallers.values()) {
      LazyTimeMethod lazyMethod = null;
      // A list is only created when a caller is added to it, so each has at least one entry and
      // lazyMethod is set before rows.add.
      for (TimeCaller timeCaller : callersWithSameName) {
        checkInterrupted();
        if (lazyMethod == null) {
          lazyMethod = new LazyTimeMethod(timeCaller,
                                          settings.getHotspotShowMode());
        }
        else
          lazyMethod.addTopMethod(timeCaller);
      }
      rows.add(lazyMethod);
    }
    return rows;
  }

  public DiffModel getDiffModel() {
    return null;
  }

  /**
   * Only TimeMethod rows can report this; any other row gives false.
   */
  public boolean isBottomOfMaxSizeStack(Row row) {
    if (row instanceof TimeMethod)
      return ((TimeMethod)row).isBottomOfMaxSizeStack();
    return false;
  }

  // return set of (unique) method names
  private HashSet<String> getFilteredMethods(Collection<Caller> tops,
                                             Scope selected) {
    HashSet<String> filtered = new HashSet<String>();
    for (Caller caller : tops)
      getFilteredMethods((TimeCaller)caller, selected, filtered);
    return filtered;
  }

  /**
   * Walks one caller tree depth-first. A node's name is added when it passes the scope test and
   * then, if wild is set, the wildcard. Children are pushed even for rejected nodes, so a callee
   * can pass when its caller does not.
   */
  private void getFilteredMethods(TimeCaller caller, Scope selected,
                                  HashSet<String> filtered) {
    Stack<TimeCaller> stack = new Stack<TimeCaller>();
    stack.push(caller);
    while (!stack.isEmpty()) {
      checkInterrupted();
      caller = stack.pop();
      TimeCaller allowed = caller;
      DataMethod callerMethod = caller.getLevel().getMethod();
      String methodName = callerMethod.getPrettyFullName();
      if (selected == Scope.SINGLE_METHOD && scopedMethodName != null) {
        if (!scopedMethodName.equals(methodName))
          allowed = null;
      }
      else if (selected == Scope.METHODS_EX) {
        long[] times = caller.getTimes();
        boolean hasExclusive = false;
        // Scans slots 1 to 9 one by one, so the inclusive blocked, wait, elapsed and IO slots
        // count as well as the exclusive times. CALL_COUNT is checked next, and a caller with all
        // of them zero is left out of METHODS_EX.
        for (int i = TimeItem.CPU_EXCLUSIVE_TIME; i < TimeItem.CALLS_COUNT - 1;
                                                  i++)
          if (times[i] != 0) {
            hasExclusive = true;
            break;
          }
        hasExclusive |= times[TimeItem.CALL_COUNT] != 0;
        if (!hasExclusive)
          allowed = null;
      }
      if (allowed != null && wild != null) {
        if (!wild.match(methodName))
          allowed = null;
      }
      // right, this path made it past the selected scope
      if (allowed != null)
        filtered.add(methodName);
      for (Row child : caller.getChildren())
        stack.push((TimeCaller)child);
    }
  }

  // figure out which ones are recursive
  private void setRecursiveFlags(Collection<Caller> tops) {
    for (Caller caller : tops) {
      // method names seen on the current path
      HashSet<String> seen = new HashSet<String>();
      setRecursiveFlags((TimeCaller)caller, seen);
    }
  }

  /**
   * Recursive depth-first walk where seen holds the method names on the current path from the top.
   * A caller whose name is already on the path is marked as called recursively. Only the call that
   * added a name removes it on the way back, so for a→b→a→c only the inner a is marked. The outer
   * a stays in seen until its whole subtree is done, and recursion depth equals tree depth.
   */
  private void setRecursiveFlags(TimeCaller timeCaller,
                                 HashSet<String> seen) {
    DataMethod  method = timeCaller.getLevel().getMethod();
    String methodName = method.getPrettyFullName();
    boolean seenIt = seen.contains(methodName);
    if (seenIt)
      timeCaller.setCalledRecursively(true);
    else
      seen.add(methodName);
    for (Row row : timeCaller.getChildren())
      setRecursiveFlags((TimeCaller)row, seen);
    if (!seenIt)
      seen.remove(methodName);
  }

  /**
   * This model offers caller and callee views, but no reference following, snapshot comparison or
   * deep find.
   */
  public boolean canFollowReferences() {
    return false;
  }

  public boolean canCompareSnapshot() {
    return false;
  }

  public TreePath getSelectionPath(TreePath oldSelectionPath) {
    return TreePathHelper.getSelectionPath(oldSelectionPath, children);
  }

  public boolean canShowCallerOrCallee() {
    return true;
  }

  public boolean isDeepFind() {
    return false;
  }

  @Override
  protected ModelTypes getModelType() {
    return ModelTypes.TIME_METHOD_SAMPLE;
  }
}
