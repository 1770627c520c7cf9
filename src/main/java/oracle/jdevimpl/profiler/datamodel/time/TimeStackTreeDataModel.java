/*
 * Tree-table model for time profiling by call stack. Its scope list is three fixed grouping
 * choices and a separator, then one entry per thread group with that group's id and name kept in a
 * parallel format list. doEnsureChildren records totals and maxima from the unfiltered tops. When
 * a wildcard or the exclusive-methods scope is active, it rebuilds the tops through filterTop and
 * filterChildren, which copy matching callers and lift the children of non-matching ones. It then
 * hangs the tops under thread-group and thread rows or as plain roots, depending on the scope.
 * getSelectionPath maps a previous selection into the rebuilt tree by walking caller IDs upward.
 */
package oracle.jdevimpl.profiler.datamodel.time;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.tree.TreePath;

import oracle.ide.controls.TreeTableModel;
import oracle.jdevimpl.profiler.datamodel.Caller;
import oracle.jdevimpl.profiler.datamodel.DataModelProvider;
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

public class TimeStackTreeDataModel extends TimeTreeDataModel {
    private ArrayList<DataThreadGroup> groups = new ArrayList<DataThreadGroup>();
     
    public TimeStackTreeDataModel (DataModelProvider model) {
        // Builds a new TimeCallers from the provider's dictionary and configured stack depth, with
        // zero elapsed time, diffs included and the stack column model.
        super(new TimeCallers(model.getDictionary(), model.getProfilerConfiguration().getTimeStackDepth()), 0L, true, 
              model.getProfilerSettings(), model.getTimeStacksColumnModel(), model);
    }
    
    /**
     * Package-private constructor for callers that already hold populated TimeCallers and a total,
     * such as TimeStackUseCaseData.
     */
    TimeStackTreeDataModel(TimeCallers callers, long elapsedTime, 
                           boolean includeDiffs, ProfilerSettings settings, ColumnModel columnModel, 
                           DataModelProvider dataModel) {
        super(callers, elapsedTime, includeDiffs, settings, columnModel, dataModel);
    }

    
    protected ArrayList<Scope> getScopes() {
        // scopes and format are parallel lists built once; format entry i holds the arguments for
        // scope i. Example: with two thread groups there are 6 entries, and entries 4 and 5 are
        // THREADGROUP with {groupID, name}.
        if (scopes == null) {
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
            
            for (DataThreadGroup group : groups) {
                scopes.add(Scope.THREADGROUP);
                format.add(new Object[] {Integer.valueOf(group.getGroupID()),
                                           group.getName()});
            }
        }
        // Returns a copy so callers cannot alter the cached list.
        return new ArrayList<Scope>(scopes);
    }

    protected int getSelectedScope() {
        int selected = settings.getTimeStacksScope();
        
        // Called to make sure scopes exists before the size check; a stored index past the end,
        // for example after the number of thread groups shrinks, falls back to 0.
        getScopes();
        if (selected > scopes.size() - 1) {
            selected = 0;
        }
        return selected;
    }
    public void setCurrentScope(ScopeReference scope) {
        // The chosen index is stored in settings, where getSelectedScope reads it, and resetModel
        // rebuilds the tree for it.
        settings.setTimeStacksScope(((ScopeRef)scope).getIndex());
        this.resetModel();
    }

    //API fulfillment
    public int getNumColumns() {
        // Matches the 25 entries of TimeStackColumnModel.timeColumns.
        return 25;
    }
    public Class<?> getColumnClass(Column column) {
        // NAME returns TreeTableModel.class so it renders as the tree column; every other column
        // holds Long values.
        if (column == Column.NAME)
            return TreeTableModel.class;
        else
            return Long.class;
    }
    
    public boolean isBottomOfMaxSizeStack(Row row) {
        if (row instanceof Caller) {
            Caller caller = (Caller)row;
       }
       return false;
    }
    
    public Object getColumnObject(Row row, Column column) {
        return row.getColumnObject(column);
    }

