/*
 * Builds, on demand, the rows of a reference-browsing tree over one heap snapshot, or over a newer
 * snapshot (S1) compared with an older one (S0). getChildren and isLeaf switch on an item's kind
 * code: class rows expand to object rows, object rows to one "to" and one "from" group row, and
 * those groups and each reference row to further back- or forward-reference rows. Every row
 * created is handed this same instance as its lazy-children provider, so deeper levels expand the
 * same way. With an older snapshot present, the compare mode read at construction picks between
 * listing S1 objects plus S0-only objects, or only S1 objects missing from S0. Lookups run while
 * holding the S1 dictionary's lock, and IOExceptions are printed while rows already gathered are
 * kept.
 */
package oracle.jdevimpl.profiler.datamodel.refs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import oracle.jdevimpl.profiler.datamodel.Dictionary;
import oracle.jdevimpl.profiler.datamodel.Row;
import oracle.jdevimpl.profiler.datamodel.memory.LazyChildren;
import oracle.jdevimpl.profiler.settings.ProfilerSettings;

/**
 * Implements on-demand retrieval of back and forward references along with
 * related children.
 */
public class LazyRefChildren implements LazyChildren {
    
    /**
     * Reference data of the newer snapshot S1, or of the only snapshot; its lock object guards
     * every lookup made by this class.
     */
    protected RefDictionary refDictionary;
    /**
     * Reference data of the older snapshot S0; null when built by the single-snapshot constructor,
     * and every use checks for null first.
     */
    protected RefDictionary cmpToRefDictionary;
    
    /**
     * Passed unchanged into every row this class creates.
     */
    protected final Dictionary dictionary;
    
    protected ProfilerSettings settings;
    /**
     * Captured once in the constructor, so a later change of compare mode in the settings does not
     * affect this instance. The weak-reference option, by contrast, is read from settings on every
     * collect call.
     */
    protected ProfilerSettings.SnapshotCompareMode snapCompMode;
    /**
     * Short aliases for the two compare modes this class tests for; any other mode leaves class
     * rows empty once an older dictionary is present.
     */
    protected static final ProfilerSettings.SnapshotCompareMode NEW_PLUS_OLD = ProfilerSettings.SnapshotCompareMode.NEW_PLUS_OLD;
    protected static final ProfilerSettings.SnapshotCompareMode NEW_MINUS_OLD = ProfilerSettings.SnapshotCompareMode.NEW_MINUS_OLD;
    
    /**
     * Single-snapshot form: with no older dictionary every mode check takes the "null or
     * NEW_PLUS_OLD" branch, so only S1 objects are listed and the difference entries of each row's
     * data equal the plain values.
     */
    public LazyRefChildren(RefDictionary refDictionary, Dictionary dictionary,
                           ProfilerSettings settings) {
        this.refDictionary = refDictionary;
        this.dictionary = dictionary;
        this.settings = settings;
        
        // Load on demand, without calculating differences
        snapCompMode = settings.getSnapshotCompareMode();
        cmpToRefDictionary = null;
    }
    
    /**
     * Comparison form; passing null for cmpToRefDictionary gives the same behaviour as the
     * single-snapshot constructor.
     */
    public LazyRefChildren(RefDictionary refDictionary, RefDictionary cmpToRefDictionary,
                           Dictionary dictionary, ProfilerSettings settings) {
        this.refDictionary = refDictionary;
        this.cmpToRefDictionary = cmpToRefDictionary;
        this.dictionary = dictionary;
        this.settings = settings;
        
        snapCompMode = settings.getSnapshotCompareMode();
    }
    
