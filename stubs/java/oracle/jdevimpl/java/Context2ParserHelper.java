// Stand-in for the host IDE API: the project whose Java model serves a context.
package oracle.jdevimpl.java;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.model.Project;

public class Context2ParserHelper {
    /** The context's project, or the active project when the context has none. */
    public static Project getProject(Context context) {
        Project project = context != null ? context.getProject() : null;
        return project != null ? project : Ide.getActiveProject();
    }
}