    protected void doEnsureChildren(Scope selected, Collection<Caller> tops, HashMap<Caller,DataThread> topToThread) {
        // Rows are appended to the inherited children list; nothing here clears it first.
        ArrayList<Row> target = children;
        // Totals and maxima are taken before filtering, so they describe all collected data rather
        // than only the visible rows.
        calculateColumnTotals(tops, unfilteredColumnTotals);
        calculateColumnMax(tops, unfilteredColumnMax);

        if ((wild != null) || (selected == Scope.METHODS_EX)) {
            // Filtered callers are produced in a separate TimeCallers via filterCopy, with the
            // model's maximum stack depth.
            TimeCallers filtered = new TimeCallers(callers.getDictionary(), this.maxStackDepth);
        
            ArrayList<Caller> newTops = new ArrayList<Caller>();
            HashMap<Caller,DataThread> newTopToThread = new HashMap<Caller, DataThread>();
        
            for (Caller top : tops) {
                checkInterrupted();
                DataThread threadForTop = topToThread.get(top);
                // One original top may turn into zero or more tops; each one keeps the thread of
                // the original.
                Collection<Caller> replaceTops = filterTop(top, filtered, null, selected);
                newTops.addAll(replaceTops);
                for (Caller newTop : replaceTops) {
                    newTopToThread.put(newTop, threadForTop);
                }
            }
        
            tops = newTops;
            topToThread = newTopToThread;
        }
    
        // Thread and thread-group containers are built only when thread info is included and the
        // scope is not STACKS.
        if (includeThreadInfo && selected != Scope.STACKS) {
            //
            // Determine what 'containers' the 'top' level rows will be hung
            // The following code tranverses the 'caller' arraylist making a
            // list of Threads and the ThreadGroups that they are in
        
            Dictionary dictionary = callers.getDictionary();
            HashSet<DataThreadGroup> groups = new HashSet<DataThreadGroup>();
            HashSet<DataThread> threads = new HashSet<DataThread> ();
            HashMap<DataThreadGroup, ArrayList<DataThread>> threadsByGroup = new HashMap<DataThreadGroup,ArrayList<DataThread>>();

            for (Caller top : tops) {
                checkInterrupted();
                DataThread thread = topToThread.get(top);
                if (thread != null) {
                    // THREADS collects threads directly; every other scope reaching here groups by
                    // thread group.
                    if (selected != Scope.THREADS) {
                        // if grouping by groups
                        DataThreadGroup group = thread.getThreadGroup();
                        if (group != null) {
                            // For a single-group scope, the first format argument of the selected
                            // entry is the group id, so tops from other groups are skipped
                            // entirely and get no row.
                            if (selected == Scope.THREADGROUP) { //optimization
                                Object[] formatObjects = format.get(getSelectedScope());
                                if (group.getGroupID() != ((Integer)formatObjects[0]).intValue()) {
                                    continue;
                                }
                            }
                            groups.add(group);
                            ArrayList<DataThread> groupThreads = threadsByGroup.get(group);
                            if (groupThreads == null) {
                                groupThreads = new ArrayList<DataThread>();
                                threadsByGroup.put(group, groupThreads);
                            }
                            // A thread is added once per top, so a list can hold the same thread
                            // many times; addChild below removes repeats.
                            groupThreads.add(thread);
                        }
                    } else {
                        threads.add(thread);
                    }
                }
            }
        
            // When no top resolved to a thread (or group), the tops fall back to plain roots.
            if (groups.size() > 0 || threads.size() > 0) {
                HashMap<Integer, ThreadRow> rowsByThreadID = new HashMap<Integer, ThreadRow>();
                
                if (groups.size() > 0) {                    
                    for (DataThreadGroup group : groups) { 
                        checkInterrupted();
                        ThreadGroupRow row = new ThreadGroupRow(group); 
                        target.add(row);
                        
                        ArrayList<DataThread> groupThreads = threadsByGroup.get(group);
                        for (DataThread thread : groupThreads) {
                            ThreadRow tmp = new ThreadRow(thread, row);
                            // addChild returns either the new row or an existing matching one;
                            // only a new row gets tops attached, so repeated threads do not attach
                            // tops twice.
                            ThreadRow threadRow = row.addChild(tmp);
                                                        
                            //Check we didn't find an existing entry that matchs
                            if (threadRow == tmp) {
                                //New entry
                                rowsByThreadID.put(thread.getThreadID(), threadRow);
                                // add method as top levels
                                for (Caller top : tops) {
                                    DataThread threadForTop = topToThread.get(top);
                                    dictionary.getStackByTopLevelID(top.getLevelID());
                                    if (threadForTop != null) {
                                        if ((threadForTop.getThreadID() == thread.getThreadID())) {
                                            // Scans every top for each new thread row, attaching
                                            // those whose thread id matches.
                                            threadRow.addChild((TimeCaller)top);
                                        }
                                    }
                                }
                            }                            
                        }
                    }
                } else if (threads.size() > 0) {
                    // Thread-only grouping creates one row per thread id on first sight and
                    // attaches each top to it.
                    for (Caller top: tops) {
                        checkInterrupted();
                        DataThread thread = topToThread.get(top);
                        if (thread != null) {
                            ThreadRow row = rowsByThreadID.get(thread.getThreadID());
                            if (row == null) {
                                row = new ThreadRow(thread, null); 
                                rowsByThreadID.put(thread.getThreadID(), row);
                            }
                            row.addChild((TimeCaller)top);
                        }
                    }
                    // Thread rows are added after all tops are placed; their order follows HashMap
                    // iteration, which is unspecified.
                    target.addAll(rowsByThreadID.values());  
                }
                
                // Each top's times are added to its thread row in both grouping paths. Tops with
                // no registered row, such as those from skipped groups, contribute nothing.
                for (Caller top : tops) {
                    checkInterrupted();
                    DataThread threadForTop = topToThread.get(top);
                    if (threadForTop != null) {
                        ThreadRow row =rowsByThreadID.get(threadForTop.getThreadID());
                        if (row != null) {
                            row.addTimeItem((TimeCaller)top);
                        }
                    }
                }
            } else {
                setChildrenToTops(tops, target);
            }
        } else {
            setChildrenToTops(tops, target);
        }
    }

