package oracle.jdevimpl.profiler.datamodel;

import java.util.ArrayList;
import java.util.HashMap;

import oracle.jdevimpl.profiler.util.SegIntArray;

/**
 * This class is an in-memory DataDictionary that is built by merging an 
 * existing DataDictionary (the base) with another (the other).
 * The symbols of both dictionaries are copied into new symbol tables and
 * assigned new IDs; symbols with the same name share a single merged ID.
 */
public class MergedDictionary extends DataDictionary {
    
    /**
     * The base dictionary
     */
    private DataDictionary base;
    /**
     * The other dictionary
     */
    private DataDictionary other;
    
    /**
     * Maps mapping previous IDs to merged IDs for the dictionary being merged 
     */
    private HashMap<Integer, Integer> baseClassToMerged;
    /**
     * Each of these maps goes from an ID in a source dictionary to the merged ID that replaces it.
     * Two source IDs map to the same merged ID when their names match.
     */
    private HashMap<Integer, Integer> otherClassToMerged;
    private HashMap<Integer, Integer> baseMethodToMerged;
    private HashMap<Integer, Integer> otherMethodToMerged;
    private HashMap<Integer, Integer> baseGroupToMerged;
    private HashMap<Integer, Integer> otherGroupToMerged;
    private HashMap<Integer, Integer> baseThreadToMerged;
    private HashMap<Integer, Integer> otherThreadToMerged;
    private HashMap<Integer, Integer> baseStackToMerged;
    private HashMap<Integer, Integer> otherStackToMerged;
    private HashMap<Integer, Integer> baseLevelToMerged;
    private HashMap<Integer, Integer> otherLevelToMerged;
    
    /**
     * Each high ID is the last ID handed out. It is pre-incremented before use, so IDs are never
     * reused within one merge.
     */
    private int highClassID = 0;
    private int highMethodID = 0;
    private int highGroupID = 0;
    private int highThreadID = 0;
    private int highStackID = 0;
    private int highLevelID = 0;
    
    public MergedDictionary(DataDictionary base, DataDictionary other) {
        this.base = base;
        this.other = other;
    }

    /**
     * Returns the base dictionary used to construct this MergedDictionary.
     */
    public DataDictionary getBaseDictionary() {
        return base;
    }

    /**
     * Returns the other dictionary used to construct this MergedDictionary.
     */
    public DataDictionary getOtherDictionary() {
        return other;
    }
    
    /**
     * Returns the merged dictionary's version of the DataLevel from base.
     * This is basically a convenience method so that the caller doesn't
     * have to know how to use the baseLevelToMerged map.
     */
    public DataLevel getBaseMergedLevel(int BaseLevelKey) {
        // The level maps survive clearTemp(), so this works after merge(). An unknown key makes
        // get() return null.
        return getLevel(baseLevelToMerged.get(BaseLevelKey));
    }

    /**
     * Returns the merged dictionary's version of the DataLevel from other.
     * This is basically a convenience method so that the caller doesn't
     * have to know how to use the otherLevelToMerged map.
     */
    public DataLevel getOtherMergedLevel(int otherLevelID) {
        return getLevel(otherLevelToMerged.get(otherLevelID));
    }
    
    /**
     * This method actually performs the merge.
     */    
    public void merge() {
        init();
        mergeClasses();
        mergeMethods();
        // Threads are merged only if both dictionaries have a stack with a nonzero thread ID.
        // Otherwise every merged stack gets thread 0, so stacks with the same top method from
        // different threads fold into one.
        boolean useThreads = hasThreads(base) && hasThreads(other);
        if (useThreads) {
            mergeGroups();
            mergeThreads();
        }
        // This must follow mergeMethods() and, when threads are used, mergeThreads(), because it
        // looks up both maps.
        mergeStacks(useThreads);
        // This reads only the merged tables, so it must run after every merge step.
        makeDerived();
        // Once we are done merging we can get rid of these.  That way
        // a huge table for each merge is not hanging around.
        clearTemp();
    }

    /**
     * This method actually performs the merge by only merging the
     * class table.  It does not build the stacks, levels, 
     * or tops tables.
     */    
    public void mergeSnapshot() {
        init();
        mergeClasses();
    }

    
    /**
     * Returns the ID of the class in the merged dictionary that corresponds
     * to a given ID from the base dictionary.
     */
    public int baseClassToMerged(int baseClassID) {
        // This only works after mergeSnapshot(). merge() nulls this map in clearTemp(). Unboxing a
        // missing ID throws NullPointerException.
        return baseClassToMerged.get(baseClassID);
    }
    
