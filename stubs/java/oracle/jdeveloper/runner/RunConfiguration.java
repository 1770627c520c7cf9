// Stand-in for the host IDE API: the run settings of a project, kept in their own HashStructure.
package oracle.jdeveloper.runner;

import java.util.Map;
import java.util.WeakHashMap;

import oracle.javatools.data.HashStructure;
import oracle.javatools.data.PropertyStorage;
import oracle.jdeveloper.library.JDK;

public class RunConfiguration implements PropertyStorage {
    /** The run configuration of each other storage (a project), made on first use. */
    private static final Map<PropertyStorage, RunConfiguration> ACTIVE = new WeakHashMap<>();

    private static final String REMOTE_DEBUGGING_PROFILING = "remoteDebuggingProfiling";

    private final HashStructure properties = HashStructure.newInstance();

    public RunConfiguration() {
    }

    /**
     * The run configuration itself when given one, else the active run configuration of the
     * storage; never null.
     */
    public static RunConfiguration getInstance(PropertyStorage storage) {
        if (storage instanceof RunConfiguration)
            return (RunConfiguration) storage;
        synchronized (ACTIVE) {
            return ACTIVE.computeIfAbsent(storage, k -> new RunConfiguration());
        }
    }

    @Override
    public HashStructure getProperties() {
        return properties;
    }

    /** Whether this configuration runs the program for remote debugging or profiling. */
    public boolean isRemoteDebuggingProfiling() {
        return properties.getBoolean(REMOTE_DEBUGGING_PROFILING, false);
    }

    public void setRemoteDebuggingProfiling(boolean remote) {
        properties.putBoolean(REMOTE_DEBUGGING_PROFILING, remote);
    }

    /** The stand-in knows no OJVM: every JDK runs as a plain Java VM. */
    public boolean usingOJVM(JDK jdk) {
        return false;
    }
}
