/*
 * Tests how ProfilerProcess turns a ProfilerConfiguration and a process type into the quoted
 * -agentpath option, and which type combinations it allows to attach dynamically. It also checks
 * the dialogs that start() shows for a refused local CPU run and for a remote port with no
 * listener, and runs a full attach, profile, save, reopen and detach cycle against the Busy child
 * JVM. The dialog tests register an answerDialog callback before calling start(), so that a daemon
 * thread can click through the dialog that start() raises.
 */
package oracle.jdevimpl.profiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static oracle.jdevimpl.profiler.TestSupport.answerDialog;
import static oracle.jdevimpl.profiler.TestSupport.find;
import static oracle.jdevimpl.profiler.TestSupport.onEdt;

import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTable;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.model.Project;
import oracle.javatools.data.HashStructure;
import oracle.jdevimpl.profiler.datamodel.DataModel;
import oracle.jdevimpl.profiler.datamodel.DataModelProvider;
import oracle.jdevimpl.profiler.settings.ProfilerConfiguration;
import oracle.jdevimpl.profiler.ui.EditorCommands;
import oracle.jdevimpl.profiler.ui.context.ProfilerNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The agent options and attach rules of the profiler process, the JDK gate, and an attach to a
 * running JVM through the process with the stand-in agent (needs a display for the dialogs).
 */
public class ProfilerProcessTest {
    private static final String LIB = Ide.getLibDirectory();
    /**
     * Prefix shared by the expected options, without the closing quote; each assertion appends its
     * own suffix and the quote, and the 7 passed as the last argument shows up as port=7.
     */
    private static final String AGENT = "\"-agentpath:" + LIB + "profiler16.so=port=7,jarpath=" + LIB + "profiler-agent.jar";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Built from an empty HashStructure, and JUnit makes a new instance per test, so setters
     * called in one test never reach another.
     */
    private final ProfilerConfiguration config = new ProfilerConfiguration(HashStructure.newInstance());
    private final TestSupport.Notices notices = new TestSupport.Notices();
    /**
     * Set only by the attach test; TestSupport.stop skips the kill when it is null.
     */
    private Process child;

    /** The attach and remote settings all processes share start afresh in each test. */
    @Before
    @After
    public void forgetSharedSettings() throws Exception {
        // Runs both before and after each test: it kills any child and clears the static
        // localConfig through reflection.
        TestSupport.stop(child);
    }

    @Test
    public void cpuOptionsSampleToTheStackDepthAndCarryTheStartupUseCase() {
        // With an untouched configuration, the CPU type yields the time flag, depth=1000 and
        // startup=connect.
        assertEquals(AGENT + ",enable=t,depth=1000,startup=connect\"",
                     ProfilerProcess.getAgentPathOption(config, ProfilerProcess.CPU_TYPE, 7));

        // The padded password comes out trimmed and sits before jarpath; the stack filter
        // demo.App.run is wrapped as *demo.App.run*, while the method filters stay as given.
        config.setRemotePassword(" secret ");
        config.setTimeStartupUsecase(true);
        config.setTimeCollectBlockedWait(true);
        config.setTimeCollectElapsed(true);
        config.setTimeCollectIO(true);
        config.setIOMethodFilter("java.io.*");
        config.setTimeMethodFilter("demo.*");
        config.setTimeStackFilter("demo.App.run");
        assertEquals("\"-agentpath:" + LIB + "profiler16.so=port=7,password=secret,jarpath=" + LIB
                     + "profiler-agent.jar,enable=t,depth=1000,startup=connect,time,wait=y,elapsed=y,io=y,"
                     + "iomethodfilter=(java.io.*),methodfilter=(demo.*),stackfilter=(*demo.App.run*)\"",
                     ProfilerProcess.getAgentPathOption(config, ProfilerProcess.CPU_TYPE, 7));

        // a pattern with an argument list stays apart from the next one
        config.setTimeStackFilter("demo.*.run(int) demo.Main.*");
        String option = ProfilerProcess.getAgentPathOption(config, ProfilerProcess.CPU_TYPE, 7);
        assertTrue(option, option.endsWith(",stackfilter=(demo.*.run(int),demo.Main.*)\""));
    }

