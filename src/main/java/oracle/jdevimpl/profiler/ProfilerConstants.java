package oracle.jdevimpl.profiler;

/**
 * Constants shared by the profiler and the programs that write its files.
 */
public interface ProfilerConstants {
    /**
     * Magic of a processed heap snapshot (.opd) file, in the style of the OJPS and OJPR session
     * files.
     */
    byte[] OPD_MAGIC = { 'O', 'J', 'P', 'D' };
}
