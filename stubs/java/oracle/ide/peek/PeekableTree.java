// Stand-in for the host IDE API: a tree that peeks at the row under the mouse and selects rows by typed prefix.
package oracle.ide.peek;

import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import oracle.ide.controls.KeyNavigationManager;

public abstract class PeekableTree extends JTree implements Peekable {
    private KeyNavigationManager.KeyComponentAdapter _keyAdapter;
    private String _typed = "";
    private long _lastKey;

    public PeekableTree(TreeModel model) {
        super(model);
        PeekWatcher.install();
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                typed(e);
            }
        });
    }

    /** The peek of the row, or null. */
    public abstract Peek createPeek(TreePath path);

    public Peek peek(Point p) {
        Point local = new Point(p);
        SwingUtilities.convertPointFromScreen(local, this);
        TreePath path = getPathForLocation(local.x, local.y);
        return path != null ? createPeek(path) : null;
    }

    public void setKeyComponentAdapter(KeyNavigationManager.KeyComponentAdapter adapter) {
        _keyAdapter = adapter;
    }

    /** Selects the next row (from the selection on) whose text starts with the typed prefix. */
    private void typed(KeyEvent e) {
        char c = e.getKeyChar();
        if (_keyAdapter == null || Character.isISOControl(c) || e.isControlDown() || e.isAltDown())
            return;
        long now = System.currentTimeMillis();
        _typed = (now - _lastKey > 1000 ? "" : _typed) + Character.toLowerCase(c);
        _lastKey = now;
        int count = _keyAdapter.getRowCount();
        Object selection = _keyAdapter.getSelection();
        int from = selection != null ? Math.max(_keyAdapter.getRowPosition(selection), 0) : 0;
        for (int i = 0; i < count; i++) {
            Object row = _keyAdapter.getRow((from + i) % count);
            if (_keyAdapter.toString(row).toLowerCase().startsWith(_typed)) {
                _keyAdapter.setSelection(row);
                e.consume();
                return;
            }
        }
    }
}