    /**
     * Returns the ID of the class in the merged dictionary that corresponds
     * to a given ID from the other dictionary.
     */
    public int otherClassToMerged(int otherClassID) {
        return otherClassToMerged.get(otherClassID);
    }

    /** 
     * This method computes the methodsByClass, classesByName and
     * stackByLevel derived tables.
     */
    private void makeDerived() {
        for (DataMethod m : methods) {
            if (m != null) {
                ArrayList<DataMethod> ma = methodsByClass.get(m.classID);
                if (ma == null) {
                    ma = new ArrayList<DataMethod>();
                    methodsByClass.add(m.classID, ma);
                }
                ma.add(m);
            }
        }
        
        for (DataClass dc : classes) {
            if (dc != null) {
                // Each name receives one merged class ID and only that class is added, so each
                // list holds exactly one class.
                ArrayList<DataClass> al = classesByName.get(dc.getName());
                if (al == null) {
                    al = new ArrayList<DataClass>();
                    classesByName.put(dc.getName(), al);
                }
                al.add(dc);
            }
        }
        
        for (DataStack stack : stacks) {
            if (stack != null) {
                // Each merged stack has its own top level, because TopLevelKey includes the stack
                // ID, so keys here do not collide.
                stackByLevel.put(stack.topLevelID, stack);
            }
        }
    }

    private void init() {
        // Every table is replaced, so calling merge() again starts from empty tables and not from
        // an earlier result.
        classes = new AutoArray<DataClass>();
        stacks = new AutoArray<DataStack>();
        levels = new DataLevelArray(this);
        tops = new SegIntArray();
        methods = new AutoArray<DataMethod>();
        threads = new AutoArray<DataThread>();
        groups = new AutoArray<DataThreadGroup>();
        methodsByClass = new AutoArray<ArrayList<DataMethod>>();
        classesByName = new HashMap<String, ArrayList<DataClass>>();
        stackByLevel = new HashMap<Integer, DataStack>();

        baseClassToMerged = new HashMap<Integer, Integer>();
        otherClassToMerged = new HashMap<Integer, Integer>();
        baseMethodToMerged = new HashMap<Integer, Integer>();            
        otherMethodToMerged = new HashMap<Integer, Integer>();            
        baseGroupToMerged = new HashMap<Integer, Integer>();
        otherGroupToMerged = new HashMap<Integer, Integer>();
        baseThreadToMerged = new HashMap<Integer, Integer>();
        otherThreadToMerged = new HashMap<Integer, Integer>();
        baseStackToMerged = new HashMap<Integer, Integer>();
        otherStackToMerged = new HashMap<Integer, Integer>();
    
        // The first merged class gets ID 2. Method, group, thread, stack and level IDs start at 1.
        highClassID = 1;
        highLevelID = 0;
        highStackID = 0;
        highThreadID = 0;
        highGroupID = 0;
        highMethodID = 0;
        // These two maps are not cleared in clearTemp(), because getBaseMergedLevel and
        // getOtherMergedLevel still read them.
        baseLevelToMerged = new HashMap<Integer, Integer>();
        otherLevelToMerged = new HashMap<Integer, Integer>();
    }

    /**
     * This method removes the temporary internal data created while merging.
     * That data is in the form of the baseXXToMerged and the otherXXToMerged
     * tables.  They are only used internally during the merge process so they
     * can be discarded when the merge is finish.
     */
    private void clearTemp() {
        baseClassToMerged = null;
        otherClassToMerged = null;
        baseMethodToMerged = null;            
        otherMethodToMerged = null;            
        baseGroupToMerged = null;
        otherGroupToMerged = null;
        baseThreadToMerged = null;
        otherThreadToMerged = null;
        baseStackToMerged = null;
        otherStackToMerged = null;
    }
    
