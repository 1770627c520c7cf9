/*
 * Holds the profiler view settings that every profiler context reads: name-display flags, a sort
 * column, column widths and column order for each ColumnModelTypes value, filter histories,
 * scopes, and the snapshot compare and hotspot modes. getInstance fetches the shared instance
 * stored as "HotspotProfilerSettings" in the "oracle.jdeveloper" client setting. The constructors
 * either apply defaultInit or copy another instance through copyToImpl, and copyTo and equals
 * serve the Copyable contract. The follow flags and hotspot mode fire ChangeEventSource events
 * only when their value changes, the compare mode fires on every set, and the remaining setters
 * fire none.
 */
package oracle.jdevimpl.profiler.settings;

import java.util.ArrayList;

import oracle.bali.share.nls.StringUtils;
import oracle.ide.config.ChangeEventSource;
import oracle.ide.config.ClientSetting;
import oracle.javatools.util.Copyable;
import oracle.jdevimpl.profiler.Bundle;
import oracle.jdevimpl.profiler.datamodel.columns.Column;

/**
 * This global context settings model is used by all ProfilerContexts.
 */

public class ProfilerSettings
    extends ChangeEventSource
    implements Copyable {

    /**
     * Column model types that appear in the views (tabs)
     */
    public enum ColumnModelTypes {
        REFS,
        MEMORY_LEVEL,
        MEMORY_STACK,

        /** Time stack sample model */
        TIME_STACK_SAMPLE,

        /** Time method sample model (optimized without parent) */
        TIME_METHOD_SAMPLE,

        /** Time Stack count model */
        TIME_STACK_COUNT,

        /** Time Method count model */
        TIME_METHOD_COUNT;

        /**
         * Returns the default sort column for this model type.
         */
        public int getDefaultSortColumn() {
            // Every constant has a case here, so the trailing return 0 exists only because the
            // language needs a return after the switch. REFS sorts by SIZE, both memory models
            // sort by ALLOC_SIZE, both sample models sort by CPU_TIME and both count models sort
            // by CALL_COUNT, each given as the column's identifier.
            switch (this) {
            case REFS:
                return Column.SIZE.getIdentifier();
            case MEMORY_STACK:
            case MEMORY_LEVEL:
                return Column.ALLOC_SIZE.getIdentifier();

            case TIME_METHOD_SAMPLE:
            case TIME_STACK_SAMPLE:
                return Column.CPU_TIME.getIdentifier();

            case TIME_METHOD_COUNT:
            case TIME_STACK_COUNT:
                return Column.CALL_COUNT.getIdentifier();
            }
            return 0;
        }
    }

    /**
     * The old value is saved first so that listeners are told only about a real change; setting
     * true twice fires a single event.
     */
    public void setFollowWeakReferences(boolean followWeakReferences) {
        boolean save = this.followWeakReferences;
        this.followWeakReferences = followWeakReferences;
        if (this.followWeakReferences != save) {
            fireChangeEvent();
        }
    }

    public boolean isFollowWeakReferences() {
        return followWeakReferences;
    }

    /**
     * Same change-only firing rule as setFollowWeakReferences.
     */
    public void setFollowCycles(boolean followCycles) {
        boolean save = this.followCycles;
        this.followCycles = followCycles;
        if (this.followCycles != save) {
            fireChangeEvent();
        }
    }

    public boolean isFollowCycles() {
        return followCycles;
    }

    /**
     * Each constant carries a Bundle message id that toString turns into its display text.
     */
    public enum SnapshotCompareMode {

        NEW_MINUS_OLD(674),
        NEW_PLUS_OLD(673);
        
        private int msg;
        private String useCase1;
        private String useCase2;
        
        /**
         * Gives the two use-case names placeholder values so that toString can format the first
         * constant before setUseCaseNames has been called.
         */
        SnapshotCompareMode(int msg){
            this.msg = msg;
            useCase1 = "Usecase1";
            useCase2 = "None";
        }
        
        SnapshotCompareMode() {
            this.msg = 673;
        }
        
        /**
         * Enum constants are single shared objects, so these names change the text of this
         * constant for every later toString call anywhere in the program.
         */
        public void setUseCaseNames(String useCase1, String useCase2){
            this.useCase1 = useCase1;
            this.useCase2 = useCase2;
        }
        
        @Override
        public String toString() {
            // The id passed by NEW_MINUS_OLD is formatted with the two use-case names; any other
            // id is looked up as a plain string with its mnemonic marker stripped.
            if(this.msg == 674){
                return Bundle.format(this.msg,this.useCase1, this.useCase2);
            } else {
                return StringUtils.stripMnemonic(Bundle.getString(this.msg));
            }
            
            }
        }

    /**
     * Unlike the other event-firing setters, this one fires a change event even when the same mode
     * is set again.
     */
    public void setSnapshotCompareMode(SnapshotCompareMode snapshotCompareMode) {
        this.snapshotCompareMode = snapshotCompareMode;
        fireChangeEvent();
    }

    public SnapshotCompareMode getSnapshotCompareMode() {
        return snapshotCompareMode;
    }
    private SnapshotCompareMode snapshotCompareMode;

    /**
     * Fires only when the mode actually changes.
     */
    public void setHotspotShowMode(int hotspotShowMode) {
        int save = this.hotspotShowMode;
        this.hotspotShowMode = hotspotShowMode;
        if (this.hotspotShowMode != save) {
            fireChangeEvent();
        }
    }

    public int getHotspotShowMode() {
        return hotspotShowMode;
    }

    public static final int METHODS_INDEX = 2;

    /**
     * The two flags are distinct bits, so they can be combined with |, as in SHOW_CALLER |
     * SHOW_CALLEE = 3.
     */
    public static final int SHOW_CALLER = 1;
    public static final int SHOW_CALLEE = 1 << 1;

    private int hotspotShowMode = SHOW_CALLER;

    /**
     * Return the last sorted column, or index to sort on next init
     */
    public int getSortColumn(ColumnModelTypes modelType) {
        // The value is stored per model type by ordinal; until setSortColumn is called it is the
        // identifier from getDefaultSortColumn, for example CPU_TIME's identifier for
        // TIME_STACK_SAMPLE.
        return sortColumn[modelType.ordinal()];
    }

    public void setSortColumn(ColumnModelTypes modelType, int index) {
        sortColumn[modelType.ordinal()] = index;
    }

    /**
     * Returns -1 for a width that was never set, as defaultInit fills the table that way;
     * columnIndex must be below Column.values().length or the array access throws.
     */
    public int getColumnWidth(ColumnModelTypes modelType, int columnIndex) {
        return columnWidth[modelType.ordinal()][columnIndex];
    }

    public void setColumnWidth(ColumnModelTypes modelType, int columnIndex,
                                     int width) {
        columnWidth[modelType.ordinal()][columnIndex] = width;
    }

    /**
     * Defaults to an empty array, so an empty result means no order has been stored for that model
     * type.
     */
    public int[] getColumnOrder(ColumnModelTypes modelType) {
        return columnOrder[modelType.ordinal()];
    }

    /**
     * Stores the given array itself; copyToImpl later copies it element by element into a new
     * array.
     */
    public void setColumnOrder(ColumnModelTypes modelType, int[] columns) {
        columnOrder[modelType.ordinal()] = columns;
    }

    public boolean isShowPackageInMethodName() {
        return showPackageInMethodName;
    }

    /**
     * This setter and the other name-display and auto-expand setters fire no change event.
     */
    public void setShowPackageInMethodName(boolean bool) {
        showPackageInMethodName = bool;
    }

    public boolean isShowArgumentsInMethodName() {
        return showArgumentsInMethodName;
    }

    public void setShowArgumentsInMethodName(boolean bool) {
        showArgumentsInMethodName = bool;
    }

    public boolean isShowPackageInClassName() {
        return showPackageInClassName;
    }

    public void setShowPackageInClassName(boolean bool) {
        showPackageInClassName = bool;
    }

    public boolean isAutoExpandToBranch() {
        return autoExpandToBranch;
    }

    public void setAutoExpandToBranch(boolean bool) {
        autoExpandToBranch = bool;
    }

    /**
     * The cast assumes the data stored under "HotspotProfilerSettings" is a ProfilerSettings;
     * anything else raises ClassCastException.
     */
    public static ProfilerSettings getInstance() {
        return (ProfilerSettings)ClientSetting.findOrCreate("oracle.jdeveloper").
            getData("HotspotProfilerSettings");
    }

    public ProfilerSettings() {
        defaultInit();
    }

    /**
     * The field initializers run before this body, so copyToImpl can write widths straight into
     * the already allocated arrays of this object. Fields that copyToImpl does not copy keep their
     * initializer values.
     */
    public ProfilerSettings(ProfilerSettings settings) {
        if (settings == null) {
            defaultInit();
        } else {
            settings.copyToImpl(this);
        }
    }

    private boolean autoExpandToBranch = true;

    private int timeStacksScope;

    private int gcRepeat = 3;

    private int timeMethodsScopeIndex = 2;
    /**
     * The histories are kept as arrays and exposed only as freshly built ArrayLists.
     */
    private String[] timeFilterHistory = new String[] { };
    private String currentTimeFilter = ""; //$NON-NLS-1$
    private String scopedMethodName;

    private int memoryClassScope = 2;
    private int memoryLevelScope;
    private String[] memoryClassFilterHistory = new String[] { };
    private String[] memoryLevelFilterHistory = new String[] { };
    private String currentMemoryClassFilter = ""; //$NON-NLS-1$
    private String currentMemoryLevelFilter = ""; //$NON-NLS-1$

    private int refsScope;

    /**
     * These tables are indexed by enum ordinal and sized by the counts of ColumnModelTypes and
     * Column, so adding or reordering constants shifts every stored slot.
     */
    private int[] sortColumn = new int[ColumnModelTypes.values().length];
    private int[][] columnWidth =
        new int[ColumnModelTypes.values().length][Column.values().length];
    private int[][] columnOrder =
        new int[ColumnModelTypes.values().length][];

    private boolean followWeakReferences = false;
    private boolean followCycles = false;

    /**
     * Resets the name flags, auto-expand, the time, memory and refs scopes, gcRepeat and the
     * compare mode, then gives each model type its default sort column, all widths as -1 and an
     * empty column order. hotspotShowMode, the follow flags, timeMethodsScopeIndex, the filters
     * and the histories keep whatever values they already hold.
     */
    private void defaultInit() {

        showPackageInMethodName = true;
        showArgumentsInMethodName = true;
        showPackageInClassName = true;

        autoExpandToBranch = true;

        timeStacksScope = 0;
        gcRepeat = 3;

        memoryClassScope = 2;
        memoryLevelScope = 0;

        refsScope = 0;

        snapshotCompareMode = SnapshotCompareMode.NEW_MINUS_OLD;

        // -1 marks a column width that has not been set
        for (ColumnModelTypes modelType : ColumnModelTypes.values()) {
            sortColumn[modelType.ordinal()] = modelType.getDefaultSortColumn();
            for (int i = 0; i < Column.values().length; i++)
                columnWidth[modelType.ordinal()][i] = -1;
            columnOrder[modelType.ordinal()] = new int[] { };
        }
    }

    /**
     * Copies these settings into the given object, or into a new one if it
     * is null, and returns it.
     */
    public Object copyTo(Object object) {
        ProfilerSettings copy =
            object != null ? (ProfilerSettings)object : new ProfilerSettings();
        copyToImpl(copy);
        return copy;
    }

    /**
     * Copies the name flags, auto-expand, compare mode, hotspot mode, sort columns, widths and
     * column orders. The sort and order arrays are newly allocated so the copy shares none of them
     * with this object, and the widths go into the copy's existing rows. The copy fires a change
     * event at the end even when no value differed.
     */
    protected final void copyToImpl(ProfilerSettings copy) {
        copy.showPackageInMethodName = showPackageInMethodName;
        copy.showArgumentsInMethodName = showArgumentsInMethodName;
        copy.showPackageInClassName = showPackageInClassName;

        copy.autoExpandToBranch = autoExpandToBranch;

        copy.snapshotCompareMode = snapshotCompareMode;

        copy.hotspotShowMode = hotspotShowMode;

        copy.sortColumn = new int[sortColumn.length];
        System.arraycopy(this.sortColumn, 0, copy.sortColumn, 0,
                         sortColumn.length);

        for (ColumnModelTypes modelType : ColumnModelTypes.values()) {
            for (int i = 0; i < Column.values().length; i++)
                copy.columnWidth[modelType.ordinal()][i] = columnWidth[modelType.ordinal()][i];
            copy.columnOrder[modelType.ordinal()] =
                        new int[columnOrder[modelType.ordinal()].length];
            System.arraycopy(this.columnOrder[modelType.ordinal()], 0,
                             copy.columnOrder[modelType.ordinal()],
                             0, columnOrder[modelType.ordinal()].length);
        }
        copy.fireChangeEvent();
    }

    @Override
    public boolean equals(Object object) {
        // The exact class check means an instance of a subclass is never equal to a plain
        // ProfilerSettings.
        if (object == null || object.getClass() != this.getClass()) {
            return false;
        }
        ProfilerSettings pc = (ProfilerSettings)object;
        return equalsImpl(pc);
    }

    /**
     * Compares the name flags, auto-expand, hotspot mode, sort columns, every width and every
     * column order. The loops always run to the end and only record mismatches in the two flags.
     */
    protected final boolean equalsImpl(ProfilerSettings pc) {
        boolean widthsEq = true;
        boolean orderEq = true;
        for (ColumnModelTypes modelType : ColumnModelTypes.values()) {
            for (int i = 0; i < Column.values().length; i++) {
                if (this.columnWidth[modelType.ordinal()][i] != pc.columnWidth[modelType.ordinal()][i]) {
                    widthsEq = false;
                }
            }

            // The length test comes first so equalsArray never reads past the shorter array; for
            // example, orders {0, 2, 1} and {0, 2} differ at once by length.
            if (this.columnOrder[modelType.ordinal()].length !=
                pc.columnOrder[modelType.ordinal()].length ||
                !equalsArray(this.columnOrder[modelType.ordinal()],
                                         pc.columnOrder[modelType.ordinal()],
                                         this.columnOrder[modelType.ordinal()].length)) {
                orderEq = false;
            }
        }


        return pc.showPackageInMethodName == showPackageInMethodName &&
               pc.showArgumentsInMethodName == showArgumentsInMethodName &&
               pc.showPackageInClassName == showPackageInClassName &&
               pc.autoExpandToBranch == autoExpandToBranch &&
               pc.hotspotShowMode == hotspotShowMode &&
               equalsArray(pc.sortColumn, this.sortColumn,
                                       this.sortColumn.length) &&
               widthsEq && orderEq;
    }

    /**
     * Compares only the first size elements, so the caller must make sure that both arrays are at
     * least that long.
     */
    private boolean equalsArray(int[] a, int[] b, int size) {
        for (int i = 0; i < size; i++) {
            if (a[i] != b[i]) {
                return false;
            }
        }
        return true;
    }

    private boolean showPackageInMethodName;
    private boolean showArgumentsInMethodName;
    private boolean showPackageInClassName;
    
    /**
     * Defaults to 3 from both the field initializer and defaultInit.
     */
    public int getGCRepeat() {
        return gcRepeat;
    }
    
    public void setGCRepeat(int gcrepeat) {
        this.gcRepeat = gcrepeat;
    }
    

    public int getTimeStacksScope() {
        return timeStacksScope;
    }

    public void setTimeStacksScope(int timeStacksScope) {
        this.timeStacksScope = timeStacksScope;
    }

    public int getTimeMethodsScopeIndex() {
        return timeMethodsScopeIndex;
    }

    public void setTimeMethodsScopeIndex(int timeMethodsScopeIndex) {
        this.timeMethodsScopeIndex = timeMethodsScopeIndex;
    }

    /**
     * Returns a new list on every call, so editing it leaves the stored history unchanged until
     * setTimeFilterHistory is called.
     */
    public ArrayList<String> getTimeFilterHistory() {
        ArrayList<String> ret = new ArrayList<String>();
        for (String filter : timeFilterHistory) {
            ret.add(filter);
        }
        return ret;
    }

    /**
     * Copies the list into a new array in list order; an empty list stores an empty array, and a
     * null list throws NullPointerException.
     */
    public void setTimeFilterHistory(ArrayList<String> timeFilterHistory) {
        this.timeFilterHistory = new String[timeFilterHistory.size()];
        for (int i = 0; i < this.timeFilterHistory.length; i++) {
            this.timeFilterHistory[i] = timeFilterHistory.get(i);
        }
    }

    public void setCurrentTimeFilter(String currentTimeFilter) {
        this.currentTimeFilter = currentTimeFilter;
    }

    public String getCurrentTimeFilter() {
        return currentTimeFilter;
    }

    public void setScopedMethodName(String scopedMethodName) {
        this.scopedMethodName = scopedMethodName;
    }

    public String getScopedMethodName() {
        return scopedMethodName;
    }

    /**
     * Same copy-out pattern as getTimeFilterHistory.
     */
    public ArrayList<String> getMemoryClassFilterHistory() {
        ArrayList<String> ret = new ArrayList<String>();
        for (String filter : memoryClassFilterHistory) {
            ret.add(filter);
        }
        return ret;
    }

    /**
     * Same copy-in pattern as setTimeFilterHistory.
     */
    public void setMemoryClassFilterHistory(ArrayList<String> memoryClassFilterHistory) {
        this.memoryClassFilterHistory = new String[memoryClassFilterHistory.size()];
        for (int i = 0; i < this.memoryClassFilterHistory.length; i++) {
            this.memoryClassFilterHistory[i] = memoryClassFilterHistory.get(i);
        }
    }

    public void setCurrentMemoryClassFilter(String currentMemoryClassFilter) {
        this.currentMemoryClassFilter = currentMemoryClassFilter;
    }

    public String getCurrentMemoryClassFilter() {
        return currentMemoryClassFilter;
    }

    /**
     * Same copy-out pattern as getTimeFilterHistory.
     */
    public ArrayList<String> getMemoryLevelFilterHistory() {
        ArrayList<String> ret = new ArrayList<String>();
        for (String filter : memoryLevelFilterHistory) {
            ret.add(filter);
        }
        return ret;
    }

    /**
     * Same copy-in pattern as setTimeFilterHistory.
     */
    public void setMemoryLevelFilterHistory(ArrayList<String> memoryLevelFilterHistory) {
        this.memoryLevelFilterHistory = new String[memoryLevelFilterHistory.size()];
        for (int i = 0; i < this.memoryLevelFilterHistory.length; i++) {
            this.memoryLevelFilterHistory[i] = memoryLevelFilterHistory.get(i);
        }
    }

    public void setCurrentMemoryLevelFilter(String currentMemoryLevelFilter) {
        this.currentMemoryLevelFilter = currentMemoryLevelFilter;
    }

    public String getCurrentMemoryLevelFilter() {
        return currentMemoryLevelFilter;
    }

    /**
     * Defaults to 2 from both the field initializer and defaultInit.
     */
    public int getMemoryClassScope() {
        return memoryClassScope;
    }

    public void setMemoryClassScope(int memoryClassScope) {
        this.memoryClassScope = memoryClassScope;
    }

    public int getMemoryLevelScope() {
        return memoryLevelScope;
    }

    public void setMemoryLevelScope(int memoryLevelScope) {
        this.memoryLevelScope = memoryLevelScope;
    }

    public int getRefsScope() {
        return refsScope;
    }

    public void setRefsScope(int refsScope) {
        this.refsScope = refsScope;
    }
}
