// Stand-in for the host IDE API: one changed property of a HashStructure.
package oracle.javatools.data;

public class ChangeInfo {
    private final HashStructure parent;
    private final String name;

    public ChangeInfo(HashStructure parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    public String getPropertyName() {
        return name;
    }

    public String getPropertyLocalName() {
        return name;
    }

    /** The structure holding the changed key. */
    public HashStructure getParentAsHashStructure() {
        return parent;
    }
}
