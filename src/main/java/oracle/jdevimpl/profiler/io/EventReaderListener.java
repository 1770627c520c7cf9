package oracle.jdevimpl.profiler.io;

/** Used to monitor errors and proper termination of an event stream
 *  read from a file or socket. 
 */

public interface EventReaderListener {
    /** An exception was thrown during reading */
    public void exceptionThrown(Exception e);

    /** The profiling session being read has completed or been
        killed */
    public void disconnectEventReceived();
}
