/*
 * Reads the sample session from SessionFiles into a DataModelProvider and checks the trees built
 * for each use case: time hotspots and call stacks for use case 0, call counts for 1, and memory
 * by class and by level for 2. selectUseCase loads the DataModel array of a use case,
 * treeUseCaseData picks from it the tree of one use-case data class, and rows and children flatten
 * a tree into "name=value" text. Further tests cover a use case whose file cannot be read,
 * switching hotspots between callees and callers, and the sort columns of the count views.
 * treeUseCaseData is package-visible and also used by CommandsTest.
 */
package oracle.jdevimpl.profiler.datamodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import oracle.jdevimpl.profiler.SessionFiles;
import oracle.jdevimpl.profiler.datamodel.columns.Column;
import oracle.jdevimpl.profiler.datamodel.columns.TreeColumn;
import oracle.jdevimpl.profiler.datamodel.count.CountMethodUseCaseData;
import oracle.jdevimpl.profiler.datamodel.memory.MemoryLevelUseCaseData;
import oracle.jdevimpl.profiler.datamodel.memory.MemoryUseCaseData;
import oracle.jdevimpl.profiler.datamodel.time.TimeMethodUseCaseData;
import oracle.jdevimpl.profiler.datamodel.time.TimeStackUseCaseData;
import oracle.jdevimpl.profiler.settings.ProfilerSettings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A saved session is read use case by use case into the time, count and memory models.
 */
