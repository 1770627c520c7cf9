// Stand-in for the host IDE API: a preview popup anchored below a part of its owner component.
package oracle.ide.peek;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

public class Peek {
    private final JComponent _owner;
    private final Rectangle _anchor;
    private final JComponent _content;
    private JWindow _window;

    /** anchor is in the owner's coordinates; the popup opens below it. */
    public Peek(JComponent owner, Rectangle anchor, JComponent content) {
        _owner = owner;
        _anchor = new Rectangle(anchor);
        _content = content;
    }

    /** Shows the popup (once) and makes it the peek that the mouse watcher hides later. */
    public void showPeek() {
        if (_window != null || !_owner.isShowing())
            return;
        Window parent = SwingUtilities.getWindowAncestor(_owner);
        _window = new JWindow(parent);
        _window.setFocusableWindowState(false);
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        panel.add(_content);
        _window.getContentPane().add(panel);
        _window.pack();
        Dimension size = _window.getSize();
        _window.setSize(Math.min(size.width, 700), Math.min(size.height, 400));
        Point p = getAnchorOnScreen().getLocation();
        _window.setLocation(p.x, p.y + _anchor.height);
        _window.setVisible(true);
        PeekWatcher.shown(this);
    }

    public void hidePeek() {
        if (_window != null) {
            _window.dispose();
            _window = null;
        }
    }

    public boolean isPeekShowing() {
        return _window != null;
    }

    /** The anchor in screen coordinates. */
    Rectangle getAnchorOnScreen() {
        Rectangle r = new Rectangle(_anchor);
        if (_owner.isShowing()) {
            Point p = _owner.getLocationOnScreen();
            r.translate(p.x, p.y);
        }
        return r;
    }

    boolean containsOnScreen(Point screen) {
        if (getAnchorOnScreen().contains(screen))
            return true;
        return _window != null && _window.getBounds().contains(screen);
    }
}
