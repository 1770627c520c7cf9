// Stand-in for the host IDE API: a node of a settings dialog's tree: a label, a page class and child nodes.
package oracle.ide.panels;

public class Navigable {
    private final String label;
    private final Class traversableClass;
    private final Navigable[] children;

    public Navigable(String label, Class traversableClass) {
        this(label, traversableClass, new Navigable[0]);
    }

    public Navigable(String label, Class traversableClass, Navigable[] children) {
        this.label = label;
        this.traversableClass = traversableClass;
        this.children = children;
    }

    public String getLabel() {
        return label;
    }

    /** The DefaultTraversablePanel subclass the dialog makes with its no-arg constructor. */
    public Class getTraversableClass() {
        return traversableClass;
    }

    public Navigable[] getChildren() {
        return children;
    }

    public String toString() {
        return label;
    }
}
