// Stand-in for the host IDE API: a tool bar button running an action, with a menu of more actions.
package oracle.ide.controls;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

public class ActionMenuToolButton extends JButton {
    private JPopupMenu popup;

    public ActionMenuToolButton(Action action) {
        super(action);
        // A tool bar button shows the icon of its action, not its name.
        setHideActionText(action.getValue(Action.SMALL_ICON) != null);
        MouseAdapter showMenu = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                maybeShow(e);
            }

            public void mouseReleased(MouseEvent e) {
                maybeShow(e);
            }

            private void maybeShow(MouseEvent e) {
                if (e.isPopupTrigger() && popup != null && isEnabled())
                    popup.show(ActionMenuToolButton.this, 0, getHeight());
            }
        };
        addMouseListener(showMenu);
    }

    /** The menu, shown by the popup trigger; actions marked "Radio" get radio button items. */
    public void setMenuActions(Action[] actions) {
        popup = new JPopupMenu();
        for (Action a : actions) {
            JMenuItem item = Boolean.TRUE.equals(a.getValue("Radio"))
                ? new JRadioButtonMenuItem(a) : new JMenuItem(a);
            popup.add(item);
        }
    }

    /** The menu of setMenuActions, or null before. */
    public JPopupMenu getPopup() {
        return popup;
    }
}
