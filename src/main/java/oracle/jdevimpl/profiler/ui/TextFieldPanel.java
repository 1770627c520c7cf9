package oracle.jdevimpl.profiler.ui;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A Panel for text fields.
 * Makes the field border appear in the panel.
 */
public final class TextFieldPanel extends JPanel {

    public TextFieldPanel() {
        super();
        setOpaque(true);
    }

    /**
     * Every JTextField added is configured. If several are added, the border and background of the
     * last one win.
     */
    protected void addImpl(Component comp, Object constraints, int index) {
        super.addImpl(comp, constraints, index);
        if (comp instanceof JTextField) {
            configureTextField((JTextField) comp);
        }
    }

    private void configureTextField(JTextField textField) {
        // move the field's border to the panel and match the field's background
        setBorder(BorderFactory.createCompoundBorder(textField.getBorder(), BorderFactory.createEmptyBorder(1, 2, 1, 2)));
        setBackground(textField.getBackground());
        // The field's border is cleared after being copied to the panel so it is not drawn twice.
        textField.setBorder(null);
    }
}
