// Stand-in for the host IDE API: the launch settings page of the run configuration dialog (its remote debugging and profiling choice).
package oracle.jdeveloper.runner;

import javax.swing.JCheckBox;

import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;

public class LaunchSettingsPanel extends DefaultTraversablePanel {
    private final JCheckBox remote = new JCheckBox("Remote Debugging and Profiling");

    public LaunchSettingsPanel() {
        add(remote);
    }

    public void onEntry(TraversableContext tc) {
        remote.setSelected(RunConfigurationEditorUtil.getRunConfiguration(tc).isRemoteDebuggingProfiling());
    }

    public void onExit(TraversableContext tc) {
        RunConfigurationEditorUtil.getRunConfiguration(tc).setRemoteDebuggingProfiling(remote.isSelected());
    }
}
