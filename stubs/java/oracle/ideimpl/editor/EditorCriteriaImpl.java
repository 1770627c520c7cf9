// Stand-in for the host IDE API: searches the editor manager for one editor instance.
package oracle.ideimpl.editor;

import oracle.ide.editor.Editor;

public class EditorCriteriaImpl {
    private final Editor editor;

    public EditorCriteriaImpl(Editor editor) {
        this.editor = editor;
    }

    public Editor getEditor() {
        return editor;
    }
}
