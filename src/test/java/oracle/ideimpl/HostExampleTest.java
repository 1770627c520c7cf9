/*
 * Starts the IDE shell once for the class on the event dispatch thread, with a temporary folder as
 * its application, and drives the profiler addin through real Swing components: menus, the dock,
 * session editors, dialogs and preference pages. Every test shares that one IDE and its active
 * project, so editors are closed after each test, and any test that changes the project JDK or a
 * profiler setting restores it in a finally block. Component access goes through onEdt, which runs
 * a callable on the event thread and returns its value. Dialogs are answered by a handler queued
 * with answerDialog before the call that shows them. Views fill in after the opening call returns,
 * so helpers poll for rows or columns, up to 100 times 100 ms.
 */
package oracle.ideimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static oracle.jdevimpl.profiler.TestSupport.answerDialog;
import static oracle.jdevimpl.profiler.TestSupport.onEdt;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import oracle.bali.ewt.text.NumberTextField;
import oracle.ide.Ide;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuManager;
import oracle.ide.docking.DockStation;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Project;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.Navigable;
import oracle.ide.panels.NavigableDialog;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.runner.Runner;
import oracle.jdeveloper.runner.RunConfiguration;
import oracle.jdeveloper.runner.RunConfigurationEditorUtil;
import oracle.jdevimpl.profiler.Bundle;
import oracle.jdevimpl.profiler.SessionFiles;
import oracle.jdevimpl.profiler.TestSupport;
import oracle.jdevimpl.profiler.settings.ProfilerConfiguration;
import oracle.jdevimpl.profiler.settings.ProfilerSettings;
import oracle.jdevimpl.profiler.ui.editors.TimeHotspotsEditor;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The IDE shell with the profiler addin it loads from the extension manifest (needs a display). */
public class HostExampleTest {
    /**
     * Holds every folder and file the tests create, including the application folder the IDE is
     * started with.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The project that is active right after start-up; the JDK test changes its JDK home and later
     * resets it.
     */
    private static Project project;

    @BeforeClass
    public static void startIde() throws Exception {
        File src = tmp.newFolder("app");
        // The IDE is started with invokeAndWait, so the project can be read as soon as this
        // returns.
        SwingUtilities.invokeAndWait(() -> HostExample.start(new String[] { src.getPath() }));
        // Read once here, since every later test relies on this same project staying active.
        project = Ide.getActiveProject();
    }

    @After
    public void closeEditors() {
        // Closing every editor keeps one test's sessions from being the active editor that the
        // next test reads.
        EditorManager.getEditorManager().closeEditors(EditorManager.getEditorManager().getAllEditors());
    }

    @AfterClass
    public static void stopIde() throws Exception {
        // Disposing the main window on the event thread ends the shell that startIde opened.
        SwingUtilities.invokeAndWait(() -> Ide.getMainWindow().dispose());
    }

    @Test
    public void runMenuItemsFollowTheJavaVersionOfTheProjectJdk() throws Exception {
        JMenuItem cpu = item(MenuManager.getJMenu("Run"), "HProfileStartTimeCommand");
        JMenuItem memory = item(MenuManager.getJMenu("Run"), "HProfileStartMemoryCommand");
        // The submenu is found by its text, with the mnemonic marker '&' taken out of the bundle
        // string.
        JMenu attach = (JMenu) item(MenuManager.getJMenu("Run"), Bundle.getString(717).replace("&", ""));
        JMenuItem attachCpu = item(attach, "HProfileAttachTimeCommand");
        // Items update only when their menus are opened, so the state is refreshed before any of
        // it is checked.
        openMenus(attach);
        assertEquals(Bundle.getString(29) + project.getShortLabel(), cpu.getText());
        // With no JDK set on the project, all three start items are disabled.
        assertFalse(cpu.isEnabled() || memory.isEnabled() || attachCpu.isEnabled());

        File jdk6 = tmp.newFolder("jdk6");
        // A JDK home holding only a release file that declares Java 1.6 is enough for the items to
        // turn on.
        Files.write(new File(jdk6, "release").toPath(), "JAVA_VERSION=\"1.6.0_45\"\n".getBytes(StandardCharsets.UTF_8));
        project.setJdkHome(jdk6);
        try {
            openMenus(attach);
            assertTrue(cpu.isEnabled() && memory.isEnabled() && attachCpu.isEnabled());
        } finally {
            // Resetting to null keeps the enabled state from leaking into later tests.
            project.setJdkHome(null);
        }
    }

