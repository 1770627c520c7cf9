// Stand-in for the host IDE API: finds the run configuration a settings dialog edits.
package oracle.jdeveloper.runner;

import oracle.ide.panels.TraversableContext;

public class RunConfigurationEditorUtil {
    /** The key of the edited run configuration in the dialog's context. */
    public static final String RUN_CONFIGURATION = "RunConfiguration";

    private RunConfigurationEditorUtil() {
    }

    public static RunConfiguration getRunConfiguration(TraversableContext tc) {
        return (RunConfiguration) tc.find(RUN_CONFIGURATION);
    }
}
