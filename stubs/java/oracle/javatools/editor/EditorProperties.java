// Stand-in for the host IDE API: the global settings of the code editor.
package oracle.javatools.editor;

import oracle.javatools.editor.highlight.HighlightRegistry;

public class EditorProperties {
    private static final EditorProperties PROPERTIES = new EditorProperties();
    private final HighlightRegistry _highlightRegistry = new HighlightRegistry();

    public static EditorProperties getProperties() {
        return PROPERTIES;
    }

    public HighlightRegistry getHighlightRegistry() {
        return _highlightRegistry;
    }
}
