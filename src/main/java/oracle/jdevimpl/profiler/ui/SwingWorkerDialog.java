package oracle.jdevimpl.profiler.ui;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import oracle.ide.util.SwingWorker;
import oracle.jdevimpl.profiler.Bundle;

/**
 * Simple user interface to a SwingWorkerThread.  Provides a simple
 * progress dialog with a cancel button.
 */
// We could potentially increase the functionality of this class such
// that the progressBar is allocated the same way whether it is
// determinate or indeterminate.  Also, we could create a cancel button
// allocator that returns null to indicate that this button is not
// cancelable.
public abstract class SwingWorkerDialog extends SwingWorker {
    /**
     * The delay is in milliseconds because it is passed to javax.swing.Timer. The dialog appears
     * only if the work is still running 2000 ms after start(). The value is read in start(), so a
     * subclass must change it before then.
     */
    protected JDialog dialog;
    protected JProgressBar progressBar;
    protected int DELAY = 2000;
    private Window parentWindow;
    private Component previousGlassComponent;

    /**
     * This flag is written only inside synchronized (this) blocks. The window-closing handler
     * reads it so that closing the dialog after the work has ended does not interrupt again.
     */
    private boolean running = false;
    private Timer timer;

    /**
     * Create a SwingWorkerDialog parented by <i>parent</i>.  <i>parent</i> is
     * the JFrame or JDialog that is used to provide a default LookAndFeel
     * and on which the progress dialog is centered.
     *
     * @param parent The parent JFrame or JDialog.
     */
    public SwingWorkerDialog(Window parent) {
        // This must be assigned before createDialog(), which reads parentWindow to choose the
        // dialog's owner and throws for any other window type.
        this.parentWindow = parent;
        this.dialog = createDialog();
        this.dialog.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    if (running) {
                        interrupt();
                    }
                }
            });
    }

    /**
     * Interrupt the SwingWorkerDialog.  This method stops the thread
     * and hides the progress dialog.
     */
    public void interrupt() {
        // The timer is stopped before the dialog is hidden so that a pending tick cannot show it
        // again. start() must already have run, since timer is only created there.
        synchronized (this) {
            timer.stop();
            running = false;
            setVisible(false);
        }
        // This runs after the monitor is released, so the superclass's interrupt does not run
        // while this object is locked.
        super.interrupt();
    }

    /**
     * Start the SwingWorkerThread and start the Timer object
     * used to decide when to set the progress dialog visibile.
     */
    public void start() {
        super.start();

        synchronized (this) {
            running = true;

            // block input from being sent to the main window and components
            BlockInputComponent blockInputComponent = new BlockInputComponent();
            // Any parent that is not a JFrame is cast to JDialog. The constructor has already
            // rejected every other window type.
            if (parentWindow instanceof JFrame) {
                // The old glass pane is kept so that setVisible() can put it back.
                previousGlassComponent = ((JFrame)parentWindow).getGlassPane();
                ((JFrame)parentWindow).setGlassPane(blockInputComponent);
            } else {
                previousGlassComponent = ((JDialog)parentWindow).getGlassPane();
                ((JDialog)parentWindow).setGlassPane(blockInputComponent);
            }
            // Making the blocking pane visible is what registers its application-wide key
            // listener.
            blockInputComponent.setVisible(true);

            // If finished() or interrupt() runs within DELAY, the timer is stopped and the dialog
            // is never shown, so short tasks do not flash a dialog.
            timer = new Timer(DELAY, new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        setVisible(true);
                    }
                });
            // The timer fires once; the dialog is shown at most one time per start().
            timer.setRepeats(false);
            timer.start();
        }
    }

    /**
     * Called by the SwingWorkerThread (<i>construct</i> or
     * superclass) to indicate that is is finished and that
     * the progress dialog should be hidden.
     */
    public void finished() {
        // Like interrupt(), this needs the timer that start() created.
        synchronized (this) {
            running = false;
            timer.stop();
            setVisible(false);
        }
    }

    /**
     * Create the progress bar to use on the dialog.
     * By default, this creates an indeterminate progress bar.
     */
    protected JProgressBar createProgressBar() {
        JProgressBar pBar = new JProgressBar();
        pBar.setIndeterminate(true);
        return pBar;
    }


    /**
     * Create the cancel button to use on the dialog.
     */
    protected JButton createCancelButton() {
        return new JButton(Bundle.getString(679));
    }

    /**
     * Create the dialog to display. Relies on other create methods to help
     * build the UI.
     */
    protected JDialog createDialog() {
        JDialog jD = null;
        
        if (parentWindow instanceof JFrame) {
            // The dialog is modal, so setVisible(true) in the timer action blocks inside a
            // secondary event loop until finished() or interrupt() hides it.
            jD = new JDialog((JFrame)parentWindow, true);
        }
        else if (parentWindow instanceof JDialog) {
            jD = new JDialog((Dialog)parentWindow, true);
        }
        else {
            // The owner must be a JFrame or JDialog; any other Window is rejected here.
            throw new IllegalArgumentException("SwingWorkerDialog parent must be Dialog or Frame");
        }

        jD.setTitle(Bundle.getString(651));

        JPanel contents = new JPanel(new BorderLayout(10, 10));
        contents.setBorder(
            BorderFactory.createEmptyBorder(10, 10, 10, 10));

        // dialog instructions text
        JLabel instructions = new JLabel(getInstructionText());
        contents.add(instructions, BorderLayout.NORTH);

        // cancel button
        JButton cancelButton = createCancelButton();
        cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    interrupt();
                }
            });
        JPanel progressPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 10, 10));
        // FlowLayout ignores these BorderLayout constraints. The bar and the button are laid out
        // left to right in the order they are added.
        progressPanel.add(createProgressBar(), BorderLayout.CENTER);
        progressPanel.add(cancelButton, BorderLayout.EAST);

        contents.add(progressPanel, BorderLayout.CENTER);

        // put together the dialog
        jD.getContentPane().add(contents);

        // pack() must come before setLocationRelativeTo() so the size is known when the dialog is
        // centered on the parent.
        jD.pack();
        jD.setLocationRelativeTo(parentWindow);
        jD.setResizable(false);

        return jD;
    }

    /**
     * Return a String class that is the text label for the
     * dialog box.  Subclasses may wish to override this to
     * supply an alternate label.
     */
    protected String getInstructionText() {
        return Bundle.getString(653);
    }

    /**
     * Set the progress dialog visible or hidden
     */
    protected void setVisible(boolean visible) {
        // Both showing and hiding restore the saved glass pane and remove the blocking pane. While
        // the dialog is shown, its modality keeps input away from the parent.
        dialog.setVisible(visible);

        if (parentWindow instanceof JFrame) {
            ((JFrame) parentWindow).setGlassPane(previousGlassComponent);
        } else {
            ((JDialog) parentWindow).setGlassPane(previousGlassComponent);
        }
        // Swapping the glass pane detaches BlockInputComponent, and its removeNotify() then drops
        // the key listener.
        previousGlassComponent.setVisible(false);

        if (!visible) {
            // Only hiding disposes the dialog, which frees its native window resources.
            dialog.dispose();
        }
    }

    /**
     * A component that prevents keyboard input from being sent to the Profiler window
     * or any of its child components.  Used when the modal progress dialog is
     * visible.
     */
    class BlockInputComponent extends JComponent implements AWTEventListener {
        public BlockInputComponent() {
            // The wait cursor shows over the whole parent while the pane is installed.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            setOpaque(false);
            // An empty mouse listener makes this pane the target of mouse events, so clicks never
            // reach the components underneath.
            addMouseListener(new MouseAdapter() {});
        }

        /*
         * Set the visibility of this component.  Installs an AWTEventListener
         * when visible.
         */
        public void setVisible(boolean aVisibleBoolean) {
            if (aVisibleBoolean) {
                // The listener is registered with the Toolkit and sees every key event in the
                // application, so eventDispatched must filter them.
                Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.KEY_EVENT_MASK);
            } else {
                Toolkit.getDefaultToolkit().removeAWTEventListener(this);
            }
            super.setVisible(aVisibleBoolean);
        }

        /*
         * Intercept and consume KeyEvents sent to the Profiler window or any
         * of its child components.
         */
        public void eventDispatched(AWTEvent anEvent) {
            // Only key events whose source is inside parentWindow are consumed. Keys typed in the
            // progress dialog, which is a separate window, still work, including the cancel
            // button.
            if (((anEvent instanceof KeyEvent)) &&
                ((anEvent.getSource() instanceof Component)) &&
                (SwingUtilities.windowForComponent((Component)anEvent.getSource()) == parentWindow)) {
                ((KeyEvent)anEvent).consume();
            }
        }
  
        /*
         * Remove the AWTEventListener.
         */
        public void removeNotify() {
            // Without this, the Toolkit-wide listener would outlive the pane once it is removed
            // from the glass pane slot.
            Toolkit.getDefaultToolkit().removeAWTEventListener(this);
        }
    }
}
