// Stand-in for the host IDE API: a highlight style (colours) of the code editor.
package oracle.javatools.editor.highlight;

import java.awt.Color;

public class HighlightStyle {
    private final Color _foreground;
    private final Color _background;

    HighlightStyle(Color foreground, Color background) {
        _foreground = foreground;
        _background = background;
    }

    public Color getForeground() {
        return _foreground;
    }

    public Color getBackground() {
        return _background;
    }
}
