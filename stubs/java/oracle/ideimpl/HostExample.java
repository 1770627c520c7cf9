// Stand-in for the host IDE API: a small IDE shell that loads the extensions named in META-INF/extension.xml.
package oracle.ideimpl;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import oracle.ide.Addin;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.config.ClientSetting;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuManager;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.editor.OpenEditorOptions;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.ide.net.URLFileSystem;
import oracle.ide.panels.Navigable;
import oracle.ide.panels.NavigableDialog;
import oracle.ide.panels.TraversableContext;
import oracle.ide.runner.Runner;
import oracle.javatools.util.Copyable;

/**
 * Usage: HostExample [source folder] [file ...]. The folder becomes the active project; each file
 * is opened in the editors its recognizer and the editor addins choose.
 */
public class HostExample {
    /** Ids of the IDE's own save commands. */
    private static final int SAVE_CMD_ID = 11;
    private static final int SAVE_AS_CMD_ID = 12;
    /** The id of the IDE-wide settings the preferences pages edit. */
    private static final String IDE_SETTINGS = "oracle.jdeveloper";

    private static final List<Navigable> preferencePages = new ArrayList<>();
    private static final List<String> preferenceData = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        SwingUtilities.invokeAndWait(() -> start(args));
    }

    /** Builds the IDE, loads the extensions, makes the project active and opens the files. */
    public static void start(String[] args) {
        Project project = null;
        List<File> files = new ArrayList<>();
        for (String arg : args) {
            File f = new File(arg).getAbsoluteFile();
            if (f.isDirectory() && project == null) {
                project = new Project(URLFileSystem.toURL(new File(f, f.getName() + ".jpr")));
                project.setSourceDirectory(f);
                project.setOpen(true);
            } else {
                files.add(f);
            }
        }
        createMenus();
        try {
            loadExtensions();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot load the extensions", e);
        }
        Ide.getKeyStrokeContextRegistry().applyAccelerators();
        Ide.setActiveProject(project);
        Ide.getMainWindow().setVisible(true);
        for (File f : files)
            open(URLFileSystem.toURL(f));
    }

    /** Opens the file in the editors of the node the recognizers make for it. */
    public static Editor open(URL url) {
        try {
            Context context = Context.newIdeContext(NodeFactory.findOrCreate(url));
            Editor editor = EditorManager.getEditorManager().openEditor(new OpenEditorOptions(context, null));
            if (editor == null)
                Ide.getStatusBar().setText("No editor for " + url);
            return editor;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot open " + url, e);
        }
    }

    private static void createMenus() {
        add("File", "Open...", () -> {
            JFileChooser chooser = new JFileChooser();
            if (chooser.showOpenDialog(Ide.getMainWindow()) == JFileChooser.APPROVE_OPTION)
                open(URLFileSystem.toURL(chooser.getSelectedFile()));
        });
        // Save commands go to the controller of the shown view.
        Controller toView = new Controller() {
            public boolean handleEvent(IdeAction action, Context context) {
                Controller c = Ide.getMainWindow().getLastActiveView().getController();
                return c != null && c.handleEvent(action, context);
            }

            public boolean update(IdeAction action, Context context) {
                Controller c = Ide.getMainWindow().getLastActiveView().getController();
                if (c == null || !c.update(action, context))
                    action.setEnabled(false);
                return true;
            }
        };
        for (int id : new int[] { SAVE_CMD_ID, SAVE_AS_CMD_ID }) {
            IdeAction action = IdeAction.get(id, null, id == SAVE_CMD_ID ? "Save" : "Save As...");
            action.addController(toView);
            Ide.getMenubar().add(Ide.getMenubar().createMenuItem(action), MenuManager.getJMenu("File"));
        }
        add("File", "Close", () -> {
            Editor shown = EditorManager.getEditorManager().getActiveEditor();
            List<Editor> ofNode = new ArrayList<>();
            for (Editor e : EditorManager.getEditorManager().getAllEditors())
                if (shown != null && e.getContext().getNode() == shown.getContext().getNode())
                    ofNode.add(e);
            EditorManager.getEditorManager().closeEditors(ofNode);
        });
        add("File", "Exit", () -> System.exit(0));
        add("Run", "Run Configuration...", () -> Runner.getRunner().editRunConfiguration());
        add("Tools", "Preferences...", HostExample::editPreferences);
    }

    private static void add(String menu, String label, Runnable action) {
        JMenuItem item = new JMenuItem(label);
        item.addActionListener(e -> action.run());
        Ide.getMenubar().add(item, MenuManager.getJMenu(menu));
    }

    /** Initializes the addins and records the preferences pages of every extension manifest. */
    private static void loadExtensions() throws Exception {
        Enumeration<URL> manifests = HostExample.class.getClassLoader().getResources("META-INF/extension.xml");
        while (manifests.hasMoreElements()) {
            org.w3c.dom.Element root;
            try (InputStream in = manifests.nextElement().openStream()) {
                root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            }
            ResourceBundle bundle = ResourceBundle.getBundle(root.getAttribute("bundle"));
            NodeList pages = root.getElementsByTagName("preferences-page");
            for (int i = 0; i < pages.getLength(); i++) {
                Element page = (Element) pages.item(i);
                preferencePages.add(new Navigable(bundle.getString(page.getAttribute("label")),
                                                  Class.forName(page.getAttribute("class"))));
                preferenceData.add(page.getAttribute("data"));
            }
            NodeList addins = root.getElementsByTagName("addin");
            for (int i = 0; i < addins.getLength(); i++)
                ((Addin) Class.forName(((Element) addins.item(i)).getAttribute("class"))
                    .getDeclaredConstructor().newInstance()).initialize();
        }
    }

    /** Edits copies of the IDE-wide settings in the preferences pages; OK copies them back and redraws. */
    private static void editPreferences() {
        ClientSetting settings = ClientSetting.findOrCreate(IDE_SETTINGS);
        TraversableContext tc = new TraversableContext();
        for (String key : preferenceData)
            tc.put(key, ((Copyable) settings.getData(key)).copyTo(null));
        if (new NavigableDialog(tc).show(Ide.getMainWindow(), "Preferences", preferencePages.toArray(new Navigable[0]))) {
            for (String key : preferenceData)
                ((Copyable) tc.find(key)).copyTo(settings.getData(key));
            // The views draw anew with the new settings.
            Ide.getMainWindow().repaint();
        }
    }
}
