// Stand-in for the host IDE API: a modal dialog around a content component with OK/Cancel buttons.
package oracle.bali.ewt.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

public class JEWTDialog extends JDialog {
    /** Button mask bits; help (4) has no button, as there are no help pages. */
    private static final int BUTTON_OK = 1;
    private static final int BUTTON_CANCEL = 2;

    private final JButton okButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
    private final JButton cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
    private final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    private JComponent content;
    private boolean cancelled = true;

    public JEWTDialog(Frame owner) {
        super(owner, true);
        init();
    }

    public JEWTDialog(Dialog owner) {
        super(owner, true);
        init();
    }

    private void init() {
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(buttons, BorderLayout.SOUTH);
        okButton.addActionListener(e -> dismissDialog(false));
        cancelButton.addActionListener(e -> dismissDialog(true));
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                dismissDialog(true);
            }
        });
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
            .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
        getRootPane().getActionMap().put("cancel", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                dismissDialog(true);
            }
        });
        setButtonMask(BUTTON_OK | BUTTON_CANCEL);
    }

    public void setPreferredSize(int width, int height) {
        setPreferredSize(new Dimension(width, height));
    }

    public void setOKButtonEnabled(boolean enabled) {
        okButton.setEnabled(enabled);
    }

    public void setContent(JComponent content) {
        if (this.content != null)
            getContentPane().remove(this.content);
        this.content = content;
        getContentPane().add(content, BorderLayout.CENTER);
    }

    public void setButtonMask(int mask) {
        buttons.removeAll();
        if ((mask & BUTTON_OK) != 0)
            buttons.add(okButton);
        if ((mask & BUTTON_CANCEL) != 0)
            buttons.add(cancelButton);
        getRootPane().setDefaultButton((mask & BUTTON_OK) != 0 ? okButton : null);
    }

    /** Shows the dialog (modal: until it is dismissed) and returns true when it ended with OK. */
    public boolean runDialog(Component parent) {
        cancelled = true;
        pack();
        setLocationRelativeTo(parent != null ? parent : getOwner());
        setVisible(true);
        return !cancelled;
    }

    /** Closes the dialog; cancelled tells whether it ended without OK. */
    protected void dismissDialog(boolean cancelled) {
        this.cancelled = cancelled;
        setVisible(false);
        dispose();
    }
}
