/*
 * Describes the columns of the references view. It keeps a fixed master list: the name column,
 * then counts, sizes, dominated counts and sizes, then their four diffs. A static map gives each
 * column's position in that list. A configured subset is built lazily and drops the diff columns
 * depending on the current diff and the snapshot compare mode. The subset and its index map are
 * cached together until columnsChanged clears them.
 */
package oracle.jdevimpl.profiler.datamodel.refs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import oracle.jdevimpl.profiler.datamodel.DataModelProvider;
import oracle.jdevimpl.profiler.datamodel.DefaultColumnModel;
import oracle.jdevimpl.profiler.datamodel.columns.Column;
import oracle.jdevimpl.profiler.datamodel.diff.Diff;
import oracle.jdevimpl.profiler.datamodel.diff.DiffModel;
import oracle.jdevimpl.profiler.datamodel.diff.DiffReference;
import oracle.jdevimpl.profiler.settings.ModelTypes;
import oracle.jdevimpl.profiler.settings.ProfilerSettings;

public class RefsColumnModel extends DefaultColumnModel {
    
    /**
     * Subset of refsColumns kept in master order; null until first built, and again after
     * columnsChanged, which forces a rebuild with the diff state current at that time.
     */
    private ArrayList<Column> configuredColumns;
    // maps index into configuredColumns to the column
    private HashMap<Integer, Column> indexToConfigured;
    private DataModelProvider modelProvider;
    
    public RefsColumnModel (DataModelProvider provider) {
        super(provider.getProfilerSettings());
        this.modelProvider = provider;
    }
    
    /**
     * Master order: position 0 is the name column, and positions 1 to 8 line up one-to-one with
     * the data constants of RefsItem, which columnToItemIndex relies on.
     */
    public static final Column[] refsColumns = new Column[] {
        Column.NAME,
        Column.NUM,
        Column.SIZE,
        Column.DOMINATE_NUM,
        Column.DOMINATE_SIZE,
        Column.NUM_DIFF,
        Column.SIZE_DIFF,
        Column.DOMINATE_NUM_DIFF,
        Column.DOMINATE_SIZE_DIFF
    };
    
    /**
     * Position of each column in refsColumns, filled once by the static block below; a column not
     * listed there has no entry.
     */
    public static final HashMap<Column, Integer> columnToIndex;
    
    static {
        columnToIndex = new HashMap<Column, Integer>();
        for (int i=0; i<refsColumns.length; i++) {
            columnToIndex.put(refsColumns[i], i);
        }
    }
    
    /* converts columns of the tree to the corresponding index in the data array */
    public static int columnToItemIndex(Column column) {
        // Skips the name column: NUM at position 1 becomes data index 0 (RefsItem.NUM), and
        // SIZE_DIFF at 6 becomes 5; NAME gives -1, and an unlisted column makes the unboxing throw
        // a NullPointerException.
        return columnToIndex.get(column)-1;
    }
    
    @Override
    public ArrayList<Column> getColumns() {
        return null;
    }
    
    @Override
    public ArrayList<Column> getConfiguredColumns() {
        // The list and its index map are rebuilt together, so both describe the same diff state.
        if (configuredColumns == null) {
            configuredColumns = new ArrayList<Column>(refsColumns.length);
            indexToConfigured = new HashMap<Integer, Column>(refsColumns.length);
            HashSet<Column> omit = new HashSet<Column>();
            DiffModel diffModel = modelProvider.getDiffModel();
            DiffReference ref = diffModel.getCurrentDiff();
            ProfilerSettings.SnapshotCompareMode cmpMode = settings.getSnapshotCompareMode();
            // Diff columns are dropped when no diff is active, or when any diff other than
            // OTHER_USECASE is compared new minus old; with OTHER_USECASE they are kept whatever
            // the mode.
            if (ref.getDiff() == Diff.NONE || ((ref.getDiff() != Diff.OTHER_USECASE) &&
                    (cmpMode == ProfilerSettings.SnapshotCompareMode.NEW_MINUS_OLD))) {
                addDiffOmits(omit);
            }
            // i advances only for kept columns, so the map's keys are positions in
            // configuredColumns, not in refsColumns.
            int i = 0;
            for (Column column : refsColumns) {
                if (!omit.contains(column)) {
                    configuredColumns.add(column);
                    indexToConfigured.put(i++, column);
                }
            }
        }
        return configuredColumns;
    }
    
    private void addDiffOmits(HashSet<Column> omit) {
        omit.add(Column.NUM_DIFF);
        omit.add(Column.SIZE_DIFF);
        omit.add(Column.DOMINATE_NUM_DIFF);
        omit.add(Column.DOMINATE_SIZE_DIFF);
    }

    @Override
    public ArrayList<Column> getConfiguredColumnsNoDiffs() {
        // Calls getConfiguredColumns first so the cache exists; a fresh filtered list is returned,
        // and changing it leaves the cache untouched.
        ArrayList<Column> configured = getConfiguredColumns();
        HashSet<Column> omit = new HashSet<Column>();
        addDiffOmits(omit);
        ArrayList<Column> columns = new ArrayList<Column>(configured.size());
        for (Column column : configured) {
            if (!omit.contains(column)) {
                columns.add(column);
            }
        }
        return columns;
    }

    @Override
    public int getColumnIndex(Column column) {
        // Position in the full refsColumns array, not in the configured list.
        return columnToIndex.get(column);
    }
    
    @Override
    public Column getColumn (int index) {
        // Indexes the full array, as the inverse of getColumnIndex; an index outside 0 to 8 throws
        // ArrayIndexOutOfBoundsException.
        return refsColumns[index];
    }
    
    @Override
    public Column getConfiguredColumn(int index) {
        if (configuredColumns == null) {
            // populate if needed
            getConfiguredColumns();
        }
        // The index is a position in the configured list; a position outside it yields null.
        return indexToConfigured.get(index);
    }
    
    public void columnsChanged() {
        // Only the list is nulled; the next getConfiguredColumns or getConfiguredColumn call
        // rebuilds it and replaces indexToConfigured too.
        this.configuredColumns = null;
    }
    
    @Override
    protected ModelTypes getModelType() {
        return ModelTypes.REFS;
    }
}
