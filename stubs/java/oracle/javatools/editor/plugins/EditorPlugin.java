// Stand-in for the host IDE API: a plug-in that the host adds to every code editor it opens.
package oracle.javatools.editor.plugins;

import oracle.ide.ceditor.CodeEditor;

public abstract class EditorPlugin {
    /** Called once the editor has read its file and before it is shown. */
    public abstract void install(CodeEditor editor);

    /** Called when the editor closes. */
    public void deinstall(CodeEditor editor) {
    }
}
