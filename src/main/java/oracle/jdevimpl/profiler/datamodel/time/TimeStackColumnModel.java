/*
 * Decides which time-profiling columns a call-stack or hotspot view shows. A fixed, ordered table
 * of every time column, plus a static map from column to table position, is filtered by the
 * profiler configuration. In count mode the time columns are dropped, and in time mode the count
 * columns and any time kind that was not collected are dropped. Stack views also drop the
 * calls-count columns, and all diff columns go when no diff is current. The filtered list and its
 * position map are built lazily and cached until columnsChanged clears the list.
 */
package oracle.jdevimpl.profiler.datamodel.time;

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
import oracle.jdevimpl.profiler.settings.ProfilerConfiguration;

public class TimeStackColumnModel extends DefaultColumnModel {
    private DataModelProvider modelProvider;
    private ProfilerConfiguration config;
    /**
     * Cached filtered column list; null means the next getConfiguredColumns call rebuilds it,
     * along with indexToConfigured, from the current configuration.
     */
    private ArrayList<Column> configuredColumns;
    /**
     * Maps positions 0..n-1 of configuredColumns to their column, built in the same loop so both
     * always agree after a rebuild.
     */
    private HashMap<Integer,Column> indexToConfigured;
    private boolean hotspots;
    
    /**
     * Order is significant: positions in this table feed columnToIndex, and NAME at position 0 is
     * why columnToTimeItemIndex subtracts one. The 25 entries are NAME, 10 time columns, 2 count
     * columns, then 12 matching diff columns.
     */
    public static final Column[] timeColumns = new Column[] {Column.NAME,
                                                             Column.CPU_TIME, Column.CPU_EXCLUSIVE_TIME,
                                                             Column.BLOCKED_TIME, Column.BLOCKED_EXCLUSIVE_TIME,
                                                             Column.WAIT_TIME, Column.WAIT_EXCLUSIVE_TIME,
                                                             Column.ELAPSED_TIME, Column.ELAPSED_EXCLUSIVE_TIME,
                                                             Column.IO_TIME, Column.IO_EXCLUSIVE_TIME,
                                                             Column.CALL_COUNT, Column.CALLS_COUNT,
    
                                                             Column.DIFF_CPU_TIME, Column.DIFF_CPU_EXCLUSIVE_TIME,
                                                             Column.DIFF_BLOCKED_TIME, Column.DIFF_BLOCKED_EXCLUSIVE_TIME,
                                                             Column.DIFF_WAIT_TIME, Column.DIFF_WAIT_EXCLUSIVE_TIME,
                                                             Column.DIFF_ELAPSED_TIME, Column.DIFF_ELAPSED_EXCLUSIVE_TIME,
                                                             Column.DIFF_IO_TIME, Column.DIFF_IO_EXCLUSIVE_TIME,
                                                             Column.DIFF_CALL_COUNT, Column.DIFF_CALLS_COUNT};

    /**
     * Filled once by the static initializer below with each column's position in timeColumns, for
     * example CPU_TIME to 1 and DIFF_CALLS_COUNT to 24.
     */
    public static final HashMap<Column,Integer> columnToIndex = new HashMap<Column,Integer>();
    
    static {
        for (int i = 0; i < timeColumns.length; i++) {
            columnToIndex.put(timeColumns[i], i);
        }
    }

    public TimeStackColumnModel(DataModelProvider model, boolean hotspots) {
        super(model.getProfilerSettings());
        
        modelProvider = model;
        config = model.getProfilerConfiguration();        
        this.hotspots = hotspots;
    }
    
    public static int columnToTimeItemIndex (Column c) {
        // Converts a table position to a time-item index by skipping NAME, for example
        // CPU_EXCLUSIVE_TIME at 2 gives 1 and CALL_COUNT at 11 gives 10. NAME itself gives -1, and
        // a column not in the table makes get return null, so intValue throws
        // NullPointerException.
        return columnToIndex.get(c).intValue() - 1;
    }

    //Is this the hotspots column model
    protected boolean isHotspots() {
        return hotspots;
    }
    
