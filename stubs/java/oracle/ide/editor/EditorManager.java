// Stand-in for the host IDE API: the editor registry; opens a node in one tab per fitting editor addin.
package oracle.ide.editor;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.model.Node;
import oracle.ide.util.MenuSpec;
import oracle.ideimpl.editor.EditorManagerImpl;

public class EditorManager {
    private final List<EditorAddin> addins = new CopyOnWriteArrayList<>();
    private final List<Editor> editors = new CopyOnWriteArrayList<>();
    /** One tab per node, each holding the node's editors as bottom tabs. */
    private final JTabbedPane area = new JTabbedPane();
    private final Map<Component, Editor> tabEditors = new IdentityHashMap<>();
    private volatile Editor shown;

    protected EditorManager() {
        area.addChangeListener(e -> setShown(selectedEditor()));
    }

    public static EditorManager getEditorManager() {
        return EditorManagerImpl.getInstance();
    }

    public void registerDynamic(EditorAddin addin) {
        addins.add(addin);
    }

    /**
     * Opens the editor of the given class for the context's node, or else every editor whose addin
     * weighs the node (not NaN), highest weight first; editors already open for the node are shown
     * again. Returns the editor shown, or null.
     */
    public Editor openEditor(OpenEditorOptions options) {
        return onEdt(() -> doOpen(options));
    }

    public List<Editor> getAllEditors() {
        return new ArrayList<>(editors);
    }

    /**
     * Closes the editors (hidden first when shown) and removes their tabs. The editors of a node
     * share one window, so closing one closes all the editors of its node.
     */
    public void closeEditors(Collection editorsToClose) {
        List<Editor> list = new ArrayList<>();
        for (Object o : editorsToClose)
            for (Editor e : editors)
                if (e.getContext().getNode() == ((Editor) o).getContext().getNode())
                    list.add(e);
        onEdt(() -> {
            for (Editor e : list)
                closeEditor(e);
            return null;
        });
    }

    /** The editor in the selected tab, or null. */
    public Editor getActiveEditor() {
        return shown;
    }

    /** The component of the editor area, for the main window. */
    public JComponent getEditorArea() {
        return area;
    }

    /** Selects the tabs of the editor. */
    protected void activate(Editor editor) {
        onEdt(() -> {
            for (int i = 0; i < area.getTabCount(); i++) {
                JTabbedPane tabs = (JTabbedPane) area.getComponentAt(i);
                for (int j = 0; j < tabs.getTabCount(); j++)
                    if (tabEditors.get(tabs.getComponentAt(j)) == editor) {
                        tabs.setSelectedIndex(j);
                        area.setSelectedIndex(i);
                    }
            }
            return null;
        });
    }

    private Editor doOpen(OpenEditorOptions options) {
        Context context = options.getContext();
        Node node = context != null ? context.getNode() : null;
        if (node == null)
            return null;
        List<Editor> ofNode = new ArrayList<>();
        for (Editor e : editors)
            if (e.getContext().getNode() == node)
                ofNode.add(e);
        Class cls = options.getEditorClass();
        Editor result = null;
        if (cls != null) {
            for (Editor e : ofNode)
                if (result == null && cls.isInstance(e))
                    result = e;
            if (result == null)
                result = create(cls, context, cls.getSimpleName(), null);
        } else if (!ofNode.isEmpty()) {
            result = ofNode.get(0);
        } else {
            List<EditorAddin> fitting = new ArrayList<>();
            for (EditorAddin a : addins)
                if (!Float.isNaN(a.getEditorWeight(node)))
                    fitting.add(a);
            fitting.sort((a, b) -> Float.compare(b.getEditorWeight(node), a.getEditorWeight(node)));
            for (EditorAddin a : fitting) {
                MenuSpec spec = a.getMenuSpecification();
                Editor e = create(a.getEditorClass(), context,
                                  spec != null ? spec.getLabel() : a.getEditorClass().getSimpleName(),
                                  spec != null ? spec.getIcon() : null);
                if (result == null)
                    result = e;
            }
        }
        if (result != null)
            activate(result);
        return result;
    }

    /** Runs the editor's lifecycle up to its tab: context, open, GUI. Null when it cannot open. */
    private Editor create(Class cls, Context context, String label, Icon icon) {
        Editor editor;
        try {
            editor = (Editor) cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
            return null;
        }
        Context c = new Context(context);
        c.setView(editor);
        if (c.getProject() == null)
            c.setProject(Ide.getActiveProject());
        editor.setContext(c);
        try {
            editor.open();
        } catch (OpenAbortedException e) {
            System.err.println("Editor not opened: " + e.getMessage());
            return null;
        }
        Component gui = editor.getGUI();
        if (!Boolean.FALSE.equals(editor.getEditorAttribute("scrollable")))
            gui = new JScrollPane(gui);
        editors.add(editor);
        tabEditors.put(gui, editor);
        c.getNode().attach(editor);
        tabsOf(c.getNode()).addTab(label, icon, gui);
        return editor;
    }

    /** The bottom tabs of the node, made on first use. */
    private JTabbedPane tabsOf(Node node) {
        for (int i = 0; i < area.getTabCount(); i++) {
            JTabbedPane tabs = (JTabbedPane) area.getComponentAt(i);
            if (tabs.getClientProperty(Node.class) == node)
                return tabs;
        }
        JTabbedPane tabs = new JTabbedPane(JTabbedPane.BOTTOM);
        tabs.putClientProperty(Node.class, node);
        tabs.addChangeListener(e -> setShown(selectedEditor()));
        area.addTab(node.getShortLabel(), node.getIcon(), tabs, node.getLongLabel());
        return tabs;
    }

    private void closeEditor(Editor editor) {
        if (!editors.remove(editor))
            return;
        if (shown == editor) {
            shown = null;
            editor.editorHidden();
        }
        editor.close();
        editor.getContext().getNode().detach(editor);
        for (int i = 0; i < area.getTabCount(); i++) {
            JTabbedPane tabs = (JTabbedPane) area.getComponentAt(i);
            for (int j = 0; j < tabs.getTabCount(); j++)
                if (tabEditors.get(tabs.getComponentAt(j)) == editor) {
                    tabEditors.remove(tabs.getComponentAt(j));
                    tabs.removeTabAt(j);
                    if (tabs.getTabCount() == 0)
                        area.removeTabAt(i);
                    return;
                }
        }
    }

    private Editor selectedEditor() {
        JTabbedPane tabs = (JTabbedPane) area.getSelectedComponent();
        return tabs != null ? tabEditors.get(tabs.getSelectedComponent()) : null;
    }

    /** Tells the shown editor it is hidden and the newly shown one it is shown. */
    private void setShown(Editor editor) {
        Editor old = shown;
        if (old == editor)
            return;
        shown = editor;
        if (old != null && editors.contains(old))
            old.editorHidden();
        if (editor != null)
            editor.editorShown();
    }

    @SuppressWarnings("unchecked")
    private static <T> T onEdt(Supplier<T> task) {
        if (SwingUtilities.isEventDispatchThread())
            return task.get();
        Object[] result = new Object[1];
        try {
            SwingUtilities.invokeAndWait(() -> result[0] = task.get());
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException)
                throw (RuntimeException) cause;
            throw new RuntimeException(cause);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return (T) result[0];
    }
}
