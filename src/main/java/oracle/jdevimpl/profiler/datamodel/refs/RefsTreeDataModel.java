/*
 * Builds the class-level rows of a heap reference view from one snapshot's reference dictionary,
 * optionally compared against a second snapshot. ensureChildren computes the rows once and caches
 * them in children until resetModel clears them, which happens when the filter or the scope
 * changes. The unfiltered totals and maxima are recomputed in the same pass, before the class name
 * filter is applied. Each class carries an eight-slot long array whose slots 4 to 7 hold either a
 * copy of slots 0 to 3 or a new-versus-old difference. The selected scope decides which lazy child
 * expander every row shares, and a separate merged path handles comparisons whose class ids come
 * from two different dictionaries.
 */
package oracle.jdevimpl.profiler.datamodel.refs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.tree.TreePath;

import oracle.jdevimpl.profiler.Bundle;
import oracle.jdevimpl.profiler.PatternError;
import oracle.jdevimpl.profiler.Wild;
import oracle.jdevimpl.profiler.datamodel.DataClass;
import oracle.jdevimpl.profiler.datamodel.DataDictionary;
import oracle.jdevimpl.profiler.datamodel.DataModelProvider;
import oracle.jdevimpl.profiler.datamodel.Dictionary;
import oracle.jdevimpl.profiler.datamodel.MergedDictionary;
import oracle.jdevimpl.profiler.datamodel.Row;
import oracle.jdevimpl.profiler.datamodel.RowTreeDataModel;
import oracle.jdevimpl.profiler.datamodel.TreePathHelper;
import oracle.jdevimpl.profiler.datamodel.columns.Column;
import oracle.jdevimpl.profiler.datamodel.columns.ColumnModel;
import oracle.jdevimpl.profiler.datamodel.memory.MemoryClassFilters;
import oracle.jdevimpl.profiler.datamodel.scope.Scope;
import oracle.jdevimpl.profiler.datamodel.scope.ScopeModel;
import oracle.jdevimpl.profiler.datamodel.scope.ScopeRef;
import oracle.jdevimpl.profiler.datamodel.scope.ScopeReference;
import oracle.jdevimpl.profiler.settings.ModelTypes;
import oracle.jdevimpl.profiler.settings.ProfilerSettings;
import oracle.jdevimpl.profiler.util.IntArray;
import oracle.jdevimpl.profiler.util.IntHashSet;

/**
 * Serves both as the tree model and as its own ScopeModel, so a scope change stores the choice in
 * settings and rebuilds this same model.
 */
public class RefsTreeDataModel extends RowTreeDataModel implements ScopeModel {
    /**
     * Parallel lists indexed by ScopeRef index; they stay null until getAggregateScopes fills
     * them.
     */
    ArrayList<Scope> scopes;
    ArrayList<Object[]> format;
    /**
     * One ScopeRef per entry of scopes, in the same order; built lazily by getAggregateScopes.
     */
    ArrayList<ScopeReference> aggregate;
    Dictionary dictionary;
    /**
     * When this and cmpToRefDictionary are both set, ensureChildren takes the merged path, which
     * casts this to MergedDictionary.
     */
    DataDictionary diffDictionary;
    ProfilerSettings settings;
    ColumnModel columnModel;
    /**
     * Cached class rows; null means "not built yet". ensureChildren assigns an empty list before
     * any early return, so it stays non-null until resetModel.
     */
    ArrayList<Row> children;
    String snapshotFilePath;
    /**
     * Stays null when no snapshot path was given or loading failed; ensureChildren then produces
     * no rows.
     */
    RefDictionary refDictionary;
    boolean temporary;
    /**
     * Comparison snapshot; null means single-snapshot mode throughout the data calculations.
     */
    RefDictionary cmpToRefDictionary;
    /**
     * Eight slots matching the per-class data arrays, addressed through
     * RefsColumnModel.columnToItemIndex; filled on every rebuild from the unfiltered class set.
     */
    long[] unfilteredColumnTotals = new long[8];
    long[] unfilteredColumnMax = new long[8];
    MemoryClassFilters classFilters;
    /**
     * Null means no name filtering; internalSetFilter also uses null for an empty filter or "*".
     */
    Wild wild;
    DataModelProvider provider;

