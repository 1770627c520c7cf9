// Stand-in for the host IDE API: what EditorManager.openEditor opens (context node, editor class).
package oracle.ide.editor;

import oracle.ide.Context;

public class OpenEditorOptions {
    private Context context;
    private Class editorClass;

    public OpenEditorOptions() {
    }

    public OpenEditorOptions(Context context, Class editorClass) {
        this.context = context;
        this.editorClass = editorClass;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** The editor class to open; null opens the editors of the registered addins. */
    public Class getEditorClass() {
        return editorClass;
    }

    /** The stand-in opens every editor the same way, so the flags are not kept. */
    public void setFlags(int flags) {
    }
}
