// Stand-in for the host IDE API: a tree node with a YES/NO/PARTIAL check state.
package oracle.javatools.ui.checktree;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Comparator;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node's state follows its children: YES when all are YES, NO when all are NO, else PARTIAL.
 * Every change of a node's state fires PROP_STATE_CHANGE to the node's listeners.
 */
public class TriStateNode extends DefaultMutableTreeNode {
    public enum NodeState { YES, NO, PARTIAL }

    public static final String PROP_STATE_CHANGE = "PROP_STATE_CHANGE";

    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
    private NodeState state = NodeState.NO;

    public TriStateNode(Object userObject) {
        super(userObject);
    }

    public String getLabel() {
        return String.valueOf(getUserObject());
    }

    /** The icon shown before the label; none here. */
    public Icon getIcon() {
        return null;
    }

    /** Sorts the children, and theirs, by their natural order or else by label. */
    @SuppressWarnings("unchecked")
    public void sort() {
        if (children == null)
            return;
        children.sort((Comparator<Object>) (a, b) -> a instanceof Comparable
            ? ((Comparable<Object>) a).compareTo(b)
            : ((TriStateNode) a).getLabel().compareTo(((TriStateNode) b).getLabel()));
        for (Object child : children)
            if (child instanceof TriStateNode)
                ((TriStateNode) child).sort();
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        changes.addPropertyChangeListener(l);
    }

    public NodeState getNodeState() {
        return state;
    }

    /**
     * Sets the state; updateParents makes the ancestors follow, updateChildren gives all
     * descendants the same state.
     */
    public void setNodeState(NodeState newState, boolean updateParents, boolean updateChildren) {
        if (updateChildren && newState != NodeState.PARTIAL && children != null)
            for (Object child : children)
                if (child instanceof TriStateNode)
                    ((TriStateNode) child).setNodeState(newState, false, true);
        changeState(newState);
        if (updateParents && getParent() instanceof TriStateNode)
            ((TriStateNode) getParent()).childChanged();
    }

    /** Takes the state that the children give, then lets the parent do the same. */
    private void childChanged() {
        NodeState merged = null;
        for (Object child : children) {
            if (!(child instanceof TriStateNode))
                continue;
            NodeState s = ((TriStateNode) child).getNodeState();
            merged = merged == null || merged == s ? s : NodeState.PARTIAL;
        }
        if (merged != null)
            changeState(merged);
        if (getParent() instanceof TriStateNode)
            ((TriStateNode) getParent()).childChanged();
    }

    private void changeState(NodeState newState) {
        NodeState old = state;
        state = newState;
        if (old != newState)
            changes.firePropertyChange(PROP_STATE_CHANGE, old, newState);
    }
}