    /**
     * Sets up only the filters: no snapshot path is recorded and refDictionary is not loaded, so
     * ensureChildren yields an empty child list while refDictionary stays null.
     */
    public RefsTreeDataModel(DataModelProvider modelProvider, ColumnModel columnModel) {
        super(null, 0, 0);
        // The placeholder root passed to super is replaced by a RootRow whose children come from
        // this model's cache.
        this.root = new RootRow();
        this.dictionary = modelProvider.getDictionary();
        this.settings = modelProvider.getProfilerSettings();
        this.columnModel = columnModel;
        provider = modelProvider;
        cmpToRefDictionary = null;
        initFilters();
    }

    public RefsTreeDataModel(Dictionary dictionary, ProfilerSettings settings, ColumnModel columnModel,
                             DataModelProvider provider, String snapshotFilePath, boolean temporary) {
        super(null, 0, 0);
        this.root = new RootRow();
        this.dictionary = dictionary;
        this.settings = settings;
        this.columnModel = columnModel;
        this.provider = provider;
        this.snapshotFilePath = snapshotFilePath;
        this.temporary = temporary;
        cmpToRefDictionary = null;
        // Loads the reference dictionary after the filters, so a saved filter is already active
        // for the first build.
        init();
    }

    /**
     * Reapplies the filter text remembered by MemoryClassFilters so that wild matches it; a
     * PatternError is swallowed, which leaves wild null and shows all classes.
     */
    private void initFilters() {
        classFilters = new MemoryClassFilters(settings);
        String currentFilter = getFilter();
        if (currentFilter != null) {
            try {
                internalSetFilter(currentFilter);
            } catch (PatternError e) {
                //ignore
            }
        }
    }