    private void setChildrenToTops(Collection<Caller> tops, ArrayList<Row> target) {
        // no grouping or threads -- add method as root levels
        for (Caller top : tops) {
            checkInterrupted();
            // Every top must be a TimeCaller, or the cast throws ClassCastException.
            target.add((TimeCaller)top);
        }
    }

    public void setSingleScope(String option) {
    }
    public String getSingleScope() {
        return null;
    }
    private boolean inScope(Scope selected, Caller top) {
        // METHODS_EX keeps a caller only if some exclusive time or its call count is nonzero. Per
        // columnToTimeItemIndex, indices 1, 3, 5, 7 and 9 are the exclusive CPU, blocked, wait,
        // elapsed and IO times, and 10 is the call count. Every other scope accepts all callers.
        if (selected == Scope.METHODS_EX) {
            TimeCaller method = (TimeCaller)top;
            long[] times = method.getTimes();
            //Return true if it has an exclusive CPU, blocked, wait, elapsed or IO time or a call count
            return (times[1] != 0 || times[3] != 0 || times[5] != 0L ||
                    times[7] != 0 || times[9] != 0 || times[10] != 0);
        }
        return true;
    }
    private ArrayList<Caller> filterTop(Caller top, 
                                    TimeCallers filterCallers,
                                    Caller topCaller, 
                                    Scope selected) {
        checkInterrupted();
        ArrayList<Caller> filtered = new ArrayList<Caller>();
        // The pretty full method name is what the wildcard is matched against, here and in
        // passFilter.
        String methodName = ((TimeCaller)top).getLevel().getMethod().getPrettyFullName();
        if (inScope(selected, top) && 
            (wild == null || wild.match(methodName))) {
            
            // A passing caller is copied and becomes a root when there is no enclosing kept
            // caller; otherwise it is linked to that caller's level ID. Its children are then
            // filtered with the copy as their new parent.
            Caller newTop = filterCallers.filterCopy(top, topCaller != null);
            newTop.setCallerID(topCaller != null ? topCaller.getLevelID() : 0);
            filtered.add(newTop);
            ArrayList<Caller> filteredChildren = filterChildren(top, filterCallers, newTop, selected);
            newTop.setChildren(filteredChildren);
        } else {
            // A failing caller is dropped, and its filtered descendants take its place under the
            // same kept ancestor. Example: chain A→B→C where only A and C pass gives a copy of A
            // with a copy of C as its direct child.
            ArrayList<Caller> filteredChildren = filterChildren(top, filterCallers, topCaller, selected);
            filtered.addAll(filteredChildren);
        }
        return filtered;
    }

