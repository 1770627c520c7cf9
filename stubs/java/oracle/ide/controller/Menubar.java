// Stand-in for the host IDE API: makes menu items for IdeActions and places them in menus by section.
package oracle.ide.controller;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class Menubar {
    /** Client property holding the section of an item placed by this menubar. */
    private static final String SECTION = "Menubar.section";
    /** Client property marking a menu whose actions this menubar updates before it opens. */
    private static final String UPDATES = "Menubar.updates";

    public JMenuItem createMenuItem(IdeAction action) {
        return new JMenuItem(action);
    }

    public JMenuItem createMenuItem(IdeAction action, float weight) {
        return createMenuItem(action);
    }

    public JMenu createSubMenu(String label, int mnemonic, float weight) {
        JMenu menu = new JMenu(label);
        menu.setMnemonic(mnemonic);
        return menu;
    }

    public void add(JMenuItem item, JMenu menu) {
        menu.add(item);
        updateOnOpen(menu);
    }

    /** Adds the item after the items of its own and lower sections. */
    public void add(JMenuItem item, JMenu menu, float section) {
        item.putClientProperty(SECTION, section);
        int index = 0;
        for (Component c : menu.getMenuComponents()) {
            Object s = c instanceof JMenuItem ? ((JMenuItem) c).getClientProperty(SECTION) : null;
            if (s instanceof Float && (Float) s > section)
                break;
            index++;
        }
        menu.insert(item, index);
        updateOnOpen(menu);
    }

    /** Before the menu opens, the controllers of its actions set their state. */
    private static void updateOnOpen(JMenu menu) {
        if (menu.getClientProperty(UPDATES) != null)
            return;
        menu.putClientProperty(UPDATES, Boolean.TRUE);
        menu.addMenuListener(new MenuListener() {
            public void menuSelected(MenuEvent e) {
                for (Component c : menu.getMenuComponents()) {
                    Action a = c instanceof JMenuItem ? ((JMenuItem) c).getAction() : null;
                    if (a instanceof IdeAction)
                        ((IdeAction) a).update();
                }
            }

            public void menuDeselected(MenuEvent e) {
            }

            public void menuCanceled(MenuEvent e) {
            }
        });
    }
}