    /**
     * The dictionary is requested only for a non-empty path; an IOException is printed and
     * refDictionary stays null, giving an empty model.
     */
    private void init() {
        initFilters();
        try {
            if ((snapshotFilePath != null) && (snapshotFilePath.length() > 0)) {
                refDictionary = provider.getRefDictionary(snapshotFilePath, dictionary, temporary);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Value returned by the root row for every column other than NAME.
     */
    private static final Long ZERO = new Long(0);

    public boolean canCompareUseCases() {
        return true;
    }
    
    /**
     * Loads the comparison snapshot. When diffDictionary is set, it is read against the merged
     * dictionary's other side, so its class ids belong to that side; otherwise against the main
     * dictionary. A null path or any exception returns to single-snapshot mode. The cached
     * children are not cleared here, so the new comparison appears only after the next rebuild.
     */
    public void setDiffSanpshotFilePath(String  diffSanpshotFilePath, boolean diffTemporary) {
        if (diffSanpshotFilePath != null) {
            try {   
                if (diffDictionary != null) {
                    // Requires diffDictionary to be a MergedDictionary.
                    cmpToRefDictionary = provider.getRefDictionary(diffSanpshotFilePath, 
                                 ((MergedDictionary) diffDictionary).getOtherDictionary(), diffTemporary);
                } else {
                    cmpToRefDictionary = provider.getRefDictionary(diffSanpshotFilePath, dictionary, diffTemporary);
                }
            } catch (Exception e) {
                cmpToRefDictionary = null;
            }
        } else {
            cmpToRefDictionary = null;
        }
    }

    /**
     * Must be called before setDiffSanpshotFilePath for that call to pick the merged dictionary's
     * other side.
     */
    public void setDiffDictionary(DataDictionary diffDictionary) {
        this.diffDictionary = diffDictionary;
    }
    @Override
    public boolean canFollowReferences() {
        return true;
    }

    @Override
    public boolean canCompareSnapshot() {
        return true;
    }


    @Override
    public TreePath getSelectionPath(TreePath oldSelectionPath) {
        // Maps the previous selection onto the current cached rows.
        return TreePathHelper.getSelectionPath(oldSelectionPath, children);
    }

    @Override
    public boolean showLiveResults() {
         return true;
    }

    @Override
    public boolean isDeepFind() {
        return false;
    }
    @Override
    protected ModelTypes getModelType() {
        return ModelTypes.REFS;
    }

    /**
     * Invisible tree root whose children are the class rows of the enclosing model.
     */
    protected class RootRow implements Row {

        public Object getColumnObject(Column column) {
            if (column == Column.NAME) {
                return "";
            } else {
                return ZERO;
            }
        }

        public ArrayList<Row> getChildren() {
            ensureChildren();
            // Builds the cache if needed and returns a copy, so callers cannot alter the cached
            // list.
            return new ArrayList<Row>(children);
        }

        public ArrayList<Row> getChildrenUncached() {
            return getChildren();
        }

        public boolean isLeaf() {
            ensureChildren();
            // Triggers a build, so asking whether the root is a leaf computes all rows.
            return (children.size() == 0);
        }

        @Override
        public int hashCode() {
            // Combined with equals, any two RootRow instances compare equal and hash alike, even
            // across models.
            return RootRow.class.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof RootRow) {
                return true;
            }
            return super.equals(obj);
        }

        public String getFindString() {
            return "";
        }

    }
    //-------------------scopemodel impls
     public ArrayList<ScopeReference> getAggregateScopes() {
        // Filled once on first use. The insertion order fixes the ScopeRef indexes 0 to 4 stored
        // in settings; for example, index 3 is ROOT_PATH_10. Each scope has an empty format array.
        if (scopes == null) {
            scopes = new ArrayList<Scope>();
            format = new ArrayList<Object[]>();
            scopes.add(Scope.DIRECT);
            format.add(new Object[0]);
            scopes.add(Scope.DOMINATOR);
            format.add(new Object[0]);
            scopes.add(Scope.ROOT_PATH);
            format.add(new Object[0]);
            scopes.add(Scope.ROOT_PATH_10);
            format.add(new Object[0]);
            scopes.add(Scope.ROOT_PATH_ALL);
            format.add(new Object[0]);
        }
        // Created once and then returned as the same list on later calls.
        if (aggregate == null) {
            aggregate = new ArrayList<ScopeReference>();
            aggregate.add(new ScopeRef(this, 0));
            aggregate.add(new ScopeRef(this, 1));
            aggregate.add(new ScopeRef(this, 2));
            aggregate.add(new ScopeRef(this, 3));
            aggregate.add(new ScopeRef(this, 4));
        }
        return aggregate;
    }

    @Override
    public ArrayList<ScopeReference> getSpecificScopes() {
        return new ArrayList<ScopeReference>();
    }

    @Override
    public ScopeReference getCurrentScope() {
        // Rebuilt from the index in settings on each call, so the choice survives model rebuilds.
        return new ScopeRef(this, settings.getRefsScope());
    }

    @Override
    public void setCurrentScope(ScopeReference reference) {
        // Stores the index, rebuilds the rows so they get the expander for the new scope, then
        // asks the provider to interrupt its managed RootSniffer threads.
        settings.setRefsScope(((ScopeRef)reference).getIndex());
        resetModel();
        provider.interruptManagedThreads(RootSniffer.class);
    }

    public Scope getScope(ScopeReference reference) {
        // Ensures scopes exists before indexing it.
        getAggregateScopes();
        return scopes.get(((ScopeRef) reference).getIndex());
    }

    @Override
    public Object[] getFormatObjects(ScopeReference reference) {
        getAggregateScopes();
        return format.get(((ScopeRef) reference).getIndex());
    }

    @Override
    public void setSingleScope(String methodTreeColumnName) {
    }

    @Override
    public String getSingleScope() {
        return null;
    }

    @Override
    public boolean isBottomOfMaxSizeStack(Row row) {
        return false;
    }

    @Override
    public long getUnfilteredTotal(Column column) {
        // Dominator columns are mapped to the plain NUM and SIZE columns, so their totals are the
        // same class-level sums.
        if (column == Column.DOMINATE_NUM) {
            column = Column.NUM;
        } else if (column == Column.DOMINATE_SIZE) {
            column = Column.SIZE;
        }
        int index = RefsColumnModel.columnToItemIndex(column);
        // Columns without an item index have no total.
        if (index < 0) {
            return 0;
        }
        // Totals are computed only during a build, so a build is forced first.
        ensureChildren();
        return unfilteredColumnTotals[index];
    }

    /**
     * Returns the largest single-class value in the column; unlike getUnfilteredTotal, this
     * performs no dominator remapping.
     */
    @Override
    public long getUnfilteredWideValue(Column column) {
        int index = RefsColumnModel.columnToItemIndex(column);
        if (index < 0) {
            return 0;
        }
        ensureChildren();
        return unfilteredColumnMax[index];
    }

    @Override
    public void setFilter(String filter, boolean addToHistory) throws PatternError {
        // Runs first, so a PatternError leaves the history and the rows unchanged.
        internalSetFilter(filter);
        if (addToHistory) {
            classFilters.setTopFilter(filter);
        }
        resetModel();
    }

    @Override
    public void setFilter(String filter) throws PatternError {
        internalSetFilter(filter);
        resetModel();
    }

    /**
     * An empty filter or "*" disables matching. If the Wild constructor throws PatternError, both
     * wild and the stored current filter keep their previous values.
     */
    private void internalSetFilter(String filter) throws PatternError {
        if ((filter.length() == 0) || ("*".equals(filter))) {
            wild = null;
        } else {
            wild = new Wild(filter);
        }
        classFilters.setCurrentFilter(filter);
    }

    @Override
    public String getFilter() {
        return classFilters.getCurrentFilter();
    }

    @Override
    public void addToHistory(String filter) {
        classFilters.setTopFilter(filter);
    }

    @Override
    public void clearFilter() {
        // Only wild is dropped; the filter text in classFilters is left as it was, so getFilter
        // still returns it.
        wild = null;
        resetModel();
    }

    @Override
    public ArrayList<String> getFilterHistory() {
        return classFilters.getFilterHistory();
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
    public ScopeModel getScopeModel() {
        return this;
    }
    @Override
    public String getUnitAbbreviation(Column column) {
        return "";
    }

    @Override
    public double getUnitDivisor(Column column) {
        return 1.0;
    }

    @Override
    public boolean isScalable(Column column) {
        return false;
    }

    @Override
    public ColumnModel getColumnModel() {
        return columnModel;
    }

    @Override
    public boolean canShowBacktrace() {
        return false;
    }

    @Override
    public boolean canJumpToTop() {
        return true;
    }

    /**
     * Drops the cache and rebuilds at once, which also recomputes the unfiltered totals and
     * maxima.
     */
    private void resetModel() {
        children = null;
        ensureChildren();
    }

    /**
     * Totals and max are zeroed before summing; max is then only compared and raised.
     */
    private void calcTotals(int[] classes, long[] totals, long[] max) {
        for (int k = 0; k < totals.length; k++) {
            totals[k] = 0;
            max[k] = 0;
        }
        // Per-class values come from calcDiffClassData, so the totals follow the compare mode. For
        // example, classes with slot 0 values of 3 and 5 give a total of 8 and a max of 5.
        for (int i = 0; i < classes.length; i++) {
            long[] data = calcDiffClassData(classes[i]);
            for (int k = 0; k < totals.length; k++) {
                totals[k] += data[k];
                if (max[k] < data[k]) {
                    max[k] = data[k];
                }
            }
            data = null;
        }
    }

    /**
     * Single-snapshot mode copies all eight slots, then overwrites 4 to 7 with 0 to 3, so the
     * difference columns equal the absolute values. In comparison mode, only the two listed modes
     * fill anything; any other mode returns all zeros.
     */
    private long[] calcDiffClassData(int classID) {
        long[] data = new long[8];
        ProfilerSettings.SnapshotCompareMode mode = settings.getSnapshotCompareMode();
        if (cmpToRefDictionary == null) {
            // A class missing from the snapshot yields an all-zero array, which calcRows treats as
            // having no data.
            if (refDictionary.hasClass(classID)) {
                long[] classData = refDictionary.getClassData(classID);
                for (int i =0; i< 8; i++) {
                    data[i] = classData[i];
                }
                data[4] = data[0];
                data[5] = data[1];
                data[6] = data[2];
                data[7] = data[3];
            }
        } else {
            if (mode == ProfilerSettings.SnapshotCompareMode.NEW_PLUS_OLD) {
                clculateClassDataNewPlusOld(classID, data);
            } else if (mode == ProfilerSettings.SnapshotCompareMode.NEW_MINUS_OLD) {
                clculateClassDataNewMinusOld(classID, data);
            }
        }
        return data;
    }

    /**
     * Slots 0 and 1 and slots 4 and 5 start with the new snapshot's class values. Slots 4 and 5
     * then subtract the old class values, giving new minus old. Slots 0 and 1 then add the objects
     * that exist only in the old snapshot, so they cover the union. Example: new ids {1,2,3} and
     * old ids {2,4} give the complement {4}, so slot 0 becomes 3+1=4.
     */
    private void clculateClassDataNewPlusOld(int classID, long data[]) {
        boolean inNew = refDictionary.hasClass(classID);
        boolean inOld = (cmpToRefDictionary != null) && (cmpToRefDictionary.hasClass(classID));

        if (inNew) {
            long[] classData = refDictionary.getClassData(classID);
            data[0] = classData[0];
            data[1] = classData[1];
            data[4] = classData[0];
            data[5] = classData[1];
        }
        if (inOld) {
            long[] classDataOld = cmpToRefDictionary.getClassData(classID);
            data[4] = data[0] - classDataOld[0];
            data[5] = data[1] - classDataOld[1];
            // If the class is absent from the new snapshot, the empty list makes every old object
            // part of the complement.
            int[] newObjects = new int[0];
            if (inNew) {
                newObjects = refDictionary.getObjects(classID);
            }
            int[] oldObjects = cmpToRefDictionary.getObjects(classID);
            
            // Sized to the old list, the largest possible complement.
            int[] complementIds = new int[oldObjects.length];
            int complementCount = findComplement(oldObjects, newObjects, complementIds);
            if (complementCount == 0) {
                return;
            }
            try {
                // For array classes, each object's slot 1 value is summed, since it can differ per
                // object. Other classes multiply the first complement object's slot 1 value by the
                // count; for example, 3 objects at 16 give 48.
                if (dictionary.getClass(classID).isArray()) {
                    for (int i = 0; i < complementCount; i++) {
                        data[0] += 1;
                        long[] oldObjectData = cmpToRefDictionary.getObjectData(classID, complementIds[i]);
                        data[1] += oldObjectData[1];
                    }
                } else {
                    data[0] += complementCount;
                    long[] oldObjectData = cmpToRefDictionary.getObjectData(classID, complementIds[0]);
                    data[1] += complementCount * oldObjectData[1];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only classes present in the new snapshot contribute, and only to slots 0 and 1; slots 4 to 7
     * stay zero. If the class also exists in the old snapshot, the slots describe only objects
     * whose ids are new. Example: new {1,2,3} and old {2} give the complement {1,3}, so slot 0 is
     * 2. A class missing from the old snapshot takes its full class values.
     */
    private void clculateClassDataNewMinusOld(int classID, long data[]) {
        if (!refDictionary.hasClass(classID)) {
            return;
        }
        if ((cmpToRefDictionary != null) && (cmpToRefDictionary.hasClass(classID))) {
            int[] newObjects = refDictionary.getObjects(classID);
            int[] oldObjects = cmpToRefDictionary.getObjects(classID);
            
            int[] complementIds = new int[newObjects.length];
            int complementCount = findComplement(newObjects, oldObjects, complementIds);
            if (complementCount == 0) {
                return;
            }
            try {
                if (dictionary.getClass(classID).isArray()) {
                    for (int i = 0; i < complementCount; i++) {
                        data[0] += 1;
                        long[] objectData = refDictionary.getObjectData(classID, complementIds[i]);
                        data[1] += objectData[1];
                    }
                } else {
                    // Plain assignment gives the same result as adding, because the array starts
                    // at zero.
                    data[0] = complementCount;
                    long[] objectData = refDictionary.getObjectData(classID, complementIds[0]);
                    data[1] = data[0] * objectData[1];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            long[] objectData = refDictionary.getClassData(classID);
            data[0] = objectData[0];
            data[1] = objectData[1];
        }
    }
    /**
     * Difference of two sorted sets of int ids: the elements of A that are not in B.
     *
     * @param A intarray is a source
     * @param B intarray to compare to
     * @param complement result
     * @return number of entries in the result 
     */

    protected int findComplement(int[] A, int B[], int complement[]) {
        int compLength = 0;
        int i = 0;
        int j = 0;
        // Merge walk that requires A and B sorted ascending: equal heads advance both, smaller A
        // values are copied out, and larger A values skip B forward. Example: A={1,3,5,7},
        // B={3,4,7} gives {1,5} with count 2. complement must hold up to A.length entries.
        for (;;)  {
            if ((i == A.length) || (j == B.length)) {
                break ;
            }
            if (A[i] == B[j]) {
               i +=1;
               j += 1;
               continue;
            }
            if (A[i] < B[j]) {
                do {
                    complement[compLength++] = A[i++];
                } while ((i < A.length) && (A[i] < B[j]));
            } else {
                do {
                    j += 1;
                } while ((j < B.length) && (B[j] < A[i]));
            }
        }
        // Once B is exhausted, every remaining A entry is copied; an empty B returns all of A.
        // Duplicates in A beyond the matched ones are copied too, so A={2,2}, B={2} gives {2}.
        while (i < A.length) {
             complement[compLength++] = A[i++];
        }
        return compLength;
    }

    @Override
    public boolean synchronousBuild() {
        // Asks the provider to build this model with the flag set to true, then reports true.
        provider.buildDataModel(this, true);
        return true;
    }

    @Override
    public boolean canShowCallerOrCallee() {
        return false;
    }

    @Override
    public void ensureChildren() {
        // The empty list is assigned before the checks, so a missing refDictionary is not retried
        // until resetModel.
        if (children == null) {
            children = new ArrayList<Row>();
            if (refDictionary == null) {
                return;
            }
            // Comparisons across two dictionaries need merged class ids, so they take the separate
            // merged path.
            if ((diffDictionary != null) && (cmpToRefDictionary != null)) {
                ensureMergedChildren();
                return;
            }
            // Holds the reference dictionary's lock while class ids and data are read.
            synchronized (refDictionary.getLock()) {
                int[] classes = refDictionary.getClasses();
                if (cmpToRefDictionary != null) {
                    int [] diffClasses = cmpToRefDictionary.getClasses();
                    // Both class lists are combined, so classes that exist in only one of the
                    // snapshots still get totals and rows.
                    IntHashSet allClasses = new IntHashSet();
                    for (int id : classes) {
                        allClasses.add(id);
                    }
                    for (int id : diffClasses) {
                        allClasses.add(id);
                    }
                    classes = allClasses.toArray();
                }
                // Totals are taken before filtering, so they stay unfiltered.
                calcTotals(classes, unfilteredColumnTotals, unfilteredColumnMax);
                if (wild != null) {
                    classes = filterClasses(classes, dictionary);
                }
                // The filter is applied only to row creation, not to the totals.
                children = calcRows(classes);
            }
        }
    }

    /**
     * Same summing as calcTotals, applied to the merged items' data.
     */
    private void calcMergedTotals(HashMap<Integer, RefsClassItem> mergedClassesData, long[] totals, long[] max) {
        for (int k = 0; k < totals.length; k++) {
            totals[k] = 0;
            max[k] = 0;
        }
        for (RefsClassItem row : mergedClassesData.values()) {
            long[] data = row.getData();
            for (int k = 0; k < totals.length; k++) {
                totals[k] += data[k];
                if (max[k] < data[k]) {
                    max[k] = data[k];
                }
            }
        }
    }

    /**
     * Base-side classes are added first, in refDictionary order. Each found base item is removed
     * from the map, so the second loop adds only merged ids that were not taken on the base side.
     * Each side is filtered through its own dictionary, because the ids belong to that dictionary.
     * These rows get no lazy child expander here, unlike calcRows.
     */
    private ArrayList<Row> filterMergedRows(MergedDictionary mergedDictionary, HashMap<Integer, RefsClassItem> mergedClassesData) {
        ArrayList<Row> rows = new ArrayList<Row>();
        int[] classes = refDictionary.getClasses();
        if (wild != null) {
            classes = filterClasses(classes, mergedDictionary.getBaseDictionary());
        }
        for (int i =0; i< classes.length; i++) {
            int mergedID = mergedDictionary.baseClassToMerged(classes[i]);
            RefsClassItem row = mergedClassesData.get(mergedID);
            if (row != null) {
                rows.add(row);
                mergedClassesData.remove(new Integer(mergedID));
            }
        }

        int[] diffClasses = cmpToRefDictionary.getClasses();
        if (wild != null) {
            diffClasses = filterClasses(diffClasses, mergedDictionary.getOtherDictionary());
        }
        for (int i = 0; i < diffClasses.length; i++) {
            int mergedID = mergedDictionary.otherClassToMerged(diffClasses[i]);
            RefsClassItem row = mergedClassesData.get(mergedID);
            if (row != null) {
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * Base classes sharing a merged id are summed. Slots 4 to 7 start as a copy of 0 to 3, then
     * have the other snapshot's class values subtracted. Classes only on the other side get that
     * side's values in 0 to 3 and their negation in 4 to 7. Example: base count 10 and other count
     * 4 give slot 0 of 10 and slot 4 of 6; a class found only on the other side with 4 gives 4 and
     * -4.
     */
    private HashMap<Integer, RefsClassItem> calcMergedClassesData(MergedDictionary mergedDictionary) {
        HashMap<Integer, RefsClassItem> mergedClassesData = new HashMap<Integer, RefsClassItem>();
        int[] classes = refDictionary.getClasses();
        for (int i = 0; i < classes.length; i++) {
            long[] classData = refDictionary.getClassData(classes[i]);
            long[] data = new long[8];
            for (int j = 0; j < 4; j++) {
                data[j] = classData[j];
            }
            
            data[4] = data[0];
            data[5] = data[1];
            data[6] = data[2];
            data[7] = data[3];
            
            int mergedID = mergedDictionary.baseClassToMerged(classes[i]);
            RefsClassItem clsData = mergedClassesData.get(mergedID);
            if (clsData == null) {
                clsData = new RefsClassItem(mergedID, mergedDictionary, data);
                mergedClassesData.put(mergedID, clsData);
            } else {
                long[] oldData = clsData.getData();
                for (int k = 0; k < 8; k++) {
                    oldData[k] += data[k];
                }
            }
        }
        int[] diffClasses = cmpToRefDictionary.getClasses();
        for (int i = 0; i < diffClasses.length; i++) {
            long[] diffClassData = cmpToRefDictionary.getClassData(diffClasses[i]);
            int mergedID = mergedDictionary.otherClassToMerged(diffClasses[i]);
            RefsClassItem clsData = mergedClassesData.get(mergedID);
            if (clsData != null) {
                long[] data = clsData.getData();
                data[4] -= diffClassData[0];
                data[5] -= diffClassData[1];
                data[6] -= diffClassData[2];
                data[7] -= diffClassData[3];
            } else {
                long[] data = new long[8];
                for (int j = 0; j < 4; j++) {
                    data[j] = diffClassData[j];
                }
                data[4] = -data[0];
                data[5] = -data[1];
                data[6] = -data[2];
                data[7] = -data[3];
                clsData = new RefsClassItem(mergedID, mergedDictionary, data);
                mergedClassesData.put(mergedID, clsData);
            }
        }
        return mergedClassesData;
    }

    private void ensureMergedChildren() {
        if (diffDictionary == null) {
            return;
        }
        synchronized (refDictionary.getLock()) {
            MergedDictionary mergedDictionary = (MergedDictionary) diffDictionary;
            // Merges the two snapshots' class ids before any baseClassToMerged or
            // otherClassToMerged lookup.
            mergedDictionary.mergeSnapshot();
            HashMap<Integer, RefsClassItem> mergedClassesData = calcMergedClassesData(mergedDictionary);
            // Totals cover every merged class, before the name filter.
            calcMergedTotals(mergedClassesData, unfilteredColumnTotals, unfilteredColumnMax);
            children = filterMergedRows(mergedDictionary, mergedClassesData);
            // The rows already keep their items, so clearing only drops the map.
            mergedClassesData.clear();
        }
    }

    /**
     * Every row shares one child expander chosen by the scope; the root-path scopes pass depths 1,
     * 10 and 100. An unrecognised scope yields no rows. Class ids with the same pretty name are
     * grouped into one row: the first id creates it and the rest are added as synonyms.
     */
    private ArrayList<Row> calcRows(int[] classes) {
        ArrayList<Row> rows = new ArrayList<Row>();
        LazyRefChildren lazy = null;
        Scope scope = getCurrentScope().getScope();
        if (scope == Scope.DIRECT) {
            lazy = new LazyRefChildren(refDictionary, cmpToRefDictionary, dictionary, provider.getProfilerSettings());
        } else if (scope == Scope.DOMINATOR) {
            lazy = new LazyRefDomChildren(refDictionary, cmpToRefDictionary, dictionary, provider.getProfilerSettings());
        } else if (scope == Scope.ROOT_PATH) {
            lazy = new LazyRefRootChildren(refDictionary, cmpToRefDictionary, dictionary, 1, provider);
        } else if (scope == Scope.ROOT_PATH_10) {
            lazy = new LazyRefRootChildren(refDictionary, cmpToRefDictionary, dictionary, 10, provider);
        } else if (scope == Scope.ROOT_PATH_ALL) {
            lazy = new LazyRefRootChildren(refDictionary, cmpToRefDictionary, dictionary, 100, provider);
        }
        if (lazy == null) {
            return rows;
        }
        // A HashMap is used for grouping, so row order follows hash iteration rather than class id
        // order.
        HashMap<String, IntArray> combined = new HashMap<String, IntArray>();
        for (int i = 0; i < classes.length; i++) {
            DataClass dataClass = dictionary.getClass(classes[i]);
            String key = dataClass.getPrettyName();
            IntArray all = combined.get(key);
            if (all == null) {
                all = new IntArray(1);
                combined.put(key, all);
            }
            all.add(classes[i]);
        }
        for (IntArray synonyms : combined.values()) {
            RefsClassItem row = null;
            boolean rowHasData = false;
            for (int i = 0,  n = synonyms.size(); i < n; i++) {
                int classID = synonyms.get(i);
                long[] classData = calcDiffClassData(classID);
                if (i == 0) {
                    row = new RefsClassItem(classID, dictionary, classData);
                } else {
                    row.addSynonymClass(classID, classData);
                }
                // A row is kept if any synonym has a nonzero slot 0 or slot 4. For example, a
                // class present only in the old snapshot in NEW_PLUS_OLD mode still has a nonzero
                // slot 0.
                if ((classData[0] != 0) || (classData[4] != 0)) {
                    rowHasData = true;
                }
                classData = null;
            }
            if (rowHasData) {
                row.setLazyChildren(lazy);
                rows.add(row);
            } else {
                row = null;
            }
        }
        return rows;
    }

    /**
     * Matches pretty names looked up in the given dictionary, keeps the input order, and returns
     * an array trimmed to the number of matches.
     */
    private int[] filterClasses(int[] classes, Dictionary dictionary) {
        int[] filtered = new int[classes.length];
        int filteredSize = 0; 
        for (int i = 0; i < classes.length; i++) {
            DataClass dataClass = dictionary.getClass(classes[i]);
            if (wild.match(dataClass.getPrettyName())) {
                filtered[filteredSize ++] = classes[i];
            }
        }
        int[] result = new int[filteredSize];
        System.arraycopy(filtered, 0, result, 0, filteredSize);
        return result;
    }
    @Override
    public boolean isEmpty() {
       // Does not trigger a build; an unbuilt cache counts as empty.
       return ((children == null) ||(children.isEmpty()));
    }
}
