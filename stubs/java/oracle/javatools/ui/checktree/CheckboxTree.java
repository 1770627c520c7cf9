// Stand-in for the host IDE API: a tree showing a check box for each TriStateNode; a click toggles it.
package oracle.javatools.ui.checktree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class CheckboxTree extends JTree {
    public CheckboxTree(TreeModel model) {
        super(model);
        setCellRenderer(new CheckRenderer());
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                TreePath path = getPathForLocation(e.getX(), e.getY());
                Rectangle bounds = path == null ? null : getPathBounds(path);
                int box = new JCheckBox().getPreferredSize().width;
                if (bounds != null && e.getX() < bounds.x + box)
                    toggle(path);
            }
        });
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "toggleCheck");
        getActionMap().put("toggleCheck", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                toggle(getSelectionPath());
            }
        });
    }

    /** YES becomes NO; NO and PARTIAL become YES, for the whole subtree. */
    private void toggle(TreePath path) {
        Object node = path == null ? null : path.getLastPathComponent();
        if (!(node instanceof TriStateNode))
            return;
        TriStateNode tsn = (TriStateNode) node;
        TriStateNode.NodeState next = tsn.getNodeState() == TriStateNode.NodeState.YES
            ? TriStateNode.NodeState.NO : TriStateNode.NodeState.YES;
        tsn.setNodeState(next, true, true);
        repaint();
    }

    private static final class CheckRenderer extends JPanel implements TreeCellRenderer {
        private final JCheckBox check = new JCheckBox();
        private final JLabel label = new JLabel();

        CheckRenderer() {
            super(new BorderLayout());
            setOpaque(false);
            check.setOpaque(false);
            add(check, BorderLayout.WEST);
            add(label, BorderLayout.CENTER);
        }

        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                                                      boolean expanded, boolean leaf, int row,
                                                      boolean hasFocus) {
            if (value instanceof TriStateNode) {
                TriStateNode node = (TriStateNode) value;
                TriStateNode.NodeState state = node.getNodeState();
                check.setSelected(state != TriStateNode.NodeState.NO);
                // A partly checked node shows its box pressed.
                check.getModel().setArmed(state == TriStateNode.NodeState.PARTIAL);
                check.getModel().setPressed(state == TriStateNode.NodeState.PARTIAL);
                check.setVisible(true);
                label.setText(node.getLabel());
                label.setIcon(node.getIcon());
            } else {
                check.setVisible(false);
                label.setText(tree.convertValueToText(value, selected, expanded, leaf, row, hasFocus));
                label.setIcon(null);
            }
            label.setOpaque(selected);
            label.setBackground(UIManager.getColor("Tree.selectionBackground"));
            label.setForeground(UIManager.getColor(selected ? "Tree.selectionForeground"
                                                            : "Tree.textForeground"));
            return this;
        }
    }
}
