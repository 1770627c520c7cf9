// Stand-in for the host IDE API: a view (window or editor) with its context, help topic and controller.
package oracle.ide.view;

import oracle.ide.Context;
import oracle.ide.controller.Controller;
import oracle.ide.help.HelpInfo;

public class View {
    private Context context;

    public View() {
    }

    public View(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Set by the IDE when it shows the view. */
    public void setContext(Context context) {
        this.context = context;
    }

    public HelpInfo getHelpInfo() {
        return null;
    }

    /** The controller the IDE asks first about commands while this view is active. */
    public Controller getController() {
        return null;
    }
}
