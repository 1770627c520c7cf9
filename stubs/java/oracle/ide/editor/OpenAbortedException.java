// Stand-in for the host IDE API: thrown by Editor.open when the editor cannot open the node.
package oracle.ide.editor;

public class OpenAbortedException extends RuntimeException {
    public OpenAbortedException(String message) {
        super(message);
    }
}
