/*
 * Tree node for one segment of a class name, holding that segment's qualified path and whether it
 * is a package. Ordering puts packages ahead of classes and otherwise compares labels
 * alphabetically. Equality and hashing use the qualified name and the package flag.
 */
package oracle.jdevimpl.profiler.ui;

import javax.swing.Icon;

import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.checktree.TriStateNode;

class AdvancedFilterNode extends TriStateNode implements Comparable {

    private String _name = "";
    private boolean _isPackage;

    public AdvancedFilterNode(Object userData, String name, boolean isPackage) {
        super(userData);
        this._name = name;
        this._isPackage = isPackage;
    }

    // this method is used for sorting the node alphabetically; packages
    // always come first, followed by classes
    public int compareTo(Object that) {
        // Ordering reads getLabel, while equals and hashCode use _name and _isPackage. For
        // example, package "util" sorts before class "Array". The result is 1 when the other
        // object is not a node, and also when this node is a class and the other is a package.
        String thisName = this.getLabel();
        if (that instanceof AdvancedFilterNode) {
            String thatName = ((AdvancedFilterNode)that).getLabel();
            AdvancedFilterNode thatNode = (AdvancedFilterNode)that;
            if (this.isPackage() == thatNode.isPackage()) {
                return thisName.compareTo(thatName);
            } else if (this.isPackage() && !thatNode.isPackage()) {
                return -1;
            }
        }
        return 1;
    }

    public String getName() {
        return _name;
    }

    public boolean isPackage() {
        return _isPackage;
    }

    public Icon getIcon() {
        Icon icon =
            isPackage() ? OracleIcons.getIcon("package.png") : OracleIcons.getIcon("class.png");
        return icon;
    }

    public boolean equals(Object object) {
        if (this == object)
            return true;
        if (!(object instanceof AdvancedFilterNode))
            return false;
        AdvancedFilterNode other = (AdvancedFilterNode)object;
        if (_name == null ? other._name != null : !_name.equals(other._name))
            return false;
        if (_isPackage != other._isPackage)
            return false;
        return true;
    }

    public int hashCode() {
        final int PRIME = 37;
        int result = 1;
        result = PRIME * result + (_name == null ? 0 : _name.hashCode());
        // Packages add 0 and classes add 1, so a package and a class with the same name get
        // different hashes.
        result = PRIME * result + (_isPackage ? 0 : 1);
        return result;
    }
}
