package oracle.jdevimpl.profiler;

/**
 * Internal constants of the profiler.
 *
 */
public interface InternalConstants {
    /**
     * Key for the profiler settings.
     */
    String KEY_SETTINGS = "HotspotProfilerSettings";
}
