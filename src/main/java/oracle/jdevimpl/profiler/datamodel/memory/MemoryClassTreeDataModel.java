/*
 * Builds the rows of a memory tree grouped by allocated class, or by thread and thread group, from
 * the allocation levels in the shared use-case data. doEnsureChildren drives the build: it sums
 * per-class totals, then walks the level tree from the given tops to find classes whose name
 * passes the wildcard filter. It then either attaches class rows or builds thread and group rows
 * from per-thread allocator lists. Class rows get a LazyClassChildren that expands on demand into
 * allocating methods and then their callers, merging levels that share a method name. The filter
 * text and its history live in classFilters, and changing the filter or the scope rebuilds the
 * model through resetModel.
 */
package oracle.jdevimpl.profiler.datamodel.memory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.tree.TreePath;

import oracle.jdevimpl.profiler.Bundle;
import oracle.jdevimpl.profiler.PatternError;
import oracle.jdevimpl.profiler.datamodel.DataClass;
import oracle.jdevimpl.profiler.datamodel.DataLevel;
import oracle.jdevimpl.profiler.datamodel.DataMethod;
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
import oracle.jdevimpl.profiler.util.SegBitSet;
import oracle.jdevimpl.profiler.util.SegIntStack;

/**
 * A tree displaying nodes for memory used by classes/threads (used as a source for 
 * class tables). The root objects are the classes, and expanding a class node shows 
 * method nodes representing the methods within the call stack that were allocating 
 * objects of that class.
 */