public class DataModelProviderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Rows are named by method, parameter types and return type, as these strings show.
     */
    private static final String MAIN = "demo.App.main(String[])void", RUN = "demo.Worker.run()void",
        FILL = "demo.Worker.fill(int)void";

    @Test
    public void useCasesReadIntoTheirModels() throws Exception {
        DataModelProvider provider = SessionFiles.open(SessionFiles.writeSampleOps(folder.getRoot()));

        DataModel[] models = SessionFiles.selectUseCase(provider, 0);
        // TIMES and COUNTS are indexed main, run, fill, as the expected sums show. Hotspot rows
        // come sorted by name, so demo.App.main comes before demo.Worker.fill and demo.Worker.run.
        long[] t = SessionFiles.TIMES;
        // hotspots: each method with its time including the methods it calls
        assertEquals("[" + MAIN + "=" + (t[0] + t[1] + t[2]) + ", " + FILL + "=" + t[2] + ", " + RUN + "="
                     + (t[1] + t[2]) + "]", rows(models, TimeMethodUseCaseData.class, Column.CPU_TIME, false));
        // call stacks: thread group, thread, then main calling run calling fill
        assertEquals("[main=600000, main=600000, " + MAIN + "=" + (t[0] + t[1] + t[2])
                     + ", " + RUN + "=" + (t[1] + t[2]) + ", " + FILL + "=" + t[2] + "]",
                     rows(models, TimeStackUseCaseData.class, Column.CPU_TIME, true));

        models = SessionFiles.selectUseCase(provider, 1);
        long[] c = SessionFiles.COUNTS;
        assertEquals("[" + MAIN + "=" + c[0] + ", " + FILL + "=" + c[2] + ", " + RUN + "=" + c[1] + "]",
                     rows(models, CountMethodUseCaseData.class, Column.CALL_COUNT, false));
        // a top-level method's total counts its own calls too
        assertEquals("[" + MAIN + "=" + (c[0] + c[1] + c[2]) + ", " + FILL + "=" + c[2] + ", " + RUN + "="
                     + (c[1] + c[2]) + "]", rows(models, CountMethodUseCaseData.class, Column.TOTAL_CALL_COUNT, false));
        // Use case 1 keeps its ordinal in the session, although it is the first count use case.
        assertEquals(1, treeUseCaseData(models, CountMethodUseCaseData.class).getUseCaseOrdinal());

        models = SessionFiles.selectUseCase(provider, 2);
        TreeDataModel classes = treeUseCaseData(models, MemoryUseCaseData.class).getUIDataModel(true);
        // The children of the root must be built before getChildren is called.
        classes.ensureChildren();
        Object buffer = classes.getChildren(classes.getRoot()).get(0);
        assertEquals(SessionFiles.BUFFER, name(classes.getColumnObject(buffer, Column.NAME)));
        assertEquals(SessionFiles.INITIAL, classes.getColumnObject(buffer, Column.INITIAL_NUM));
        assertEquals(SessionFiles.ALLOCATED_SIZE, classes.getColumnObject(buffer, Column.ALLOC_SIZE));
        assertEquals(SessionFiles.FREED, classes.getColumnObject(buffer, Column.FREED_NUM));
        // Worked example: FINAL_NUM is INITIAL plus ALLOCATED minus FREED for the buffer class.
        assertEquals(SessionFiles.INITIAL + SessionFiles.ALLOCATED - SessionFiles.FREED,
                     classes.getColumnObject(buffer, Column.FINAL_NUM));
    }

    @Test
    public void useCaseThatCannotBeReadIsNotShownWithTheModelsOfThePreviousOne() throws Exception {
        File ops = SessionFiles.writeSampleOps(folder.getRoot());
        DataModelProvider provider = SessionFiles.open(ops);
        SessionFiles.selectUseCase(provider, 0);
        // sample_1.ops is the file holding use case 1; the write at offset 0 overwrites its first
        // byte.
        try (RandomAccessFile damaged = new RandomAccessFile(new File(folder.getRoot(), "sample_1.ops"), "rw")) {
            damaged.write(0x7f); // use case 1 can no longer be read: its first event code is unknown
        }
        try {
            // Selecting the damaged use case must throw, and use case 1 stays selected.
            SessionFiles.selectUseCase(provider, 1);
            fail("use case 1 was read");
        } catch (IOException expected) {
        }
        // an editor opened now asks for the models of the selected use case 1
        try {
            // A listener added now forces a use-case change, and the test expects it to throw
            // IOException rather than deliver the models still loaded for use case 0.
            provider.getEditorCommands().addListenerAndForceUseCaseChanged(new DefaultCommandsListener());
            fail("use case 1 shown with the models of use case 0");
        } catch (IOException expected) {
        }
    }

    @Test
    public void memoryLevelTopRowCountsItsOwnAllocationsOnce() throws Exception {
        DataModelProvider provider = SessionFiles.open(SessionFiles.writeSampleOps(folder.getRoot()));
        DataModel[] models = SessionFiles.selectUseCase(provider, 2);
        TreeDataModel levels = treeUseCaseData(models, MemoryLevelUseCaseData.class).getUIDataModel(true);
        // the filter makes fill, the level that allocates, the top row under thread group and thread
        levels.setFilter("*fill*");
        Object row = levels.getRoot();
        // Three steps down: thread group, thread, then fill, whose allocation count must be
        // ALLOCATED and not that number counted twice.
        for (int depth = 0; depth < 3; depth++)
            row = levels.getChildren(row).get(0);
        assertEquals(FILL, name(levels.getColumnObject(row, Column.NAME)));
        assertEquals(SessionFiles.ALLOCATED, levels.getColumnObject(row, Column.ALLOC_NUM));
    }

    @Test
    public void timeViewsOfASessionThatAlsoCountsShowTheTimeColumns() throws Exception {
        // the sample holds a time and a call-count use case, recorded without "Count Method Calls"
        DataModelProvider provider = SessionFiles.open(SessionFiles.writeSampleOps(folder.getRoot()));
        assertTrue(provider.getTimeHotspotsColumnModel().getConfiguredColumns().contains(Column.CPU_TIME));
        assertTrue(provider.getTimeStacksColumnModel().getConfiguredColumns().contains(Column.CPU_TIME));
    }

    @Test
    public void hotspotsShowCallersAgainAfterSwitchingBack() throws Exception {
        DataModelProvider provider = SessionFiles.open(SessionFiles.writeSampleOps(folder.getRoot()));
        TreeDataModel hotspots = treeUseCaseData(SessionFiles.selectUseCase(provider, 0), TimeMethodUseCaseData.class)
            .getUIDataModel(true);
        ProfilerSettings settings = provider.getProfilerSettings();
        // The same hotspots model is reused after each mode change, so the children of run must be
        // rebuilt for the new mode.
        settings.setHotspotShowMode(ProfilerSettings.SHOW_CALLEE);
        assertEquals("[" + FILL + "]", children(hotspots, RUN));
        settings.setHotspotShowMode(ProfilerSettings.SHOW_CALLER);
        assertEquals("[" + MAIN + "]", children(hotspots, RUN));
    }

    @Test
    public void countStacksKeepTheirSortColumnWhenHotspotsAreSorted() throws Exception {
        DataModelProvider provider = SessionFiles.open(SessionFiles.writeCountOps(folder.getRoot()));
        // The finally sets the hotspots sort back to CALL_COUNT even when the assertion fails.
        provider.getCountHotspotsColumnModel().setSortColumn(Column.CALLS_COUNT);
        try {
            assertEquals(Column.CALL_COUNT, provider.getCountStacksColumnModel().getSortColumn());
        } finally {
            provider.getCountHotspotsColumnModel().setSortColumn(Column.CALL_COUNT);
        }
    }

    /** The names of the rows under the top row of the given name. */
    private static String children(TreeDataModel tree, String top) {
        tree.ensureChildren();
        for (Object row : tree.getChildren(tree.getRoot()))
            if (name(tree.getColumnObject(row, Column.NAME)).equals(top)) {
                List<String> names = new ArrayList<String>();
                for (Object child : tree.getChildren(row))
                    names.add(name(tree.getColumnObject(child, Column.NAME)));
                return names.toString();
            }
        // Fails the test when no top row has that name.
        throw new AssertionError("no row " + top);
    }

    /**
     * Returns the first model that holds data of the class; it throws AssertionError when none of
     * them does.
     */
    static TreeUseCaseData treeUseCaseData(DataModel[] models, Class useCaseDataClass) {
        for (DataModel model : models) {
            TreeUseCaseData data = model.getTreeUseCaseData(useCaseDataClass);
            if (data != null)
                return data;
        }
        throw new AssertionError("no model for " + useCaseDataClass);
    }

    /**
     * "name=value" of the top rows sorted by name, or of the first path down the tree.
     */
    static String rows(DataModel[] models, Class useCaseDataClass, Column column, boolean firstPath) {
        // With firstPath false, only the children of the root are listed, sorted as text. With
        // firstPath true, the walk takes the first child at each level and stops once it reaches a
        // leaf, which has itself been added. For the stacks this gives thread group, thread, main,
        // run and fill: five entries.
        TreeDataModel tree = treeUseCaseData(models, useCaseDataClass).getUIDataModel(true);
        tree.ensureChildren();
        List<String> rows = new ArrayList<String>();
        Object row = tree.getRoot();
        do {
            List<String> children = new ArrayList<String>();
            for (Object child : tree.getChildren(row))
                children.add(name(tree.getColumnObject(child, Column.NAME)) + "=" + tree.getColumnObject(child, column));
            if (!firstPath) {
                java.util.Collections.sort(children);
                return children.toString();
            }
            // Descends before adding, so the leaf's own entry is added in the iteration that
            // reaches it, and then the loop stops.
            row = tree.getChildren(row).get(0);
            rows.add(children.get(0));
        } while (!tree.isLeaf(row));
        return rows.toString();
    }

    static String name(Object column) {
        // Tree rows hold a TreeColumn, whose name is used; any other value is printed with
        // String.valueOf, which gives "null" for null.
        return column instanceof TreeColumn ? ((TreeColumn) column).getName() : String.valueOf(column);
    }
}
