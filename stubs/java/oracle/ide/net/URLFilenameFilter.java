// Stand-in for the host IDE API: selects the children that URLFileSystem.list returns.
package oracle.ide.net;

import java.net.URL;

public interface URLFilenameFilter {
    boolean accept(URL dir, String name);
}
