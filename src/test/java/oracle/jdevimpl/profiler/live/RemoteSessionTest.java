package oracle.jdevimpl.profiler.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static oracle.jdevimpl.profiler.TestSupport.onEdt;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Consumer;

import oracle.ide.Context;
import oracle.ide.model.Project;
import oracle.jdevimpl.profiler.ProfilerProcess;
import oracle.jdevimpl.profiler.SessionFiles;
import oracle.jdevimpl.profiler.TestSupport;
import oracle.jdevimpl.profiler.datamodel.CommandsListener;
import oracle.jdevimpl.profiler.datamodel.DataModel;
import oracle.jdevimpl.profiler.datamodel.DataModelProvider;
import oracle.jdevimpl.profiler.datamodel.TreeDataModel;
import oracle.jdevimpl.profiler.datamodel.TreeUseCaseData;
import oracle.jdevimpl.profiler.datamodel.columns.Column;
import oracle.jdevimpl.profiler.datamodel.columns.ReferenceTreeColumn;
import oracle.jdevimpl.profiler.datamodel.columns.TreeColumn;
import oracle.jdevimpl.profiler.datamodel.count.CountStackUseCaseData;
import oracle.jdevimpl.profiler.datamodel.diff.DiffModel;
import oracle.jdevimpl.profiler.datamodel.memory.MemoryLevelUseCaseData;
import oracle.jdevimpl.profiler.datamodel.memory.MemoryUseCaseData;
import oracle.jdevimpl.profiler.datamodel.refs.LazyRefRootChildren;
import oracle.jdevimpl.profiler.datamodel.refs.RefsObjectItem;
import oracle.jdevimpl.profiler.datamodel.refs.RefsUseCaseData;
import oracle.jdevimpl.profiler.datamodel.refs.RootFinder;
import oracle.jdevimpl.profiler.settings.ProfilerConfiguration;
import oracle.jdevimpl.profiler.settings.ProfilerSettings;
import oracle.jdevimpl.profiler.ui.EditorCommands;
import oracle.jdevimpl.profiler.ui.context.ProfilerNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Remote sessions of the profiler process with the stand-in agent in a child JVM started with the
 * CPU, count or memory line of the Remote page: connect, begin and end a use case, force GC, detach,
 * compare the heap snapshots of two use cases.
 */
public class RemoteSessionTest {
    private final TestSupport.Notices notices = new TestSupport.Notices();
    private Process child;
    private EditorCommands commands;
    private ProfilerNode[] node;
    private DataModelProvider sample;

    @Before
    @After
    public void stop() throws Exception {
        TestSupport.stop(child);
    }

