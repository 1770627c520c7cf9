// Stand-in for the host IDE API: runs a dialog modally.
package oracle.ide.dialogs;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.ide.Ide;

public class WizardLauncher {
    private WizardLauncher() {
    }

    /** True when the dialog ended with OK. */
    public static boolean runDialog(JEWTDialog dialog) {
        return dialog.runDialog(Ide.getMainWindow());
    }
}
