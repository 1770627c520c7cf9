// Stand-in for the host IDE API: a text field showing a grey prompt while it is empty.
package oracle.javatools.ui;

import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JTextField;
import javax.swing.UIManager;

public class ExtendedTextField extends JTextField {
    private String prompt;

    public void setPrompt(String prompt) {
        this.prompt = prompt;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (prompt != null && !prompt.isEmpty() && getDocument().getLength() == 0 && !hasFocus()) {
            Insets in = getInsets();
            g.setColor(UIManager.getColor("TextField.inactiveForeground"));
            g.setFont(getFont());
            g.drawString(prompt, in.left, in.top + g.getFontMetrics().getAscent());
        }
    }
}