    @Test
    public void profilesARemoteJvm() throws Exception {
        DataModel[] models = useCase(ProfilerProcess.CPU_TYPE, ProfilerProcess.CPU_TYPE, config -> { });
        assertTrue(TestSupport.spinTime(models) > 0);

        onEdt(() -> assertTrue(commands.forceGc(2)));
        assertEquals("gc", notices.next(String.class));
        onEdt(commands::detach);
        assertEquals(CommandsListener.NORMAL_DISCONNECT, (int) notices.next(Integer.class));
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

    /** Keeps a Lonely and Holders that share one Child: three, then two more at each line read. */
    public static class Holders {
        static final List<Object> KEPT = new ArrayList<>();

        public static void main(String[] args) throws Exception {
            Child child = new Child();
            KEPT.add(new Lonely());
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            for (int add = 3; add > 0; add = in.readLine() == null ? 0 : 2) {
                for (int i = 0; i < add; i++)
                    KEPT.add(new Holder(child));
                System.out.println(KEPT.size() - 1 + " holders");
            }
        }
    }

    public static class Holder {
        final Child child;

        Holder(Child child) {
            this.child = child;
        }
    }

    public static class Child {
    }

    public static class Lonely {
    }

    /** Two heap snapshots of one session: only the Holders added between them are new to the second. */
    @Test
    public void heapSnapshotsOfOneSessionKeepTheObjectIDs() throws Exception {
        BufferedReader out = attachHolders();
        useCase();
        child.getOutputStream().write('\n');
        child.getOutputStream().flush();
        assertEquals("5 holders", out.readLine());
        useCase();

        DataModelProvider provider = node[0].getModelProvider();
        DiffModel diffs = provider.getDiffModel();
        onEdt(() -> diffs.setCurrentDiff(diffs.getDiffChoices().get(1)));
        DataModel[] models = notices.next(DataModel[].class);
        assertEquals(Map.of("Holder", 2L), counts(models));
        onEdt(() -> provider.snapshotCompareModeChanged(ProfilerSettings.SnapshotCompareMode.NEW_PLUS_OLD));
        assertEquals(Map.of("Holder", 5L, "Child", 1L, "Lonely", 1L), counts(models));
    }

    /**
     * Shortest paths to a GC root of Lonely and the Holders, searched at the same time: each path
     * arrives, and the array that holds Lonely is marked as its dominator.
     */
    @Test
    public void pathsToGcRootsMarkTheDominators() throws Exception {
        attachHolders();
        DataModel[] models = useCase();

        List<Object> objects = new ArrayList<>();
        for (int i = 0; objects.isEmpty(); i++, Thread.sleep(100)) {
            assertTrue("no snapshot", i < 100);
            onEdt(() -> {
                TreeDataModel refs = view(models, RefsUseCaseData.class);
                refs.getScopeModel().setCurrentScope(refs.getScopeModel().getAggregateScopes().get(2));
                for (Object row : refs.getChildren(refs.getRoot())) {
                    String name = ((TreeColumn) refs.getColumnObject(row, Column.NAME)).getName();
                    if (name.endsWith("$Lonely") || name.endsWith("$Holder"))
                        objects.addAll(name.endsWith("$Lonely") ? 0 : objects.size(), refs.getChildren(row));
                }
                for (Object object : objects)
                    refs.getChildren(object);
            });
        }
        assertEquals(4, objects.size());
        TreeDataModel refs = view(models, RefsUseCaseData.class);
        for (Object object : objects)
            for (int i = 0; onEdt(() -> refs.getChildren(object).isEmpty()); i++, Thread.sleep(100))
                assertTrue("no path to a GC root", i < 100);
        Object array = onEdt(() -> refs.getChildren(objects.get(0)).get(0));
        ReferenceTreeColumn dominator = (ReferenceTreeColumn) refs.getColumnObject(array, Column.NAME);
        assertEquals("Object[]", dominator.getClassName());
        assertTrue(dominator.isDominator());
    }

    /** Root finders started together search one at a time, and each gets its turn. */
    @Test
    public void rootFindersTakeTurns() throws Exception {
        AtomicInteger searching = new AtomicInteger(), overlaps = new AtomicInteger();
        for (int round = 0; round < 50; round++) {
            List<Thread> finders = new ArrayList<>();
            for (int i = 0; i < 6; i++)
                finders.add(rootFinder(() -> {
                    if (searching.incrementAndGet() > 1)
                        overlaps.incrementAndGet();
                    LockSupport.parkNanos(50000);
                    searching.decrementAndGet();
                    return false;
                }));
            finders.forEach(Thread::start);
            for (Thread finder : finders) {
                finder.join(5000);
                assertFalse("a finder never got its turn", finder.isAlive());
            }
        }
        assertEquals(0, overlaps.get());
    }

    /** A search that ends interrupted, or a finder interrupted in the queue, leaves the turn to the others. */
    @Test
    public void interruptedRootFindersLeaveTheTurnToTheQueuedOnes() throws Exception {
        CountDownLatch searching = new CountDownLatch(1), release = new CountDownLatch(1);
        Thread first = rootFinder(() -> {
            searching.countDown();
            release.await();
            return true;
        });
        first.start();
        searching.await();
        Thread interrupted = rootFinder(() -> false), queued = rootFinder(() -> false);
        for (Thread finder : new Thread[] { interrupted, queued }) {
            finder.start();
            while (finder.getState() != Thread.State.WAITING)
                Thread.sleep(10);
        }
        interrupted.interrupt();
        interrupted.join(5000);
        release.countDown();
        Thread later = rootFinder(() -> false);
        later.start();
        for (Thread finder : new Thread[] { first, queued, later }) {
            finder.join(5000);
            assertFalse("a finder never got its turn", finder.isAlive());
        }
    }

    /** An unstarted thread of a root finder of the sample's Buffer whose search is the given one. */
    private Thread rootFinder(Callable<Boolean> search) throws Exception {
        if (sample == null)
            sample = SessionFiles.open(SessionFiles.writeSampleOps(Files.createTempDirectory("profiler").toFile()));
        return new Thread(new RootFinder() {
            {
                lazyChild = new LazyRefRootChildren(null, sample.getDictionary(), 1, sample);
                start = new RefsObjectItem(4, 1, sample.getDictionary(), new long[8]);
                dictionary = sample.getDictionary();
            }

            protected boolean findPaths() {
                try {
                    return search.call();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    /** The Number column of the References view for the classes of Holders. */
    private static Map<String, Long> counts(DataModel[] models) {
        Map<String, Long> counts = new HashMap<>();
        TreeDataModel refs = view(models, RefsUseCaseData.class);
        for (Object row : refs.getChildren(refs.getRoot())) {
            String name = ((TreeColumn) refs.getColumnObject(row, Column.NAME)).getName();
            if (name.startsWith(RemoteSessionTest.class.getName() + "$") && !name.endsWith("$Holders"))
                counts.put(name.substring(name.indexOf('$') + 1), (Long) refs.getColumnObject(row, Column.NUM));
        }
        return counts;
    }

    /**
     * Starts a child JVM with the agent line the Remote page shows for the line type, attaches to it
     * as a remote process of the type and runs one use case; its models.
     */
    private DataModel[] useCase(int type, int lineType, Consumer<ProfilerConfiguration> setUp) throws Exception {
        attach(TestSupport.Busy.class, type, lineType, setUp);
        return useCase();
    }

    /** Starts the main class under the agent line the Remote page shows for the line type and attaches to it. */
    private void attach(Class<?> main, int type, int lineType, Consumer<ProfilerConfiguration> setUp) throws Exception {
        int port = TestSupport.freePort();
        Project project = new Project(Files.createTempDirectory("profiler").resolve("p.jpr").toUri().toURL());
        ProfilerConfiguration config = ProfilerConfiguration.getInstance(project);
        config.setRemote(true);
        config.setRemoteHost("localhost");
        config.setRemotePort(port);
        config.setShowAttachDialog(false);
        setUp.accept(config);
        String agent = ProfilerProcess.getAgentPathOption(config, lineType, port);
        child = TestSupport.start(main, agent.substring(1, agent.length() - 1));
        // the agent serves the port before the program starts
        for (int i = 0; ; i++, Thread.sleep(100)) {
            try (Socket probe = new Socket("localhost", port)) {
                break;
            } catch (ConnectException e) {
                assertTrue("agent not listening", i < 100);
            }
        }

        node = TestSupport.catchNode();
        Context context = new Context();
        context.setProject(project);
        new ProfilerProcess(ProfilerProcess.ATTACH_TYPE | type, context).start();

        commands = node[0].getModelProvider().getEditorCommands();
        commands.addListener(notices);
    }

    /** Holders attached with heap snapshots on; its output, past the first line. */
    private BufferedReader attachHolders() throws Exception {
        String opi = Files.createTempDirectory("profiler").resolve("x.opi").toString();
        attach(Holders.class, ProfilerProcess.MEM_TYPE, ProfilerProcess.MEM_TYPE | 8, config -> {
            config.setMemoryEnableReference(true);
            config.setMemoryRefPath(opi);
        });
        BufferedReader out = new BufferedReader(new InputStreamReader(child.getInputStream()));
        assertEquals("3 holders", out.readLine());
        return out;
    }

    /** Begins a use case, ends it a second later; the models of the use case. */
    private DataModel[] useCase() throws Exception {
        onEdt(() -> commands.beginUseCase(node[0].getUseCaseTypes()));
        DataModel[] models = notices.next(DataModel[].class);
        Thread.sleep(1000);
        onEdt(commands::endUseCase);
        notices.next(String.class);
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
}