    @Test
    public void countMemoryAndEmptyTypesGetTheirOwnOptions() {
        config.setTimeStartupUsecase(true);
        config.setTimeCollectMethodCallCount(true);
        // Type 0x10 gives enable=c and a trailing count, with no depth.
        assertEquals(AGENT + ",enable=c,startup=connect,count\"", ProfilerProcess.getAgentPathOption(config, 0x10, 7));

        config.setTimeStartupUsecase(false);
        config.setUseAPI(true);
        config.setMemoryRefPath("/tmp/heap.opi");
        config.setMemoryClassFilter("demo.Buffer");
        // MEM_TYPE | 8 with the API on gives enable=mra; the refpath from the config comes before
        // startup, and the class filter is wrapped in stars.
        assertEquals(AGENT + ",enable=mra,refpath=/tmp/heap.opi,startup=connect,api,mem,refs,memfilter=(*demo.Buffer*)\"",
                     ProfilerProcess.getAgentPathOption(config, ProfilerProcess.MEM_TYPE | 8, 7));

        config.setUseAPI(false);
        config.setStartupConnect(false);
        // With startup connect off and no collection flags, the remote type adds nothing beyond
        // the base option.
        assertEquals(AGENT + "\"", ProfilerProcess.getAgentPathOption(config, ProfilerProcess.REMOTE_TYPE, 7));
    }

    @Test
    public void attachTakesOnlyTimeSamplesOrHeapSnapshots() throws Exception {
        // Under ATTACH_TYPE the count flag 0x10 is dropped, and the option equals the plain CPU
        // one.
        assertEquals(AGENT + ",enable=t,depth=1000,startup=connect\"",
                     ProfilerProcess.getAgentPathOption(config, ProfilerProcess.ATTACH_TYPE | 0x10, 7));
        // An attached memory run gets a generated .opi refpath whose name contains "profiler", so
        // only its shape is matched.
        String memory = ProfilerProcess.getAgentPathOption(config, ProfilerProcess.ATTACH_TYPE | ProfilerProcess.MEM_TYPE, 7);
        assertTrue(memory, memory.matches("\\Q" + AGENT + ",enable=r,refpath=\\E.*profiler.*\\.opi,startup=connect\""));
        // Pulls the path out from between refpath= and ,startup and deletes the file that was
        // created.
        new File(memory.replaceAll(".*refpath=(.*),startup.*", "$1")).delete();

        assertEquals(DynamicAttachState.ATTACH_ALLOWED, allowDynamicAttach(ProfilerProcess.ATTACH_TYPE | ProfilerProcess.CPU_TYPE));
        assertEquals(DynamicAttachState.ATTACH_ALLOWED, allowDynamicAttach(8));
        assertEquals(DynamicAttachState.ATTACH_NOT_ALLOWED_NEWGC, allowDynamicAttach(10));
        assertEquals(DynamicAttachState.ATTACH_NOT_ALLOWED_COUNT, allowDynamicAttach(0x10));
        assertEquals(DynamicAttachState.ATTACH_NOT_ALLOWED_COUNT, allowDynamicAttach(0x11));
        assertEquals(DynamicAttachState.ATTACH_ALLOWED, allowDynamicAttach(ProfilerProcess.ATTACH_TYPE));
    }

    /**
     * Calls the private allowDynamicAttach on a process with no project, and rethrows the cause of
     * an InvocationTargetException so that a failure inside it shows as itself.
     */
    private static DynamicAttachState allowDynamicAttach(int type) throws Exception {
        Method allow = ProfilerProcess.class.getDeclaredMethod("allowDynamicAttach");
        allow.setAccessible(true);
        try {
            return (DynamicAttachState) allow.invoke(new ProfilerProcess(type, (Project) null));
        } catch (InvocationTargetException e) {
            throw (Exception) e.getCause();
        }
    }

    @Test
    public void localCpuProfileOnAJdkNewerThan6IsRefused() throws Exception {
        Project project = TestSupport.project(folder.getRoot(), "Main.java",
                                              "class Main { public static void main(String[] a) { } }");
        project.setOutputDirectory(folder.newFolder("classes"));
        String[] message = new String[1];
        // Registered before start(), because the dialog appears during start(); the array lets the
        // lambda hand back the label text.
        answerDialog(dialog -> {
            message[0] = find(dialog, JLabel.class, null).getText();
            find(dialog, AbstractButton.class, "OK").doClick();
        });
        new ProfilerProcess(ProfilerProcess.CPU_TYPE, context(project)).start();
        // The dialog's label must equal bundle message 595 formatted with the file name.
        assertEquals(Bundle.format(595, "Main.java"), message[0]);
    }

