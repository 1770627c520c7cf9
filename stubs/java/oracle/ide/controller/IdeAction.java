// Stand-in for the host IDE API: a command action, keyed by command id, run by its Controllers.
package oracle.ide.controller;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.view.View;

public class IdeAction extends AbstractAction {
    private static final Map<Integer, IdeAction> ACTIONS = new ConcurrentHashMap<>();

    private final int cmdId;
    private final List<Controller> controllers = new CopyOnWriteArrayList<>();
    /** The shared action a local action was made from, else null. */
    private final IdeAction base;

    private IdeAction(int cmdId, IdeAction base) {
        this.cmdId = cmdId;
        this.base = base;
    }

    /** The action of the command id, made with the given name on first use. */
    public static IdeAction get(int cmdId, String cmdClass, String name) {
        return get(cmdId, cmdClass, name, null, null, (Icon) null, null, true);
    }

    public static IdeAction get(int cmdId, String cmdClass, String name, String category,
                                Integer mnemonic, Icon icon, Object data, boolean enabled) {
        return ACTIONS.computeIfAbsent(cmdId, id -> {
            IdeAction action = new IdeAction(id, null);
            action.putValue(Action.NAME, name);
            if (mnemonic != null)
                action.putValue(Action.MNEMONIC_KEY, mnemonic);
            if (icon != null)
                action.putValue(Action.SMALL_ICON, icon);
            action.setEnabled(enabled);
            return action;
        });
    }

    /** As above, the icon named by iconKey being looked up in the bundle. */
    public static IdeAction get(int cmdId, String cmdClass, String name, String category,
                                Integer mnemonic, ResourceBundle bundle, String iconKey,
                                Object data, boolean enabled) {
        Object icon = bundle != null && iconKey != null && bundle.containsKey(iconKey)
            ? bundle.getObject(iconKey) : null;
        return get(cmdId, cmdClass, name, category, mnemonic,
                   icon instanceof Icon ? (Icon) icon : null, data, enabled);
    }

    public int getCommandId() {
        return cmdId;
    }

    public void addController(Controller c) {
        controllers.add(c);
    }

    public void setName(String name) {
        putValue(Action.NAME, name);
    }

    /**
     * A separate action of the same command, whose name and state change apart from this one;
     * it asks the given controller first, then this action's controllers.
     */
    public IdeAction newLocalAction(Controller controller) {
        IdeAction local = new IdeAction(cmdId, this);
        Object[] keys = getKeys();
        if (keys != null)
            for (Object key : keys)
                local.putValue((String) key, getValue((String) key));
        local.setEnabled(isEnabled());
        if (controller != null)
            local.addController(controller);
        return local;
    }

    /**
     * Runs the command in the context of the last active view, asking that view's controller
     * first.
     */
    public void actionPerformed(ActionEvent e) {
        View view = activeView();
        Context context = view != null ? view.getContext() : null;
        List<Controller> chain = chain(view);
        for (Controller c : chain)
            if (c.update(this, context))
                break;
        if (!isEnabled())
            return;
        for (Controller c : chain)
            if (c.handleEvent(this, context))
                return;
    }

    /** Lets the controllers set the state before the action is shown, until one owns it. */
    void update() {
        View view = activeView();
        Context context = view != null ? view.getContext() : null;
        for (Controller c : chain(view))
            if (c.update(this, context))
                return;
    }

    /** The view's controller, this action's, then those of the action it was made from. */
    private List<Controller> chain(View view) {
        List<Controller> chain = new ArrayList<>();
        if (view != null && view.getController() != null)
            chain.add(view.getController());
        chain.addAll(controllers);
        if (base != null)
            chain.addAll(base.controllers);
        return chain;
    }

    private static View activeView() {
        IdeMainWindow window = Ide.getMainWindow();
        return window != null ? window.getLastActiveView() : null;
    }
}
