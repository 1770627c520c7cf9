// Stand-in for the host IDE API: the terminate button of a run process's log page.
package oracle.ideimpl.runner;

import javax.swing.JButton;
import javax.swing.JComponent;

import oracle.ide.controller.IdeAction;
import oracle.jdeveloper.runner.JRunProcess;

public class TerminateRunProcessButtons {
    public static JComponent getTerminateRunProcessButton(JRunProcess process, IdeAction action) {
        return new JButton(action);
    }
}