    /**
     * Merges the classes using baseClassToMerged and otherClassToMerged.
     * Classes that have same name after the base classes are added to the 
     * keys of baseClassToMerged and otherClassToMerged are merged together.
     */
    private void mergeClasses() {
        // One name table is shared by both passes. A class in other whose name already came from
        // base reuses base's merged ID and keeps base's copy.
        HashMap<String, Integer> seenClasses = new HashMap<String, Integer>();
        for (DataClass dc : base.classes) {
            if (dc != null) {
                mergeClass(dc, seenClasses, baseClassToMerged);
            }
        }

        for (DataClass dc : other.classes) {
            if (dc != null) {
                mergeClass(dc, seenClasses, otherClassToMerged);
            }
        }
    }
    /**
     * This method recursively adds a class. It will first make sure that the superclass
     * is added and all of the interfaces. By doing this, it ensures that the mapping
     * tables will point to the correct new class values.
     */
    private int mergeClass(DataClass dc, HashMap<String, Integer> seenClasses, HashMap<Integer, Integer> classToMerged) {
        // A class may already have been mapped earlier as the superclass or interface of another
        // class. Returning early avoids a second copy.
        Integer newDC = classToMerged.get(dc.classID);
        if (newDC != null) {
            return newDC;
        }

        newDC = seenClasses.get(dc.getName());
        if (newDC == null) {
            newDC = ++highClassID;
            // The name and ID are recorded before recursing into the superclass and interfaces. A
            // cycle then ends at the lookup above and does not recurse forever.
            seenClasses.put(dc.getName(), newDC);
            classToMerged.put(dc.classID, newDC);
            DataClass copy = dc.copy(this);
            copy.classID = newDC; 
            // Loader IDs are cleared, not remapped, so no loader ID from a source dictionary ends
            // up in the merged table.
            copy.loaderClassID = 0;
            copy.loaderID = 0;

            if (copy.superclassID != 0) {
                // The copy still holds source-dictionary IDs. They are resolved through
                // dc.dictionary and replaced by merged IDs. An ID of 0 means there is no
                // superclass.
                copy.superclassID = mergeClass(dc.dictionary.getClass(copy.superclassID), seenClasses, classToMerged);
            }
            
            if ((copy.interfaces != null) && (copy.interfaces.size() > 0)) {
                ArrayList<Integer> newInterfaces = new ArrayList<Integer>();
                for (int interfaceID : copy.interfaces) {
                    DataClass interfaceClass = dc.dictionary.getClass(interfaceID);
                    newInterfaces.add(mergeClass(interfaceClass, seenClasses, classToMerged));
                }
                copy.interfaces = newInterfaces;
            }
            // The ID is taken before recursion, so a superclass gets a higher ID than its
            // subclass. For example, if A extends B and A comes first, A gets 2 and B gets 3.
            classes.add(copy.classID, copy);
        } else {
            classToMerged.put(dc.classID, newDC);
        }
        return newDC;
    }
    
    /**
     * merges methods. This works the same way as the classes.
     */
    private void mergeMethods() {
        HashMap<String,Integer> seenMethods = new HashMap<String, Integer>();

        for (DataMethod dm : base.methods) {
            if (dm != null) {
                mergeMethod(dm, seenMethods, baseClassToMerged, baseMethodToMerged);
            }
        }

        for (DataMethod dm : other.methods) {
            if (dm != null) {
                mergeMethod(dm, seenMethods, otherClassToMerged, otherMethodToMerged);
            }
        }
    }
    
    /**
     * This method merges a single method into the merged dictionary using
     * the merging methodToMerged and classToMerged.  Since it is possible 
     * to have multiple DataMethod objects with the same name, signature and
     * classID in the original dictionary a check is made and the first occurrence
     * of a DataMethod that matches is used.
     */
    private int mergeMethod(DataMethod dm, HashMap<String,Integer> seenMethods,
        HashMap<Integer, Integer> classToMerged, HashMap<Integer, Integer> methodToMerged) {
        // The method identity is class name, method name and signature, for example "A.run.sig".
        // Methods that match in both dictionaries share one merged ID.
        String complId = dm.getObjectClass().getName() + '.' + dm.getMethodName() + '.' + dm.signature;
        Integer newDM = seenMethods.get(complId);
        
        if (newDM == null) {
            newDM = ++highMethodID;
            seenMethods.put(complId, newDM);
            DataMethod copy = dm.copy(this);
            copy.methodID = newDM; 
            // This needs mergeClasses() to have mapped the source class ID first.
            copy.classID = classToMerged.get(dm.classID);
            methods.add(newDM, copy);
        }
        // This is recorded for every source method, duplicates included, so later stack and level
        // lookups always find a merged ID.
        methodToMerged.put(dm.methodID, newDM);
        return newDM;
    }

