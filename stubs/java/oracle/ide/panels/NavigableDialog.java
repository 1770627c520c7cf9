// Stand-in for the host IDE API: a settings dialog showing a tree of Navigables and their pages.
package oracle.ide.panels;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class NavigableDialog {
    private final TraversableContext tc;
    private final Map<Navigable, DefaultTraversablePanel> pages = new HashMap<>();
    private final JPanel cards = new JPanel(new CardLayout());
    private DefaultTraversablePanel current;

    public NavigableDialog(TraversableContext tc) {
        this.tc = tc;
    }

    /** The page of the navigable, made on first use. */
    public DefaultTraversablePanel getPage(Navigable n) throws ReflectiveOperationException {
        DefaultTraversablePanel page = pages.get(n);
        if (page == null) {
            page = (DefaultTraversablePanel) n.getTraversableClass().getDeclaredConstructor().newInstance();
            pages.put(n, page);
            cards.add(page, String.valueOf(System.identityHashCode(page)));
        }
        return page;
    }

    /** Leaves the shown page (which may refuse) and enters the page of n. */
    public void enter(Navigable n) throws TraversalException, ReflectiveOperationException {
        if (current != null)
            current.onExit(tc);
        current = getPage(n);
        current.onEntry(tc);
        ((CardLayout) cards.getLayout()).show(cards, String.valueOf(System.identityHashCode(current)));
    }

    /** Leaves the shown page; false, after telling the user, when it refuses. */
    public boolean exit(Component parent) {
        try {
            if (current != null)
                current.onExit(tc);
            return true;
        } catch (TraversalException e) {
            JOptionPane.showMessageDialog(parent, e.getMessage(), "Settings", JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    /** Shows the dialog modally; true when closed with OK (every page visited was stored). */
    public boolean show(Component parent, String title, Navigable[] roots) {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        for (Navigable n : roots)
            root.add(treeOf(n));
        JTree tree = new JTree(root);
        tree.setRootVisible(false);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        for (int i = 0; i < tree.getRowCount(); i++)
            tree.expandRow(i);
        JDialog dialog = new JDialog(SwingUtilities.getWindowAncestor(parent), title,
                                     JDialog.DEFAULT_MODALITY_TYPE);
        boolean[] ok = new boolean[1];
        TreePath[] shown = new TreePath[1];
        tree.addTreeSelectionListener(e -> {
            TreePath path = e.getNewLeadSelectionPath();
            if (path == null || path.equals(shown[0]))
                return;
            try {
                enter((Navigable) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject());
                shown[0] = path;
            } catch (TraversalException ex) {
                JOptionPane.showMessageDialog(dialog, ex.getMessage(), title, JOptionPane.ERROR_MESSAGE);
                SwingUtilities.invokeLater(() -> tree.setSelectionPath(shown[0]));
            } catch (ReflectiveOperationException ex) {
                ex.printStackTrace();
            }
        });
        JButton okButton = new JButton("OK");
        okButton.addActionListener(e -> {
            if (exit(dialog)) {
                ok[0] = true;
                dialog.dispose();
            }
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(e -> dialog.dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), cards);
        split.setDividerLocation(180);
        dialog.getContentPane().add(split, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.getRootPane().setDefaultButton(okButton);
        tree.setSelectionRow(0);
        dialog.setSize(850, 600);
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
        return ok[0];
    }

    private static DefaultMutableTreeNode treeOf(Navigable n) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(n);
        for (Navigable child : n.getChildren())
            node.add(treeOf(child));
        return node;
    }
}
