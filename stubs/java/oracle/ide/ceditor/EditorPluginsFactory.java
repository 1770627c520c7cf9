// Stand-in for the host IDE API: makes the plug-ins of each code editor.
package oracle.ide.ceditor;

import java.util.List;

import oracle.ide.Context;

public interface EditorPluginsFactory {
    /** The EditorPlugins for the code editor of the context. */
    List createPlugins(Context context);
}