    @Test
    public void viewMenuShowsTheProfilePointsWindow() throws Exception {
        // Matched by command id, not by text.
        JMenuItem show = item(MenuManager.getJMenu("View"), "profiler.showProfilerWindow");
        onEdt(() -> {
            show.doClick();
            return null;
        });
        // The window shown becomes the selected tab of the dock area, so its title is what is
        // checked.
        JTabbedPane dock = (JTabbedPane) DockStation.getDockStation().getDockArea();
        assertEquals(Bundle.getString(690), dock.getTitleAt(dock.getSelectedIndex()));
    }

    @Test
    public void openingASessionOpensATabPerProfileKindWithItsData() throws Exception {
        // Opening the sample session activates the time hotspots view first.
        Editor shown = open(SessionFiles.writeSampleOps(tmp.newFolder("open")));
        assertTrue(shown instanceof TimeHotspotsEditor);
        // Tab, then its first row at the sample's use case of its kind.
        String[] expected = { Bundle.getString(289) + ": demo.App.main (String[]) void",
                              Bundle.getString(288) + ": ThreadGroup 1 main",
                              Bundle.getString(292) + ": demo.Buffer 700 7 0 700 0 2 200 10 1000 15 1500 5 500",
                              Bundle.getString(291) + ": ThreadGroup 1 main 700 7 0 700 0",
                              Bundle.getString(289) + ": demo.Worker.fill (int) void 50 50 50 0",
                              Bundle.getString(288) + ": ThreadGroup 1 main 0 56 0" };
        // Each expected row is matched only by prefix, so further columns may follow without
        // failing the test.
        List<String> rows = firstRows(shown, SAMPLE_USE_CASES);
        assertEquals(expected.length, rows.size());
        for (int i = 0; i < expected.length; i++)
            assertTrue(rows.get(i), rows.get(i).startsWith(expected[i]));
    }

    @Test
    public void saveAsWritesASessionThatOpensAgain() throws Exception {
        File dir = tmp.newFolder("save");
        // The rows are taken before saving so the reopened copy can be compared with them.
        List<String> rows = firstRows(open(SessionFiles.writeSampleOps(dir)), SAMPLE_USE_CASES);
        // Queued before the action runs: it picks dir/copy in the chooser and approves it.
        answerDialog(dialog -> {
            JFileChooser chooser = find(dialog, JFileChooser.class);
            chooser.setSelectedFile(new File(dir, "copy"));
            chooser.approveSelection();
        });
        onEdt(() -> {
            // Runs the action under test, which asks for a target through the chooser answered
            // above.
            IdeAction.get(12, null, null).actionPerformed(null);
            return null;
        });
        // The name chosen was "copy", so the file written carries the .opr extension added to it.
        File saved = new File(dir, "copy.opr");
        byte[] bytes = Files.readAllBytes(saved.toPath());
        // The file starts with the four ASCII bytes OJPR.
        assertEquals("OJPR", new String(bytes, 0, 4, StandardCharsets.US_ASCII));
        // Reopening the copy must show the same first row in every tab as the session it was saved
        // from.
        assertEquals(rows, firstRows(open(saved), SAMPLE_USE_CASES));

        // a save that cannot write says so
        File blocker = new File(dir, "blocker");
        // A plain file as parent makes blocker/copy impossible to create, which forces the save to
        // fail.
        assertTrue(blocker.createNewFile());
        // A one-element array, because the lambda below cannot assign a local variable.
        String[] shown = new String[1];
        answerDialog(dialog -> {
            JFileChooser chooser = find(dialog, JFileChooser.class);
            chooser.setSelectedFile(new File(blocker, "copy"));
            chooser.approveSelection();
            // Queued from inside the chooser answer, so it handles the error dialog shown after
            // the chooser closes; its title is kept and the dialog closed.
            answerDialog(error -> {
                shown[0] = error.getTitle();
                error.dispose();
            });
        });
        onEdt(() -> {
            IdeAction.get(12, null, null).actionPerformed(null);
            return null;
        });
        // The failed save shows an error dialog titled with this bundle string.
        assertEquals(Bundle.getString(607), shown[0]);
    }

