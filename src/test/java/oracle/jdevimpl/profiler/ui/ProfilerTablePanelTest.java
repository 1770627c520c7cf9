/*
 * Drives the Call Stacks panel built from a time.ops session file through its tools. These cover
 * use case navigation and labelling, comparing with another use case, grouping, find and filter
 * with their history, sorting by a header click, and the keeping of column order and widths in
 * preferences. They also cover the live-update button and the shared bar renderer. Private fields
 * of ProfilerTablePanel are reached by reflection, and every Swing read or change runs on the
 * event dispatch thread through onEdt. The column preferences outlive a panel, so they are reset
 * before and after each test.
 */
package oracle.jdevimpl.profiler.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static oracle.jdevimpl.profiler.TestSupport.onEdt;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;

import oracle.ide.config.ClientSetting;
import oracle.ide.editor.EditorManager;
import oracle.javatools.ui.search.SearchField;
import oracle.jdeveloper.runner.RunConfiguration;
import oracle.jdevimpl.profiler.SessionFiles;
import oracle.jdevimpl.profiler.datamodel.DataModelProvider;
import oracle.jdevimpl.profiler.datamodel.columns.Column;
import oracle.jdevimpl.profiler.datamodel.scope.ScopeReference;
import oracle.jdevimpl.profiler.datamodel.time.DataModelTime;
import oracle.jdevimpl.profiler.datamodel.time.TimeStackTreeDataModel;
import oracle.jdevimpl.profiler.datamodel.time.TimeStackUseCaseData;
import oracle.jdevimpl.profiler.io.FileSeriesEventSourceSink;
import oracle.jdevimpl.profiler.settings.ModelPrefs;
import oracle.jdevimpl.profiler.settings.ModelTypes;
import oracle.jdevimpl.profiler.settings.ProfilerConfiguration;
import oracle.jdevimpl.profiler.settings.ProfilerPrefs;
import oracle.jdevimpl.profiler.settings.ProfilerSettings;
import oracle.jdevimpl.profiler.ui.context.ProfilerNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The tools of the Call Stacks view, on the panel that ProfilerMain builds for time.ops.
 */
public class ProfilerTablePanelTest {
    /**
     * Tree texts of the three method rows, as the view labels them: class and method, parameter
     * types, then return type.
     */
    static final String MAIN = "demo.App.main (String[]) void", RUN = "demo.Worker.run () void",
        FILL = "demo.Worker.fill (int) void";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The panel under test. open builds it, and a test that needs the three-use-case file replaces
     * it.
     */
    private ProfilerTablePanel panel;
    /**
     * Set only by show; when it is null there is no frame to dispose.
     */
    private JFrame frame;

    @Before
    public void open() throws Exception {
        // sessions that earlier tests left open would add "Other Session..." to Compare With
        EditorManager editors = EditorManager.getEditorManager();
        editors.closeEditors(editors.getAllEditors());
        resetPrefs();
        panel = panel(SessionFiles.writeTimeOps(folder.getRoot()));
    }

    @After
    public void close() throws Exception {
        if (frame != null)
            onEdt(() -> { frame.dispose(); return null; });
        resetPrefs();
    }

    /** The view's column settings as no earlier view left them. */
    static void resetPrefs() {
        // The Call Stacks view keeps its settings under TIME_STACK_SAMPLE. These three calls undo
        // the sort column, column order and CPU width that headerClickSortsAndColumnsAreKept
        // stores.
        ModelPrefs prefs = ProfilerPrefs.getInstance().getModelPrefs(ModelTypes.TIME_STACK_SAMPLE);
        prefs.setSortColumn(Column.CPU_TIME);
        prefs.setColumnOrder(new int[0]);
        prefs.setColumnViewWidth(Column.CPU_TIME, -1);
    }

