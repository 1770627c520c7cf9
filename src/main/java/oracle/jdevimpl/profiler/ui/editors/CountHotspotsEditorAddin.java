/*
 * Registers the count hotspots editor with the shared EditorManager and answers, for each node,
 * the editor class, menu label and icon, and weight. The editor is not default, cannot be
 * duplicated and is not restored at startup. It also answers FALSE for the restorable-from-url
 * attribute.
 */
package oracle.jdevimpl.profiler.ui.editors;

import oracle.ide.editor.EditorAddin;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Element;
import oracle.ide.util.MenuSpec;
import oracle.javatools.icons.OracleIcons;
import oracle.jdevimpl.profiler.Bundle;
import oracle.jdevimpl.profiler.ui.context.ProfilerNode;

public class CountHotspotsEditorAddin extends EditorAddin
{
    public void initialize() {
        EditorManager editorManager = EditorManager.getEditorManager();
        editorManager.registerDynamic(this);
    }

    public Class getEditorClass() {
        return CountHotspotsEditor.class;
    }

    public MenuSpec getMenuSpecification() {
        return new MenuSpec(Bundle.getString(289), OracleIcons.getIcon("profiler_cpu_profile.png"));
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
        // A null node or any non-ProfilerNode fails the instanceof test and gets NaN. A count node
        // gets 0.42 only while getProcess is non-null; with a null process it gets NaN. The stacks
        // addin uses 0.41 for the same case.
        if ((node instanceof ProfilerNode) && ((ProfilerNode)node).isCount()) {
            if (((ProfilerNode)node).getProcess() == null) {
                return Float.NaN;
            } else {
                return 0.42f;
            }
        }
        return Float.NaN;
    }

    public Object getAttribute(Object key) {
        // Only the restorable-from-url key is answered, and every other key yields null.
        if (key.equals("restorable-from-url")) {
            return Boolean.FALSE;
        } else {
            return null;
        }
    }

}
