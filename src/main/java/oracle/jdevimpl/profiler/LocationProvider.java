package oracle.jdevimpl.profiler;

/**
 * Provides navigation to source locations.
 *
 */
public interface LocationProvider {
    void findSource();

    /**
     * Reports whether findSource() has a source location it can navigate to.
     */
    boolean canFindSource();
}
