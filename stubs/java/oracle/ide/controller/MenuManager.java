// Stand-in for the host IDE API: the IDE's top-level menus by id.
package oracle.ide.controller;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JMenu;

public final class MenuManager {
    private static final Map<String, JMenu> MENUS = new ConcurrentHashMap<>();

    private MenuManager() {
    }

    /** The menu of that id ("Run", "View"), labelled with the id. */
    public static JMenu getJMenu(String id) {
        return MENUS.computeIfAbsent(id, JMenu::new);
    }
}
