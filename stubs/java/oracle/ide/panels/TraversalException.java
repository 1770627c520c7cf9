// Stand-in for the host IDE API: thrown by a settings page that refuses its input; the message tells the user why.
package oracle.ide.panels;

public class TraversalException extends Exception {
    public TraversalException(String message) {
        super(message);
    }
}