    /**
     * Kind codes map to row types as follows: 0 class, 1 class object, 2 object, 3 forward
     * reference, 4 backward reference, 5 "from" group, 6 "to" group; unknown kinds get the shared
     * Row.NO_CHILDREN. The parent must be a RefsItem whose runtime type matches its kind, or the
     * cast throws ClassCastException.
     */
    public ArrayList<Row> getChildren(Object parent) {
        RefsItem item = (RefsItem)parent;
        switch (item.getKind()) {
            case 0:
                return getItemChildren((RefsClassItem)item);
            case 1:
                return getItemChildren((RefsClassObjectItem)item);
            case 2:
                return getItemChildren((RefsObjectItem)item);
            case 3:
                return getItemChildren((RefsFwdRefItem)item);
            case 4:
                return getItemChildren((RefsBkwRefItem)item);
            case 5:
                return getItemChildren((RefsFromItem)item);
            case 6:
                return getItemChildren((RefsToItem)item);
            default:
                return Row.NO_CHILDREN;
        }
    }
    
    /**
     * Writes into complement the elements of A that have no partner in B and returns how many were
     * written; A and B must both be sorted ascending, and complement must hold at least A.length
     * entries. Equal values pair off one to one, so A {3,3} against B {3} leaves one 3. Example: A
     * {2,5,7,9}, B {5,8}: 2 is copied, 5 matches 5, 7 is copied, 8 is skipped, and the tail copies
     * 9, giving {2,7,9} and a return value of 3.
     */
    protected int findComplement(int[] A, int[] B, int[] complement) {
        int compLength = 0;
        int i=0,j=0;
        
        // Merge-style walk in a single pass over both arrays, so the cost is linear in their
        // combined length.
        while (i < A.length && j < B.length) {
            if (A[i] == B[j]) {
                i++;
                j++;
            } else if (A[i] < B[j]) {
                // A < B
                do {
                    // Copies the whole run of A values below the current B value, since none of
                    // them can appear later in the sorted B.
                    complement[compLength++] = A[i++];
                } while (i < A.length && A[i] < B[j]);
            } else {
                // B < A
                do {
                    // Skips B values below A[i]; they exist only in B and never enter the result.
                    j++;
                } while (j < B.length && B[j] < A[i]);
            }
        }
        // Once B is exhausted, every remaining A value is unmatched.
        while (i < A.length) {
            complement[compLength++] = A[i++];
        }
        return compLength;
    }
    
    /**
     * Collect under classID all objects of the newer snapshot (S1) plus the
     * objects of the older snapshot (S0) that don't have any match in S1.
     */
    protected void collectObjectsNewPlusOld(int classID, ArrayList<Row> result) {
        
        boolean inNew = refDictionary.hasClass(classID);
        boolean inOld = (cmpToRefDictionary != null) &&
                        cmpToRefDictionary.hasClass(classID);
        
        if (!inNew && !inOld) return;
        
        // Starts empty so that, when the class exists only in S0, findComplement below keeps every
        // S0 object ID.
        int[] newObjectIDs = new int[0];
        
        if (inNew) {
            newObjectIDs = refDictionary.getObjects(classID);
            
            for (int i=0; i<newObjectIDs.length; i++) {
                int objectID = newObjectIDs[i];
                // Objects found in both snapshots get new-minus-old differences in entries 4..7 of
                // their data.
                long[] data = calcObjectDataDiff(classID, objectID);
                RefsObjectItem child = new RefsObjectItem(classID,
                                                          objectID,
                                                          dictionary,
                                                          data);
                child.setLazyChildren(this);
                result.add(child);
            }
        }
        
        // include objects existing only in S0 (older snapshot)
        if (inOld) {
            int[] oldObjectIDs = cmpToRefDictionary.getObjects(classID);
            
            // Sized for the worst case, in which no S0 object appears in S1.
            int[] complementIDs = new int[oldObjectIDs.length];
            int complementCount = findComplement(oldObjectIDs, newObjectIDs, complementIDs);
            
            for (int i=0; i<complementCount; i++) {
                int objectID = complementIDs[i];
                // For an S0-only object, entries 0..3 come back zero and entries 4..7 hold the
                // negated S0 values, because calcObjectDataDiff finds nothing in S1.
                long[] data = calcObjectDataDiff(classID, objectID);
                RefsObjectItem child = new RefsObjectItem(classID,
                                                          objectID,
                                                          dictionary,
                                                          data);
                child.setLazyChildren(this);
                result.add(child);
            }
        }
    }
    
