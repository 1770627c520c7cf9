package oracle.jdevimpl.profiler;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.SwingUtilities;

import oracle.javatools.data.HashStructure;
import oracle.jdeveloper.profiler.jvmti.Events;
import oracle.jdevimpl.profiler.datamodel.DataModel;
import oracle.jdevimpl.profiler.datamodel.DataModelProvider;
import oracle.jdevimpl.profiler.datamodel.DefaultCommandsListener;
import oracle.jdevimpl.profiler.io.FileSeriesEventSourceSink;
import oracle.jdevimpl.profiler.io.UseCase;
import oracle.jdevimpl.profiler.settings.ProfilerConfiguration;

/**
 * Writes sample session files with the project's event classes, as an agent's session would
 * hold them.
 */
public final class SessionFiles {
    /** Methods of the sample: App.main calls Worker.run, which calls Worker.fill. */
    public static final String APP = "demo.App", WORKER = "demo.Worker", BUFFER = "demo.Buffer";
    public static final String MAIN = "main", RUN = "run", FILL = "fill";
    /** Self CPU times (ns) of main, run and fill in use case 0 (time). */
    public static final long[] TIMES = { 100000, 200000, 300000 };
    /** Calls of main, run and fill in use case 1 (call count). */
    public static final long[] COUNTS = { 1, 5, 50 };
    /** Use case 2 (memory): demo.Buffer objects at the start, allocated by fill, then freed. */
    public static final long INITIAL = 10, INITIAL_SIZE = 1000, ALLOCATED = 7, ALLOCATED_SIZE = 700,
        FREED = 2, FREED_SIZE = 200;

    private SessionFiles() {
    }

    /**
     * Writes the sample OJPS session as the series sample.ops, sample_1.ops, sample_2.ops (one
     * file per use case): use case 0 with time reports (flags 1), use case 1 with call counts
     * (flags 0x10) and use case 2 with memory reports (flags 2).
     *
     * @return sample.ops, the first file of the series
     */
    public static File writeSampleOps(File dir) throws IOException {
        File first = new File(dir, "sample.ops");
        DataOutputStream out = begin(first);

        beginUseCase(out, 0, 1);
        Events.BeginTimeReportEvent timeReport = new Events.BeginTimeReportEvent();
        timeReport.totalElapsed = 1000000;
        timeReport.totalCPU = TIMES[0] + TIMES[1] + TIMES[2];
        timeReport.write(out);
        for (int level = 1; level <= 3; level++) {
            itemStart(out, level);
            Events.TimeItemTimeEvent time = new Events.TimeItemTimeEvent();
            time.time = TIMES[level - 1];
            time.write(out);
        }
        new Events.EndTimeReportEvent().write(out);
        endUseCase(out);
        out.close();

        out = new DataOutputStream(new FileOutputStream(new File(dir, "sample_1.ops")));
        writeCounts(out, 1, 1);
        out.close();

        out = new DataOutputStream(new FileOutputStream(new File(dir, "sample_2.ops")));
        beginUseCase(out, 2, 2);
        Events.BeginMemoryReportEvent memoryReport = new Events.BeginMemoryReportEvent();
        memoryReport.allocatedCount = ALLOCATED;
        memoryReport.allocatedSize = ALLOCATED_SIZE;
        memoryReport.freedCount = FREED;
        memoryReport.freedSize = FREED_SIZE;
        memoryReport.write(out);
        Events.MemoryInitialEvent initial = new Events.MemoryInitialEvent();
        initial.classID = 4;
        initial.initialCount = INITIAL;
        initial.initialSize = INITIAL_SIZE;
        initial.write(out);
        Events.MemoryAllocationEvent allocation = new Events.MemoryAllocationEvent();
        allocation.levelID = 3;
        allocation.classID = 4;
        allocation.count = ALLOCATED;
        allocation.size = ALLOCATED_SIZE;
        allocation.write(out);
        Events.MemoryFreedEvent freed = new Events.MemoryFreedEvent();
        freed.classID = 4;
        freed.freedCount = FREED;
        freed.freedSize = FREED_SIZE;
        freed.write(out);
        new Events.EndMemoryReportEvent().write(out);
        endUseCase(out);
        out.close();
        return first;
    }

    /** Writes count.ops, an OJPS session of two call-count use cases: COUNTS, then twice COUNTS. */
    public static File writeCountOps(File dir) throws IOException {
        File file = new File(dir, "count.ops");
        DataOutputStream out = begin(file);
        for (int useCase = 0; useCase < 2; useCase++)
            writeCounts(out, useCase, useCase + 1);
        out.close();
        return file;
    }

    /**
     * Opens a session file as the IDE opens a saved session (ProfilerNode): a read-only sink and
     * a provider whose type comes from the catalog.
     */
    public static DataModelProvider open(File file) throws IOException {
        FileSeriesEventSourceSink sink = new FileSeriesEventSourceSink(file.toURI().toURL(), false,
            new ProfilerConfiguration(HashStructure.newInstance()));
        return new DataModelProvider(sink, ProfilerGlobals.sessionID.getAndIncrement(), 0,
                                     sink.getProfilerSettings(), false);
    }

