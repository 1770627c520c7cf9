// Stand-in for the host IDE API: the log page of a run process: its output and a toolbar of process action buttons.
package oracle.ide.runner;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import oracle.ide.Context;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.log.LogPage;
import oracle.ide.log.MessagePage;

public class RunLogPage extends LogPage {
    /** The process action buttons on the toolbar, with their group (null for none). */
    private final Map<JComponent, String> _buttons = new LinkedHashMap<>();
    /** Keeps the buttons' states current while there are any, as the IDE does when idle. */
    private final Timer _refresh = new Timer(500, e -> updateButtons());

    public RunLogPage(String title) {
        super(title);
        // The page's own controller handles no command; a process may wrap it with its own.
        ((MessagePage) getLogPageView()).setController(new Controller() {
            public boolean handleEvent(IdeAction action, Context context) {
                return false;
            }

            public boolean update(IdeAction action, Context context) {
                return false;
            }
        });
    }

    /** A button showing the action, which runs it in this page's context through the page's controller. */
    public JButton createActionButton(IdeAction action) {
        return new JButton(action) {
            protected void fireActionPerformed(ActionEvent e) {
                runAction(action);
            }
        };
    }

    /** Runs the action in this page's context through the page's controller, when it is enabled. */
    public void runAction(IdeAction action) {
        Controller controller = getLogPageView().getController();
        controller.update(action, getLogPageView().getContext());
        if (action.isEnabled())
            controller.handleEvent(action, getLogPageView().getContext());
        updateButtons();
    }

    public void addButton(JComponent button, String group) {
        onEdt(() -> {
            _buttons.put(button, group);
            getToolbar().add(button);
            getToolbar().revalidate();
            _refresh.start();
        });
    }

    public void showButtons(String group, boolean show) {
        onEdt(() -> _buttons.forEach((button, g) -> {
            if (Objects.equals(g, group))
                button.setVisible(show);
        }));
    }

    /** Removes the buttons of a group; the page's own, of no group (terminate/run), stay. */
    public void clearButtons() {
        onEdt(() -> {
            _buttons.forEach((button, group) -> {
                if (group != null)
                    getToolbar().remove(button);
            });
            _buttons.values().removeIf(Objects::nonNull);
            if (_buttons.isEmpty())
                _refresh.stop();
            getToolbar().revalidate();
            getToolbar().repaint();
        });
    }

    public void showToolbar(boolean show) {
        onEdt(() -> getToolbar().setVisible(show));
    }

    /** The page's controller sets the state of each action button. */
    private void updateButtons() {
        for (JComponent button : new ArrayList<>(_buttons.keySet()))
            if (button instanceof AbstractButton && ((AbstractButton) button).getAction() instanceof IdeAction)
                getLogPageView().getController().update((IdeAction) ((AbstractButton) button).getAction(),
                                                        getLogPageView().getContext());
    }

    private static void onEdt(Runnable task) {
        if (SwingUtilities.isEventDispatchThread())
            task.run();
        else
            SwingUtilities.invokeLater(task);
    }
}