    @Test
    public void comparingWithAnotherSessionAddsTheDeltaColumns() throws Exception {
        open(SessionFiles.writeTimeOps(tmp.newFolder("base")));
        Editor shown = open(SessionFiles.writeTimeOps(tmp.newFolder("compared")));
        // Waits for the first row, so the view is built before the comparison dialog is opened.
        row(shown, 0);
        answerDialog(dialog -> {
            // Index 1 in the list is the other open session, the one opened second.
            find(dialog, JList.class).setSelectedIndex(1);
            TestSupport.find(dialog, JButton.class, Bundle.getString(678)).doClick();
        });
        onEdt(() -> {
            // Only the combo whose last item is this bundle string is set, and it is set to that
            // last item.
            for (JComboBox combo : findAll((Container) shown.getGUI(), JComboBox.class))
                if (Bundle.getString(263).equals(String.valueOf(combo.getItemAt(combo.getItemCount() - 1))))
                    combo.setSelectedIndex(combo.getItemCount() - 1);
            return null;
        });
        // Against use case 2 of the other session, whose times are twice these, each delta is minus
        // the value of its column.
        JTable table = find((Container) shown.getGUI(), JTable.class);
        // Polls until the table has 17 columns, waiting for the delta columns to appear.
        for (int i = 0; i < 100 && onEdt(() -> table.getColumnCount()) < 17; i++)
            Thread.sleep(100);
        // The text after the method name " void " is the table cells; cell 0 is the first column,
        // 1 to 8 hold values and 9 to 16 their deltas.
        String[] cells = row(shown, 0).split(" void ")[1].split(" ");
        assertEquals(17, cells.length);
        // Each delta column is named after its value column with a leading Δ, so column 9 follows
        // column 1.
        assertEquals("\u0394 " + table.getColumnName(1), table.getColumnName(9));
        // The other use case has twice each value, so a delta is value minus twice the value; a
        // value of 50 gives -50.
        for (int c = 1; c <= 8; c++)
            assertEquals(-Long.parseLong(cells[c]), Long.parseLong(cells[c + 8]));
    }

    @Test
    public void countHotspotsComparedWithThePrecedingUseCaseShowTheDeltaColumns() throws Exception {
        Editor shown = open(SessionFiles.writeCountOps(tmp.newFolder("count")));
        row(shown, 0);
        // Setting both combos to index 1 picks use case 2 and then comparison with the preceding
        // use case.
        onEdt(() -> {
            // use case 2, compared with the preceding use case
            List<JComboBox> combos = findAll((Container) shown.getGUI(), JComboBox.class);
            combos.get(0).setSelectedIndex(1);
            combos.get(1).setSelectedIndex(1);
            return null;
        });
        JTable table = find((Container) shown.getGUI(), JTable.class);
        // Seven columns means the delta columns have arrived.
        for (int i = 0; i < 100 && onEdt(() -> table.getColumnCount()) < 7; i++)
            Thread.sleep(100);
        // use case 2 counts twice the calls of use case 1
        assertEquals("demo.Worker.fill (int) void 100 100 100 0 50 50 0", row(shown, 0));
        // Column 5 is the delta of column 2: 100 in use case 2 minus 50 in use case 1 gives the 50
        // shown.
        assertEquals("\u0394 " + table.getColumnName(2), table.getColumnName(5));
    }

