// Stand-in for the host IDE API: docks and (re)creates the dockable windows of one view type.
package oracle.ide.docking;

import oracle.ide.layout.ViewId;

public interface DockableFactory {
    void install();

    Dockable getDockable(ViewId id);
}