    @Test
    public void navigatesAndLabelsUseCases() throws Exception {
        // use case 1 holds twice the times of use case 0
        String first = MAIN + " 650000", second = MAIN + " 1300000";
        // Row 2 is main, below the thread group and thread rows.
        assertEquals(first, row(panel, 2, Column.CPU_TIME));
        // On the first use case there is nothing before it, so Previous is disabled.
        assertFalse(action("_previousAction").isEnabled());
        click("_nextAction");
        assertEquals(second, row(panel, 2, Column.CPU_TIME));
        // Next also moves the use case combo to index 1, so the buttons and the combo agree.
        assertEquals(1, onEdt(() -> combo("_usecaseCombo").getSelectedIndex()).intValue());
        // With two use cases, index 1 is the last one, so Last is disabled.
        assertFalse(action("_lastAction").isEnabled());
        click("_firstAction");
        assertEquals(first, row(panel, 2, Column.CPU_TIME));
        click("_lastAction");
        // Last followed by Previous, with two use cases, lands back on use case 0.
        click("_previousAction");
        assertEquals(first, row(panel, 2, Column.CPU_TIME));
        onEdt(() -> { combo("_usecaseCombo").setSelectedIndex(1); return null; });
        assertEquals(second, row(panel, 2, Column.CPU_TIME));

        // Label Use Case asks for the name of the selected use case
        SwingUtilities.invokeLater(() -> action("_labelAction").actionPerformed(null));
        JOptionPane question = dialog();
        // The default answer offered is the use case's current name; index 1 is named "Use case
        // 2", because names count from 1.
        assertEquals("Use case 2", question.getInitialSelectionValue());
        // Setting the input value and then OK as the pane's value ends the dialog as if Steady had
        // been typed.
        onEdt(() -> { question.setInputValue("Steady"); question.setValue(JOptionPane.OK_OPTION); return null; });
        assertEquals("[Use case 1, Steady]", items("_usecaseCombo"));
        // The compare combo lists None and the preceding entry, then each use case by its label,
        // so the new name appears in both combos.
        assertEquals("[None, Preceeding Use Case, Use case 1, Steady]", items("_compareCombo"));
    }

    @Test
    public void compareWithPrecedingUseCaseAddsDeltaColumns() throws Exception {
        // Selects use case 1 and compares it with item 1 of the compare combo, the preceding use
        // case.
        onEdt(() -> {
            combo("_usecaseCombo").setSelectedIndex(1);
            combo("_compareCombo").setSelectedIndex(1);
            return null;
        });
        List<String> headers = headers(panel);
        assertTrue(headers.toString(), headers.contains("Δ CPU (us)") && headers.contains("Δ Wait (ms)"));
        long[] main = { 650000, 1050000, 1300000 };
        // Use case 1 doubles use case 0, so CPU is 1300000 and each delta equals the use case 0
        // value. For example, Δ CPU is 1300000 − 650000 = 650000 and Δ wait is 2100000 − 1050000 =
        // 1050000.
        assertEquals(MAIN + " " + 2 * main[0] + " " + main[0] + " " + main[1] + " " + main[2],
                     row(panel, 2, Column.CPU_TIME, Column.DIFF_CPU_TIME, Column.DIFF_WAIT_TIME,
                         Column.DIFF_ELAPSED_TIME));

        // Choosing None takes the delta columns away again.
        onEdt(() -> { combo("_compareCombo").setSelectedIndex(0); return null; });
        assertFalse(headers(panel).toString().contains("Δ"));
    }

    @Test
    public void aSelectedCallerMissingFromTheNextUseCaseLeavesNothingSelected() throws Exception {
        // A session written with the extra argument 3; per the test's comment, its use case 1 has
        // no fill row under main.
        panel = panel(SessionFiles.writeTimeOps(folder.newFolder(), 3));
        // selects fill called from main, which use case 1 lacks
        onEdt(() -> {
            // getRowCount is read again on each pass, so rows revealed by one expansion are
            // expanded in turn.
            for (int row = 0; row < panel.getTree().getRowCount(); row++)
                panel.getTree().expandRow(row);
            // With every row open, row 5 is fill called straight from main.
            panel.getTree().setSelectionRow(5);
            return null;
        });
        assertEquals(FILL + " 50000", row(panel, selectedRow(), Column.CPU_TIME));
        onEdt(() -> { combo("_usecaseCombo").setSelectedIndex(1); return null; });
        assertEquals(MAIN + " 1200000", row(panel, 2, Column.CPU_TIME));
        // getLeadSelectionRow gives -1 when no path is selected, so the selection is not moved to
        // some other row.
        assertEquals(-1, selectedRow());
    }

