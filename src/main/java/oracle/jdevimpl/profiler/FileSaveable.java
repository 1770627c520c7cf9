package oracle.jdevimpl.profiler;

/**
 * Save to file functionality.
 *
 */
public interface FileSaveable {
    /**
     * Save to file.
     */
    void saveToFile();
}
