// Stand-in for the host IDE API: names a view by its type and its name.
package oracle.ide.layout;

public class ViewId {
    private final String type;
    private final String name;

    public ViewId(String type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /** "type.name", the id of a dockable window. */
    public String toString() {
        return type + "." + name;
    }
}
