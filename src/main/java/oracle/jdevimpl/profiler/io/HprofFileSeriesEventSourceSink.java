package oracle.jdevimpl.profiler.io;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URL;

import oracle.ide.net.URLFileSystem;
import oracle.jdeveloper.profiler.jvmti.Events;
import oracle.jdevimpl.profiler.datamodel.refs.DataModelRefs;
import oracle.jdevimpl.profiler.settings.ProfilerConfiguration;

/**
 * Event source/sink which uses a backing hprof file for its information
 */
public class HprofFileSeriesEventSourceSink extends FileSeriesEventSourceSink {
    private URL url;

    /**
     * The hprof file itself is not copied. A temporary .ops file describing one use case is
     * written and passed to init, and the hprof path is attached in locateSnapshotFiles.
     */
    public HprofFileSeriesEventSourceSink(URL url, ProfilerConfiguration profilerConfiguration) throws IOException {
        super();
        this.url = url;
        URL opsUrl = createSequentialFile();
        init(opsUrl, false, profilerConfiguration);
    }

    /**
     * Creates the temporary file containing references to the single, merged hprof
     * file.
     */
    private URL createSequentialFile() throws IOException {
        URL opsUrl =
            URLFileSystem.createTempFile("profiler",
                                         ".ops",
                                         null);
        DataOutputStream out =
            new DataOutputStream(URLFileSystem.openOutputStream(opsUrl));
        try {
            initializeSequentialFile(out);
        } finally {
            out.close();
        }
        return opsUrl;
    }

    /**
     * Locates the snapshot files and marks the single use case as an hprof dump
     */
    @Override
    protected void locateSnapshotFiles() throws IOException {
        super.locateSnapshotFiles();

        /**
         * The only one. Its ordinal is 0
         */
        UseCase useCase = catalog.getUseCase(0);
        useCase.setSnapshotInputPath(DataModelRefs.urlToFilePath(url));
        useCase.setHprofDump(true);
    }


    /**
     * The events are written in nesting order, begin use case, begin snapshot, end snapshot, end
     * use case, so the snapshot lies inside the use case.
     */
    private void initializeSequentialFile(DataOutputStream out)
        throws IOException {
        // Write the signature, and version
        out.writeBytes("OJPS");
        out.writeInt(4);

        // Write ops to start an useCase sufficient to contain the snapshots which
        // already exist with respect to this new sequential, catalog-less file
        Events.BeginUseCaseEvent beginUseCase =
            new Events.BeginUseCaseEvent();
        beginUseCase.set(0, // description - unused for hprof files
                         System.currentTimeMillis(), (byte) 8); // 8 bytes
        // would be a memory region
        beginUseCase.write(out);

        Events.BeginReferenceSnapshotEvent beginRef =
            new Events.BeginReferenceSnapshotEvent();
        beginRef.set(0, // arbitrary
                     DataModelRefs.urlToFilePath(url));
        beginRef.write(out);

        Events.EndReferenceSnapshotEvent endRef =
            new Events.EndReferenceSnapshotEvent();
        endRef.set(0, // arbitrary
                   (byte) 1);
        endRef.write(out);

        Events.EndUseCaseEvent endUseCase =
            new Events.EndUseCaseEvent();
        endUseCase.set(System.currentTimeMillis());
        endUseCase.write(out);
    }
}
