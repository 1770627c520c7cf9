// Stand-in for the host IDE API: an action with an on/off state, shown by check or radio items.
package oracle.ide.controls;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

public abstract class ToggleAction extends AbstractAction {
    public ToggleAction(String name, Icon icon) {
        super(name, icon);
    }

    public void setState(boolean state) {
        putValue(Action.SELECTED_KEY, state);
    }
}
