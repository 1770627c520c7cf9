// Stand-in for the host IDE API: name handling of the URLs of one file system.
package oracle.ide.net;

import java.net.URL;

public class URLFileSystemHelper {
    /** The file name without its extension, e.g. "Foo" for .../Foo.java. */
    public String getName(URL url) {
        String name = URLFileSystem.getFileName(url);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
