/*
 * Creates the threads of one profiler session, each placed in one shared ProfilerGroup thread
 * group and named ProfilerSession plus the constructor's session id.
 */
package oracle.jdevimpl.profiler;

import java.util.concurrent.ThreadFactory;

/**
 * 
 * <b>INTERNAL ONLY</b>

 * This class is for internal use only
 */
public class ProfilerThreadFactory implements ThreadFactory{
        private int sessionID;
        
        /**
         * The holder class delays creating the shared group until the first newThread call.
         */
        private static class ThreadGroupInitializer {
            static ThreadGroup profilerGroup = new ThreadGroup("ProfilerGroup");
        }
        
        public ProfilerThreadFactory(int sessionID){
            this.sessionID = sessionID;
        }
        public Thread newThread(Runnable r){
            return new Thread(ThreadGroupInitializer.profilerGroup, r, "ProfilerSession"+sessionID);
        }
}