    private boolean hasThreads(DataDictionary dd) {
        boolean foundThreads = false;
        for (DataStack stack : dd.stacks) {
            // A thread ID of 0 marks a stack with no thread.
            if ((stack != null) && (stack.threadID != 0)) {
                foundThreads = true;
                break;
            }
        }
        return foundThreads;
    }
    
    /**
     * This method merges DataThreadGroup's into the merged dictionary mapping
     * duplicate group names together.  It uses  baseXXToMerged and 
     * otherXXToMerged maps.
     */
    private void mergeGroups() {
        HashMap<String, Integer> seenGroups = new HashMap<String, Integer>();
        
        for (DataThreadGroup group : base.groups) {
            if (group != null) {
                mergeGroup(group, seenGroups, baseClassToMerged, baseGroupToMerged);
            }
        }

        for (DataThreadGroup group : other.groups) {
            if (group != null) {
                mergeGroup(group, seenGroups, otherClassToMerged, otherGroupToMerged);
            }
        }
    }
    
    private int mergeGroup(DataThreadGroup group, 
        HashMap<String, Integer> seenGroups,
        HashMap<Integer, Integer> classToMerged,
        HashMap<Integer, Integer> groupToMerged) {
        
        // Groups are matched only by name, so same-named groups from both dictionaries become one.
        Integer newID = seenGroups.get(group.getName());
        
        if (newID == null) {
            newID = ++highGroupID;
            
            seenGroups.put(group.getName(), newID);
            DataThreadGroup newGroup = group.copy(this);
            newGroup.groupID = newID;
            newGroup.classID = classToMerged.get(group.classID);
            newGroup.objectID = 1;
            groups.add(newID, newGroup);
        }
        
        groupToMerged.put(group.groupID, newID);
        return newID;
    }
    
    /**
     * Merges the threads, mapping threads with the same group name and
     * thread name together.
     */
    private void mergeThreads() {
        HashMap<String, Integer> seenThreads = new HashMap<String, Integer>();

        for (DataThread thread : base.threads) {
            if (thread != null) {
                mergeThread(thread, seenThreads, baseClassToMerged, baseGroupToMerged, baseThreadToMerged);
            }
        }

        for (DataThread thread : other.threads) {
            if (thread != null) {
                mergeThread(thread, seenThreads, otherClassToMerged, otherGroupToMerged, otherThreadToMerged);
            }
        }
    }
    
    private int mergeThread(DataThread thread, 
        HashMap<String, Integer> seenThreads,
        HashMap<Integer, Integer> classToMerged,
        HashMap<Integer, Integer> groupToMerged,
        HashMap<Integer, Integer> threadToMerged) {
        // The key is group name plus thread name, for example "main/main". Same-named threads in
        // different groups stay separate.
        Integer newID = seenThreads.get(thread.getThreadGroup().getName() + '/' + thread.getName());
        
        if (newID == null) {
            newID = ++highThreadID;
            
            seenThreads.put(thread.getThreadGroup().getName() + '/' + thread.getName(), newID);
            DataThread newThread = thread.copy(this);
            newThread.threadID = newID;
            newThread.classID = classToMerged.get(thread.classID);
            // The copy still carries the source group ID. Mapping it this way needs mergeGroups()
            // to have run first.
            newThread.groupID = groupToMerged.get(newThread.groupID);
            threads.add(newID, newThread);
        }
        
        threadToMerged.put(thread.threadID, newID);
        return newID;
    }
    
    /**
     * This method builds a map of callerID to immediate children in 
     * the call tree.
     */
    private HashMap<Integer, ArrayList<DataLevel>> makeChildren(DataDictionary dd) {
        HashMap<Integer, ArrayList<DataLevel>> children = new HashMap<Integer, ArrayList<DataLevel>>();
        for (DataLevel level  : dd.levels) {
            // Levels with callerID 0 are stack tops. They are reached through their stack, not
            // through this map.
            if ((level != null) && (level.callerID != 0)) {
                ArrayList<DataLevel> kids = children.get(level.callerID);
                if (kids == null) {
                    kids = new ArrayList<DataLevel>();
                    children.put(level.callerID, kids);
                }
                kids.add(level);
            }
        }
        return children;
    }
    