    /**
     * Selects a use case as the editors' navigator does and returns the data models that the
     * provider hands to its listeners.
     */
    public static DataModel[] selectUseCase(final DataModelProvider provider, final int index) throws Exception {
        final DataModel[][] models = new DataModel[1][];
        final Exception[] error = new Exception[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                DefaultCommandsListener listener = new DefaultCommandsListener() {
                    public void useCaseChanged(UseCase current, DataModel[] dataModels) {
                        models[0] = dataModels;
                    }
                };
                try {
                    provider.getEditorCommands().addListener(listener);
                    provider.getEditorCommands().setUseCase(index);
                } catch (Exception e) {
                    error[0] = e;
                } finally {
                    provider.getEditorCommands().removeListener(listener);
                }
            }
        });
        if (error[0] != null)
            throw error[0];
        return models[0];
    }

    /** Writes a call-count use case (flags 0x10) with COUNTS times the factor. */
    private static void writeCounts(DataOutputStream out, int number, int factor) throws IOException {
        beginUseCase(out, number, 0x10);
        new Events.BeginTimeReportEvent().write(out);
        for (int level = 1; level <= 3; level++) {
            itemStart(out, level);
            Events.TimeItemCountEvent count = new Events.TimeItemCountEvent();
            count.count = COUNTS[level - 1] * factor;
            count.write(out);
        }
        new Events.EndTimeReportEvent().write(out);
        endUseCase(out);
    }

    /** Opens an OJPS session file and writes its header and the sample's dictionary. */
    private static DataOutputStream begin(File file) throws IOException {
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        out.writeBytes("OJPS");
        out.writeInt(4);
        writeDictionary(out);
        return out;
    }

    private static void writeDictionary(DataOutputStream out) throws IOException {
        Events.DefineClassEvent clazz = new Events.DefineClassEvent();
        clazz.set(2, APP, "App.java", 0, 0, 0, (byte) 0);
        clazz.write(out);
        clazz.set(3, WORKER, "Worker.java", 0, 0, 0, (byte) 0);
        clazz.write(out);
        clazz.set(4, BUFFER, "Buffer.java", 0, 0, 0, (byte) 0);
        clazz.write(out);
        Events.DefineMethodEvent method = new Events.DefineMethodEvent();
        method.set(1, 2, MAIN, "([Ljava/lang/String;)V", "");
        method.write(out);
        method.set(2, 3, RUN, "()V", "");
        method.write(out);
        method.set(3, 3, FILL, "(I)V", "");
        method.write(out);
        Events.DefineStackLevelEvent level = new Events.DefineStackLevelEvent();
        for (int id = 1; id <= 3; id++) {
            // level id runs method id, called from level id - 1
            level.set(id, id, id - 1, 0);
            level.write(out);
        }
        Events.DefineThreadGroupEvent group = new Events.DefineThreadGroupEvent();
        group.set(1, 0, 0, "main");
        group.write(out);
        Events.DefineThreadEvent thread = new Events.DefineThreadEvent();
        thread.set(1, 0, 1, "main");
        thread.write(out);
        Events.DefineStackTraceEvent trace = new Events.DefineStackTraceEvent();
        trace.set(1, 1, 1);
        trace.write(out);
    }

    private static void beginUseCase(DataOutputStream out, int number, int flags) throws IOException {
        Events.BeginUseCaseEvent begin = new Events.BeginUseCaseEvent();
        begin.set(number, 1000L * (number + 1), (byte) flags);
        begin.write(out);
    }

    private static void endUseCase(DataOutputStream out) throws IOException {
        Events.EndUseCaseEvent end = new Events.EndUseCaseEvent();
        end.set(System.currentTimeMillis());
        end.write(out);
    }

    private static void itemStart(DataOutputStream out, int level) throws IOException {
        Events.TimeItemStartEvent start = new Events.TimeItemStartEvent();
        start.levelID = level;
        start.write(out);
    }

    /**
     * CPU, total wait and elapsed times (ns) of the stack levels of time.ops in use case 0:
     * main, run, fill called from run, and fill called from main.
     */
    public static final long[][] TIMED = { { 100000, 25000, 200000 }, { 200000, 50000, 400000 },
                                           { 300000, 75000, 600000 }, { 50000, 900000, 100000 } };

    /**
     * Writes time.ops, an OJPS session of two time use cases (flags 1) with the CPU, wait and
     * elapsed times of TIMED, doubled in use case 1; the blocked time is a tenth of the wait. Its
     * call tree is that of the sample with a fourth stack level, where App.main calls Worker.fill
     * directly.
     *
     * @return time.ops
     */
    public static File writeTimeOps(File dir) throws IOException {
        return writeTimeOps(dir, TIMED.length);
    }

    /** Writes time.ops with only the first levels stack levels in use case 1. */
    public static File writeTimeOps(File dir, int levels) throws IOException {
        File file = new File(dir, "time.ops");
        DataOutputStream out = begin(file);
        Events.DefineStackLevelEvent level = new Events.DefineStackLevelEvent();
        level.set(4, 3, 1, 0);
        level.write(out);
        for (int useCase = 0; useCase < 2; useCase++) {
            beginUseCase(out, useCase, 1);
            new Events.BeginTimeReportEvent().write(out);
            for (int id = 1; id <= (useCase == 0 ? TIMED.length : levels); id++) {
                long[] times = TIMED[id - 1];
                itemStart(out, id);
                Events.TimeItemTimeEvent time = new Events.TimeItemTimeEvent();
                time.time = times[0] * (useCase + 1);
                time.write(out);
                Events.TimeItemWaitTimeEvent wait = new Events.TimeItemWaitTimeEvent();
                wait.totalWait = times[1] * (useCase + 1);
                wait.blocked = wait.totalWait / 10;
                wait.write(out);
                Events.TimeItemElapsedTimeEvent elapsed = new Events.TimeItemElapsedTimeEvent();
                elapsed.elapsed = times[2] * (useCase + 1);
                elapsed.write(out);
            }
            new Events.EndTimeReportEvent().write(out);
            endUseCase(out);
        }
        out.close();
        return file;
    }
}