    /**
     * Lists only S1 objects of the class whose IDs are absent from S0; a class missing from S1
     * adds nothing. An IOException ends the loop, but rows already added to result stay there.
     */
    protected void collectObjectsNewMinusOld(int classID, ArrayList<Row> result) {
        
        boolean inNew = refDictionary.hasClass(classID);
        boolean inOld = (cmpToRefDictionary != null) &&
                            cmpToRefDictionary.hasClass(classID);
        
        // for "New-Old" compare mode
        if (!inNew) return;
        
        int[] newObjectIDs = refDictionary.getObjects(classID);
        // Starts empty so that, when S0 lacks the class, every S1 object ID survives the
        // complement.
        int[] oldObjectIDs = new int[0];
        
        // objects of S0 (older snapshot) are left out
        if (inOld) {
            oldObjectIDs = cmpToRefDictionary.getObjects(classID);
        }
        
        int[] complementIDs = new int[newObjectIDs.length];
        int complementCount = findComplement(newObjectIDs, oldObjectIDs, complementIDs);
            
        try {
            for (int i=0; i<complementCount; i++) {
                int objectID = complementIDs[i];
                // In this mode the data is taken straight from S1, without the difference
                // computation the other mode uses through calcObjectDataDiff.
                long[] data = refDictionary.getObjectData(classID, objectID);
                RefsObjectItem child = new RefsObjectItem(classID,
                                                          objectID,
                                                          dictionary,
                                                          data);
                child.setLazyChildren(this);
                result.add(child);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Consults S1 first and, if the object is there, never looks at S0. S0 is consulted only in
     * NEW_PLUS_OLD mode. An object found in neither dictionary, or a read error, counts as having
     * no back references.
     */
    protected boolean hasNoBackReferences(int classID, int objectID) {
        try {
            if (refDictionary.hasClassObject(classID, objectID))
                return refDictionary.getNumBackReferences(classID, objectID) == 0;

            if (cmpToRefDictionary != null && snapCompMode == NEW_PLUS_OLD &&
                cmpToRefDictionary.hasClassObject(classID, objectID))
                return cmpToRefDictionary.getNumBackReferences(classID, objectID) ==
                       0;

            return true;
        }
        catch (IOException e) {
            e.printStackTrace();
            return true;
        }
    }
    
    /**
     * Same lookup rules as hasNoBackReferences, applied to the object's outgoing references.
     */
    protected boolean hasNoReferences(int classID, int objectID) {
        try {
            if (refDictionary.hasClassObject(classID, objectID))
                return refDictionary.getNumReferences(classID, objectID) == 0;

            if (cmpToRefDictionary != null && snapCompMode == NEW_PLUS_OLD &&
                cmpToRefDictionary.hasClassObject(classID, objectID))
                return cmpToRefDictionary.getNumReferences(classID, objectID) ==
                    0;

            return true;
        }
        catch (IOException e) {
            e.printStackTrace();
            return true;
        }
    }
    
    /**
     * Reusable one-element array that passes a single class ID to hasNoObjects without allocating;
     * it is written and read only inside isLeaf's block synchronized on the S1 lock.
     */
    protected int[] dummy = new int[1];
    
    /**
     * Runs under the S1 lock. Class rows are leaves when no listed object remains under the
     * current compare mode; object rows are leaves only when they have neither back nor forward
     * references. Group rows of kinds 5 and 6 always report false, since getItemChildren creates
     * them only when matching references exist.
     */
    public boolean isLeaf(Object parent) {
        RefsItem item = (RefsItem)parent;
        
        synchronized (refDictionary.getLock()) {
            switch (item.getKind()) {
                case 0: {
                        RefsClassItem classItem = (RefsClassItem)item;
                        int[] classes = classItem.getClasses();
                        return hasNoObjects(classes);
                    }
                case 1: {
                        RefsClassObjectItem classObjectItem = (RefsClassObjectItem)item;
                        dummy[0] = classObjectItem.getClassID();
                        return hasNoObjects(dummy);
                    }
                case 2: {
                        RefsObjectItem objectItem = (RefsObjectItem)item;
                        int classID = objectItem.getClassID();
                        int objectID = objectItem.getObjectID();
                        return (hasNoBackReferences(classID, objectID) &&
                                hasNoReferences(classID, objectID));
                    }
                case 3: {
                        RefsFwdRefItem fwdItem = (RefsFwdRefItem)item;
                        int classID = fwdItem.getClassID();
                        int objectID = fwdItem.getObjectID();
                        // When isLeafSet is true, the isLeaf value stored at creation is returned.
                        // That value was counted in the dictionary that produced the row, which
                        // can differ from the S1-first rule of hasNoReferences.
                        return fwdItem.isLeafSet ? fwdItem.isLeaf : hasNoReferences(classID, 
                                                                                    objectID);
                    }
                case 4: {
                        RefsBkwRefItem bkwItem = (RefsBkwRefItem)item;
                        int classID = bkwItem.getClassID();
                        int objectID = bkwItem.getObjectID();
                        return bkwItem.isLeafSet ? bkwItem.isLeaf : hasNoBackReferences(classID, 
                                                                                        objectID);
                    }
                case 5:
                    return false;
                case 6:
                    return false;
                default:
                    return false;
            }
        }
    }
    
    /**
     * Returns true for an empty array and stops at the first class that has a countable object;
     * counts follow the compare-mode rules of getNumObjects.
     */
    protected boolean hasNoObjects(int[] classes) {
        for (int i=0; i<classes.length; i++) {
            // find number of objects for each class
            if (getNumObjects(classes[i]) > 0) return false;
        }
        return true;
    }
    
    /**
     * Returns eight entries: 0..3 hold the object's S1 values and 4..7 hold S1 minus S0 for those
     * same four values. Example: S1 entry 0 is 10 and S0 entry 0 is 4, giving data[0] 10 and
     * data[4] 6. An object absent from both gives all zeros, and a read error returns whatever was
     * filled in so far. S1's data must have at least eight entries and S0's at least four.
     */
    protected long[] calcObjectDataDiff(int classID, int objectID) {
        long[] data = new long[8];
        try {
            if (refDictionary.hasClassObject(classID, objectID)) {
                
                long[] refData = refDictionary.getData(classID, objectID);
                
                // All eight S1 entries are copied, but entries 4..7 are then overwritten, so S1's
                // own values there are never used.
                for(int j=0; j < 8; j++)
                    data[j] = refData[j];
                
                // entries 4..7 hold the differences of entries 0..3
                data[4] = data[0];
                data[5] = data[1];
                data[6] = data[2];
                data[7] = data[3];
            }
            
            if (cmpToRefDictionary != null && 
                cmpToRefDictionary.hasClassObject(classID, objectID)) {
                long[] diffData = cmpToRefDictionary.getData(classID, objectID);
                
                // Applied whenever S0 holds the object, whatever the compare mode.
                data[4] = data[4] - diffData[0];
                data[5] = data[5] - diffData[1];
                data[6] = data[6] - diffData[2];
                data[7] = data[7] - diffData[3];
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        
        return data;
    }
    
    /**
     * Lists the referrers of one object from the given dictionary, which may be S0. Back
     * references are sorted, then each referrer's forward references are scanned for those
     * pointing at the target, and each match gets its own row. A referrer holding the target in
     * two fields therefore yields two rows. Row data still comes from calcObjectDataDiff over both
     * snapshots.
     */
    protected void collectBackRefs(int classID, int objectID,
                                   RefDictionary refDictionary,
                                   ArrayList<Row> result) {
        // Weak references are dropped unless the settings ask to follow them.
        boolean strongOnly = !settings.isFollowWeakReferences();
        
        try {
            BackRef[] backRefs = refDictionary.getBackReferences(classID, objectID);
            
            // Sort the backRefs per classID
            Arrays.sort(backRefs, new Comparator<BackRef>() {
                public int compare(BackRef o1, BackRef o2) {
                    // Orders referrers by class ID, then object ID, so rows from one class sit
                    // together.
                    int cmp = o1.classID - o2.classID;
                    if (cmp == 0) cmp = o1.objectID - o2.objectID;
                    return cmp;
                }
            });
            
            for (int i=0; i<backRefs.length; i++) {
                BackRef backRef = backRefs[i];
                ForwardRef[] fwdRefs = refDictionary.getReferences(backRef.classID, 
                                                                   backRef.objectID);
                // Computed once per referrer and shared by all its rows; it is counted in the
                // given dictionary only.
                boolean isLeaf = 
                    refDictionary.getNumBackReferences(backRef.classID, backRef.objectID) == 0;
                
                for (int j=0; j<fwdRefs.length; j++) {
                    ForwardRef ref = fwdRefs[j];
                    // Only forward references that point at the object being expanded become rows.
                    if (ref.classID == classID && ref.objectID == objectID) {
                        if (!strongOnly || 
                            refDictionary.isStrongReference(ref.classID, ref.refType, ref.refIndex)) {
                            
                            long[] data = calcObjectDataDiff(backRef.classID, backRef.objectID);
                            int rootRefID;
                            RefsBaseItem child;
                            // getRootReferenceType is called only for class ID 0, and a negative
                            // result means the referrer is not treated as a root. Root rows also
                            // carry j, the position of the reference within the referrer's
                            // forward-reference list.
                            if (backRef.classID == 0 && 
                                ((rootRefID = refDictionary.getRootReferenceType(backRef.objectID)) >= 0)) {
                                child = new RefsRootReferenceItem(backRef.classID,
                                                                  backRef.objectID,
                                                                  ref.refType,
                                                                  ref.refIndex,
                                                                  dictionary,
                                                                  data,
                                                                  rootRefID,
                                                                  j);
                            } else {
                                child = new RefsBkwRefItem(backRef.classID,
                                                           backRef.objectID,
                                                           ref.refType,
                                                           ref.refIndex,
                                                           dictionary,
                                                           data);
                            }
                            // The precomputed leaf flag is stored only on children that are
                            // RefsBkwRefItem instances, which lets isLeaf skip a later lookup.
                            if (child instanceof RefsBkwRefItem) {
                                ((RefsBkwRefItem ) child).setIsLeaf(isLeaf);
                            }
                            child.setLazyChildren(this);
                            result.add(child);
                        }
                    }
                }
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Reads back references from S1 when S1 holds the object, otherwise from S0. Because
     * hasNoBackReferences ignores S0 outside NEW_PLUS_OLD mode, an S0-only object gets
     * Row.NO_CHILDREN in NEW_MINUS_OLD mode.
     */
    protected ArrayList<Row> collectBackRefs(RefsObjectItem item) {
        int classID = item.getClassID();
        int objectID = item.getObjectID();
        
        synchronized (refDictionary.getLock()) {
            
            if (hasNoBackReferences(classID, objectID)) return Row.NO_CHILDREN;
            
            ArrayList<Row> result = new ArrayList<Row>();
            
            if (refDictionary.hasClassObject(classID, objectID))
                collectBackRefs(classID, objectID, refDictionary, result);
            else if (cmpToRefDictionary != null &&
                cmpToRefDictionary.hasClassObject(classID, objectID))
                collectBackRefs(classID, objectID, cmpToRefDictionary, result);
            
            return result;
        }
    }
    
    /**
     * Carries a forward reference together with its data and leaf flag, so the three stay paired
     * through the second sort.
     */
    private static class ExtForwardRef {
        ForwardRef ref;
        long[] data;
        boolean isLeaf;
        public ExtForwardRef(ForwardRef ref, long[] data, boolean isLeaf) {
            this.ref = ref; this.data = data; this.isLeaf = isLeaf;
        }
    }
    
    /**
     * Sorts the target's forward references by class and object, filters them by strength, and
     * computes data and a leaf flag for each. It then re-sorts by reference type and index.
     * Arrays.sort on objects is stable, so entries with equal type and index keep their
     * class-and-object order.
     */
    protected void collectForwardRefs(int classID, int objectID,
                                      RefDictionary refDictionary,
                                      ArrayList<Row> result) {
        
        boolean strongOnly = !settings.isFollowWeakReferences();
        
        try {
            ForwardRef[] fwdRefs = refDictionary.getReferences(classID, objectID);
            
            // Sort the fwdRefs per classID
            Arrays.sort(fwdRefs, new Comparator<ForwardRef>() {
                public int compare(ForwardRef o1, ForwardRef o2) {
                    int cmp = o1.classID - o2.classID;
                    if (cmp == 0) cmp = o1.objectID - o2.objectID;
                    return cmp;
                }
            });
            
            ArrayList<ExtForwardRef> extList = new ArrayList<ExtForwardRef>();

            for (int i=0; i<fwdRefs.length; i++) {
                ForwardRef ref = fwdRefs[i];
                if (!strongOnly || 
                    refDictionary.isStrongReference(ref.classID, ref.refType, ref.refIndex)) {
                    long[] data = calcObjectDataDiff(ref.classID, ref.objectID);
                    boolean isLeaf = 
                        refDictionary.getNumReferences(ref.classID, ref.objectID) == 0;
                    extList.add(new ExtForwardRef(ref, data, isLeaf));
                    data = null;
                }
            }
            ExtForwardRef[] extRefs = extList.toArray(new ExtForwardRef[extList.size()]);
            // Sort the extRefs per refType and refIndex
            Arrays.sort(extRefs, new Comparator<ExtForwardRef>() {
                        public int compare(ExtForwardRef o1, ExtForwardRef o2) {
                            int cmp = o1.ref.refType - o2.ref.refType;
                            if (cmp == 0) {
                                int i1 = o1.ref.refIndex;
                                int i2 = o2.ref.refIndex;
                                // Compares the indexes directly rather than by subtraction.
                                cmp = i1 < i2 ? -1 : (i1 == i2 ? 0 : 1);
                            }
                            return cmp;
                        }
                    });
            for (int i=0; i<extRefs.length; i++) {
                ExtForwardRef extRef = extRefs[i];
                // The fifth argument is the source's object ID when the source's class ID is 1,
                // and the source's class ID otherwise.
                RefsFwdRefItem child = new RefsFwdRefItem(extRef.ref.classID,
                                                          extRef.ref.objectID,
                                                          extRef.ref.refType,
                                                          extRef.ref.refIndex,
                                                          classID == 1 ? objectID : classID,
                                                          dictionary,
                                                          extRef.data);
                child.setIsLeaf(extRef.isLeaf);
                child.setLazyChildren(this);
                result.add(child);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Mirrors the back-reference version: S1 is used when it holds the object, and S0 is reached
     * only in NEW_PLUS_OLD mode because of the rules in hasNoReferences.
     */
    protected ArrayList<Row> collectForwardRefs(RefsObjectItem item) {
        int classID = item.getClassID();
        int objectID = item.getObjectID();
        
        synchronized (refDictionary.getLock()) {
            if (hasNoReferences(classID, objectID)) return Row.NO_CHILDREN;
            ArrayList<Row> result = new ArrayList<Row>();
            if (refDictionary.hasClassObject(classID, objectID))
                collectForwardRefs(classID, objectID, refDictionary, result);
            else if (cmpToRefDictionary != null &&
                cmpToRefDictionary.hasClassObject(classID, objectID))
                collectForwardRefs(classID, objectID, cmpToRefDictionary, result);
            return result;
        }
    }

    /**
     * Class ID 1 holds the class objects. Without an older dictionary, or in NEW_PLUS_OLD mode,
     * all S1 class objects are listed, followed by those found only in S0. In NEW_MINUS_OLD mode
     * only S1 class objects absent from S0 are listed. Unlike object rows, data here always goes
     * through calcObjectDataDiff.
     */
    protected void collectClassObjects(ArrayList<Row> result) {
        int[] newClassIDs = refDictionary.getObjects(1);
        int[] oldClassIDs = new int[0];
        
        if (cmpToRefDictionary != null) { // Don't calculate when not needed
            oldClassIDs = cmpToRefDictionary.getObjects(1);
        }
        if (cmpToRefDictionary == null || snapCompMode == NEW_PLUS_OLD) {
            for (int i=0, n=newClassIDs.length; i<n; i++) {
                int objectID = newClassIDs[i];
                long[] data = calcObjectDataDiff(1, objectID);
                RefsClassObjectItem child = new RefsClassObjectItem(1,
                                                                    objectID,
                                                                    refDictionary.getClassOrdinal(objectID),
                                                                    dictionary,
                                                                    data);
                child.setLazyChildren(this);
                result.add(child);
            }
            
            // With no older dictionary oldClassIDs is empty, so this loop adds nothing.
            int[] complementClsIDS = new int[oldClassIDs.length];
            int complementClsIDCount = findComplement(oldClassIDs, newClassIDs, complementClsIDS);
            
            for (int i=0; i<complementClsIDCount; i++) {
                int objectID = complementClsIDS[i];
                long[] data = calcObjectDataDiff(1, objectID);
                RefsClassObjectItem child = new RefsClassObjectItem(1,
                                                                    objectID,
                                                                    cmpToRefDictionary.getClassOrdinal(objectID),
                                                                    dictionary,
                                                                    data);
                child.setLazyChildren(this);
                result.add(child);
                data = null;
            }
        } else if (snapCompMode == NEW_MINUS_OLD) {
            int[] complementClsIDS = new int[newClassIDs.length];
            int complementClsIDCount = findComplement(newClassIDs, oldClassIDs, complementClsIDS);
                
            for (int i=0; i<complementClsIDCount; i++) {
                int objectID = complementClsIDS[i];
                long[] data = calcObjectDataDiff(1, objectID);
                RefsClassObjectItem child = new RefsClassObjectItem(1,
                                                                    objectID,
                                                                    refDictionary.getClassOrdinal(objectID),
                                                                    dictionary,
                                                                    data);
                child.setLazyChildren(this);
                result.add(child);
                data = null;
            }
        }
    }
    
    /**
     * Runs under the S1 lock. A class row with class ID 1 lists class objects; any other class row
     * collects the objects of each class it holds. The capacity is presized from getNumObjects,
     * which applies the same mode rules, and trimToSize releases any excess afterwards.
     */
    protected ArrayList<Row> getItemChildren(RefsClassItem item) {
        ArrayList<Row> result;
        synchronized (refDictionary.getLock()) {
            if (item.getClassID() == 1) {
                result = new ArrayList<Row>(getNumObjects(1));
                collectClassObjects(result);
            } else {
                int[] classes = item.getClasses();
                int nresults = 0;
                for (int i=0; i<classes.length; i++) {
                    // find number of objects for each class
                    nresults += getNumObjects(classes[i]);
                }
                result = new ArrayList<Row>(nresults);
                
                if (cmpToRefDictionary == null || 
                    snapCompMode == NEW_PLUS_OLD) {
                    for (int i=0; i<classes.length; i++) {
                        collectObjectsNewPlusOld(classes[i], result);
                    }
                } else if (snapCompMode == NEW_MINUS_OLD) {
                    for (int i=0; i<classes.length; i++) {
                        collectObjectsNewMinusOld(classes[i], result);
                    }
                }
            }
        }
        result.trimToSize();
        return result;
    }
    
    /**
     * Counts what the collect methods would list for the class. Example: S1 holds {1,2,3} and S0
     * holds {2,4}. NEW_PLUS_OLD gives 3 plus the one S0-only ID 4, which is 4; NEW_MINUS_OLD gives
     * the two IDs 1 and 3. A class missing from S1 counts its S0 objects only in NEW_PLUS_OLD
     * mode.
     */
    private int getNumObjects(int classID) {
        int numObjects = 0;
        
        boolean inNew = refDictionary.hasClass(classID);
        boolean inOld = (cmpToRefDictionary != null) &&
                            cmpToRefDictionary.hasClass(classID);
        
        if (cmpToRefDictionary == null || 
            snapCompMode == NEW_PLUS_OLD) {
            if (inNew) {
                numObjects = refDictionary.getNumObjects(classID);
                // include objects existing only in S0 (older snapshot)
                if (inOld) {
                    int[] newObjectIDs = refDictionary.getObjects(classID);
                    int[] oldObjectIDs = cmpToRefDictionary.getObjects(classID);
                    int[] complementIDs = new int[oldObjectIDs.length];
                    numObjects += findComplement(oldObjectIDs, 
                                                 newObjectIDs, 
                                                 complementIDs);
                }
            } else if (inOld) {
                 numObjects = cmpToRefDictionary.getNumObjects(classID);
            }
        } else if (snapCompMode == NEW_MINUS_OLD) {
            if (inNew) {
                if (inOld) {
                    int[] newObjectIDs = refDictionary.getObjects(classID);
                    int[] oldObjectIDs = cmpToRefDictionary.getObjects(classID);
                    int[] complementIDs = new int[newObjectIDs.length];
                    numObjects = findComplement(newObjectIDs, oldObjectIDs, complementIDs);
                } else {
                    numObjects = refDictionary.getNumObjects(classID);
                }
            }
        }
        return numObjects;
    }
    
    /**
     * Class-object rows expand exactly like ordinary object rows.
     */
    protected ArrayList<Row> getItemChildren(RefsClassObjectItem item) {
        return getItemChildren((RefsObjectItem)item);
    }
    
    /**
     * Yields zero to two group rows: a RefsToItem when back references exist, listed first, then a
     * RefsFromItem when forward references exist. Both use the lookup rules of hasNoBackReferences
     * and hasNoReferences.
     */
    protected ArrayList<Row> getItemChildren(RefsObjectItem item) {
        ArrayList<Row> result = new ArrayList<Row>(2);
        
        int classID = item.getClassID();
        int objectID = item.getObjectID();
        
        synchronized (refDictionary.getLock()) {
            if (!hasNoBackReferences(classID, objectID)) {
                RefsBaseItem child = new RefsToItem(classID, objectID, dictionary);
                child.setLazyChildren(this);
                result.add(child);
            }
            
            if (!hasNoReferences(classID, objectID)) {
                RefsBaseItem child = new RefsFromItem(classID, objectID, dictionary);
                child.setLazyChildren(this);
                result.add(child);
            }
        }
        return result;
    }
    
    /**
     * Expands to the forward references of the row's own class and object IDs, which lets the tree
     * follow reference chains to any depth.
     */
    protected ArrayList<Row> getItemChildren(RefsFwdRefItem item) {
        return collectForwardRefs(item);
    }
    
    /**
     * Expands to the referrers of the row's own class and object IDs, which walks reference chains
     * backwards.
     */
    protected ArrayList<Row> getItemChildren(RefsBkwRefItem item) {
        return collectBackRefs(item);
    }
    
    /**
     * A "from" group lists the forward references of the object it was created for.
     */
    protected ArrayList<Row> getItemChildren(RefsFromItem item) {
        return collectForwardRefs(item);
    }
    
    /**
     * A "to" group lists the back references of the object it was created for.
     */
    protected ArrayList<Row> getItemChildren(RefsToItem item) {
        return collectBackRefs(item);
    }
    
}
