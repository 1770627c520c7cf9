// Stand-in for the host IDE API: the IDE's editor manager, which can also find and bring forward an open editor.
package oracle.ideimpl.editor;

import oracle.ide.editor.EditorManager;

public class EditorManagerImpl extends EditorManager {
    private static final EditorManagerImpl INSTANCE = new EditorManagerImpl();

    public static EditorManagerImpl getInstance() {
        return INSTANCE;
    }

    /** True, with the path set to it, when the editor of the criteria is open. */
    public boolean searchEditor(EditorPathImpl path, EditorCriteriaImpl criteria) {
        if (!getAllEditors().contains(criteria.getEditor()))
            return false;
        path.setEditor(criteria.getEditor());
        return true;
    }

    public void activateEditor(EditorPathImpl path) {
        if (path.getEditor() != null)
            activate(path.getEditor());
    }
}
