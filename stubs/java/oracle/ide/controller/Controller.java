// Stand-in for the host IDE API: handles and updates the commands of IdeActions.
package oracle.ide.controller;

import oracle.ide.Context;

public interface Controller {
    /** Runs the action's command; true when handled. */
    boolean handleEvent(IdeAction action, Context context);

    /** Sets the action's state; true when this controller owns the command. */
    boolean update(IdeAction action, Context context);
}
