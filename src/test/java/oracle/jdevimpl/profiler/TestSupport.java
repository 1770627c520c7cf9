package oracle.jdevimpl.profiler;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import oracle.ide.editor.EditorAddin;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Element;
import oracle.ide.model.Project;
import oracle.jdevimpl.profiler.datamodel.DataModel;
import oracle.jdevimpl.profiler.datamodel.DefaultCommandsListener;
import oracle.jdevimpl.profiler.datamodel.time.DataModelTime;
import oracle.jdevimpl.profiler.datamodel.time.TimeLevelItem;
import oracle.jdevimpl.profiler.io.UseCase;
import oracle.jdevimpl.profiler.ui.context.ProfilerNode;

/** What the tests of live sessions, child JVMs and dialogs share. */
public final class TestSupport {
    private TestSupport() {
    }

    /** The profiled program: computes in spin and allocates Blobs, which it drops soon after. */
    public static class Busy {
        public static void main(String[] args) {
            System.out.println("running");
            System.out.flush();
            List<Blob> kept = new ArrayList<>();
            for (long total = 0; ; total += spin()) {
                kept.add(new Blob(total));
                if (kept.size() > 100)
                    kept.clear();
            }
        }

        static long spin() {
            long sum = 0;
            for (int i = 0; i < 100_000; i++)
                sum += (long) i * i % 7;
            return sum;
        }
    }

    public static class Blob {
        final long value;

        Blob(long value) {
            this.value = value;
        }
    }

    /** Starts Busy in a child JVM with the JVM options. */
    public static Process startBusy(String... options) throws Exception {
        return start(Busy.class, options);
    }

    /** Starts the main class of the test classes in a child JVM with the JVM options. */
    public static Process start(Class<?> main, String... options) throws Exception {
        List<String> command = new ArrayList<>();
        command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        command.addAll(Arrays.asList(options));
        command.addAll(List.of("-cp", new File(main.getProtectionDomain().getCodeSource().getLocation()
                                                   .toURI()).getPath(), main.getName()));
        return new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
    }

    /** The project app.jpr in root, whose source folder root/src holds the file at path with the text. */
    public static Project project(File root, String path, String text) throws IOException {
        File file = new File(root, "src/" + path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        Project project = new Project(new File(root, "app.jpr").toURI().toURL());
        project.setSourceDirectory(new File(root, "src"));
        return project;
    }

    public static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Ends the child, when there is one, and forgets the attach and remote settings that
     * ProfilerProcess keeps from the first process of the JVM.
     */
    public static void stop(Process child) throws Exception {
        if (child != null)
            child.destroyForcibly();
        Field shared = ProfilerProcess.class.getDeclaredField("localConfig");
        shared.setAccessible(true);
        shared.set(null, null);
    }

    /** Holds the node of each session that the profiler opens an editor for from now on. */
    public static ProfilerNode[] catchNode() {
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
        return node;
    }

    /** The CPU time of Busy.spin in the Hotspots data. */
    public static long spinTime(DataModel[] models) {
        long spin = 0;
        for (DataModel model : models)
            if (model instanceof DataModelTime)
                for (TimeLevelItem item : ((DataModelTime) model).getRaw().values())
                    if (item.getLevel().getMethod().getName().contains("Busy.spin("))
                        spin += item.getTimes()[0];
        return spin;
    }

    /** The notices of a session's commands: the models of a use case or comparison, "end", "gc", the disconnect reason. */
    public static class Notices extends DefaultCommandsListener {
        private final BlockingQueue<Object> queue = new LinkedBlockingQueue<>();

        public void useCaseChanged(UseCase current, DataModel[] dataModels) {
            if (dataModels != null)
                queue.add(dataModels);
        }

        public void diffChanged(UseCase current, DataModel[] dataModels) {
            useCaseChanged(current, dataModels);
        }

        public void useCaseEnd() {
            queue.add("end");
        }

        public void forceGcComplete() {
            queue.add("gc");
        }

        public void inputTerminated(int reasonCode, Exception reason) {
            queue.add(reasonCode);
        }

        /** The next notice of the type, passing over the others. */
        public <T> T next(Class<T> type) throws InterruptedException {
            while (true) {
                Object notice = queue.poll(10, TimeUnit.SECONDS);
                assertTrue("no " + type.getSimpleName(), notice != null);
                if (type.isInstance(notice))
                    return type.cast(notice);
            }
        }
    }

    public interface Command {
        void run() throws Exception;
    }

    public static void onEdt(Command command) throws Exception {
        onEdt(() -> {
            command.run();
            return null;
        });
    }

    /** Runs the task on the event thread, as the editors do, after the events queued there; its result. */
    public static <T> T onEdt(Callable<T> task) throws Exception {
        Object[] result = new Object[1];
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = task.call();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null)
            throw failure[0];
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }

    /** Runs the answer on the event thread once a dialog shows. */
    public static void answerDialog(Consumer<JDialog> answer) {
        Thread t = new Thread(() -> {
            for (int i = 0; i < 200; i++) {
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing()) {
                        SwingUtilities.invokeLater(() -> answer.accept((JDialog) w));
                        return;
                    }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /** The first component of the type (and button text, when given) inside c. */
    public static <T> T find(Container c, Class<T> type, String text) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText())))
                return type.cast(k);
            if (k instanceof Container) {
                T found = find((Container) k, type, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