    @Test
    public void groupByChangesTheTopRows() throws Exception {
        // The fourth item is a ScopeReference, shown through its scope's label as items() renders
        // it.
        assertEquals("[ThreadGroup, Thread, Stack, ThreadGroup 1 main]", items("_scopeCombo"));
        String[] tops = { "ThreadGroup 1 main", "Thread 1 main", MAIN, "ThreadGroup 1 main" };
        // The loop walks the grouping choices from the last back to the first. In each grouping,
        // the top row carries the full 650000 of CPU time.
        for (int i = tops.length - 1; i >= 0; i--) {
            // A lambda may only capture an effectively final local, so the loop index is copied.
            final int scope = i;
            onEdt(() -> { combo("_scopeCombo").setSelectedIndex(scope); return null; });
            assertEquals(tops[i] + " 650000", row(panel, 0, Column.CPU_TIME));
        }
    }

    @Test
    public void findSelectsAndFilterKeepsMatchingMethods() throws Exception {
        // Find By: each search selects the next match, opening the rows on its way
        SearchField field = get("_filterField");
        onEdt(() -> { field.setText("fill", false); return null; });
        // The first match is fill under run, opened at row 4 with 300000 of CPU. Searching again
        // for the same text moves on to fill called from main at row 5.
        assertEquals(4, selectedRow());
        assertEquals(FILL + " 300000", row(panel, 4, Column.CPU_TIME));
        onEdt(() -> { field.setText("fill", false); return null; });
        assertEquals(5, selectedRow());

        // Filter By: the rows of methods not matching go, their callees move up
        onEdt(() -> { combo("_searchCombo").setSelectedIndex(1); field.setText("Worker", false); return null; });
        // main does not match Worker, so its row goes and its callees move up. The thread rows now
        // total run's 500000 plus the directly called fill's 50000, which is 550000.
        String filtered =
            "[ThreadGroup 1 main 550000, Thread 1 main 550000, " + RUN + " 500000, " + FILL + " 50000]";
        assertEquals(filtered, rows(panel, Column.CPU_TIME).toString());
        // an invalid pattern is shown in the warning colour and keeps the filter
        onEdt(() -> { field.setText("(a", false); return null; });
        assertEquals(UIManager.getColor("OptionPane.warningDialog.titlePane.foreground"),
                     field.getTextField().getForeground());
        // The rows are unchanged, because the last valid filter stays in force.
        assertEquals(filtered, rows(panel, Column.CPU_TIME).toString());

        // a valid filter goes into the history when the field loses the focus
        onEdt(() -> {
            field.setText("Worker", false);
            ((FocusListener) get("_filterListener")).focusLost(null);
            // An empty text removes the filter, which brings main back at row 2.
            field.setText("", false);
            return null;
        });
        assertEquals(MAIN + " 650000", row(panel, 2, Column.CPU_TIME));
        show(); // the history pops up under its button
        AbstractButton history = get("_filterButton");
        onEdt(() -> { history.doClick(); return null; });
        JPopupMenu popup = get("_filterPopup");
        // The first history entry is the stored Worker. Clicking it refills the field and filters
        // again, and the popup is then hidden so it does not stay open.
        onEdt(() -> { ((AbstractButton) popup.getComponent(0)).doClick(); popup.setVisible(false); return null; });
        assertEquals("Worker", field.getText());
        assertEquals(filtered, rows(panel, Column.CPU_TIME).toString());
    }

