// Stand-in for the host IDE API: a highlight style (its background colour) of the code editor.
package oracle.javatools.editor.highlight;

import java.awt.Color;

public class HighlightStyle {
    private final Color _background;

    HighlightStyle(Color background) {
        _background = background;
    }

    public Color getBackground() {
        return _background;
    }
}
