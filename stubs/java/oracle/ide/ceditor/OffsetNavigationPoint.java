// Stand-in for the host IDE API: a range of text in the code editor of a node.
package oracle.ide.ceditor;

import java.net.URL;

import oracle.ide.Context;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;

public class OffsetNavigationPoint {
    private final Context _context;
    private final int _offset;
    private final int _length;

    public OffsetNavigationPoint(Context context, int offset, int length) {
        _context = context;
        _offset = offset;
        _length = length;
    }

    /** Selects the range in the open code editor of the context's node. */
    public void navigate() throws Exception {
        URL url = _context.getNode().getURL();
        for (Editor editor : EditorManager.getEditorManager().getAllEditors()) {
            if (editor instanceof CodeEditor && editor.getContext() != null &&
                editor.getContext().getNode() != null && url.equals(editor.getContext().getNode().getURL())) {
                ((CodeEditor)editor).select(_offset, _offset + _length);
                return;
            }
        }
        throw new IllegalStateException("No code editor is open for " + url);
    }
}
