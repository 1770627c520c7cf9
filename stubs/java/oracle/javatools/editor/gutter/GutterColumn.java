// Stand-in for the host IDE API: a named column of icon marks in the code editor gutter.
package oracle.javatools.editor.gutter;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

import javax.swing.Icon;

import oracle.javatools.editor.highlight.HighlightStyle;

public class GutterColumn {
    private final String _name;
    private final Runnable _onChange;
    private final List<GutterMark> _marks = new ArrayList<GutterMark>();
    private final List<IntConsumer> _clickListeners = new ArrayList<IntConsumer>();

    /** onChange runs after every change of the marks (the gutter repaints). */
    public GutterColumn(String name, Runnable onChange) {
        _name = name;
        _onChange = onChange;
    }

    public String getName() {
        return _name;
    }

    /** The priority is not used: the mark of lowest order shows. */
    public GutterMark addGutterMark(int line, Icon icon, HighlightStyle style, int order, int priority) {
        GutterMark mark = new GutterMark(this, line, icon, style, order);
        synchronized (_marks) {
            _marks.add(mark);
        }
        changed();
        return mark;
    }

    /** The marks on the line, lowest order first; never null. */
    public GutterMark[] lookupGutterMarks(int line) {
        List<GutterMark> found = new ArrayList<GutterMark>();
        synchronized (_marks) {
            for (GutterMark mark : _marks) {
                if (mark.getLine() == line)
                    found.add(mark);
            }
        }
        found.sort((a, b) -> Integer.compare(a.getOrder(), b.getOrder()));
        return found.toArray(new GutterMark[found.size()]);
    }

    public GutterMark[] getAllGutterMarks() {
        synchronized (_marks) {
            return _marks.toArray(new GutterMark[_marks.size()]);
        }
    }

    public void removeGutterMark(GutterMark mark) {
        synchronized (_marks) {
            _marks.remove(mark);
        }
        changed();
    }

    public void removeAllGutterMarks() {
        synchronized (_marks) {
            _marks.clear();
        }
        changed();
    }

    /** Listeners get the (0-based) line of each click in this column. */
    public void addClickListener(IntConsumer listener) {
        _clickListeners.add(listener);
    }

    public void fireClicked(int line) {
        for (IntConsumer l : new ArrayList<IntConsumer>(_clickListeners))
            l.accept(line);
    }

    void changed() {
        if (_onChange != null)
            _onChange.run();
    }
}
