// Stand-in for the host IDE API: run helpers (the project's JDK, a free local port).
package oracle.jdevimpl.runner;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;

import oracle.ide.model.Project;
import oracle.jdeveloper.library.JDK;

public class Helpers {
    private Helpers() {
    }

    /** The project's JDK: its own JDK home, else the JDK the IDE runs on; null without a project. */
    public static JDK getActiveJdkDefinition(Project project) {
        if (project == null)
            return null;
        File home = project.getJdkHome();
        return new JDK(home != null ? home : new File(System.getProperty("java.home")));
    }

    /** A TCP port free on this machine right now. */
    public static int getLocalPort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException("No free local port", e);
        }
    }
}
