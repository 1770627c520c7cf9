// Stand-in for the host IDE API: a Java run process (compile, choose the target, start, terminate) and its log page.
package oracle.jdeveloper.runner;

import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.compiler.Compiler;
import oracle.ide.controller.IdeAction;
import oracle.ide.help.HelpInfo;
import oracle.ide.log.LogPage;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.ide.runner.RunLogPage;
import oracle.jdeveloper.library.JDK;
import oracle.jdevimpl.runner.Helpers;

public class JRunProcess {
    protected RunConfiguration runConfiguration;
    protected String labelPrefixOverride;
    protected Icon iconOverride;

    private Context _context;
    private volatile boolean _finished;
    private RunLogPage _logPage;
    /** Why the target cannot run, filled by determineTargetAndStarter. */
    private final List<String> _errors = new ArrayList<>();
    /** The class to run and the starter of the target, chosen by determineTargetAndStarter. */
    private String _mainClass;
    private JStarterFactory _starter;
    private Process _process;

    public JRunProcess() {
    }

    public JRunProcess(Context context) {
        _context = context;
    }

    /**
     * Runs the lifecycle: compile, choose the target and its starter, start the target. A target
     * that cannot run is reported and not started; a start that fails stops what it started.
     */
    public void start() {
        runConfiguration = RunConfiguration.getInstance(getJProject());
        if (!compile())
            return;
        _errors.clear();
        determineTargetAndStarter(getStarterFactorySubClass());
        if (!_errors.isEmpty()) {
            String message = String.join("\n", _errors);
            System.err.println(message);
            if (!GraphicsEnvironment.isHeadless())
                JOptionPane.showMessageDialog(Ide.getMainWindow(), message, "Run", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (!startTarget())
            terminate();
    }

    protected Class getStarterFactorySubClass() {
        return JStarterFactory.class;
    }

    /**
     * The target is the project's first source file that declares a main method; the process is
     * asked whether it can run it as Java, with the starter factory as cookie.
     */
    protected void determineTargetAndStarter(Class starterFactorySubClass) {
        Project project = getJProject();
        File src = project != null ? project.getSourceDirectory() : null;
        Path main = null;
        if (src != null) {
            try (Stream<Path> files = Files.walk(src.toPath())) {
                main = files.filter(f -> f.toString().endsWith(".java")).sorted()
                    .filter(JRunProcess::declaresMain).findFirst().orElse(null);
            } catch (IOException e) {
                _errors.add(e.toString());
                return;
            }
        }
        if (main == null) {
            _errors.add("No class with a main method to run in " + (project != null ? project.getShortLabel() : "no project"));
            return;
        }
        String name = src.toPath().relativize(main).toString();
        _mainClass = name.substring(0, name.length() - 5).replace(File.separatorChar, '.');
        try {
            Node target = NodeFactory.findOrCreate(main.toUri().toURL());
            if (canRun("Java", starterFactorySubClass, target, _errors))
                _starter = (JStarterFactory) starterFactorySubClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | IOException e) {
            _errors.add(e.toString());
        }
    }

    private static boolean declaresMain(Path file) {
        try {
            return new String(Files.readAllBytes(file)).contains("static void main(");
        } catch (IOException e) {
            return false;
        }
    }

    /** Launches the target with its starter's command; its output goes to the log page. */
    protected boolean startTarget() {
        if (_starter == null)
            return false;
        List<String> command = _starter.getCommand(this, getJProject().getOutputDirectory(), _mainClass);
        RunLogPage page = getLogPage();
        page.show();
        page.log(String.join(" ", command));
        try {
            _process = new ProcessBuilder(command).redirectErrorStream(true).start();
        } catch (IOException e) {
            page.log(e.toString());
            return false;
        }
        Process process = _process;
        Thread pump = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = in.readLine()) != null;)
                    page.log(line);
                page.log("Process exited with exit code " + process.waitFor() + ".");
            } catch (IOException | InterruptedException e) {
                page.log(e.toString());
            }
            finished();
        }, "Output of " + _mainClass);
        pump.setDaemon(true);
        pump.start();
        started();
        return true;
    }

    /** Builds the project's sources. */
    protected boolean compile() {
        return Compiler.getCompiler().build(getContext());
    }

    protected boolean isStartOnly() {
        return false;
    }

    protected void started() {
        getLogPage().show();
    }

    protected void finished() {
        _finished = true;
    }

    public boolean hasFinished() {
        return _finished;
    }

    /** Ends the launched JVM, if any. */
    public void terminate() {
        if (_process != null)
            _process.destroy();
    }

    public boolean canTerminate() {
        return _process != null && _process.isAlive();
    }

    public void disconnect() {
    }

    public boolean canRun(String runType, Object cookie, Node node, List errors) {
        return true;
    }

    /** The context given, else one of the active project. */
    public synchronized Context getContext() {
        if (_context == null) {
            _context = new Context();
            _context.setProject(Ide.getActiveProject());
        }
        return _context;
    }

    public Project getJProject() {
        return getContext().getProject();
    }

    public JDK getJdkDefinition() {
        return Helpers.getActiveJdkDefinition(getJProject());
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

    public HelpInfo getHelpInfo() {
        return null;
    }

    /** The page of this process in the log window, titled with the label prefix and the project. */
    public synchronized RunLogPage getLogPage() {
        if (_logPage == null) {
            String prefix = getProcessLabelPrefix();
            Project project = getJProject();
            _logPage = new RunLogPage((prefix != null ? prefix : "Running: ") + (project != null ? project.getShortLabel() : ""));
        }
        return _logPage;
    }

    public void appendEnvironmentParams(StringBuilder options) {
    }

    public void showLogPageToolbar(boolean show) {
        getLogPage().showToolbar(show);
    }

    public void clearProcessActionButtonsFromToolbar() {
        getLogPage().clearButtons();
    }

    public void addProcessActionButtonToToolbar(JComponent button, String group) {
        getLogPage().addButton(button, group);
    }

    public void addProcessActionButtonToToolbar(IdeAction action, String group) {
        getLogPage().addButton(getLogPage().createActionButton(action), group);
    }

    public void showProcessActionButtonsOnToolbar(String group, boolean show) {
        getLogPage().showButtons(group, show);
    }
}
