// Stand-in for the host IDE API: the node of a text file.
package oracle.ide.model;

import java.net.URL;

public class TextNode extends Node {
    public TextNode() {
    }

    public TextNode(URL url) {
        super(url);
    }
}
