// Stand-in for the host IDE API: the dock area; keeps the dockable windows by id and shows them as tabs.
package oracle.ide.docking;

import java.awt.Component;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

import oracle.ide.layout.Layout;
import oracle.ide.layout.ViewId;

public class DockStation {
    private static final DockStation INSTANCE = new DockStation();

    private final Map<String, DockableFactory> factories = new ConcurrentHashMap<>();
    private final Map<String, Dockable> docked = new ConcurrentHashMap<>();
    private final JTabbedPane area = new JTabbedPane();

    public static DockStation getDockStation() {
        return INSTANCE;
    }

    /** Registers the factory of the view type and lets it dock its windows. */
    public void registerDockableFactory(String viewType, DockableFactory factory) {
        factories.put(viewType, factory);
        factory.install();
    }

    /** Keeps the dockable under its id; it shows at once when its default visibility says so. */
    public void dock(Dockable dockable, DockingParam param) {
        docked.put(idOf(dockable), dockable);
        if (dockable instanceof DockableWindow
            && ((DockableWindow) dockable).getDefaultVisibility(new Layout()) != 0)
            setDockableVisible(dockable, true);
    }

    /** The docked window of the id, else one made and docked by the factory of its type. */
    public Dockable findDockable(ViewId id) {
        Dockable d = docked.get(id.toString());
        DockableFactory factory = factories.get(id.getType());
        if (d == null && factory != null) {
            d = factory.getDockable(id);
            if (d != null)
                dock(d, new DockingParam());
        }
        return d;
    }

    public void setDockableVisible(Dockable dockable, boolean visible) {
        if (dockable == null)
            return;
        Component c = dockable.getHostedComponent();
        int index = area.indexOfComponent(c);
        if (visible) {
            if (index < 0) {
                String title = dockable instanceof DockableWindow ? ((DockableWindow) dockable).getTabName()
                    : idOf(dockable);
                area.addTab(title, c);
                index = area.indexOfComponent(c);
            }
            area.setSelectedIndex(index);
        } else if (index >= 0) {
            area.removeTabAt(index);
        }
    }

    /** The same by id, "type.name". */
    public void setDockableVisible(String id, boolean visible) {
        int dot = id.indexOf('.');
        setDockableVisible(dot < 0 ? docked.get(id)
                           : findDockable(new ViewId(id.substring(0, dot), id.substring(dot + 1))), visible);
    }

    /** The component of the dock area, for the main window. */
    public JComponent getDockArea() {
        return area;
    }

    private static String idOf(Dockable d) {
        return d instanceof DockableWindow ? ((DockableWindow) d).getId() : d.toString();
    }
}
