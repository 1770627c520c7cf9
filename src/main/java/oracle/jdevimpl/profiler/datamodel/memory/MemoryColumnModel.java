/*
 * Defines the memory table's column set: a fixed array of 25 columns whose positions are the
 * column indexes, a reverse map built once in a static block, and a lazily built list of the
 * columns actually shown. The shown list drops the twelve diff columns whenever the provider's
 * current diff is Diff.NONE. columnsChanged clears the cached list, so the next call rebuilds it
 * against the current diff state.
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

/**
 * Column model for memory tables.
 */
public class MemoryColumnModel extends DefaultColumnModel {

    private DataModelProvider provider;
    private ArrayList<Column> configuredColumns;
    private HashMap<Integer,Column> indexToConfigured;
    
    /**
     * Position 0 is the name column, positions 1 to 12 are the snapshot value columns, and 13 to
     * 24 are their diff counterparts, so columnToItemIndex yields 0 to 11 for the value columns.
     */
    public final static Column[] memoryColumns =
        new Column[] { Column.NAME, // placeholder for name column 
                       Column.ALLOC_NUM, Column.ALLOC_NUM_EXCLUSIVE,
                       Column.ALLOC_SIZE, Column.ALLOC_SIZE_EXCLUSIVE,
                       Column.FREED_NUM, Column.FREED_SIZE, 
                       Column.INITIAL_NUM, Column.INITIAL_SIZE,
                       Column.FINAL_NUM, Column.FINAL_SIZE,
                       Column.DELTA_NUM, Column.DELTA_SIZE,
                       Column.DIFF_ALLOC_NUM, Column.DIFF_ALLOC_NUM_EXCLUSIVE,
                       Column.DIFF_ALLOC_SIZE, Column.DIFF_ALLOC_SIZE_EXCLUSIVE,
                       Column.DIFF_FREED_NUM, Column.DIFF_FREED_SIZE,
                       Column.DIFF_INITIAL_NUM, Column.DIFF_INITIAL_SIZE,
                       Column.DIFF_FINAL_NUM, Column.DIFF_FINAL_SIZE, 
                       Column.DIFF_DELTA_NUM, Column.DIFF_DELTA_SIZE };

    /**
     * Only columns in memoryColumns may be looked up, since the lookups below unbox the stored
     * Integer.
     */
    public final static HashMap<Column,Integer> columnToIndex = new HashMap<Column,Integer>();
    static {
        for (int i = 0; i < memoryColumns.length; i++)
            columnToIndex.put(memoryColumns[i], i);
    }
    
    public static int columnToItemIndex(Column column) {
        // Shifts by one to skip the name column: NAME gives -1, ALLOC_NUM gives 0 and DELTA_SIZE
        // gives 11.
        return columnToIndex.get(column).intValue() - 1; 
    }

    public MemoryColumnModel(DataModelProvider provider) {
        super(provider.getProfilerSettings());
        this.provider = provider;
    }
    
    @Override
    public ArrayList<Column> getColumns() {
        return null; // not used
    }

    @Override
    public ArrayList<Column> getConfiguredColumns() {
        // Cached until columnsChanged. With no diff, 13 columns remain (name plus twelve values),
        // and indexToConfigured maps 0 to 12 onto them in array order.
        if (configuredColumns == null) {
            // see if diffs displayed
            HashSet<Column> omit = getOmitColumns();
            configuredColumns = new ArrayList<Column>(memoryColumns.length);
            indexToConfigured = new HashMap<Integer,Column>(memoryColumns.length);
            int i=0;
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
        // The diff model is read only when the list is built, so a later diff change takes effect
        // only after columnsChanged.
        DiffModel diffModel = provider.getDiffModel();
        DiffReference ref = diffModel.getCurrentDiff();
        // only show diff columns if a diff exists
        if (ref.getDiff() == Diff.NONE) {
            addDiffColumns(omit);
        }
        return omit;
    }

    private void addDiffColumns(HashSet<Column> set) {
        set.add(Column.DIFF_INITIAL_NUM); set.add(Column.DIFF_INITIAL_SIZE);
        set.add(Column.DIFF_ALLOC_NUM); set.add(Column.DIFF_ALLOC_NUM_EXCLUSIVE);
        set.add(Column.DIFF_ALLOC_SIZE); set.add(Column.DIFF_ALLOC_SIZE_EXCLUSIVE);
        set.add(Column.DIFF_FREED_NUM); set.add(Column.DIFF_FREED_SIZE);
        set.add(Column.DIFF_FINAL_NUM); set.add(Column.DIFF_FINAL_SIZE);
        set.add(Column.DIFF_DELTA_NUM); set.add(Column.DIFF_DELTA_SIZE);
    }
    
    /**
     * Return only the non-diff columns for Memory.
     */
    @Override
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
    
    
    @Override
    public int getColumnIndex(Column column) {
        return columnToIndex.get(column).intValue();
    }
    
    @Override
    public Column getColumn(int index) {
        return memoryColumns[index];
    }
    
    @Override
    public Column getConfiguredColumn(int index) {
        // The index counts shown columns, not memoryColumns positions; the cache is built first so
        // that indexToConfigured is set.
        if (configuredColumns==null) {
            getConfiguredColumns();
        }
        return this.indexToConfigured.get(index);
    }

    /**
     * Only configuredColumns is cleared; indexToConfigured is replaced when getConfiguredColumns
     * rebuilds.
     */
    public void columnsChanged() {
      // toggle on/off of diffs affects column set
      configuredColumns = null; // regenerated if needed on next call
    }

    @Override
    protected ModelTypes getModelType() {
        return ModelTypes.MEMORY_STACK;
    }
}