    protected ModelTypes getModelType() {
        // Four outcomes: hotspots with sampling is method-sample, hotspots without sampling is
        // method-count, and the stack view gives the matching stack-sample or stack-count type.
        if (isHotspots()) {
            if (config.getTimeSample()) {
                return ModelTypes.TIME_METHOD_SAMPLE;
            } else {
                return ModelTypes.TIME_METHOD_COUNT;
            }
        } else {
            if (config.getTimeSample()) {
                return ModelTypes.TIME_STACK_SAMPLE;
            } else {
                return ModelTypes.TIME_STACK_COUNT;
            }
        }     
    }

    public ArrayList<Column> getColumns() {
        // Returns a new list each time, so callers may change it without touching the shared
        // static table.
        ArrayList<Column> ret = new ArrayList<Column>(timeColumns.length);
        
        for (Column c : timeColumns) {
            ret.add(c);
        }

        return ret;
    }
    
    //Method to create and return the list of selected columns to display
    public ArrayList<Column> getConfiguredColumns() {
        //Get a list of the non configured columns
        HashSet<Column> omit;
        
        // Only rebuilds when the cache is empty, so configuration changes are ignored until
        // columnsChanged is called.
        if (configuredColumns == null) {
            omit = getOmitColumns();

            //Create a list of the selected columns
            configuredColumns = new ArrayList<Column>(timeColumns.length);
            indexToConfigured = new HashMap<Integer,Column>(timeColumns.length);
            int i = 0;
            for (Column c : timeColumns) {
                if (!omit.contains(c)) {
                    configuredColumns.add(c);
                    // i advances only for kept columns, so keys stay dense. Example: a stack view
                    // in time mode collecting every time kind with no diff keeps NAME plus the 10
                    // time columns, so key 10 maps to IO_EXCLUSIVE_TIME.
                    indexToConfigured.put(i++, c);
                }
            }
        }
        return configuredColumns;
    }

    private HashSet<Column> getOmitColumns() {
        //Get a list of the non configured columns
        HashSet<Column> omit = new HashSet<Column>();

        //Check what to omit if we are hot spots or stack traces
        if (!isHotspots()) {
            // Calls count and its diff are shown only in the hotspots view.
            omit.add(Column.CALLS_COUNT);
            omit.add(Column.DIFF_CALLS_COUNT);
        }

        //Check what time action we have ran
        if (config.getTimeCollectMethodCallCount() && modelProvider.allowCount()) {
            // Count mode needs both the configuration flag and the provider's permission;
            // otherwise the time branch applies. Count mode drops every time column and its diff,
            // leaving NAME and the count columns.
            omit.add(Column.CPU_TIME);
            omit.add(Column.CPU_EXCLUSIVE_TIME);
            omit.add(Column.DIFF_CPU_TIME);
            omit.add(Column.DIFF_CPU_EXCLUSIVE_TIME);
            omit.add(Column.BLOCKED_EXCLUSIVE_TIME);
            omit.add(Column.BLOCKED_TIME);
            omit.add(Column.WAIT_EXCLUSIVE_TIME);
            omit.add(Column.WAIT_TIME);
            omit.add(Column.ELAPSED_TIME);
            omit.add(Column.ELAPSED_EXCLUSIVE_TIME);
            omit.add(Column.IO_TIME);
            omit.add(Column.IO_EXCLUSIVE_TIME);
            omit.add(Column.DIFF_BLOCKED_EXCLUSIVE_TIME);
            omit.add(Column.DIFF_BLOCKED_TIME);
            omit.add(Column.DIFF_WAIT_EXCLUSIVE_TIME);
            omit.add(Column.DIFF_WAIT_TIME);
            omit.add(Column.DIFF_ELAPSED_TIME);
            omit.add(Column.DIFF_ELAPSED_EXCLUSIVE_TIME);
            omit.add(Column.DIFF_IO_TIME);
            omit.add(Column.DIFF_IO_EXCLUSIVE_TIME);
        } else {
            //Remove the call count time
            omit.add(Column.CALL_COUNT);
            // Time mode drops all four count columns, including those the stack-view check above
            // may already have added; the set ignores duplicates.
            omit.add(Column.DIFF_CALL_COUNT);
            omit.add(Column.CALLS_COUNT);
            omit.add(Column.DIFF_CALLS_COUNT);
       
            //Check which Time subaction
            if (!config.getTimeCollectBlockedWait()) {
                // Blocked and wait columns are dropped together, since both depend on the same
                // blocked/wait setting.
                omit.add(Column.BLOCKED_EXCLUSIVE_TIME);
                omit.add(Column.BLOCKED_TIME);
                omit.add(Column.WAIT_EXCLUSIVE_TIME);
                omit.add(Column.WAIT_TIME);
                omit.add(Column.DIFF_BLOCKED_EXCLUSIVE_TIME);
                omit.add(Column.DIFF_BLOCKED_TIME);
                omit.add(Column.DIFF_WAIT_EXCLUSIVE_TIME);
                omit.add(Column.DIFF_WAIT_TIME);
            }

            if (!config.getTimeCollectElapsed()) {
                omit.add(Column.ELAPSED_TIME);
                omit.add(Column.ELAPSED_EXCLUSIVE_TIME);
                omit.add(Column.DIFF_ELAPSED_TIME);
                omit.add(Column.DIFF_ELAPSED_EXCLUSIVE_TIME);
            }

            if (!config.getTimeCollectIO()) {
                omit.add(Column.IO_TIME);
                omit.add(Column.IO_EXCLUSIVE_TIME);
                omit.add(Column.DIFF_IO_TIME);
                omit.add(Column.DIFF_IO_EXCLUSIVE_TIME);
            }   
        }
        
        //If not including Diff information then eliminate the Diff columns
        DiffModel diffModel = modelProvider.getDiffModel();
        // Diff columns are kept only while a diff other than Diff.NONE is current; this is read
        // once per rebuild, so a diff change also needs columnsChanged.
        DiffReference ref = diffModel.getCurrentDiff();

        if (ref.getDiff() == Diff.NONE) {
            addDiffOmits(omit);        
        } 

        //Return list
        return omit;
    }

