// Stand-in for the host IDE API: a title followed by a horizontal line.
package oracle.javatools.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSeparator;

public class TitledSeparator extends JComponent {
    public enum STYLE { LINE }

    public TitledSeparator(String title, STYLE style) {
        setLayout(new GridBagLayout());
        add(new JLabel(title), new GridBagConstraints());
        GridBagConstraints line = new GridBagConstraints();
        line.weightx = 1;
        line.fill = GridBagConstraints.HORIZONTAL;
        line.insets = new Insets(0, 6, 0, 0);
        add(new JSeparator(), line);
    }
}
