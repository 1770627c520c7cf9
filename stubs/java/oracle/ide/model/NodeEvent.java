// Stand-in for the host IDE API: tells a NodeListener which node was renamed or deleted.
package oracle.ide.model;

import java.net.URL;

public class NodeEvent {
    private final Node node;
    private final URL url;

    public NodeEvent(Node node, URL url) {
        this.node = node;
        this.url = url;
    }

    public Node getNode() {
        return node;
    }

    public URL getNodeURL() {
        return url;
    }
}
