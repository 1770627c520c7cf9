// Stand-in for the host IDE API: the terminate button of a run process's log page.
package oracle.ideimpl.runner;

import javax.swing.JComponent;

import oracle.ide.controller.IdeAction;
import oracle.jdeveloper.runner.JRunProcess;

public class TerminateRunProcessButtons {
    /** A button of the action that terminates the process, run through the process's log page. */
    public static JComponent getTerminateRunProcessButton(JRunProcess process, IdeAction action) {
        return process.getLogPage().createActionButton(action);
    }
}
