// Stand-in for the host IDE API: the run manager; holds the tool pages of the run configuration dialog and the runner options.
package oracle.ide.runner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.ide.Ide;
import oracle.ide.model.Project;
import oracle.ide.model.UpdateMessage;
import oracle.ide.panels.Navigable;
import oracle.ide.panels.NavigableDialog;
import oracle.ide.panels.TraversableContext;
import oracle.jdeveloper.runner.LaunchSettingsPanel;
import oracle.jdeveloper.runner.RunConfiguration;
import oracle.jdeveloper.runner.RunConfigurationEditorUtil;

public class Runner {
    private static final Runner INSTANCE = new Runner();

    private final List<Navigable> toolNavigables = new CopyOnWriteArrayList<>();
    private final RunnerOptions options = new RunnerOptions();

    public static Runner getRunner() {
        return INSTANCE;
    }

    public void addRunConfigurationToolNavigable(Navigable navigable) {
        toolNavigables.add(navigable);
    }

    public List<Navigable> getRunConfigurationToolNavigables() {
        return toolNavigables;
    }

    public RunnerOptions getRunnerOptions() {
        return options;
    }

    /**
     * Edits the run configuration of the active project in a dialog of the registered pages and
     * the launch settings; after OK the project tells its observers its properties changed.
     */
    public void editRunConfiguration() {
        Project project = Ide.getActiveProject();
        if (project == null)
            return;
        TraversableContext tc = new TraversableContext();
        tc.put(RunConfigurationEditorUtil.RUN_CONFIGURATION, RunConfiguration.getInstance(project));
        List<Navigable> pages = new ArrayList<>(toolNavigables);
        pages.add(new Navigable("Launch Settings", LaunchSettingsPanel.class));
        if (new NavigableDialog(tc).show(Ide.getMainWindow(), "Run Configuration", pages.toArray(new Navigable[0])))
            project.notifyObservers(new UpdateMessage(UpdateMessage.PROPERTY_SET));
    }

    /** The options of the runner. */
    public static class RunnerOptions {
        /** The stand-in runs the whole project, never a working set. */
        public boolean isRunCurrentWorkingSet() {
            return false;
        }
    }
}
