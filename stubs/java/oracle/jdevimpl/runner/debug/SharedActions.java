// Stand-in for the host IDE API: the debugger actions shared with other run processes.
package oracle.jdevimpl.runner.debug;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.jdeveloper.runner.JRunProcess;

public class SharedActions {
    public static final int DEBUG_GC_CMD_ID = Ide.findOrCreateCmdID("Debug.GarbageCollect");
    public static final int DEBUG_PAUSE_CMD_ID = Ide.findOrCreateCmdID("Debug.Pause");
    public static final int DEBUG_RESUME_CMD_ID = Ide.findOrCreateCmdID("Debug.Resume");
    public static final int DEBUG_RESET_CMD_ID = Ide.findOrCreateCmdID("Debug.Terminate");
    public static final int DEBUG_DETACH_CMD_ID = Ide.findOrCreateCmdID("Debug.Detach");

    private static final SharedActions INSTANCE = new SharedActions();

    /** A controller of the shared debugger actions (a process's editor). */
    public interface SharedActionController extends Controller {
    }

    public static SharedActions getInstance() {
        return INSTANCE;
    }

    public void initialize() {
    }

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

    public boolean update(IdeAction action, Context context) {
        return false;
    }
}