    @Test
    public void remoteConnectionWithNothingListeningIsReported() throws Exception {
        // freePort binds port 0 and closes the socket at once, so nothing listens on the returned
        // port.
        int port = TestSupport.freePort();
        Project project = new Project(new File(folder.getRoot(), "remote.jpr").toURI().toURL());
        ProfilerConfiguration remote = ProfilerConfiguration.getInstance(project);
        remote.setRemote(true);
        remote.setRemoteHost("localhost");
        remote.setRemotePort(port);
        remote.setShowAttachDialog(false);
        String[] message = new String[1];
        ProfilerProcess first = new ProfilerProcess(ProfilerProcess.ATTACH_TYPE | ProfilerProcess.CPU_TYPE, context(project));
        // then run again from the log page, through the copy constructor
        for (ProfilerProcess process : new ProfilerProcess[] { first, new ProfilerProcess(first.getContext(), first) }) {
            // Cleared on each pass so that the second process cannot pass on the first one's
            // message.
            message[0] = null;
            answerDialog(dialog -> {
                message[0] = find(dialog, JLabel.class, null).getText();
                find(dialog, AbstractButton.class, "OK").doClick();
            });
            process.start();
            assertEquals(Bundle.format(603, "localhost", port), message[0]);
        }
    }

    @Test
    public void attachesToARunningJvmAndSavesTheUseCaseItProfiled() throws Exception {
        child = TestSupport.startBusy();
        // Blocks until the child prints "running", so the JVM is up before the attach dialog lists
        // it.
        assertEquals("running", new BufferedReader(new InputStreamReader(child.getInputStream())).readLine());
        Project project = new Project(new File(folder.getRoot(), "attach.jpr").toURI().toURL());
        // Captures the ProfilerNode that the session opens an editor for; node[0] is read only
        // after start() returns.
        ProfilerNode[] node = TestSupport.catchNode();
        answerDialog(dialog -> {
            find(dialog, AbstractButton.class, "Attach to Local Process").doClick();
            JTable jvms = find(dialog, JTable.class, null);
            for (int row = 0; row < jvms.getRowCount(); row++)
                if (jvms.getValueAt(row, 0).equals(String.valueOf(child.pid())))
                    jvms.setRowSelectionInterval(row, row);
            // A single click at (0,0) on the table, after the row with the child's pid is
            // selected.
            jvms.dispatchEvent(new MouseEvent(jvms, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
            find(dialog, AbstractButton.class, "OK").doClick();
        });
        new ProfilerProcess(ProfilerProcess.ATTACH_TYPE | ProfilerProcess.CPU_TYPE, context(project)).start();

        EditorCommands commands = node[0].getModelProvider().getEditorCommands();
        commands.addListener(notices);
        onEdt(() -> commands.beginUseCase(ProfilerProcess.CPU_TYPE));
        // Waits up to 10 s for the use case's models, skipping other notices.
        DataModel[] live = notices.next(DataModel[].class);
        // Lets Busy.spin run for a second so that its CPU time is above zero.
        Thread.sleep(1000);
        onEdt(commands::endUseCase);
        // The String notice "end" signals that the use case has closed, so the models now hold its
        // final times.
        notices.next(String.class);
        long spin = TestSupport.spinTime(live);
        assertTrue(spin > 0);

        File saved = new File(folder.getRoot(), "attached.opr");
        assertTrue(node[0].canSaveSession());
        node[0].saveAs(saved.toURI().toURL());
        DataModelProvider reopened = SessionFiles.open(saved);
        // The reopened session's use case 0 must report the same spin time as the live models.
        assertEquals(spin, TestSupport.spinTime(SessionFiles.selectUseCase(reopened, 0)));

        onEdt(commands::detach);
        // Detach reports input termination with reason code 0, and the child keeps running.
        assertEquals(0, (int) notices.next(Integer.class));
        assertTrue(child.isAlive());
    }

    /**
     * The start() calls read the project from this Context.
     */
    private static Context context(Project project) {
        Context context = new Context();
        context.setProject(project);
        return context;
    }
}
