// Stand-in for the host IDE API: a component that can show a preview popup (peek) for the point under the mouse.
package oracle.ide.peek;

import java.awt.Point;

public interface Peekable {
    /** The peek for the screen point (which the callee may change), or null for none. */
    Peek peek(Point p);
}
