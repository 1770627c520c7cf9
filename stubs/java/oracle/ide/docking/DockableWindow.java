// Stand-in for the host IDE API: a tool window identified by "type.name", shown by the dock station.
package oracle.ide.docking;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

import oracle.ide.controller.ContextMenu;
import oracle.ide.controls.Toolbar;
import oracle.ide.help.HelpInfo;
import oracle.ide.layout.Layout;

public abstract class DockableWindow implements Dockable {
    private final String id;
    private JPanel hosted;

    protected DockableWindow(String viewId) {
        id = viewId;
    }

    public String getId() {
        return id;
    }

    public String getTabName() {
        return id;
    }

    public abstract Component getGUI();

    public Toolbar getToolbar() {
        return null;
    }

    /** Nonzero when the window shows as soon as it is docked. */
    public int getDefaultVisibility(Layout layout) {
        return 0;
    }

    public HelpInfo getHelpInfo() {
        return null;
    }

    public ContextMenu getContextMenu() {
        return null;
    }

    /** The GUI with the toolbar above it, made on first use. */
    public Component getHostedComponent() {
        if (hosted == null) {
            hosted = new JPanel(new BorderLayout());
            hosted.add(getGUI(), BorderLayout.CENTER);
            Toolbar toolbar = getToolbar();
            if (toolbar != null)
                hosted.add(toolbar, BorderLayout.NORTH);
        }
        return hosted;
    }
}
