// Stand-in for the host IDE API: the window layout a dockable is asked about.
package oracle.ide.layout;

public class Layout {
}
