/*
 * Registers the memory dashboard editor with the shared EditorManager and supplies its menu label,
 * memory profile icon and per-node weight. Any ProfilerNode whose isMemoryDashboard is true gets
 * 0.44 whether or not it has a process. The editor is not default, cannot be duplicated, is not
 * restored at startup and reports FALSE for restorable-from-url.
 */
package oracle.jdevimpl.profiler.ui.editors;

import oracle.ide.editor.EditorAddin;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Element;
import oracle.ide.util.MenuSpec;
import oracle.javatools.icons.OracleIcons;
import oracle.jdevimpl.profiler.Bundle;
import oracle.jdevimpl.profiler.ui.context.ProfilerNode;

public class MemoryDashboardEditorAddin extends EditorAddin {
    /**
     * Built eagerly at class load and handed out by getInstance.
     */
    static MemoryDashboardEditorAddin instance = new MemoryDashboardEditorAddin();

    public static MemoryDashboardEditorAddin getInstance() {
        return instance;
    }

    public void initialize() {
        EditorManager editorManager = EditorManager.getEditorManager();
        editorManager.registerDynamic(this);
    }

    public Class getEditorClass() {
        return MemoryDashboardEditor.class;
    }

    public MenuSpec getMenuSpecification() {
        return new MenuSpec(Bundle.getString(290), OracleIcons.getIcon("profiler_memory_profile.png"));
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
        // A null node fails the instanceof test and falls through to NaN, as does any other
        // element type.
        if ((node instanceof ProfilerNode) && ((ProfilerNode)node).isMemoryDashboard()) {
            return 0.44f;
        }
        return Float.NaN;
    }

    public Object getAttribute(Object key) {
        // The key must be non-null, since equals is called on it. Any key other than
        // restorable-from-url yields null.
        if (key.equals("restorable-from-url")) {
            return Boolean.FALSE;
        } else {
            return null;
        }
    }
}
