/*
 * Registers the memory hotspots editor with the shared EditorManager and supplies its editor
 * class, menu label and icon, and per-node weight. A memory node is weighted only while it has a
 * live process. The editor is not default, cannot be duplicated and is not restored at startup. It
 * answers FALSE for restorable-from-url and null for any other key.
 */
package oracle.jdevimpl.profiler.ui.editors;

import oracle.ide.editor.EditorAddin;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Element;
import oracle.ide.util.MenuSpec;
import oracle.javatools.icons.OracleIcons;
import oracle.jdevimpl.profiler.Bundle;
import oracle.jdevimpl.profiler.ui.context.ProfilerNode;

public class MemoryHotspotsEditorAddin extends EditorAddin {
    /**
     * Created eagerly when the class loads and returned by getInstance.
     */
    static MemoryHotspotsEditorAddin instance = new MemoryHotspotsEditorAddin();

    public static MemoryHotspotsEditorAddin getInstance() {
        return instance;
    }

    public void initialize() {
        EditorManager editorManager = EditorManager.getEditorManager();
        editorManager.registerDynamic(this);
    }

    public Class getEditorClass() {
        return MemoryHotspotsEditor.class;
    }

    public MenuSpec getMenuSpecification() {
        return new MenuSpec(Bundle.getString(292), OracleIcons.getIcon("profiler_memory_profile.png"));
    }

    public boolean isDefault() {
        return false;
    }

    public boolean isDuplicable() {
        return false;
    }

    public boolean restoreAtStartup() {
        return false;
    }

    public float getEditorWeight(Element node) {
        // A memory node whose getProcess is non-null gets 0.47. The same node with a null process
        // gets NaN, and so does any non-memory or non-ProfilerNode element.
        if ((node instanceof ProfilerNode) && ((ProfilerNode)node).isMemory()) {
            if (((ProfilerNode)node).getProcess() == null) {
                return Float.NaN;
            } else {
                return 0.47f;
            }
        }
        return Float.NaN;
    }

    public Object getAttribute(Object key) {
        // Calls equals on the key, so the key must not be null; every other key returns null.
        if (key.equals("restorable-from-url")) {
            return Boolean.FALSE;
        } else {
            return null;
        }
    }
}
