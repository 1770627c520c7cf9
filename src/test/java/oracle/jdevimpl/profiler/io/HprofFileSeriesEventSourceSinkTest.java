/*
 * Dumps the live heap of this test JVM to a temporary .hprof file and opens it with
 * HprofFileSeriesEventSourceSink. The catalog must hold exactly one use case, which points at the
 * dump and is flagged as an HPROF dump. Reading that use case replays a begin and an end
 * reference-snapshot event.
 */
package oracle.jdevimpl.profiler.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.management.ManagementFactory;

import com.sun.management.HotSpotDiagnosticMXBean;

import oracle.javatools.data.HashStructure;
import oracle.jdeveloper.profiler.jvmti.Events;
import oracle.jdevimpl.profiler.settings.ProfilerConfiguration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A heap dump written by the JDK opens as a session of one heap snapshot.
 */
public class HprofFileSeriesEventSourceSinkTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void heapDumpIsOneUseCaseWithItsSnapshot() throws Exception {
        File hprof = new File(folder.getRoot(), "heap.hprof");
        // Passing true dumps only live objects. The dump fails if the file already exists, and the
        // folder rule gives each test a fresh directory.
        ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(hprof.getPath(), true);

        HprofFileSeriesEventSourceSink sink =
            new HprofFileSeriesEventSourceSink(hprof.toURI().toURL(), new ProfilerConfiguration(HashStructure.newInstance()));
        Catalog catalog = sink.getCatalog();
        assertEquals(1, catalog.getNumUseCases());
        assertEquals(8, catalog.getTypes());
        UseCase useCase = catalog.getUseCase(0);
        assertEquals(hprof.getPath(), useCase.getSnapshotInputPath());
        assertTrue(useCase.isHprofDump());

        final StringBuilder snapshot = new StringBuilder();
        sink.readUseCase(useCase, new Events.SpecificHandlers() {
            public void handleEvent(byte code, Events.BeginReferenceSnapshotEvent event) {
                snapshot.append(event.filePath);
            }
            public void handleEvent(byte code, Events.EndReferenceSnapshotEvent event) {
                snapshot.append(" success=").append(event.success);
            }
        });
        // Begin and end append to one builder, so this exact string proves the begin arrived first
        // with the dump path, followed by a single end carrying success 1.
        assertEquals(hprof.getPath() + " success=1", snapshot.toString());
    }
}
