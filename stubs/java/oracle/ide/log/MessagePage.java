// Stand-in for the host IDE API: the view of a message log page, whose controller can be replaced.
package oracle.ide.log;

import oracle.ide.Context;
import oracle.ide.controller.Controller;
import oracle.ide.view.View;

public class MessagePage extends View {
    private Controller controller;

    public MessagePage() {
        super(new Context());
        getContext().setView(this);
    }

    public Controller getController() {
        return controller;
    }

    public void setController(Controller controller) {
        this.controller = controller;
    }
}
