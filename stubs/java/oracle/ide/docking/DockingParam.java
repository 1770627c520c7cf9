// Stand-in for the host IDE API: where a dockable is docked.
package oracle.ide.docking;

public class DockingParam {
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
