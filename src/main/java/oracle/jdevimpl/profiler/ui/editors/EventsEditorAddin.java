/*
 * Registers the events editor with the shared EditorManager and answers its menu label, icon and
 * weight. Any ProfilerNode whose isEvent is true gets 0.43 whatever its process, and everything
 * else gets NaN. The editor is not default, cannot be duplicated and is not restored at startup.
 * It inherits getAttribute from EditorAddin unchanged.
 */
package oracle.jdevimpl.profiler.ui.editors;

import oracle.ide.editor.EditorAddin;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Element;
import oracle.ide.util.MenuSpec;
import oracle.javatools.icons.OracleIcons;
import oracle.jdevimpl.profiler.Bundle;
import oracle.jdevimpl.profiler.ui.context.ProfilerNode;

public class EventsEditorAddin extends EditorAddin {
    /**
     * Shared instance created when the class loads and returned by getInstance.
     */
    static EventsEditorAddin instance = new EventsEditorAddin();

    public static EventsEditorAddin getInstance() {
        return instance;
    }

    public void initialize() {
        EditorManager editorManager = EditorManager.getEditorManager();
        editorManager.registerDynamic(this);
    }

    public Class getEditorClass() {
        return EventsEditor.class;
    }

    public MenuSpec getMenuSpecification() {
        return new MenuSpec(Bundle.getString(294), OracleIcons.getIcon("profiler_cpu_profile.png"));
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
        // There is no getProcess check here, unlike the count and memory addins.
        if ((node instanceof ProfilerNode) && ((ProfilerNode)node).isEvent()) {
            return 0.43f;
        }
        return Float.NaN;
    }
}