public class MemoryClassTreeDataModel
    extends MemoryTreeDataModel {

    /**
     * Holds the current class filter and its history; it is created in init before super.init()
     * runs.
     */
    protected MemoryClassFilters classFilters;

    /**
     * Per-class allocation data keyed by class ID; the provider-only constructor leaves it null, a
     * case that calculateClassColumnTotals checks for.
     */
    IntHashMap<MemoryClassImpl> classes;

    public MemoryClassTreeDataModel(DataModelProvider modelProvider,
                                    ColumnModel columnModel) {
        super(modelProvider, columnModel);
    }


    public MemoryClassTreeDataModel(boolean includeThreadInfo,
                                    MemorySharedUseCaseData shared,
                                    IntHashMap<MemoryClassImpl> classes,
                                    Dictionary dictionary,
                                    ProfilerSettings settings,
                                    ColumnModel columnModel,
                                    DataModelProvider provider) {
        super(includeThreadInfo, shared, dictionary, settings, columnModel, provider);
        
        // The caller's map is stored by reference, so later changes to it show in this model.
        this.classes = classes;
    }
    
    @Override
    protected void init() {
        // Twelve slots, one per non-diff value column: MemoryColumnModel.columnToItemIndex maps
        // ALLOC_NUM to 0 through DELTA_SIZE to 11.
        unfilteredColumnTotals = new long[12];
        unfilteredColumnMax = new long[12];
        classFilters = new MemoryClassFilters(settings);
        super.init();
    }

    @Override
    public String getFilterName() {
      return Bundle.getString(658);
    }

    @Override
    public String getUpperFilterName() {
      return Bundle.getString(661);
    }


    @Override
    public void setFilter(String filter,
                          boolean addToHistory) throws PatternError { 
        // A bad pattern throws PatternError here, before the history or the model is touched.
        internalSetFilter(filter);
        // add only to top filter
        if (addToHistory) {
            setTopFilter(filter);
        }
        resetModel();
    }

    @Override
    protected void setTopFilter(String filter) {
        this.classFilters.setTopFilter(filter);
    }

    @Override
    protected void internalSetFilter(String filter) throws PatternError { 
        // can throw PatternError
        super.internalSetFilter(filter);
        this.classFilters.setCurrentFilter(filter);
    }


    @Override
    public String getFilter() {
        return this.classFilters.getCurrentFilter();
    }

    @Override
    public void addToHistory(String filter) {
        this.classFilters.setTopFilter(filter);
    }
    
    @Override
    public ArrayList<String> getFilterHistory() {
        return this.classFilters.getFilterHistory();
    }

    
    @Override
    public long getUnfilteredTotal(Column column) {
        // The name column maps to -1 and reports 0; for example, ALLOC_SIZE sits at 3 in
        // memoryColumns and reads item 2.
        int index = MemoryColumnModel.columnToItemIndex(column);
        if (index < 0) // number column
            return 0;
        return super.getUnfilteredTotal(index);
    }

    @Override
    public long getUnfilteredWideValue(Column column) {
        int index = MemoryColumnModel.columnToItemIndex(column);
        if (index < 0) // number column
            return 0;
        return super.getUnfilteredMaxValue(index);
    }

    @Override
    protected long[] getMaxValues() {
        // Keeps the largest absolute value per column across every class, so a value of -5 beside
        // 3 gives 5; each getMemory() array must hold at least 12 entries.
        long[] values = new long[12];
        for (MemoryClassItem item : classes.values()) {
            MemoryClassImpl impl = (MemoryClassImpl) item;
            long[] data = impl.getMemory();
            for (int i = 0; i < 12; i++) {
                long num = data[i];
                if (num < 0)
                    num = -num;
                if (values[i] < num)
                    values[i] = num;
            }
        }
        return values;
    }

    @Override
    protected void addSpecialScopes() {
        // Scopes and format are added in pairs, so they stay index-aligned; doEnsureChildren
        // indexes format by the selected scope index.
        scopes.add(Scope.CLASSES);
        format.add(NO_OBJECTS);
    }

    @Override
    protected int getSelectedScope() {
        // getScopes() is called before scopes.size() is read, and a stored index past the end of
        // the list falls back to 2.
        int selected = settings.getMemoryClassScope();
        getScopes();
        if (selected > scopes.size() - 1)
            selected = 2; // reset
        return selected;
    }
    
    /**
     * Results of using this are persistent.
     * @param reference
     * @see oracle.jdevimpl.profiler.datamodel.DataModel#setCurrentScope
     */
    @Override
    public void setCurrentScope(ScopeReference reference) {
        // Only the index is kept, so reference must be a ScopeRef, and the change takes effect
        // through the rebuild that follows.
        settings.setMemoryClassScope(((ScopeRef) reference).getIndex());
        resetModel();
    }

    /**
     * Fills children for the selected scope. Every scope first restricts classes to those
     * allocated under tops whose names pass the filter; thread scopes then group tops by thread,
     * and the class scope builds per-class allocator lists.
     */
    @Override
    protected void doEnsureChildren(IntArray tops) {
        ArrayList<Row> target = children;
        // Totals cover every class in classes before any filtering, which is what the unfiltered
        // totals report.
        calculateClassColumnTotals(unfilteredColumnTotals, unfilteredColumnMax);
        
        IntHashMap<DataThread> topToThread = new IntHashMap<DataThread>();
        // Only tops whose stack has a thread with a thread group are mapped; with thread info off,
        // or outside a thread scope, the map stays empty and the thread branches below add no
        // rows.
        if (includeThreadInfo && threadScopes.contains(selected)) {
            // compute threads for thread options
            IntIterator it = tops.iterator();
            while (it.hasNext()) {
                checkInterrupted();
                int topLevelID = it.next();
                DataStack stack = dictionary.getStackByTopLevelID(topLevelID);
                if (stack != null) {
                    DataThread thread = stack.getThread();                 
                    if (thread != null && thread.getThreadGroup() != null) {
                        topToThread.put(topLevelID, thread);
                    }
                }
            }
        }

        // compute live objects for class options
        SegBitSet filteredClassSet = new SegBitSet();
        // Walks the whole level tree under tops; the bit set records each matching class ID once.
        getFilteredClasses(tops, filteredClassSet);

        IntArray filteredClasses = new IntArray(filteredClassSet);
        // The set is copied into an IntArray for the contains checks below and then released.
        filteredClassSet = null;

        // now, produce results section
        // compute thread/groups AND live objects per thread/group
        HashMap<DataThread,IntArray> topsByThread = null;
        HashMap<DataThreadGroup,ArrayList<DataThread>> threadsByGroup = null;
      
        if (selected == Scope.THREADGROUPS || 
            selected == Scope.THREADS || selected==Scope.THREADGROUP) {

            // Inverts topToThread so that each thread gets its own top-level IDs; for example,
            // tops 7 and 9 on one thread give that thread a list holding 7 and 9.
            topsByThread = new HashMap<DataThread,IntArray>();
            for (IntMap.Entry<DataThread> entry: topToThread.entrySet()) {
                DataThread thread = entry.getValue();
                IntArray topLevels = topsByThread.get(thread);
                if (topLevels==null) {
                    topLevels = new IntArray();
                    topsByThread.put(thread,topLevels);
                }
                topLevels.add(entry.getKey());
            }
        }
        
        if (selected==Scope.THREADGROUPS || 
            selected==Scope.THREADGROUP) {
            
            // Built only for group scopes, which are also covered by the block above, so
            // topsByThread is already set here.
            HashSet<DataThreadGroup> groups = new HashSet<DataThreadGroup>();
            threadsByGroup = new HashMap<DataThreadGroup,ArrayList<DataThread>>();
            for (DataThread thread : topsByThread.keySet()) {
                DataThreadGroup group = thread.getThreadGroup();
                groups.add(group);
                ArrayList<DataThread> list = threadsByGroup.get(group);
                if (list==null) {
                    list = new ArrayList<DataThread>();
                    threadsByGroup.put(group,list);
                }
                list.add(thread);
            }
        }

        if (selected==Scope.THREADGROUPS || 
            selected==Scope.THREADGROUP) {

            for(DataThreadGroup group: threadsByGroup.keySet()) {
                // if specific group requested, skip all others
                if (selected == Scope.THREADGROUP) {
                    // For a single group, the first element of the selected scope's format entry
                    // holds the group ID to keep.
                    Object[] format2 = format.get(getSelectedScope());
                    if (group.getGroupID() != ((Integer)format2[0]).intValue())
                        continue;
                }
                // The group row is created and added to target only when one of its threads yields
                // a row; later thread rows still reach it through addChild.
                MemoryLevelThreadGroupRow groupRow = null;
                ArrayList<DataThread> threads = threadsByGroup.get(group);
                // pick up all threads in this group
                for (DataThread thread: threads) {
                    checkInterrupted();
                    IntArray threadTops = topsByThread.get(thread);
                    if (threadTops!=null) {
    
                        MemoryLevelThreadRow threadRow = makeThreadRowForClasses(threadTops,thread,filteredClasses);
                        if (groupRow==null) {
                            groupRow = new MemoryLevelThreadGroupRow(group);
                            target.add(groupRow);
                        }
                        groupRow.addChild(threadRow);
                    }
                }
            }
            
        } else if (selected==Scope.THREADS) {

            for (DataThread thread: topsByThread.keySet()) {
                checkInterrupted();
                IntArray threadTops = topsByThread.get(thread);
                MemoryLevelThreadRow threadRow = makeThreadRowForClasses(threadTops,thread,filteredClasses);
                target.add(threadRow);
            }
            
        } else { 

            // Class scope: one allocator map is shared by every class row's lazy children, so
            // expansion reads the lists computed here.
            HashMap<DataClass,IntArray> allocatorsByClass = new HashMap<DataClass,IntArray>(); 
            // now have class/alloc-level list
            collectAllocatorsByClass(tops,allocatorsByClass,filteredClasses);

            for (MemoryClassImpl classImpl: classes.values()) {
                checkInterrupted();
                // Rows follow the iteration order of classes, keeping only the IDs found by
                // getFilteredClasses.
                if (filteredClasses.contains(classImpl.getClassID())) {
                    classImpl.setLazyChildren(new LazyClassChildren(allocatorsByClass));
                    target.add(classImpl);
                }
            }
        }
    }
      
    /**
     * Builds a thread row whose children are per-class rows limited to that thread's tops. Count
     * and size of each matching ClassAllocations across the class's allocator levels add into
     * slots 0 and 2; for example, 3 objects of 96 bytes plus 2 objects of 64 bytes give 5 and 160.
     */
    private MemoryLevelThreadRow makeThreadRowForClasses(IntArray threadTops,DataThread thread,IntArray filteredClasses) {
        HashMap<DataClass,IntArray> allocatorsByClass = new HashMap<DataClass,IntArray>(); 
        // now have class/alloc-level list
        collectAllocatorsByClass(threadTops,allocatorsByClass,filteredClasses);
    
        MemoryLevelThreadRow threadRow = new MemoryLevelThreadRow(thread);
        // A thread with no allocation of a filtered class yields a row with no children.
        if (allocatorsByClass.size() > 0) {
            // class totals must be computed one at a time for threads..
            calculateLevelColumnTotals(threadTops, new long[4]);
            
            for (DataClass klass : allocatorsByClass.keySet()) {
                int classID = klass.getClassID();
                MemoryClassLevelImpl newClassItem = 
                    new MemoryClassLevelImpl(classID, dictionary);
                
                newClassItem.setLazyChildren(new LazyClassChildren(allocatorsByClass));
                
                long[] classMemory = newClassItem.getMemory();
                // dictionary.getClass(classID) must equal the map key under equals/hashCode for
                // this get to find the list.
                IntIterator it = allocatorsByClass.get(dictionary.getClass(classID)).iterator();
                while (it.hasNext()) {
                    int allocator = it.next();

                    // Allocator IDs come from collectAllocatorsByClass, which records only levels
                    // present in shared.getLevels(), so this lookup finds an item.
                    MemoryLevelImpl item = shared.getLevels().get(allocator);
                    Iterator<ClassAllocations> cait = item.allocIterator();
                 
                    // check classes in allocation levels for a match in classID
                    while (cait.hasNext()) {
                        ClassAllocations ca = cait.next();
                        if (ca.getClassID() == classID) {
                            // add all allocs in the snapshot directly
                            classMemory[0] += ca.getAllocationCount();
                            classMemory[2] += ca.getAllocationSize();
                        }
                    }
                }
                // added once filled, as the thread row sums its children's totals when they join
                threadRow.addChild(newClassItem);
            }
        }
        return threadRow;
    }

    /**
     * Leaves both arrays untouched when classes is null.
     */
    private void calculateClassColumnTotals(long[] columnTotals, long[] columnMax) {
        if (classes!=null) {
            calculateClassColumnTotals(new IntArray(classes.keySet()), columnTotals, columnMax);
        }
    }


    /**
     * Adds each class's memory values into columnTotals and raises columnMax without resetting
     * either. Unlike getMaxValues it compares signed values, so a negative entry never raises a
     * max. The memory arrays must be no longer than the given arrays.
     */
    private void calculateClassColumnTotals(IntArray classIDs, long[] columnTotals, long[] columnMax) {
        IntIterator it = classIDs.iterator();
        while (it.hasNext()) {
            int classID = it.next();
            MemoryClassImpl item = classes.get(classID);
            long[] memory = item.getMemory();
            for (int i = 0; i < memory.length; i++) {
                columnTotals[i] += memory[i];
                if (columnMax[i] < memory[i])
                    columnMax[i] = memory[i];
            }
        }
    }

    @Override
    public boolean canFollowReferences() {
        return false;
    }

    @Override
    public boolean canCompareSnapshot() {
        return false;
    }

    @Override
    public TreePath getSelectionPath(TreePath oldSelectionPath) {
        // Maps the old selection onto the current top-level rows.
        return TreePathHelper.getSelectionPath(oldSelectionPath, children);
    }

    private static final long[] ZEROS = new long[4];


    @Override
    public boolean isDeepFind() {
        return false;
    }

    @Override
    protected ModelTypes getModelType() {
        return ModelTypes.MEMORY_STACK;
    }


    /**
     * This lazy children supports both Class level children (alloc levels)
     * and alloc levels' children (caller level and the caller's caller level, and so on).
     *
     */
    private class LazyClassChildren implements LazyChildren {
        
        /**
         * Allocator level IDs per class, as built by doEnsureChildren or makeThreadRowForClasses;
         * they also decide isLeaf for class rows.
         */
        HashMap<DataClass,IntArray> allocators;
        IntHashMap<MemoryLevelImpl> newLevels;

        public LazyClassChildren(HashMap<DataClass,IntArray> allocatorsByClass) {
            allocators = allocatorsByClass;
        }

        @Override
        public ArrayList<Row> getChildren(Object parent) {
            // Class rows expand to their allocating methods and merged method rows expand to their
            // callers; any other row has no children.
            if (parent instanceof DataClass) {
                return calculateChildren((DataClass) parent);
            }
            ArrayList<Row> children = Row.NO_CHILDREN;
            if (parent instanceof MemoryClassMultiLevelImpl) {
                children = getCallers((MemoryClassMultiLevelImpl)parent,children);
            }
            return children;
        }

        @Override
        public boolean isLeaf(Object parent) {
            // Mirrors getChildren without building rows: a class is a leaf when it has no
            // allocator list, and a merged method row is a leaf when hasCallers() is false.
            if (parent instanceof DataClass) {
                return allocators.get((DataClass) parent) == null;
            }
            ArrayList<Row> children = Row.NO_CHILDREN;
            if (parent instanceof MemoryClassMultiLevelImpl) {
                return !((MemoryClassMultiLevelImpl)parent).hasCallers();
            }
            return true;
        }

        
        /**
         * Returns true only when no row's level has a caller; every row must be a MemoryLevelImpl
         * or the cast fails.
         */
        private boolean noCallers(ArrayList<Row> called) {
            for (Row row : called) {
                MemoryLevelImpl item = (MemoryLevelImpl) row;
                if (item.getLevel().getCaller()!=null) { 
                    return false;
                }
            }
            return true;
        }

        
        /**
         * Gathers the parent's nonzero caller level IDs and groups them into one row per caller
         * method name; those rows are attached to parent and also returned. With no caller levels,
         * the passed children come back unchanged.
         */
        private ArrayList<Row> getCallers(MemoryClassMultiLevelImpl parent, ArrayList<Row> children) {

            ArrayList<DataLevel> callerLevels = new ArrayList<DataLevel>();
            for (int callerLevel: parent.getCallerLevels()) {
                if (callerLevel!=0) {
                    callerLevels.add(dictionary.getLevel(callerLevel));
                }
            }
            if (callerLevels.size()==0)
                return children;

            // sanity check
            HashSet<DataLevel> check = new HashSet<DataLevel>();
            for (DataLevel level: callerLevels) {
            	if (check.contains(level)) {
            		throw new IllegalStateException();
            	}
            }
            check = null;
            
            // Restructure caller levels under a multi-level by caller method
            HashMap<String,MemoryClassMultiLevelImpl> consolidated = new HashMap<String,MemoryClassMultiLevelImpl>();
            // Caller levels whose methods share a pretty full name merge into one row, whose level
            // list holds every such ID.
            for (DataLevel callerLevel: callerLevels) {
                
                DataMethod callerMethod = callerLevel.getMethod();
                String prettyMethod = callerMethod.getPrettyFullName();
                MemoryClassMultiLevelImpl impl = consolidated.get(prettyMethod);
                if (impl==null) {
                    impl = new MemoryClassMultiLevelImpl(callerMethod, dictionary);
                    consolidated.put(prettyMethod,impl);
                    // New rows reuse this same LazyClassChildren, so they expand to their own
                    // callers in turn.
                    impl.setLazyChildren(this);
                    impl.setParentObject(impl);
                }
                // add this caller level to the impl
                impl.addLevel(callerLevel.getLevelID());
            }

            children = new ArrayList<Row>();
            for (MemoryClassMultiLevelImpl impl : consolidated.values()) {
                children.add(impl);
                parent.addChild(impl);
            }
            return children;
        }


        /**
         * Groups the class's allocator levels by method name into merged rows. Each level's
         * matching ClassAllocations puts its count into slots 0 and 1 and its size into slots 2
         * and 3 of a fresh four-slot array passed to addLevel.
         */
        private ArrayList<Row> calculateChildren(DataClass dataClass) {
            
            IntArray allocLevels = allocators.get(dataClass);
            if (allocLevels == null) {
                return Row.NO_CHILDREN;
            }

            HashMap<String,MemoryClassMultiLevelImpl> consolidated = new HashMap<String,MemoryClassMultiLevelImpl>();
    
            IntIterator alit = allocLevels.iterator();
            while (alit.hasNext()) {
                int allocLevelID = alit.next();
                DataLevel allocLevel = dictionary.getLevel(allocLevelID);
                DataMethod allocMethod = allocLevel.getMethod();
                String prettyMethod = allocMethod.getPrettyFullName();
                MemoryClassMultiLevelImpl impl = consolidated.get(prettyMethod);
                if (impl==null) {
                    impl = new MemoryClassMultiLevelImpl(allocMethod, dictionary); 
                    consolidated.put(prettyMethod,impl);
                    impl.setLazyChildren(this);
                    impl.setParentObject(impl);
                }

                
                // get any alloc data from this method for this class
                MemoryLevelImpl allocImpl = shared.getLevels().get(allocLevelID);
                Iterator<ClassAllocations> cait = allocImpl.allocIterator();
                while (cait.hasNext()) {
                    ClassAllocations ca = cait.next();
                    if (ca.getClassID() == dataClass.getClassID()) {
                        long[] data = new long[4];
                        data[0]+=ca.getAllocationCount();
                        data[1]+=ca.getAllocationCount();
                        data[2]+=ca.getAllocationSize();
                        data[3]+=ca.getAllocationSize();
                        impl.addLevel(allocLevelID,data);
                    }
                }                
            }
  
            // Sibling order follows the HashMap, so it is unspecified.
            ArrayList<Row> result = new ArrayList<Row>();
            for (MemoryClassMultiLevelImpl impl: consolidated.values()) {
                 result.add(impl);
            }
            return result;
        }
    }
    
    
    
    /**
     * Recursive depth-first walk from tops through shared.filterChildren with the current wildcard
     * and scope. Each level ID is appended to the list of every filtered class it allocated.
     * Recursion depth grows with the depth of the level tree.
     */
    private void collectAllocatorsByClass(IntArray tops, 
                                          HashMap<DataClass,IntArray> allocatorsByClass,
                                          IntArray filteredClasses) {
        IntIterator topit = tops.iterator();
        while (topit.hasNext()) {
            int top = topit.next();            

            MemoryLevelImpl item = shared.getLevels().get(top);
            if (item!=null) {

                Iterator<ClassAllocations> cait = item.allocIterator();
                while (cait.hasNext()) {
                    ClassAllocations ca = cait.next();
                    // dictionary.getClass must know every allocated class ID, or klass is null
                    // when read on the next line.
                    DataClass klass = dictionary.getClass(ca.getClassID());
                    // have we passed the filter?
                    if (filteredClasses.contains(klass.getClassID())) {
                        IntArray allocators = allocatorsByClass.get(klass);
                        if (allocators==null) {
                            allocators = new IntArray();
                            allocatorsByClass.put(klass, allocators);
                        }
                        allocators.add(top);
                    }
                }
            }
      
            // now recurse on children
            IntArray children = shared.filterChildren(top, wild, selected);
            if (children!=null) {
                collectAllocatorsByClass(children,allocatorsByClass,filteredClasses);
            }
        }
    }
    
    
    /**
     * Iterative depth-first walk with an explicit stack from every top through
     * dictionary.getChildren, unlike collectAllocatorsByClass, which follows
     * shared.filterChildren. It sets the bit of each allocated class whose name matches wild, or
     * of every allocated class when wild is null.
     */
    private void getFilteredClasses(IntArray tops,SegBitSet filteredClasses) {
              
        SegIntStack stack = new SegIntStack();
        IntIterator it = tops.iterator();
        while(it.hasNext()) {
            stack.push(it.next());
        }
        
        while(!stack.isEmpty()) {
            Integer levelID = stack.pop();
            
            MemoryLevelImpl item = shared.getLevels().get(levelID);
            if (item!=null) {
                Iterator<ClassAllocations> it1 = item.allocIterator();
                while (it1.hasNext()) {
                    ClassAllocations alloc = it1.next();
                    if (wild!=null) {
                        // verify filter
                        DataClass dataClass = dictionary.getClass(alloc.getClassID());
                        if (!wild.match(dataClass.getName())) {
                            continue;
                        }
                    }
                    filteredClasses.set(alloc.getClassID());
                }
            }
            
            // Children are pushed even when the level itself has no memory entry, so allocations
            // deeper down are still found.
            int[] kids = dictionary.getChildren(levelID);
            if (kids!=null) {
                for (int kidLevelID : kids) {
                    stack.push(kidLevelID);
                }
            }
        }
    }
}
