// Stand-in for the host IDE API: the registry of highlight styles of the code editor.
package oracle.javatools.editor.highlight;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.Map;

public class HighlightRegistry {
    private final Map<String, HighlightStyle> _styles = new LinkedHashMap<String, HighlightStyle>();

    /**
     * Registers a style under the id (replacing an earlier one) and returns it; the display name,
     * priority and foreground are not used by the stand-in.
     */
    public synchronized HighlightStyle createStyle(String id, String displayName, int priority, Color foreground,
                                                   Color background) {
        HighlightStyle style = new HighlightStyle(background);
        _styles.put(id, style);
        return style;
    }

    public synchronized HighlightStyle getStyle(String id) {
        return _styles.get(id);
    }
}
