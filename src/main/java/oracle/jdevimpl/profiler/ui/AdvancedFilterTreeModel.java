/*
 * Builds a check-box tree from every class name the project's class locator reports, with one node
 * per dot-separated name segment. Each class node starts checked if its fully qualified name
 * matches the Wild pattern made from the initial filter text. getFilterString later turns the
 * current checks back into a space-separated pattern. Each node's state change is relayed as
 * PROP_NODES_CHANGED to this model's own listener list. Building can be interrupted, and
 * interruption surfaces as InterruptedException.
 */
package oracle.jdevimpl.profiler.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.tree.DefaultTreeModel;

import oracle.javatools.ui.checktree.TriStateNode;
import oracle.jdeveloper.java.JavaClassLocator;
import oracle.jdeveloper.java.JavaClassLocator2;
import oracle.jdeveloper.java.JavaManager;
import oracle.jdevimpl.profiler.PatternError;
import oracle.jdevimpl.profiler.Wild;

public final class AdvancedFilterTreeModel extends DefaultTreeModel {
    // support for multiple listeners
    private ArrayList<PropertyChangeListener> _pcListeners = new ArrayList<PropertyChangeListener>();
    public static final String PROP_NODES_CHANGED = "PROP_NODES_CHANGED";
    private Wild _wild;

    public AdvancedFilterTreeModel(JavaManager javaManager, String filterText) throws InterruptedException {
        super(new AdvancedFilterNode("___root_", "", true));
        try {
            // Filter text that Wild cannot parse falls back to the no-argument Wild.
            _wild = new Wild(filterText);
        } catch (PatternError e) {
            _wild = new Wild();
        }
        _buildClassMap(javaManager);
    }

    // build the tree based on available classes, exposing the package hierarchy
    private void _buildClassMap(JavaManager javaManager) throws InterruptedException {
        JavaClassLocator locator = javaManager.getJavaClassLocator();
        // Uses the interruptible lookup when the locator supports it. Thread.interrupted is
        // checked, and the flag cleared, after fetching and again after inserting, so a canceled
        // load stops before sorting.
        Collection<String> c = (locator instanceof JavaClassLocator2) ? 
          ((JavaClassLocator2)locator).getAllClassesInterruptibly() : locator.getAllClasses();
        if (Thread.interrupted())
            throw new InterruptedException();
        for (String className : c) {
            // For example, "java.util.List" becomes ["java", "util", "List"]. The list is copied
            // into an ArrayList because _addNode removes from it, which a fixed-size Arrays.asList
            // list would not allow.
            String[] levels = className.split("\\.");
            List<String> levelList = new ArrayList<String>(Arrays.asList(levels));
            _addNode((AdvancedFilterNode)this.getRoot(), levelList, className);
        }
        if (Thread.interrupted())
            throw new InterruptedException();
        ((AdvancedFilterNode)this.getRoot()).sort();
    }

    // add a node for each level of the class name to the tree model; the user object of a node
    // is its own level, and its name is the qualified path up to that level
    private void _addNode(AdvancedFilterNode node, List<String> levelList, String fullyQualifiedClassName) {
        // Consumes the first segment, so the list shrinks with each recursion until it is empty at
        // the class node.
        String level = levelList.remove(0);
        AdvancedFilterNode childNode = null;
        // Children are matched by user object, the bare segment, so classes that share a package
        // reuse one package node.
        for (int i = 0; i < node.getChildCount(); i++) {
            AdvancedFilterNode aChild = (AdvancedFilterNode)node.getChildAt(i);
            if (aChild.getUserObject().equals(level)) {
                childNode = aChild;
                break;
            }
        }
        if (childNode == null) {
            // Names build up segment by segment: under the empty root name, "java" gives "java.",
            // then "java.util.", then "java.util.List". A node is a package exactly when segments
            // remain after it.
            String name = node.getName() + level;
            if (!levelList.isEmpty())
                name += ".";
            childNode = new AdvancedFilterNode(level, name, levelList.size() > 0);
            childNode.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    if (evt.getPropertyName() == "PROP_STATE_CHANGE") {
                        AdvancedFilterTreeModel.this.firePropertyChange(PROP_NODES_CHANGED);
                    }
                }
            });
            node.add(childNode);
        }
        // Only class nodes take their state from the pattern; package nodes get no state here.
        if (!childNode.isPackage())
            _validateFilter(childNode, fullyQualifiedClassName);
        if (!levelList.isEmpty())
            _addNode(childNode, levelList, fullyQualifiedClassName);
    }

    // this method validates the nodes, and marks them as YES if they pass the
    // criteria, and NO otherwise
    private void _validateFilter(AdvancedFilterNode node, String fullyQualifiedClassName) {
        TriStateNode.NodeState state =
                _wild.match(fullyQualifiedClassName) ? TriStateNode.NodeState.YES : TriStateNode.NodeState.NO;
        node.setNodeState(state, true, false);
        node.setNodeState(state, true, false);
    }

    // returns the filter criteria based on what nodes are currently checked
    public String getFilterString() {
        StringBuffer sb = new StringBuffer();
        _buildFilterString((AdvancedFilterNode)this.getRoot(), sb);
        // With nothing checked, the result is "*".
        String filter = sb.toString().trim();
        if (filter.equals(""))
            filter = "*";
        return filter;
    }

    // add the criteria for this tree to the StringBuffer parsed; this method is called
    // recursively
    private void _buildFilterString(AdvancedFilterNode node, StringBuffer filterString) {
        // A fully checked package contributes its name plus "*", for example "java.util.*". A
        // checked class contributes its full name, a partial node recurses into its children, and
        // an unchecked node adds nothing. Every entry ends with a space, and getFilterString trims
        // the final one.
        switch (node.getNodeState()) {
        case YES:
            if (node.isLeaf())
                filterString.append(node.getName() + " ");
            else
                filterString.append(node.getName() + "* ");
            break;
        case NO:
            break;
        case PARTIAL:
            for (int i = 0; i < node.getChildCount(); i++)
                _buildFilterString((AdvancedFilterNode)node.getChildAt(i), filterString);
            break;
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        // The same listener is never registered twice.
        if (!_pcListeners.contains(pcl))
            _pcListeners.add(pcl);
    }

    public void removePropertyChangeListener(PropertyChangeListener pcl) {
        _pcListeners.remove(pcl);
    }

    protected void firePropertyChange(String name) {
        // Events carry null old and new values and go synchronously to listeners in registration
        // order.
        PropertyChangeEvent pce = new PropertyChangeEvent(this, name, null, null);
        for (PropertyChangeListener pcl : _pcListeners)
            pcl.propertyChange(pce);
    }
}
