// Stand-in for the host IDE API: the terminate/run button of a run process's log page.
package oracle.ideimpl.runner;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.Timer;

import oracle.ide.Context;
import oracle.ide.controller.IdeAction;
import oracle.jdeveloper.runner.JRunProcess;

public class TerminateRunProcessButtons {
    /**
     * A button of the action that terminates the process, run through the process's log page;
     * once the process has finished, the same button runs it again: a new process of its class,
     * made by the copy constructor with the process's context, is started.
     */
    public static JComponent getTerminateRunProcessButton(JRunProcess process, IdeAction action) {
        JButton button = new JButton(action) {
            protected void actionPropertyChanged(Action changed, String property) {
                if (!process.hasFinished())
                    super.actionPropertyChanged(changed, property);
            }

            protected void fireActionPerformed(ActionEvent e) {
                if (!process.hasFinished()) {
                    process.getLogPage().runAction(action);
                    return;
                }
                try {
                    process.getClass().getConstructor(Context.class, process.getClass())
                        .newInstance(process.getContext(), process).start();
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        };
        Timer finished = new Timer(500, null);
        finished.addActionListener(e -> {
            if (process.hasFinished()) {
                finished.stop();
                button.setText("Run");
                button.setEnabled(true);
            }
        });
        finished.start();
        return button;
    }
}