    @Test
    public void classesGroupedByThreadGroupSumTheirThreads() throws Exception {
        Editor opened = open(SessionFiles.writeSampleOps(tmp.newFolder("classes")));
        // Tabs of one session share this tabbed pane, the ancestor of the opened editor's view.
        JTabbedPane tabs = onEdt(() -> (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, opened.getGUI()));
        Editor shown = onEdt(() -> {
            tabs.setSelectedIndex(tabs.indexOfTab(Bundle.getString(292)));
            // Use case 2 is picked, as SAMPLE_USE_CASES does for the memory tabs.
            find((Container) tabs.getSelectedComponent(), JComboBox.class).setSelectedIndex(2);
            return EditorManager.getEditorManager().getActiveEditor();
        });
        row(shown, 0);
        // Group By ThreadGroup
        onEdt(() -> {
            // The second combo chooses the grouping, and index 0 groups by ThreadGroup.
            findAll((Container) shown.getGUI(), JComboBox.class).get(1).setSelectedIndex(0);
            return null;
        });
        // Regrouping rebuilds the tree, so the test polls until the root row shows a thread group.
        for (int i = 0; i < 100 && !row(shown, 0).startsWith("ThreadGroup"); i++)
            Thread.sleep(100);
        JTree tree = find((Container) shown.getGUI(), JTree.class);
        onEdt(() -> {
            // Row 0 is expanded first so that row 1 exists to expand next, giving group, thread
            // and class on rows 0 to 2.
            tree.expandRow(0);
            tree.expandRow(1);
            return null;
        });
        // The sample has one class in one thread in one group, so all three rows carry the same
        // sums.
        String allocated = " 700 7 0 700 0 0 0 0 0 0 0 0 0";
        assertEquals("demo.Buffer" + allocated, row(shown, 2));
        assertEquals("Thread 1 main" + allocated, row(shown, 1));
        assertEquals("ThreadGroup 1 main" + allocated, row(shown, 0));
    }

    @Test
    public void remotePageLoadsStoresAndRefusesABadPort() throws Exception {
        // The profiler page is the first run-configuration tool navigable, and its third child is
        // the remote page.
        Navigable profilerPage = Runner.getRunner().getRunConfigurationToolNavigables().get(0);
        // Only the page object is used; the dialog is never shown, and entering it builds the page
        // on the event thread.
        Navigable remote = profilerPage.getChildren()[2];
        RunConfiguration rc = new RunConfiguration();
        TraversableContext tc = new TraversableContext();
        tc.put(RunConfigurationEditorUtil.RUN_CONFIGURATION, rc);
        NavigableDialog dialog = new NavigableDialog(tc);
        DefaultTraversablePanel page = onEdt(() -> {
            dialog.enter(remote);
            return dialog.getPage(remote);
        });
        NumberTextField port = find(page, NumberTextField.class);
        assertEquals("4000", port.getText());
        // 70000 lies above the TCP port range of 0 to 65535.
        port.setText("70000");
        try {
            // onExit validates the page and must reject the port with a TraversalException.
            page.onExit(tc);
            fail("port 70000 accepted");
        } catch (TraversalException expected) {
            assertEquals(Bundle.getString(538), expected.getMessage());
        }
        // A port in range passes onExit and is written to the profiler configuration of rc.
        port.setText("4321");
        page.onExit(tc);
        assertEquals(4321, ProfilerConfiguration.getInstance(rc).getRemotePort());
    }

    @Test
    public void preferencesPageChangesTheNamesTheViewsShow() throws Exception {
        Editor shown = open(SessionFiles.writeTimeOps(tmp.newFolder("names")));
        assertTrue(row(shown, 0).startsWith("demo.App.main (String[]) void "));
        answerDialog(dialog -> {
            // Unchecking this box hides package names; OK closes the dialog and applies the
            // change.
            TestSupport.find(dialog, JCheckBox.class, Bundle.getString(426).replace("&", "")).setSelected(false);
            TestSupport.find(dialog, JButton.class, "OK").doClick();
        });
        onEdt(() -> {
            // The menu item is matched by its text, since item also accepts a plain name.
            item(MenuManager.getJMenu("Tools"), "Preferences...").doClick();
            return null;
        });
        try {
            assertTrue(row(shown, 0).startsWith("App.main (String[]) void "));
        } finally {
            // Restores the default so later tests still see package names.
            ProfilerSettings.getInstance().setShowPackageInMethodName(true);
        }
    }

