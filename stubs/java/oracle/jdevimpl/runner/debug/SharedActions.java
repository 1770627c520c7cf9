// Stand-in for the host IDE API: the debugger actions shared with other run processes.
package oracle.jdevimpl.runner.debug;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuManager;
import oracle.ide.view.View;
import oracle.jdeveloper.runner.JRunProcess;

public class SharedActions {
    public static final int DEBUG_GC_CMD_ID = Ide.findOrCreateCmdID("Debug.GarbageCollect");
    public static final int DEBUG_PAUSE_CMD_ID = Ide.findOrCreateCmdID("Debug.Pause");
    public static final int DEBUG_RESUME_CMD_ID = Ide.findOrCreateCmdID("Debug.Resume");
    public static final int DEBUG_RESET_CMD_ID = Ide.findOrCreateCmdID("Debug.Terminate");
    public static final int DEBUG_DETACH_CMD_ID = Ide.findOrCreateCmdID("Debug.Detach");

    private static final SharedActions INSTANCE = new SharedActions();

    private boolean _initialized;

    /** A controller of the shared debugger actions (a process's editor). */
    public interface SharedActionController extends Controller {
    }

    public static SharedActions getInstance() {
        return INSTANCE;
    }

    /**
     * Puts the actions in the Run menu once. They run in the active view's controller; when that
     * does not own them, they are disabled.
     */
    public synchronized void initialize() {
        if (_initialized)
            return;
        _initialized = true;
        Controller none = new Controller() {
            public boolean handleEvent(IdeAction action, Context context) {
                return false;
            }

            public boolean update(IdeAction action, Context context) {
                action.setEnabled(false);
                return true;
            }
        };
        for (IdeAction action : new IdeAction[] { getResumeAction(), getSuspendAction(), getGcAction(),
                                                  getTerminateAction(), getDetachAction() }) {
            action.addController(none);
            Ide.getMenubar().add(Ide.getMenubar().createMenuItem(action), MenuManager.getJMenu("Run"));
        }
    }

    /** The actions follow the active view's controller, so a process needs no registration. */
    public void processStarted(JRunProcess process) {
    }

    public IdeAction getResumeAction() {
        return IdeAction.get(DEBUG_RESUME_CMD_ID, null, DbgArb.getString(15));
    }

    public IdeAction getSuspendAction() {
        return IdeAction.get(DEBUG_PAUSE_CMD_ID, null, DbgArb.getString(13));
    }

    public IdeAction getTerminateAction() {
        return IdeAction.get(DEBUG_RESET_CMD_ID, null, "Terminate");
    }

    public IdeAction getGcAction() {
        return IdeAction.get(DEBUG_GC_CMD_ID, null, DbgArb.getString(45));
    }

    public IdeAction getDetachAction() {
        return IdeAction.get(DEBUG_DETACH_CMD_ID, null, DbgArb.getString(17));
    }

    /** The controller of the context's view sets the action's state; the action is disabled when it does not. */
    public boolean update(IdeAction action, Context context) {
        View view = context != null ? context.getView() : null;
        Controller controller = view != null ? view.getController() : null;
        if (controller != null && controller.update(action, context))
            return true;
        action.setEnabled(false);
        return false;
    }
}
