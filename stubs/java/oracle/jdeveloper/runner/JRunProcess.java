// Stand-in for the host IDE API: a Java run process (compile, choose the target, start, terminate).
package oracle.jdeveloper.runner;

import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;

import oracle.ide.Context;
import oracle.ide.controller.IdeAction;
import oracle.ide.help.HelpInfo;
import oracle.ide.log.LogPage;
import oracle.ide.model.Node;
import oracle.ide.model.Project;
import oracle.jdeveloper.library.JDK;

public class JRunProcess {
    protected RunConfiguration runConfiguration;
    protected String labelPrefixOverride;
    protected Icon iconOverride;

    private Context _context;
    private boolean _finished;

    public JRunProcess() {
    }

    public JRunProcess(Context context) {
        _context = context;
    }

    /** Runs the lifecycle: compile, choose the target and starter, start the target. */
    public void start() {
        if (!isStartOnly() && !compile())
            return;
        determineTargetAndStarter(getStarterFactorySubClass());
        startTarget();
    }

    protected Class getStarterFactorySubClass() {
        return JStarterFactory.class;
    }

    protected void determineTargetAndStarter(Class starterFactorySubClass) {
    }

    protected boolean startTarget() {
        return true;
    }

    protected boolean compile() {
        return true;
    }

    protected boolean isStartOnly() {
        return false;
    }

    protected void started() {
    }

    protected void finished() {
        _finished = true;
    }

    public boolean hasFinished() {
        return _finished;
    }

    public void terminate() {
    }

    public boolean canTerminate() {
        return false;
    }

    public void disconnect() {
    }

    public boolean canRun(String runType, Object cookie, Node node, List errors) {
        return true;
    }

    public Context getContext() {
        return _context;
    }

    public Project getJProject() {
        return _context != null ? _context.getProject() : null;
    }

    public JDK getJdkDefinition() {
        return null;
    }

    public String getProcessLabelPrefix() {
        return labelPrefixOverride;
    }

    public Icon getIcon() {
        return iconOverride;
    }

    public Object getValue(String runType, Object cookie, String key) {
        return null;
    }

    public String getExtraOptions() {
        return null;
    }

    public HelpInfo getHelpInfo() {
        return null;
    }

    public LogPage getLogPage() {
        return null;
    }

    public void appendEnvironmentParams(StringBuilder options) {
    }

    public void showLogPageToolbar(boolean show) {
    }

    public void clearProcessActionButtonsFromToolbar() {
    }

    public void addProcessActionButtonToToolbar(JComponent button, String group) {
    }

    public void addProcessActionButtonToToolbar(IdeAction action, String group) {
    }

    public void showProcessActionButtonsOnToolbar(String group, boolean show) {
    }
}
