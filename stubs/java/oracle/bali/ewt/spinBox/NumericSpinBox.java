// Stand-in for the host IDE API: an integer spinner kept within [min, max].
package oracle.bali.ewt.spinBox;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class NumericSpinBox extends JComponent {
    private final SpinnerNumberModel model;
    private final JSpinner spinner;

    public NumericSpinBox(int min, int max) {
        model = new SpinnerNumberModel(min, min, max, 1);
        spinner = new JSpinner(model);
        setLayout(new BorderLayout());
        add(spinner, BorderLayout.CENTER);
    }

    public int getIntValue() {
        return model.getNumber().intValue();
    }

    /** Values outside [min, max] are clamped. */
    public void setIntValue(int value) {
        int min = (Integer) model.getMinimum();
        int max = (Integer) model.getMaximum();
        model.setValue(Math.max(min, Math.min(max, value)));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        spinner.setEnabled(enabled);
    }
}
