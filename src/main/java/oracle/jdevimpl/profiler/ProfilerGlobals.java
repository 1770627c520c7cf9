package oracle.jdevimpl.profiler;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

/**
 * <b>INTERNAL ONLY</b>
 *
 * This class is for internal use only
 */
public class ProfilerGlobals {
    /**
     * Shared session id counter, starting at 1. It is atomic, so threads draw distinct ids.
     */
    public static final AtomicInteger sessionID = new AtomicInteger(1);
    public static final Logger LOGGER = Logger.getLogger("oracle.jdevimpl.profiler");
}
