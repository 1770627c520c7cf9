// Stand-in for the host IDE API: what EditorManager.openEditor opens (context node, editor class, flags).
package oracle.ide.editor;

import oracle.ide.Context;

public class OpenEditorOptions {
    private Context context;
    private Class editorClass;
    private int flags;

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

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }
}
