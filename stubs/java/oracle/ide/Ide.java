// Stand-in for the host IDE API: the IDE facade (main window, menubar, active project, command ids, folders, status bar).
package oracle.ide;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import oracle.ide.controller.Menubar;
import oracle.ide.keyboard.KeyStrokeContextRegistry;
import oracle.ide.model.Node;
import oracle.ide.model.Project;
import oracle.ide.model.UpdateMessage;

public class Ide {
    private static final Map<String, Integer> CMD_IDS = new ConcurrentHashMap<>();
    /** Ids below are left to the IDE's fixed commands (11 Save, 12 Save As, ...). */
    private static final AtomicInteger NEXT_CMD_ID = new AtomicInteger(1000);
    private static final IdeSystem SYSTEM = new IdeSystem();
    private static final StatusBar STATUS_BAR = new StatusBar();
    private static final Menubar MENUBAR = new Menubar();
    private static final KeyStrokeContextRegistry KEYS = new KeyStrokeContextRegistry();
    private static volatile Project activeProject;
    private static volatile Object activeWorkspace;
    private static IdeMainWindow mainWindow;

    private Ide() {
    }

    /** A stable id for the command name, the same on every call. */
    public static int findOrCreateCmdID(String name) {
        return CMD_IDS.computeIfAbsent(name, n -> NEXT_CMD_ID.getAndIncrement());
    }

    public static Project getActiveProject() {
        return activeProject;
    }

    /** Makes the project the active one and tells the observers of the system. */
    public static void setActiveProject(Project project) {
        activeProject = project;
        if (project != null && activeWorkspace == null)
            activeWorkspace = new Object();
        SYSTEM.notifyObservers(new UpdateMessage(IdeConstants.ACTIVE_PROJECT_CHANGED));
    }

    public static Object getActiveWorkspace() {
        return activeWorkspace;
    }

    public static IdeSystem getSystem() {
        return SYSTEM;
    }

    public static Menubar getMenubar() {
        return MENUBAR;
    }

    public static KeyStrokeContextRegistry getKeyStrokeContextRegistry() {
        return KEYS;
    }

    /** The main window, made on first use; null when there is no display. */
    public static synchronized IdeMainWindow getMainWindow() {
        if (mainWindow == null && !GraphicsEnvironment.isHeadless())
            mainWindow = new IdeMainWindow();
        return mainWindow;
    }

    /** The folder of the agent and its jars: ide.lib.dir, else target/lib; ends with a separator. */
    public static String getLibDirectory() {
        return folder("ide.lib.dir", "target/lib");
    }

    /** The folder of the native tools: ide.bin.dir, else target/bin; ends with a separator. */
    public static String getBinDirectory() {
        return folder("ide.bin.dir", "target/bin");
    }

    /** The folder holding lib and bin: ide.oracle.home, else target; ends with a separator. */
    public static String getOracleHomeDirectory() {
        return folder("ide.oracle.home", "target");
    }

    public static StatusBar getStatusBar() {
        return STATUS_BAR;
    }

    private static String folder(String property, String fallback) {
        String dir = System.getProperty(property);
        if (dir == null || dir.isEmpty())
            dir = new File(fallback).getAbsolutePath();
        return dir.endsWith(File.separator) ? dir : dir + File.separator;
    }

    /** The IDE as an observable object (a node only for its observers); it sends ACTIVE_PROJECT_CHANGED. */
    public static class IdeSystem extends Node {
    }

    /** The status line at the bottom of the main window. */
    public static class StatusBar {
        private final JLabel label = new JLabel(" ");

        public void setText(String s) {
            SwingUtilities.invokeLater(() -> label.setText(s == null || s.isEmpty() ? " " : s));
        }

        public String getText() {
            return label.getText();
        }

        public JLabel getComponent() {
            return label;
        }
    }
}