    private void addDiffOmits(HashSet<Column> omit) {
        // Adds all 12 diff columns; shared by the configured-column filter and
        // getConfiguredColumnsNoDiffs.
        omit.add(Column.DIFF_CPU_TIME);
        omit.add(Column.DIFF_CPU_EXCLUSIVE_TIME);
        omit.add(Column.DIFF_BLOCKED_TIME);
        omit.add(Column.DIFF_BLOCKED_EXCLUSIVE_TIME);
        omit.add(Column.DIFF_WAIT_TIME);
        omit.add(Column.DIFF_WAIT_EXCLUSIVE_TIME);
        omit.add(Column.DIFF_ELAPSED_TIME);
        omit.add(Column.DIFF_ELAPSED_EXCLUSIVE_TIME);
        omit.add(Column.DIFF_IO_TIME);
        omit.add(Column.DIFF_IO_EXCLUSIVE_TIME);
        omit.add(Column.DIFF_CALL_COUNT);
        omit.add(Column.DIFF_CALLS_COUNT);
    }
    
    //Method to create and return the list of selected columns to display not including
    //any Diff columns
    public ArrayList<Column> getConfiguredColumnsNoDiffs() {
        // Starts from the cached configured list, building it if needed, so the result keeps its
        // order minus any diff columns.
        ArrayList<Column> cols = getConfiguredColumns();
        HashSet<Column> omit = new HashSet<Column>();
       
        addDiffOmits(omit);
        
        ArrayList<Column> ret = new ArrayList<Column>(cols.size());
        for (Column c : cols) {
            if (!omit.contains(c)) {
                ret.add(c);
            }
        }
        
        return ret;
    }

    public int getColumnIndex(Column c) {
        // Position in the full timeColumns table, without the NAME offset used by
        // columnToTimeItemIndex; throws NullPointerException for a column not in the table.
        return columnToIndex.get(c).intValue();
    }

    public Column getColumn(int index) {
        // Index must be 0..24, or the array access throws ArrayIndexOutOfBoundsException.
        return timeColumns[index];
    }

    public Column getConfiguredColumn(int index) {
        // Forces the lazy build so indexToConfigured exists; an index past the filtered list size
        // returns null.
        if (configuredColumns == null) {
            getConfiguredColumns();
        }
        return indexToConfigured.get(index);
    }

    public void columnsChanged() {
        // Clearing only the list is enough, because every reader checks configuredColumns and the
        // rebuild replaces indexToConfigured too.
        configuredColumns = null;
    }
    
}