    @Test
    public void headerClickSortsAndColumnsAreKept() throws Exception {
        // The frame gives the header a real size, so getHeaderRect yields a place to click.
        show();
        // Sorted by CPU, run (500000) comes above fill (50000) among main's callees.
        assertEquals("[" + RUN + ", " + FILL + "]", rows(panel).subList(3, 5).toString());
        JTable table = (JTable) panel.getStripeProvider();
        int wait = headers(panel).indexOf("Wait (ms)");
        onEdt(() -> {
            JTableHeader header = table.getTableHeader();
            // The click lands two pixels into the Wait (ms) header, at y 2, as one button-1 click.
            int x = header.getHeaderRect(wait).x + 2;
            header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, x, 2, 1, false,
                                                MouseEvent.BUTTON1));
            return null;
        });
        // Sorted by wait, fill (900000) now comes above run (125000).
        assertEquals("[" + FILL + ", " + RUN + "]", rows(panel).subList(3, 5).toString());
        // The first column's percentage follows the sort column, changing from CPU % to Wait %.
        assertEquals("Wait %", headers(panel).get(0));
        // the bar shows the share of the sort column's total, also when moved
        onEdt(() -> {
            table.moveColumn(0, 3);
            // as a drag on the header's edge resizes
            table.getTableHeader().setResizingColumn(table.getColumnModel().getColumn(0));
            table.getColumnModel().getColumn(0).setWidth(150);
            table.getTableHeader().setResizingColumn(null);
            return null;
        });
        // Row 4 is now run, so its bar in the moved column 3 shows 125000/1050000 of the wait
        // total = 11.9, shown as 11%.
        assertEquals("11%", onEdt(() -> percent(table, 4, 3)));
        List<String> moved = headers(panel);

        // a new view takes the sort column, order and widths kept in the preferences
        ModelPrefs prefs = ProfilerPrefs.getInstance().getModelPrefs(ModelTypes.TIME_STACK_SAMPLE);
        assertEquals(Column.WAIT_TIME, prefs.getSortColumn());
        assertEquals(150, prefs.getColumnViewWidth(Column.CPU_TIME));
        // Reopens the file that writeTimeOps wrote into the root folder.
        ProfilerTablePanel again = panel(new File(folder.getRoot(), "time.ops"));
        assertEquals(moved, headers(again));
        JTable againTable = (JTable) again.getStripeProvider();
        // The new panel gives view column 0 the kept preferred width of 150.
        assertEquals(150, onEdt(() -> againTable.getColumnModel().getColumn(0).getPreferredWidth()).intValue());
        assertEquals("[" + FILL + ", " + RUN + "]", rows(again).subList(3, 5).toString());
    }

    @Test
    public void showUpdatesRebuildsTheViewOnceAfterEachProgress() throws Exception {
        DataModelProvider provider = get("_provider");
        AbstractButton showUpdates = get("_showLiveResultsButton");
        JTable table = (JTable) panel.getStripeProvider();
        int[] rebuilds = new int[1];
        onEdt(() -> {
            // A change event whose first row is HEADER_ROW means the table structure changed; each
            // such event counts as one rebuild.
            table.getModel().addTableModelListener(e -> {
                if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
                    rebuilds[0]++;
            });
            return null;
        });
        // each preprocess puts the progress card up again; one click leaves it with one rebuild
        List<Integer> perClick = new ArrayList<Integer>();
        for (int round = 0; round < 3; round++) {
            perClick.add(onEdt(() -> {
                provider.beginPreprocessModel(DataModelTime.class, false, false);
                // The counter is cleared after beginPreprocessModel, so only events from the click
                // are counted.
                rebuilds[0] = 0;
                showUpdates.doClick();
                return rebuilds[0];
            }));
        }
        // Each of the three rounds must produce exactly one rebuild.
        assertEquals(List.of(1, 1, 1), perClick);
    }

    @Test
    public void aCellWithoutValueShowsNoPercent() throws Exception {
        JTable table = (JTable) panel.getStripeProvider();
        // Row 0 is the thread group, which holds the whole total.
        assertEquals("100%", onEdt(() -> percent(table, 0, 0)));
        // the renderer is shared, so the cell drawn before must not leave its percentage
        assertEquals("", onEdt(() -> {
            // The renderer is asked for row 1 with a null value right after it drew row 0; the
            // label must come back empty.
            Container bar = (Container) table.getCellRenderer(1, 0)
                .getTableCellRendererComponent(table, null, false, false, 1, 0);
            return ((JLabel) bar.getComponent(1)).getText();
        }));
    }

    /**
     * Puts the panel in a visible 750x450 frame, which is kept in frame so that close disposes it.
     */
    private void show() throws Exception {
        frame = onEdt(() -> {
            JFrame f = new JFrame();
            f.add(panel);
            f.setSize(750, 450);
            f.setVisible(true);
            return f;
        });
    }

    /**
     * The Call Stacks view of a session file, built as ProfilerMain builds it, with the first row
     * expanded.
     */
    static ProfilerTablePanel panel(File file) throws Exception {
        URL url = file.toURI().toURL();
        return onEdt(() -> {
            ClientSetting.findOrCreate("oracle.jdeveloper")
                .putData("HotspotProfilerSettings", new ProfilerSettings());
            ProfilerConfiguration conf = ProfilerConfiguration.getInstance(new RunConfiguration());
            FileSeriesEventSourceSink sink = new FileSeriesEventSourceSink(url, false, conf);
            DataModelProvider dmp = new DataModelProvider(sink, 0, 1, sink.getProfilerSettings(), false);
            ProfilerNode node = new ProfilerNode(url, 255, null, dmp, url);
            // The panel gets the provider as the node returns it, not dmp directly.
            DataModelProvider provider = node.getModelProvider();
            ProfilerTablePanel p =
                new ProfilerTablePanel(null, provider, DataModelTime.class, TimeStackUseCaseData.class,
                                       new TimeStackTreeDataModel(provider), node.getUseCaseTypes(), true);
            p.setShowing(true);
            // Expanding row 0 leaves the first level under the top row visible, as the row indexes
            // in the tests expect.
            p.getTree().expandRow(0);
            return p;
        });
    }

    /** The text of each shown row, followed by its values in the columns. */
    static List<String> rows(ProfilerTablePanel panel, Column... columns) throws Exception {
        List<String> rows = new ArrayList<String>();
        // Each row is read in its own onEdt call, and the count is read again on each pass.
        for (int r = 0; r < onEdt(() -> panel.getTree().getRowCount()); r++)
            rows.add(row(panel, r, columns));
        return rows;
    }

    static String row(ProfilerTablePanel panel, int row, Column... columns) throws Exception {
        return onEdt(() -> {
            JTable table = (JTable) panel.getStripeProvider();
            // convertValueToText gives the text the tree shows for the row, here treated as
            // unselected, collapsed, not a leaf and without focus.
            StringBuilder text = new StringBuilder(panel.getTree().convertValueToText(
                panel.getTree().getPathForRow(row).getLastPathComponent(), false, false, false, row, false));
            for (Column column : columns)
                text.append(' ').append(table.getValueAt(row, table.getColumnModel().getColumnIndex(column)));
            return text.toString();
        });
    }

    static List<String> headers(ProfilerTablePanel panel) throws Exception {
        return onEdt(() -> {
            JTable table = (JTable) panel.getStripeProvider();
            List<String> headers = new ArrayList<String>();
            for (int c = 0; c < table.getColumnCount(); c++)
                headers.add(table.getColumnName(c));
            return headers;
        });
    }

    /** The percentage that the bar graph in a cell shows. */
    static String percent(JTable table, int row, int column) {
        // prepareRenderer sets up the renderer for the cell as painting would; component 1 of the
        // bar container is the label holding the percentage.
        Container bar = (Container) table.prepareRenderer(table.getCellRenderer(row, column), row, column);
        return ((JLabel) bar.getComponent(1)).getText();
    }

    @SuppressWarnings("unchecked")
    private <T> T get(String field) throws Exception {
        // getDeclaredField finds only fields declared on ProfilerTablePanel itself, not inherited
        // ones.
        Field f = ProfilerTablePanel.class.getDeclaredField(field);
        f.setAccessible(true);
        // The cast is unchecked, so a wrong type only fails at the caller's assignment.
        return (T) f.get(panel);
    }

    private JComboBox combo(String field) throws Exception {
        return get(field);
    }

    private Action action(String field) {
        try {
            return get(field);
        } catch (Exception e) {
            // Wrapping the exception lets action be used in lambdas and expressions that cannot
            // throw checked exceptions.
            throw new AssertionError(e);
        }
    }

    private int selectedRow() throws Exception {
        return onEdt(() -> panel.getTree().getLeadSelectionRow());
    }

    private void click(String field) throws Exception {
        onEdt(() -> { action(field).actionPerformed(null); return null; });
    }

    /** The items of a combo box as their text. */
    private String items(String field) throws Exception {
        return onEdt(() -> {
            JComboBox box = combo(field);
            List<String> items = new ArrayList<String>();
            for (int i = 0; i < box.getItemCount(); i++) {
                Object item = box.getItemAt(i);
                // A ScopeReference is shown through its scope's label, filled with its format
                // objects, rather than through toString.
                if (item instanceof ScopeReference)
                    item = ((ScopeReference) item).getScope().label(((ScopeReference) item).getFormatObjects());
                items.add(item.toString());
            }
            return items.toString();
        });
    }

    /** The option pane of the dialog that shows next. */
    private static JOptionPane dialog() throws Exception {
        // Polls up to 100 times, 50 ms apart, so about five seconds, for a showing JDialog.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing())
                    return (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog");
    }
}
