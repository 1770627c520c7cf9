// Stand-in for the host IDE API: the row of buttons at the bottom of a dialog.
package oracle.bali.ewt.button;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JPanel;

public class DialogButtonBar extends JPanel {
    /** Constraint of the button that ends the dialog (OK); it comes first. */
    public static final Object CONSTRAINT_FINISH = "finish";
    /** Constraint of the other button; it follows the finish button. */
    public static final Object CONSTRAINT_YES = "yes";

    public DialogButtonBar() {
        super(new FlowLayout(FlowLayout.RIGHT));
    }

    @Override
    protected void addImpl(Component comp, Object constraints, int index) {
        if (CONSTRAINT_FINISH.equals(constraints))
            index = 0;
        super.addImpl(comp, null, index);
    }
}
