// Stand-in for the host IDE API: a window the dock station can show.
package oracle.ide.docking;

import java.awt.Component;

public interface Dockable {
    Component getHostedComponent();
}
