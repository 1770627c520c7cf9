// Stand-in for the host IDE API: wraps one page in a dialog with OK/Cancel.
package oracle.ide.dialogs;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.JComponent;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.ide.Ide;

public class OnePageWizardDialogFactory {
    private OnePageWizardDialogFactory() {
    }

    /** A dialog titled title around content, with the buttons of the mask; defaultFocus gets the focus. */
    public static JEWTDialog createJEWTDialog(JComponent content, Component defaultFocus, String title,
                                              int buttonMask) {
        JEWTDialog dialog = new JEWTDialog((Frame) Ide.getMainWindow());
        dialog.setTitle(title);
        dialog.setContent(content);
        dialog.setButtonMask(buttonMask);
        if (defaultFocus != null)
            dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                public void windowOpened(java.awt.event.WindowEvent e) {
                    defaultFocus.requestFocusInWindow();
                }
            });
        return dialog;
    }
}
