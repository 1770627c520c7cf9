// Stand-in for the host IDE API: the attribute bits of a node (nothing in the stand-in reads them).
package oracle.ide.model;

public class ElementAttributes {
    public static final int CLOSEABLE = 1;
    public static final int DELETEABLE = 2;
    public static final int RENAMEABLE = 4;
    public static final int SAVEABLE = 8;
    public static final int EDITOR_SAVEABLE_AS = 16;

    public void set(int attributes) {
    }
}
