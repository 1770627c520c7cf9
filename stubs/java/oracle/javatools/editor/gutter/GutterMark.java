// Stand-in for the host IDE API: an icon mark on one line of a gutter column.
package oracle.javatools.editor.gutter;

import javax.swing.Icon;

import oracle.javatools.editor.highlight.HighlightStyle;

public class GutterMark {
    private final GutterColumn _column;
    private final int _line;
    private final HighlightStyle _style;
    private final int _order;
    private Icon _icon;
    private Object _userData;

    GutterMark(GutterColumn column, int line, Icon icon, HighlightStyle style, int order) {
        _column = column;
        _line = line;
        _icon = icon;
        _style = style;
        _order = order;
    }

    public int getLine() {
        return _line;
    }

    public Icon getIcon() {
        return _icon;
    }

    public void setIcon(Icon icon) {
        _icon = icon;
        _column.changed();
    }

    public HighlightStyle getStyle() {
        return _style;
    }

    public int getOrder() {
        return _order;
    }

    public Object getUserData() {
        return _userData;
    }

    public void setUserData(Object data) {
        _userData = data;
    }
}
