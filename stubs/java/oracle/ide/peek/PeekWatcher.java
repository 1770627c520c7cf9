// Stand-in for the host IDE API: shows peeks of Peekable components when the mouse rests over them.
package oracle.ide.peek;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

public final class PeekWatcher implements AWTEventListener {
    private static PeekWatcher _installed;
    private static Peek _current;

    private final Timer _timer = new Timer(700, e -> fire());
    private Peekable _target;
    private Point _point;

    private PeekWatcher() {
        _timer.setRepeats(false);
    }

    /** Starts watching the mouse (once per IDE). */
    public static synchronized void install() {
        if (_installed == null && !java.awt.GraphicsEnvironment.isHeadless()) {
            _installed = new PeekWatcher();
            Toolkit.getDefaultToolkit().addAWTEventListener(_installed, AWTEvent.MOUSE_EVENT_MASK |
                                                            AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
        }
    }

    static void shown(Peek peek) {
        if (_current != null && _current != peek)
            _current.hidePeek();
        _current = peek;
    }

    public void eventDispatched(AWTEvent event) {
        if (!(event instanceof MouseEvent) || event.getID() != MouseEvent.MOUSE_MOVED) {
            if (event.getID() != MouseEvent.MOUSE_ENTERED)
                hide();
            return;
        }
        MouseEvent e = (MouseEvent)event;
        Point screen = e.getLocationOnScreen();
        if (_current != null && _current.isPeekShowing() && _current.containsOnScreen(screen))
            return;
        hide();
        Component c = e.getComponent();
        Component peekable = c instanceof Peekable ? c : SwingUtilities.getAncestorOfClass(Peekable.class, c);
        if (peekable != null) {
            _target = (Peekable)peekable;
            _point = screen;
            _timer.restart();
        }
    }

    private void hide() {
        _timer.stop();
        if (_current != null) {
            _current.hidePeek();
            _current = null;
        }
    }

    private void fire() {
        if (_target == null)
            return;
        Peek peek = _target.peek(new Point(_point));
        if (peek != null)
            peek.showPeek();
    }
}
