// Stand-in for the host IDE API: the node, project, view and event an action or view works on.
package oracle.ide;

import java.util.EventObject;

import oracle.ide.model.Node;
import oracle.ide.model.Project;
import oracle.ide.view.View;

public class Context {
    private Node node;
    private Project project;
    private View view;
    private EventObject event;

    public Context() {
    }

    public Context(Context other) {
        if (other != null) {
            node = other.node;
            project = other.project;
            view = other.view;
            event = other.event;
        }
    }

    /** A context of the node in the active project. */
    public static Context newIdeContext(Node node) {
        Context context = new Context();
        context.setNode(node);
        context.setProject(Ide.getActiveProject());
        return context;
    }

    public Node getNode() {
        return node;
    }

    public void setNode(Node node) {
        this.node = node;
    }

    public Project getProject() {
        return project;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public EventObject getEvent() {
        return event;
    }

    public void setEvent(EventObject event) {
        this.event = event;
    }
}
