// Stand-in for the host IDE API: where a dockable is docked (the stand-in does not use the position).
package oracle.ide.docking;

public class DockingParam {
    public void setPosition(int position) {
    }
}
