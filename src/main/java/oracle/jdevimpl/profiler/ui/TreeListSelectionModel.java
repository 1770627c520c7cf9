package oracle.jdevimpl.profiler.ui;

import java.util.ArrayList;

import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import oracle.jdevimpl.profiler.ProfilerGlobals;

/**
 * Normally, JTree uses TreeSelectionModel as its selection model,
 * where JTable uses ListSelectionModel. This class implements both,
 * so JTree may use it as its selection model.
 */
public final class TreeListSelectionModel extends DefaultTreeSelectionModel implements ListSelectionModel {
    /**
     * List listeners are kept apart from the tree listeners that the superclass manages.
     * fireValueChanged notifies both.
     */
    private ArrayList<ListSelectionListener> _listListeners = new ArrayList<ListSelectionListener>();
    private JTree _tree;
    private boolean _isAdjusting = false;
    
    public TreeListSelectionModel(JTree tree) {
        super();
        _tree = tree;
        // With single selection, every list interval collapses to one row.
        setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    }

    public void setSelectionInterval(int index0, int index1) {
        // Only index0 is used and index1 is ignored. The whole selection is replaced by that row's
        // path.
        TreePath path = _tree.getPathForRow(index0);
        setSelectionPath(path);
    }

    /**
     * Under single selection, adding an interval replaces the selection just as
     * setSelectionInterval does.
     */
    public void addSelectionInterval(int index0, int index1) {
        TreePath path = _tree.getPathForRow(index0);
        setSelectionPath(path);
    }

    public void removeSelectionInterval(int index0, int index1) {
        // The selection is cleared only when index0 is the selected row. Other indexes, including
        // -1, leave it unchanged.
        if (isRowSelected(index0)) {
            clearSelection();
        }
    }

    public void removeSelectionPath(TreePath path) {
        super.removeSelectionPath(path);
        // For a path that is not visible, getRowForPath returns -1 and nothing more happens.
        int row = _tree.getRowForPath(path);
        removeSelectionInterval(row, row);
    }

    public int getMinSelectionIndex() {
        return getMinSelectionRow();
    }

    public int getMaxSelectionIndex() {
        return getMaxSelectionRow();
    }

    public boolean isSelectedIndex(int index) {
        return isRowSelected(index);
    }

    /**
     * Anchor and lead are both the tree's lead row.
     */
    public int getAnchorSelectionIndex() {
        return getLeadSelectionRow();
    }

    public void setAnchorSelectionIndex(int index) {
        setLeadSelectionIndex(index);
    }

    public int getLeadSelectionIndex() {
        return getLeadSelectionRow();
    }

    public void setLeadSelectionIndex(int index) {
        // Setting the lead selects that single row.
        setSelectionInterval(index, index);
    }

    /**
     * Row insertions and removals are only logged. The selection is held as a TreePath, not as row
     * indexes.
     */
    public void insertIndexInterval(int index, int length, boolean before) {
        ProfilerGlobals.LOGGER.finer("insertIndexInterval");
    }

    public void removeIndexInterval(int index0, int index1) {
        // We just ignore this event
        ProfilerGlobals.LOGGER.finer("removeIndexInterval");
    }

    /**
     * Sets whether the selection value is changing or not.
     */
    public void setValueIsAdjusting(boolean valueIsAdjusting) {
        _isAdjusting = valueIsAdjusting;
    }

    /**
     * Returns true if 1) newer selection changes are coming, or 2)
     * the process of adjusting this selection hasn't
     * yet finished. 
     */
    public boolean getValueIsAdjusting() {
        return _isAdjusting;
    }

    /**
     * Add a listener for List selection changes, which
     * is the same as Tree Selections. A listener is only
     * added once.
     */
    public void addListSelectionListener(ListSelectionListener x) {
        if (!_listListeners.contains(x)) {
            _listListeners.add(x);
        }
    }

    /**
     * Remove a listener for List selection changes, which
     * is the same as Tree Selections.
     */
    public void removeListSelectionListener(ListSelectionListener x) {
        _listListeners.remove(x);
    }

    /**
     * Fire off a List Selection Event in addtion to the Tree
     * Selection Event fired by our usual tree logic.
     */
    protected void fireValueChanged(TreeSelectionEvent e) {
        super.fireValueChanged(e);
        // The row is read after the tree listeners have run. It is -1 when nothing is selected,
        // and the event reports that one row as both first and last index.
        int row = getLeadSelectionIndex();
        ListSelectionEvent le = new ListSelectionEvent(e.getSource(), row, row, _isAdjusting);
        for (ListSelectionListener l : _listListeners) {
            l.valueChanged(le);
        }
    }
}
