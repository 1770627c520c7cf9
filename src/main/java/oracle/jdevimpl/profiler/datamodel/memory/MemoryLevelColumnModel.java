/*
 * Defines the fixed column set of the memory-level table and maps each column to a slot of a row's
 * four-long memory array, with the name column first. getConfiguredColumns builds and caches the
 * visible subset, dropping the four diff columns when the provider's diff model has no current
 * diff. getConfiguredColumn reads positions from the same cache, and columnsChanged discards it so
 * the next call rebuilds it. Rows call the static getColumnObject to turn a column into a value.
 */
package oracle.jdevimpl.profiler.datamodel.memory;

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

public class MemoryLevelColumnModel extends DefaultColumnModel {

    private DataModelProvider provider;
    private ArrayList<Column> configuredColumns;
    private HashMap<Integer, Column> indexToConfigured;

    /**
     * Order matters: a column's position in this array is its column index, and positions 1 to 4
     * line up with memory slots 0 to 3.
     */
    public final static Column[] memoryColumns =
                            {Column.NAME, Column.ALLOC_NUM,
                             Column.ALLOC_NUM_EXCLUSIVE, Column.ALLOC_SIZE,
                             Column.ALLOC_SIZE_EXCLUSIVE, Column.DIFF_ALLOC_NUM,
                             Column.DIFF_ALLOC_NUM_EXCLUSIVE,
                             Column.DIFF_ALLOC_SIZE,
                             Column.DIFF_ALLOC_SIZE_EXCLUSIVE};

    public final static HashMap<Column, Integer> columnToIndex =
                                                  new HashMap<Column, Integer>();
    static {
        for (int i = 0; i < memoryColumns.length; i++) {
            columnToIndex.put(memoryColumns[i], i);
        }
    }
    
    /**
     * Subtracts one to skip NAME at position 0, so ALLOC_SIZE at position 3 reads memory[2]; a
     * column not in the table gives -1.
     */
    public static int columnToItemIndex(Column column) {
        Integer index = columnToIndex.get(column);
        if (index == null) {
            return -1;
        }
        return index - 1;
    }
    
    public final static Long ZERO_LONG = new Long(0);
    
    /**
     * Returns the name object when MemoryColumnModel maps the column to no slot, ZERO_LONG when
     * this table has no slot for it, and otherwise the boxed value from memory.
     */
    public static Object getColumnObject(Column column, Object nameObject, final long[] memory) {
        int index = MemoryColumnModel.columnToItemIndex(column);
        if (index < 0) {
            return nameObject;
        }
        else {
            index = columnToItemIndex(column);
            if (index < 0) {
                return ZERO_LONG;
            }
            else {
                return memory[index];
            }
        }
    }
    
    public MemoryLevelColumnModel(DataModelProvider provider) {
        super(provider.getProfilerSettings());
        this.provider = provider;
    }

    public ArrayList<Column> getColumns() {
        return null;
    }

    public ArrayList<Column> getConfiguredColumns() {
        if (configuredColumns == null) {
            HashSet<Column> omit = getOmitColumns();
            configuredColumns =
                    new ArrayList<Column>(memoryColumns.length);
            // Keys are positions in the visible list, not in memoryColumns; with no diff the map
            // holds five entries, 0 to 4.
            indexToConfigured = new HashMap<Integer, Column>(memoryColumns.length);
            int i = 0;
            for (Column column : memoryColumns) {
                if (!omit.contains(column)) {
                    configuredColumns.add(column);
                    indexToConfigured.put(i++, column);
                }
            }
        }
        
        return configuredColumns;
    }

    private HashSet<Column> getOmitColumns() {
        HashSet<Column> omit = new HashSet<Column>();
        DiffModel diffModel = provider.getDiffModel();
        DiffReference ref = diffModel.getCurrentDiff();
        // Diff columns are omitted only when the current diff is Diff.NONE; any other diff keeps
        // all nine columns.
        if (ref.getDiff() == Diff.NONE) {
            addDiffColumns(omit);
        }
        return omit;
    }
    
    private void addDiffColumns(HashSet<Column> set) {
        set.add(Column.DIFF_ALLOC_NUM);
        set.add(Column.DIFF_ALLOC_NUM_EXCLUSIVE);
        set.add(Column.DIFF_ALLOC_SIZE);
        set.add(Column.DIFF_ALLOC_SIZE_EXCLUSIVE);
    }

    /**
     * Built fresh on each call and independent of the diff model, it always gives the five
     * non-diff columns in table order.
     */
    public ArrayList<Column> getConfiguredColumnsNoDiffs() {
        HashSet<Column> omit = new HashSet<Column>();
        addDiffColumns(omit);
        ArrayList<Column> columns =
            new ArrayList<Column>(memoryColumns.length);
        for (Column column : memoryColumns) {
            if (!omit.contains(column)) {
                columns.add(column);
            }
        }
        return columns;
    }

    public int getColumnIndex(Column column) {
        return columnToIndex.get(column);
    }

    public Column getColumn(int index) {
        return memoryColumns[index];
    }
    
    /**
     * Rebuilds the cache first if columnsChanged cleared it, so the map follows the current diff
     * state; an index past the visible count returns null.
     */
    public Column getConfiguredColumn(int index) {
        if (configuredColumns == null) {
            getConfiguredColumns();
        }
        return indexToConfigured.get(index);
    }
    
    public void columnsChanged() {
        configuredColumns = null;
    }
    
    @Override protected ModelTypes getModelType() {
        return ModelTypes.MEMORY_LEVEL;
    }
}
