// Stand-in for the host IDE API: the overview margin of the code editor (mark colours per mark kind).
package oracle.javatools.editor;

import java.util.HashMap;
import java.util.Map;

import oracle.javatools.editor.highlight.HighlightStyle;

public class FileOverviewMargin {
    private static final Map<String, HighlightStyle> MARK_COLORS = new HashMap<String, HighlightStyle>();

    public static synchronized void setMarkColor(String name, HighlightStyle style) {
        MARK_COLORS.put(name, style);
    }

    /** The style registered for the marks of the named gutter column, or null. */
    public static synchronized HighlightStyle getMarkColor(String name) {
        return MARK_COLORS.get(name);
    }
}
