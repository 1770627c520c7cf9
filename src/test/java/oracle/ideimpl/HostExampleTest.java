package oracle.ideimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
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
import oracle.jdevimpl.profiler.settings.ProfilerConfiguration;
import oracle.jdevimpl.profiler.settings.ProfilerSettings;
import oracle.jdevimpl.profiler.ui.editors.TimeHotspotsEditor;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The IDE shell with the profiler addin it loads from the extension manifest (needs a display). */
public class HostExampleTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static Project project;

    @BeforeClass
    public static void startIde() throws Exception {
        File src = tmp.newFolder("app");
        SwingUtilities.invokeAndWait(() -> HostExample.start(new String[] { src.getPath() }));
        project = Ide.getActiveProject();
    }

    @AfterClass
    public static void stopIde() throws Exception {
        EditorManager.getEditorManager().closeEditors(EditorManager.getEditorManager().getAllEditors());
        SwingUtilities.invokeAndWait(() -> Ide.getMainWindow().dispose());
    }

    @Test
    public void runMenuItemsFollowTheJavaVersionOfTheProjectJdk() throws Exception {
        JMenuItem cpu = item(MenuManager.getJMenu("Run"), "HProfileStartTimeCommand");
        JMenuItem memory = item(MenuManager.getJMenu("Run"), "HProfileStartMemoryCommand");
        JMenu attach = (JMenu) item(MenuManager.getJMenu("Run"), Bundle.getString(717).replace("&", ""));
        JMenuItem attachCpu = item(attach, "HProfileAttachTimeCommand");
        openMenus(attach);
        assertEquals(Bundle.getString(29) + project.getShortLabel(), cpu.getText());
        assertFalse(cpu.isEnabled() || memory.isEnabled() || attachCpu.isEnabled());

        File jdk6 = tmp.newFolder("jdk6");
        Files.write(new File(jdk6, "release").toPath(), "JAVA_VERSION=\"1.6.0_45\"\n".getBytes(StandardCharsets.UTF_8));
        project.setJdkHome(jdk6);
        try {
            openMenus(attach);
            assertTrue(cpu.isEnabled() && memory.isEnabled() && attachCpu.isEnabled());
        } finally {
            project.setJdkHome(null);
        }
    }

    @Test
    public void viewMenuShowsTheProfilePointsWindow() throws Exception {
        JMenuItem show = item(MenuManager.getJMenu("View"), "profiler.showProfilerWindow");
        onEdt(() -> {
            show.doClick();
            return null;
        });
        JTabbedPane dock = (JTabbedPane) DockStation.getDockStation().getDockArea();
        assertEquals(Bundle.getString(690), dock.getTitleAt(dock.getSelectedIndex()));
    }

    @Test
    public void openingASessionOpensATabPerProfileKind() throws Exception {
        Editor shown = open(SessionFiles.writeSampleOps(tmp.newFolder("open")));
        assertTrue(shown instanceof TimeHotspotsEditor);
        Set<String> kinds = new HashSet<>();
        for (Editor e : EditorManager.getEditorManager().getAllEditors())
            if (e.getContext().getNode() == shown.getContext().getNode())
                kinds.add(e.getClass().getSimpleName());
        assertEquals(new HashSet<>(java.util.Arrays.asList("TimeHotspotsEditor", "TimeStacksEditor",
                         "CountHotspotsEditor", "CountStacksEditor", "MemoryHotspotsEditor", "MemoryStacksEditor")),
                     kinds);
    }

    @Test
    public void saveAsWritesASessionThatOpensAgain() throws Exception {
        File dir = tmp.newFolder("save");
        open(SessionFiles.writeSampleOps(dir));
        answerDialog(dialog -> {
            JFileChooser chooser = find(dialog, JFileChooser.class);
            chooser.setSelectedFile(new File(dir, "copy"));
            chooser.approveSelection();
        });
        onEdt(() -> {
            IdeAction.get(12, null, null).actionPerformed(null);
            return null;
        });
        File saved = new File(dir, "copy.opr");
        byte[] bytes = Files.readAllBytes(saved.toPath());
        assertEquals("OJPR", new String(bytes, 0, 4, StandardCharsets.US_ASCII));
        assertTrue(open(saved) instanceof TimeHotspotsEditor);
    }

    @Test
    public void remotePageLoadsStoresAndRefusesABadPort() throws Exception {
        Navigable profilerPage = Runner.getRunner().getRunConfigurationToolNavigables().get(0);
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
        port.setText("70000");
        try {
            page.onExit(tc);
            fail("port 70000 accepted");
        } catch (TraversalException expected) {
        }
        port.setText("4321");
        page.onExit(tc);
        assertEquals(4321, ProfilerConfiguration.getInstance(rc).getRemotePort());
    }

    @Test
    public void preferencesPageStoresIntoTheIdeWideProfilerSettings() throws Exception {
        assertTrue(ProfilerSettings.getInstance().isShowPackageInMethodName());
        answerDialog(dialog -> {
            find(dialog, JCheckBox.class, Bundle.getString(426).replace("&", "")).setSelected(false);
            find(dialog, JButton.class, "OK").doClick();
        });
        onEdt(() -> {
            item(MenuManager.getJMenu("Tools"), "Preferences...").doClick();
            return null;
        });
        try {
            assertFalse(ProfilerSettings.getInstance().isShowPackageInMethodName());
        } finally {
            ProfilerSettings.getInstance().setShowPackageInMethodName(true);
        }
    }

    private static Editor open(File file) throws Exception {
        URL url = file.toURI().toURL();
        return onEdt(() -> HostExample.open(url));
    }

    /** Opens the Run menu and the submenu, as a user does, so their items update. */
    private static void openMenus(JMenu submenu) throws Exception {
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
        for (Component c : menu.getMenuComponents())
            if (c instanceof JMenuItem) {
                JMenuItem i = (JMenuItem) c;
                if (name.equals(i.getText()) || i.getAction() instanceof IdeAction
                    && ((IdeAction) i.getAction()).getCommandId() == Ide.findOrCreateCmdID(name))
                    return i;
            }
        throw new AssertionError(name + " not in " + menu.getText());
    }

    /** Runs the answer on the next modal dialog that shows. */
    private static void answerDialog(Consumer<JDialog> answer) {
        Thread t = new Thread(() -> {
            for (int i = 0; i < 100; i++) {
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing()) {
                        SwingUtilities.invokeLater(() -> answer.accept((JDialog) w));
                        return;
                    }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    private static <T> T find(Container c, Class<T> type) {
        return find(c, type, null);
    }

    /** The first component of the type (and button text, when given) inside c. */
    private static <T> T find(Container c, Class<T> type, String text) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText())))
                return type.cast(k);
            if (k instanceof Container) {
                T found = find((Container) k, type, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    private static <T> T onEdt(Callable<T> task) throws Exception {
        Object[] result = new Object[1];
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = task.call();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null)
            throw failure[0];
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }
}
