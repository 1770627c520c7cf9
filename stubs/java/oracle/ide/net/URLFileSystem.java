// Stand-in for the host IDE API: file operations on URLs, done on the local file system for file: URLs.
package oracle.ide.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * URLs are written the way File.toURL writes them: the path as it is, not percent-encoded, and
 * a trailing "/" for directories.
 */
public final class URLFileSystem {
    private static final URLFileSystemHelper HELPER = new URLFileSystemHelper();

    private URLFileSystem() {
    }

    /** The local file a file: URL names; an encoded path ("%20") is decoded unless the raw one exists. */
    static File toFile(URL url) {
        File file = new File(url.getPath());
        if (url.getPath().indexOf('%') >= 0 && !file.exists()) {
            try {
                return new File(url.toURI());
            } catch (URISyntaxException | IllegalArgumentException e) {
                // keep the raw path
            }
        }
        return file;
    }

    @SuppressWarnings("deprecation")
    public static URL toURL(File file) {
        try {
            return file.getAbsoluteFile().toURL();
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(file.getPath(), e);
        }
    }

    private static boolean isFile(URL url) {
        return "file".equals(url.getProtocol());
    }

    public static InputStream openInputStream(URL url) throws IOException {
        return isFile(url) ? new FileInputStream(toFile(url)) : url.openStream();
    }

    /** Creates the file or truncates it. */
    public static OutputStream openOutputStream(URL url) throws IOException {
        if (!isFile(url))
            throw new IOException("Not a writable URL: " + url);
        return new FileOutputStream(toFile(url));
    }

    /** The length in bytes, 0 when the file does not exist. */
    public static long getLength(URL url) {
        return isFile(url) ? toFile(url).length() : 0L;
    }

    public static boolean exists(URL url) {
        return isFile(url) && toFile(url).exists();
    }

    public static boolean delete(URL url) {
        return isFile(url) && toFile(url).delete();
    }

    public static boolean renameTo(URL from, URL to) {
        return isFile(from) && isFile(to) && toFile(from).renameTo(toFile(to));
    }

    public static boolean isDirectory(URL url) {
        return isFile(url) && toFile(url).isDirectory();
    }

    /** The URL of the containing directory, ending with "/"; null at the root. */
    public static URL getParent(URL url) {
        String path = url.getPath();
        if (path.endsWith("/"))
            path = path.substring(0, path.length() - 1);
        int slash = path.lastIndexOf('/');
        if (slash < 0)
            return null;
        try {
            return new URL(url.getProtocol(), url.getHost(), url.getPort(), path.substring(0, slash + 1));
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /** The last segment of the path, extension included. */
    public static String getFileName(URL url) {
        String path = url.getPath();
        if (path.endsWith("/"))
            path = path.substring(0, path.length() - 1);
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The platform path of a file: URL, else the URL itself. */
    public static String toDisplayString(URL url) {
        return isFile(url) ? toFile(url).getPath() : url.toExternalForm();
    }

    /** The children of a directory, or null when it cannot be listed. */
    public static URL[] list(URL dir) {
        return list(dir, null);
    }

    public static URL[] list(URL dir, URLFilenameFilter filter) {
        if (!isFile(dir))
            return null;
        File[] children = toFile(dir).listFiles();
        if (children == null)
            return null;
        String base = dir.getPath().endsWith("/") ? dir.getPath() : dir.getPath() + "/";
        List<URL> urls = new ArrayList<URL>();
        for (File child : children) {
            if (filter != null && !filter.accept(dir, child.getName()))
                continue;
            String path = base + child.getName() + (child.isDirectory() ? "/" : "");
            try {
                urls.add(new URL(dir.getProtocol(), dir.getHost(), dir.getPort(), path));
            } catch (MalformedURLException e) {
                // not listed
            }
        }
        return urls.toArray(new URL[0]);
    }

    /**
     * Creates a new empty file, in the temporary directory when dir is null, ending with ".tmp"
     * when suffix is null.
     */
    public static URL createTempFile(String prefix, String suffix, URL dir) throws IOException {
        File file = File.createTempFile(prefix, suffix, dir == null ? null : toFile(dir));
        return toURL(file);
    }

    /** Writes what the stream holds to the URL, replacing what was there. */
    public static void copy(InputStream in, URL to) throws IOException {
        if (!isFile(to))
            throw new IOException("Not a writable URL: " + to);
        Files.copy(in, toFile(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    public static URLFileSystemHelper findHelper(URL url) {
        return HELPER;
    }
}
