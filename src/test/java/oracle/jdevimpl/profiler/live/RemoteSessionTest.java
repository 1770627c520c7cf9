package oracle.jdevimpl.profiler.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import oracle.ide.Context;
import oracle.ide.editor.EditorAddin;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Element;
import oracle.ide.model.Project;
import oracle.jdevimpl.profiler.ProfilerProcess;
import oracle.jdevimpl.profiler.datamodel.CommandsListener;
import oracle.jdevimpl.profiler.datamodel.DataModel;
import oracle.jdevimpl.profiler.datamodel.TreeDataModel;
import oracle.jdevimpl.profiler.datamodel.TreeUseCaseData;
import oracle.jdevimpl.profiler.datamodel.columns.Column;
import oracle.jdevimpl.profiler.datamodel.columns.TreeColumn;
import oracle.jdevimpl.profiler.datamodel.count.CountStackUseCaseData;
import oracle.jdevimpl.profiler.datamodel.memory.MemoryLevelUseCaseData;
import oracle.jdevimpl.profiler.datamodel.memory.MemoryUseCaseData;
import oracle.jdevimpl.profiler.datamodel.time.DataModelTime;
import oracle.jdevimpl.profiler.datamodel.time.TimeLevelItem;
import oracle.jdevimpl.profiler.settings.ProfilerConfiguration;
import oracle.jdevimpl.profiler.ui.EditorCommands;
import oracle.jdevimpl.profiler.ui.context.ProfilerNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Remote sessions of the profiler process with the stand-in agent in a child JVM started with the
 * CPU, count or memory line of the Remote page: connect, begin and end a use case, force GC, detach.
 */
public class RemoteSessionTest {
    private final BlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();
    private Process child;
    private EditorCommands commands;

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
        DataModel[] models = useCase(ProfilerProcess.CPU_TYPE, ProfilerProcess.CPU_TYPE, config -> { });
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

    @Test
    public void theCountLineFillsTheCountViews() throws Exception {
        DataModel[] models = useCase(ProfilerProcess.CPU_TYPE, 0x10, config -> {
            config.setTimeSample(false);
            config.setTimeCollectMethodCallCount(true);
        });
        assertTrue(view(models, CountStackUseCaseData.class).getTotal() > 0);
    }

    @Test
    public void theMemoryLineFillsTheClassesAndAllocatorsViews() throws Exception {
        DataModel[] models = useCase(ProfilerProcess.MEM_TYPE, ProfilerProcess.MEM_TYPE, config -> { });
        TreeDataModel classes = view(models, MemoryUseCaseData.class);
        boolean blob = false;
        for (Object row : classes.getChildren(classes.getRoot()))
            blob |= ((TreeColumn) classes.getColumnObject(row, Column.NAME)).getName().contains("Blob");
        assertTrue(blob);
        TreeDataModel allocators = view(models, MemoryLevelUseCaseData.class);
        assertFalse(allocators.getChildren(allocators.getRoot()).isEmpty());
    }

    /**
     * Starts a child JVM with the agent line the Remote page shows for the line type, attaches to it
     * as a remote process of the type and runs one use case; its models.
     */
    private DataModel[] useCase(int type, int lineType, Consumer<ProfilerConfiguration> setUp) throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Project project = new Project(Files.createTempDirectory("profiler").resolve("p.jpr").toUri().toURL());
        ProfilerConfiguration config = ProfilerConfiguration.getInstance(project);
        config.setRemote(true);
        config.setRemoteHost("localhost");
        config.setRemotePort(port);
        config.setShowAttachDialog(false);
        setUp.accept(config);
        String agent = ProfilerProcess.getAgentPathOption(config, lineType, port);
        child = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                agent.substring(1, agent.length() - 1),
                "-cp", new File(AgentTest.Busy.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath(),
                AgentTest.Busy.class.getName()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // the agent serves the port before the program starts
        for (int i = 0; ; i++, Thread.sleep(100)) {
            try (Socket probe = new Socket("localhost", port)) {
                break;
            } catch (ConnectException e) {
                assertTrue("agent not listening", i < 100);
            }
        }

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
        new ProfilerProcess(ProfilerProcess.ATTACH_TYPE | type, context).start();

        commands = node[0].getModelProvider().getEditorCommands();
        commands.addListener((CommandsListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { CommandsListener.class }, (proxy, method, args) -> {
                    if (method.getName().equals("equals"))
                        return proxy == args[0];
                    if (method.getName().equals("hashCode"))
                        return System.identityHashCode(proxy);
                    calls.add(new Object[] { method.getName(), args });
                    return null;
                }));
        EventQueue.invokeAndWait(() -> run(() -> commands.beginUseCase(node[0].getUseCaseTypes())));
        DataModel[] models = (DataModel[]) await("useCaseChanged")[1];
        Thread.sleep(1000);
        EventQueue.invokeAndWait(() -> run(commands::endUseCase));
        await("useCaseEnd");
        return models;
    }

    /** The tree of the view of the use case data class, with its top rows. */
    private static TreeDataModel view(DataModel[] models, Class useCaseDataClass) {
        for (DataModel model : models) {
            TreeUseCaseData data = model.getTreeUseCaseData(useCaseDataClass);
            if (data != null) {
                TreeDataModel tree = data.getUIDataModel(true);
                tree.ensureChildren();
                return tree;
            }
        }
        throw new AssertionError("no model for " + useCaseDataClass);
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
