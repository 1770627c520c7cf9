/*
 * Shows a tree of every class known to the current project so the user can check classes and
 * packages and build a class filter from the checks. runDialog starts a GetClassesWorkerDialog
 * that builds the AdvancedFilterTreeModel from the project's JavaManager and the starting filter
 * text. When loading finishes without being canceled, the worker calls _init to lay out the
 * content and then opens this dialog. After the "closed" property change fires, callers read
 * isCanceled and getFilterString.
 */
package oracle.jdevimpl.profiler.ui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.ide.Context;
import oracle.ide.help.HelpSystem;
import oracle.javatools.ui.checktree.CheckboxTree;
import oracle.jdeveloper.java.JavaManager;
import oracle.jdevimpl.profiler.Bundle;

public final class AdvancedFilterDialog extends JEWTDialog {
    private JTree _classTree;
    private AdvancedFilterTreeModel _model;
    private Context _context;
    private String _filterText;
    private boolean _isCanceled = false;

    public AdvancedFilterDialog(Frame owner, boolean modal, Context context, String filterText) {
        super(owner);
        // The dialog is made modal whatever value the modal argument has.
        super.setModal(true);
        super.setPreferredSize(300, 400);
        _context = context;
        _filterText = filterText;
    }

    public AdvancedFilterDialog(Dialog owner, boolean modal, Context context, String filterText) {
        super(owner);
        super.setModal(true);
        super.setPreferredSize(300, 400);
        _context = context;
        _filterText = filterText;
    }

    /**
     * The false return does not report the user's choice. The outcome comes later through
     * isCanceled and getFilterString, once dismissDialog fires "closed".
     */
    public boolean runDialog() {
        GetClassesWorkerDialog getClassDialogWorker = new GetClassesWorkerDialog(this.getOwner());
        getClassDialogWorker.start();
        return false;
    }
    private class GetClassesWorkerDialog extends SwingWorkerDialog {
        GetClassesWorkerDialog(Window window) {
            super(window);
        }

        /**
         * If the model constructor is interrupted, no assignment happens, so _model keeps its
         * earlier value (null for a new dialog) and finished will not show the dialog.
         */
        public Object construct() {
            try {
                _model = new AdvancedFilterTreeModel(JavaManager.getJavaManager(_context.getProject()),
                                                     _filterText);
            } catch (InterruptedException e) {
                return null;
            }
            return _model;
        }

        /**
         * The dialog is opened only here, after loading. _isCanceled is set to the negation of
         * runDialog(Window)'s result, overwriting what dismissDialog recorded.
         */
        public void finished() {
            super.finished();
            if (!_isCanceled && _model != null) {
                _init();
                _isCanceled = !AdvancedFilterDialog.this.runDialog(null);
            }
        }

        /**
         * Marking the dialog as canceled makes finished skip _init and the display.
         */
        public void interrupt() {
            super.interrupt();
            _isCanceled = true;
        }
    }
    /**
     * Must run after construct, because both read the project from _context and this method clears
     * it. It also uses _model, which _createTree needs to be non-null.
     */
    private void _init() {
        this.setTitle(Bundle.getString(651));

        JLabel instructions = new JLabel(Bundle.getString(652));

        JPanel contentPanel = new JPanel(new BorderLayout(5, 5));
        HelpSystem.getHelpSystem().registerTopic(contentPanel, "f1_prfdfiltereditor_html");

        contentPanel.add(instructions, BorderLayout.NORTH);
        JavaManager javaManager = JavaManager.getJavaManager(_context.getProject());
        contentPanel.add(_createTree(javaManager, _filterText), BorderLayout.CENTER);

        this.setContent(contentPanel);
        this.setButtonMask(7);

        // free up memory, we don't need the context anymore
        _context = null;
    }

    private JComponent _createTree(JavaManager javaManager, String filterText) {
        _classTree = new CheckboxTree(_model);
        _classTree.setRootVisible(false);
        _classTree.setShowsRootHandles(true);
        // Node check-state changes reach the model as PROP_NODES_CHANGED events, and the tree is
        // repainted on each one.
        _model.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                _classTree.repaint();
            }
        });
        return new JScrollPane(_classTree);
    }

    public boolean isCanceled() {
        return _isCanceled;
    }

    public String getFilterString() {
        // Returns null when the model was never built, for example when loading was interrupted.
        return (_model == null) ? null : _model.getFilterString();
    }

    protected void dismissDialog(boolean canceled) {
        // The cancel flag is stored before "closed" fires, so listeners that call isCanceled see
        // the new value.
        _isCanceled = canceled;
        this.firePropertyChange("closed", Boolean.FALSE, Boolean.TRUE);
        super.dismissDialog(canceled);
    }
}
