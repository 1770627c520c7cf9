package oracle.jdevimpl.profiler.io;

import java.io.IOException;

import oracle.jdeveloper.profiler.jvmti.Requests;

/** A class that wraps a request made to the profiling agent so that
    it can be retried in the future if, for example, the
    synchronization file can't currently be written. */
public abstract class Request {
    /**
     * On IOException it prints the trace and returns false, leaving the caller to keep the request
     * and retry it. Other exceptions propagate.
     */
    public boolean tryRequest(Requests requests) {
        try {
            doRequest(requests);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public abstract void doRequest(Requests requests) throws IOException;
}