    /** The sample's use case of each tab's kind: time, memory then count tabs, by weight. */
    private static final int[] SAMPLE_USE_CASES = { 0, 0, 2, 2, 1, 1 };

    /**
     * Shows each tab of the editor's node in turn at the given use case, as the user picks it, and
     * returns "tab: first row" for each.
     */
    private static List<String> firstRows(Editor shown, int... useCases) throws Exception {
        // Every tab of one session shares this pane, so switching its tab changes which editor is
        // active.
        JTabbedPane tabs = onEdt(() -> (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, shown.getGUI()));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            int tab = i;
            Editor e = onEdt(() -> {
                tabs.setSelectedIndex(tab);
                // Picking the use case through the combo works as a user's choice does; useCases
                // needs one entry per tab.
                find((Container) tabs.getSelectedComponent(), JComboBox.class).setSelectedIndex(useCases[tab]);
                return EditorManager.getEditorManager().getActiveEditor();
            });
            // The editor is read back after the switch, because each tab shows its own editor.
            rows.add(tabs.getTitleAt(i) + ": " + row(e, 0));
        }
        return rows;
    }

    /** The row of the editor's view once built: the name as rendered, then the table's values. */
    private static String row(Editor e, int r) throws Exception {
        JTree tree = find((Container) e.getGUI(), JTree.class);
        JTable table = find((Container) e.getGUI(), JTable.class);
        // Waits until the table has more than r rows; after 100 tries it goes on anyway.
        for (int i = 0; i < 100 && onEdt(() -> table.getRowCount()) <= r; i++)
            Thread.sleep(100);
        return onEdt(() -> {
            Object node = tree.getPathForRow(r).getLastPathComponent();
            // Renders the node as an unselected, collapsed, unfocused leaf to get its label text,
            // with the \\B and \B marks removed so names compare as plain text.
            StringBuilder sb = new StringBuilder(((JLabel) tree.getCellRenderer()
                .getTreeCellRendererComponent(tree, node, false, false, true, r, false)).getText()
                .replace("\\\\B", "").replace("\\B", ""));
            // Tree row r and table row r are the same entry, so the table's values follow the
            // name.
            for (int c = 0; c < table.getColumnCount(); c++)
                sb.append(' ').append(table.getValueAt(r, c));
            return sb.toString();
        });
    }

    /**
     * HostExample.open runs on the event thread and returns the editor it shows.
     */
    private static Editor open(File file) throws Exception {
        URL url = file.toURI().toURL();
        return onEdt(() -> HostExample.open(url));
    }

    /** Opens the Run menu and the submenu, as a user does, so their items update. */
    private static void openMenus(JMenu submenu) throws Exception {
        // Selecting and deselecting each menu fires the same events as opening it, without leaving
        // it open.
        onEdt(() -> {
            for (JMenu m : new JMenu[] { MenuManager.getJMenu("Run"), submenu }) {
                m.setSelected(true);
                m.setSelected(false);
            }
            return null;
        });
    }

    /** The item whose action has the command, or whose text is the name. */
    private static JMenuItem item(JMenu menu, String name) {
        // Only the direct items of the menu are searched, not those inside submenus.
        for (Component c : menu.getMenuComponents())
            if (c instanceof JMenuItem) {
                JMenuItem i = (JMenuItem) c;
                // A name can match either as text or as the command id of the item's IdeAction.
                if (name.equals(i.getText()) || i.getAction() instanceof IdeAction
                    && ((IdeAction) i.getAction()).getCommandId() == Ide.findOrCreateCmdID(name))
                    return i;
            }
        // Fails the test with the name and the menu searched.
        throw new AssertionError(name + " not in " + menu.getText());
    }

    private static <T> T find(Container c, Class<T> type) {
        // Passes no text, so only the type is matched.
        return TestSupport.find(c, type, null);
    }

    /**
     * Depth first in component order; a matching container is also searched for nested matches.
     */
    private static <T> List<T> findAll(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component k : c.getComponents()) {
            // A match is added before its children, so outer components come first.
            if (type.isInstance(k))
                found.add(type.cast(k));
            if (k instanceof Container)
                found.addAll(findAll((Container) k, type));
        }
        return found;
    }
}