    private ArrayList<Caller> filterChildren (Caller parent, TimeCallers filterCallers,
                                          Caller topCaller, Scope selected) {
        ArrayList<Caller> children = new ArrayList<Caller>();
        for (int i = 0; i < parent.getNumCalled(); i++) {
            int calledID = parent.getCalledID(i);
            // Called IDs are resolved in the original callers, not the filtered set, so recursion
            // always walks the unfiltered tree.
            Caller called = callers.getCaller(calledID);
            ArrayList<Caller> filteredChildren = filterTop(called, filterCallers, topCaller, selected);
            children.addAll(filteredChildren);
        }
        return children;
    }
 
    public boolean canFollowReferences() {
        return false;
    }

    public boolean canCompareSnapshot() {
        return false;
    }

    public boolean canShowCallerOrCallee() {
        return false;
    }
    
    public TreePath getSelectionPath(TreePath oldSelectionPath) {
        ArrayList<Row> newPath = new ArrayList<Row>();
        
        // The helper fills newPath with any prefix it can match in the current children; an empty
        // newPath means its result is returned as is.
        TreePath result= TreePathHelper.getSelectionPath(oldSelectionPath,
                                                         children,
                                                         getRoot(),
                                                         newPath);

        if (newPath.isEmpty()) {
            return result;
        } else {
            Object[] path = oldSelectionPath.getPath();
            Scope selected = scopes.get(getSelectedScope());
            TimeCaller last = (TimeCaller)path[path.length - 1];
            // The selected caller is looked up again by level ID in the current data, and null
            // means it no longer exists.
            last = (TimeCaller)callers.getCaller(last.getLevelID());
            if (last == null || !passFilter(last, selected)) {
                // The selected caller is not in this use case or is filtered out, so there is
                // nothing to select.
                return null;
            }
            ArrayList<Row> backward = new ArrayList<Row>();
            // The inner loop climbs caller IDs until one is 0 or less, adding only ancestors that
            // pass the filter, so the path skips rows that filtering removed; it leaves last null,
            // so the outer loop runs once.
            while (last != null) {
                backward.add(last);
                while (last != null) {
                    int levelID = last.getCallerID();
                    last = levelID > 0 ? (TimeCaller) callers.getCaller(levelID) : null;
                    if (last != null  && passFilter(last, selected)) {
                        backward.add(last);
                    }
                }
            }
            
            // backward runs from the selected caller up to the root, so it is reversed onto
            // newPath to give root-first order.
            for (int i = backward.size() - 1; i>=0; i--) {
                newPath.add(backward.get(i));
            }
            
            return new TreePath(newPath.toArray());
        }
    }

    private boolean passFilter(TimeCaller top, Scope selected) {
         String methodName = top.getLevel().getMethod().getPrettyFullName();
         // Same test filterTop uses, so the path rebuilt here only holds callers that can appear
         // in the filtered tree.
         return inScope(selected, top) && (wild == null || wild.match(methodName));
    }
    
    public boolean isDeepFind() {
        return true;
    }
    
    protected ModelTypes getModelType() {
        // Always reports the stack-sample type, whatever the sampling setting.
        return ModelTypes.TIME_STACK_SAMPLE;
    }
}
