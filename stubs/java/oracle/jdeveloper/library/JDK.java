// Stand-in for the host IDE API: a JDK installation and its real Java version.
package oracle.jdeveloper.library;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class JDK {
    private final File home;
    private final Version version;

    /** The JDK installed at home; its version comes from home/release, else it is the running JDK's. */
    public JDK(File home) {
        this.home = home;
        version = new Version(readVersion(home));
    }

    /** The java launcher of this JDK. */
    public File getJavaExecutable() {
        return new File(new File(home, "bin"), File.separatorChar == '\\' ? "java.exe" : "java");
    }

    public Version getJavaVersion() {
        return version;
    }

    private static String readVersion(File home) {
        File release = new File(home, "release");
        if (release.isFile()) {
            try (BufferedReader in = Files.newBufferedReader(release.toPath())) {
                for (String line; (line = in.readLine()) != null;)
                    if (line.startsWith("JAVA_VERSION="))
                        return line.substring(13).replace("\"", "").trim();
            } catch (IOException e) {
                // fall through to the running JDK
            }
        }
        return System.getProperty("java.version");
    }

    /** A version string split into its dotted parts ("1.6.0_45" gives "1", "6", "0", "45"). */
    public static class Version {
        private final String text;
        private final String[] parts;

        public Version(String text) {
            this.text = text;
            parts = text.split("[._+-]");
        }

        /** The part at index, or null when there is none. */
        public String getPart(int index) {
            return index < parts.length ? parts[index] : null;
        }

        public String toString() {
            return text;
        }
    }
}