    /**
     *  This is a key class for retrieving a stack from a hash table.
     *  If no threads are used then the method ID is enough.  But if 
     *  threads are present then we need to use the ID from the merged 
     *  threads.
     */
    private static class StackKey {
        /**
         * This is 0 for every stack when threads are not merged.
         */
        int threadID;
        int methodID;
        
        public StackKey(int threadID, int methodID) {
            this.threadID = threadID;
            this.methodID = methodID;
        }
        
        public boolean equals(Object obj) {
            if (!(obj instanceof StackKey)) return false;
            
            StackKey other = (StackKey) obj;
            
            return (other.threadID == threadID) &&
                (other.methodID == methodID);
        }
        
        public int hashCode() {
            // For example, threadID 2 and methodID 5 hash to 67.
            return threadID * 31 + methodID;
        }
    }
    
    /**
     * This class is the base key for looking up a merged level.
     * The base class has the methodID.
     */
    private static class BaseLevelKey {
        int methodID;
        
        public BaseLevelKey(int methodID) {
            this.methodID = methodID;
        }
        
        public boolean equals(Object obj) {
            if (!(obj instanceof BaseLevelKey)) {
                return false;
            }
            BaseLevelKey other = (BaseLevelKey) obj;

            return methodID == other.methodID;
        }
        
        public int hashCode() {
            return methodID;
        }
    }

    /**
     * This class is used for looking up the top level of a merged stack.
     */
    private static class TopLevelKey extends BaseLevelKey {
        /**
         * Including the stack ID gives each merged stack its own top level, even when two stacks
         * start in the same method.
         */
        int stackID;
        
        public TopLevelKey(int methodID, int stackID) {
            super(methodID);
            this.stackID = stackID;
        }
        
        public boolean equals(Object obj) {
            if (!(obj instanceof TopLevelKey)) {
                return false;
            }
            TopLevelKey other = (TopLevelKey) obj;
            
            return super.equals(obj) && (stackID == other.stackID);
        }
        
        public int hashCode() {
            return stackID * 31 + super.hashCode();
        }
    }
    
    /**
     * This class is used for looking up a level called from a particular
     * merged parent level.
     */
    private static class CalledLevelKey extends BaseLevelKey {
        /**
         * This is the merged ID of the parent level. The same method under different merged
         * parents stays separate, while under one parent it folds across both dictionaries.
         */
        int callerID;
        
        public CalledLevelKey(int methodID, int callerID) {
            super(methodID);
            this.callerID = callerID;
        }
        
        public boolean equals(Object obj) {
            if (!(obj instanceof CalledLevelKey)) {
                return false;
            }
            CalledLevelKey other = (CalledLevelKey) obj;
            
            return super.equals(obj) && (callerID == other.callerID);
        }
        
        public int hashCode() {
            return callerID * 31 + super.hashCode();
        }
    }
    
    /**
     * This method does a maps two stacks together. First we need to
     * determine a mapped ID for this stack.  If we are going to use the
     * threads, then we will replace the old thread ID with the new one.
     * 
     * Next we will get the topLevel from the stack and get the method ID.
     * We then build a key from these two and use this to get a mapped 
     * top level.  Once this is done we can call mergeChildren which will
     * traverse down the tree adding entries.
     */    
    private void mergeStacks(boolean useThreads) {
        // A set of merged stacks indexed by a StackKey
        HashMap<StackKey, Integer> mergedStacks = new HashMap<StackKey, Integer>();
        // A set of merged levels indexed by a BaseLevelKey subclass
        HashMap<BaseLevelKey, Integer> mergedLevels = new HashMap<BaseLevelKey, Integer>();
        // The children of each level keyed by the caller level ID
        HashMap<Integer, ArrayList<DataLevel>> children = makeChildren(base);
                    
        for (DataStack stack : base.stacks) {
            if (stack != null) {
                mergeStack(stack, children, mergedStacks, mergedLevels, baseStackToMerged,
                        baseMethodToMerged, baseLevelToMerged, baseThreadToMerged, useThreads);
            }
        }
        
        children = makeChildren(other);
                
        for (DataStack stack : other.stacks) {
            if (stack != null) {
                mergeStack(stack, children, mergedStacks, mergedLevels, otherStackToMerged,
                        otherMethodToMerged, otherLevelToMerged, otherThreadToMerged, useThreads);
            }
        }
    }    
    
