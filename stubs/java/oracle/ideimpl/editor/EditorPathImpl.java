// Stand-in for the host IDE API: where an open editor is, as found by EditorManagerImpl.searchEditor.
package oracle.ideimpl.editor;

import oracle.ide.editor.Editor;

public class EditorPathImpl {
    private Editor editor;

    public Editor getEditor() {
        return editor;
    }

    public void setEditor(Editor editor) {
        this.editor = editor;
    }
}
