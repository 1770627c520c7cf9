// Stand-in for the host IDE API: listens to renames and deletes of the nodes of one type.
package oracle.ide.model;

import java.net.URL;

public class NodeListener {
    public void nodeRenamed(NodeEvent e, URL oldURL, URL newURL) {
    }

    public void nodeDeleted(NodeEvent e) {
    }
}