    /**
     * This method merges a single stack into the dictionary.
     */
    private void mergeStack(DataStack stack, HashMap<Integer, ArrayList<DataLevel>> children,
        HashMap<StackKey, Integer> mergedStacks, HashMap<BaseLevelKey, Integer> mergedLevels,
        HashMap<Integer, Integer> stackToMerged, HashMap<Integer, Integer> methodToMerged,
        HashMap<Integer, Integer> levelToMerged, HashMap<Integer, Integer> threadToMerged,
        boolean useThreads) {
        
        DataLevel topLevel = stack.getTopLevel();
        DataMethod topMethod = topLevel.getMethod();
    
        int mappedThread = 0;
        
        if (useThreads) {
            // The map only holds entries when useThreads is true, so it is read only then.
            mappedThread = threadToMerged.get(stack.getThreadID());
        }
        
        int mappedMethodID = methodToMerged.get(topMethod.methodID);
        StackKey key = new StackKey(mappedThread, mappedMethodID);

        Integer mappedStackID = mergedStacks.get(key);
        DataStack newStack = null;

        // Only the first stack with this key creates a DataStack. newStack stays null for later
        // matches, so the existing stack's topLevelID is kept.
        if (mappedStackID == null) {
            mappedStackID = ++highStackID;
            mergedStacks.put(key, mappedStackID);
            newStack = new DataStack(mappedStackID, mappedThread, 0, this);
            stacks.add(mappedStackID, newStack);
        } 
        
        stackToMerged.put(stack.stackID, mappedStackID);
        
        TopLevelKey tmKey = new TopLevelKey(mappedMethodID, mappedStackID);

        // A parent of 0 marks this level as a top level.
        Integer mappedLevelID = getMappedLevel(tmKey, 0, mappedMethodID, topLevel.getLevelID(), mergedLevels, levelToMerged);
        if (newStack != null) {
            newStack.topLevelID = mappedLevelID;
        }
        mergeChildren(mappedLevelID, topLevel.getLevelID(), children, mergedLevels, methodToMerged, levelToMerged);
    }

    /**
     * This method gets a mapped level from a key <b>key</b>, which is either a
     * TopLevelKey for the top level of a stack or a CalledLevelKey for a level
     * called from a parent.  If the level does not exist it creates the level
     * and updates the tops array.
     * The other arguments are used to create the level.  The mapping of the original 
     * levelID to the merged ID is stored in <b>levelToMerged</b>
     */
    private Integer getMappedLevel(BaseLevelKey key, int mappedParentID, int mappedMethodID, 
        int levelID, HashMap<BaseLevelKey, Integer> mergedLevels, HashMap<Integer, Integer> levelToMerged) {
        
        Integer mappedLevelID = mergedLevels.get(key);
        if (mappedLevelID == null) {
            mappedLevelID = ++highLevelID;
            mergedLevels.put(key, mappedLevelID);
            levels.set(mappedLevelID, mappedParentID, mappedMethodID);
            // A top level is recorded as its own top.
            if (mappedParentID == 0) {
                tops.set(mappedLevelID, mappedLevelID);
            } else {
                int topLevelID = tops.get(mappedParentID);
                tops.set(topLevelID, mappedLevelID);
            }
        }
        // The source-to-merged mapping is stored even when an existing merged level is reused.
        levelToMerged.put(levelID, mappedLevelID);
        return mappedLevelID;
    }
    
    /**
     * This method merges the children of a given level. 
     */
    private void mergeChildren(int mappedLevelID, int levelID,
        HashMap<Integer, ArrayList<DataLevel>> children, 
        HashMap<BaseLevelKey, Integer> mergedLevels,
        HashMap<Integer, Integer> methodToMerged,
        HashMap<Integer, Integer> levelToMerged) {

        // Recursion depth equals the depth of the call tree below this level.
        ArrayList<DataLevel> kids = children.get(levelID);

        if (kids != null) {
            for (DataLevel kid : kids) {
                // Keying children on the merged parent makes identical call paths from both
                // dictionaries collapse into one merged path.
                Integer mappedMethod = methodToMerged.get(kid.getMethodID());
                CalledLevelKey key = new CalledLevelKey(mappedMethod, mappedLevelID);
                Integer mappedKidID = getMappedLevel(key, mappedLevelID, mappedMethod, kid.getLevelID(), mergedLevels, levelToMerged);
                mergeChildren(mappedKidID, kid.getLevelID(), children, mergedLevels, methodToMerged, levelToMerged);
            }
        }
    }
}
