package oracle.jdevimpl.profiler.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import oracle.ide.Context;
import oracle.ide.editor.EditorAddin;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Element;
import oracle.ide.model.Project;
import oracle.jdevimpl.profiler.ProfilerProcess;
import oracle.jdevimpl.profiler.datamodel.CommandsListener;
import oracle.jdevimpl.profiler.datamodel.DataModel;
import oracle.jdevimpl.profiler.datamodel.time.DataModelTime;
import oracle.jdevimpl.profiler.datamodel.time.TimeLevelItem;
import oracle.jdevimpl.profiler.settings.ProfilerConfiguration;
import oracle.jdevimpl.profiler.ui.EditorCommands;
import oracle.jdevimpl.profiler.ui.context.ProfilerNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A remote CPU session of the profiler process with the stand-in agent in a child JVM: connect,
 * begin and end a use case, force GC, detach.
 */
public class RemoteSessionTest {
    private static final File LIB = new File(System.getProperty("ide.lib.dir", "target/lib"));

    private final BlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();
    private Process child;

    @Before
    @After
    public void stop() throws Exception {
        if (child != null)
            child.destroyForcibly();
        // ProfilerProcess keeps the configuration of the first process of the JVM
        Field shared = ProfilerProcess.class.getDeclaredField("localConfig");
        shared.setAccessible(true);
        shared.set(null, null);
    }

    @Test
    public void profilesARemoteJvm() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        child = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-agentpath:" + new File(LIB, "profiler16.so").getAbsolutePath() + "=port=" + port + ",jarpath="
                        + new File(LIB, "profiler-agent.jar").getAbsolutePath() + ",enable=t,depth=1000",
                "-cp", new File(AgentTest.Busy.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath(),
                AgentTest.Busy.class.getName()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        assertEquals("running", new BufferedReader(new InputStreamReader(child.getInputStream())).readLine());

        Project project = new Project(Files.createTempDirectory("profiler").resolve("p.jpr").toUri().toURL());
        ProfilerConfiguration config = ProfilerConfiguration.getInstance(project);
        config.setRemote(true);
        config.setRemoteHost("localhost");
        config.setRemotePort(port);
        config.setShowAttachDialog(false);
        ProfilerNode[] node = new ProfilerNode[1];
        EditorManager.getEditorManager().registerDynamic(new EditorAddin() {
            public Class getEditorClass() {
                return null;
            }

            public float getEditorWeight(Element element) {
                if (element instanceof ProfilerNode)
                    node[0] = (ProfilerNode) element;
                return Float.NaN;
            }
        });
        Context context = new Context();
        context.setProject(project);
        new ProfilerProcess(ProfilerProcess.ATTACH_TYPE | ProfilerProcess.CPU_TYPE, context).start();

        EditorCommands commands = node[0].getModelProvider().getEditorCommands();
        commands.addListener((CommandsListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { CommandsListener.class }, (proxy, method, args) -> {
                    if (method.getName().equals("equals"))
                        return proxy == args[0];
                    if (method.getName().equals("hashCode"))
                        return System.identityHashCode(proxy);
                    calls.add(new Object[] { method.getName(), args });
                    return null;
                }));
        EventQueue.invokeAndWait(() -> run(() -> commands.beginUseCase(ProfilerProcess.CPU_TYPE)));
        DataModel[] models = (DataModel[]) await("useCaseChanged")[1];
        Thread.sleep(1000);
        EventQueue.invokeAndWait(() -> run(commands::endUseCase));
        await("useCaseEnd");
        long spin = 0;
        for (DataModel model : models)
            if (model instanceof DataModelTime)
                for (TimeLevelItem item : ((DataModelTime) model).getRaw().values())
                    if (item.getLevel().getMethod().getName().contains("Busy.spin("))
                        spin += item.getTimes()[0];
        assertTrue(spin > 0);

        EventQueue.invokeAndWait(() -> run(() -> assertTrue(commands.forceGc(2))));
        await("forceGcComplete");
        EventQueue.invokeAndWait(() -> run(commands::detach));
        assertEquals(CommandsListener.NORMAL_DISCONNECT, await("inputTerminated")[0]);
    }

    private interface Command {
        void run() throws Exception;
    }

    private static void run(Command command) {
        try {
            command.run();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The arguments of the next call of the named listener method. */
    private Object[] await(String name) throws InterruptedException {
        while (true) {
            Object[] call = calls.poll(10, TimeUnit.SECONDS);
            assertTrue("no " + name, call != null);
            if (call[0].equals(name))
                return (Object[]) call[1];
        }
    }
}
