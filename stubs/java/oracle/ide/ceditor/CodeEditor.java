// Stand-in for the host IDE API: the code editor (a read-only text pane with a gutter of line numbers and mark columns).
package oracle.ide.ceditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;

import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorAddin;
import oracle.ide.editor.EditorManager;
import oracle.ide.editor.OpenAbortedException;
import oracle.ide.model.Element;
import oracle.ide.model.Recognizer;
import oracle.ide.model.TextNode;
import oracle.ide.peek.PeekWatcher;
import oracle.ide.util.MenuSpec;
import oracle.javatools.editor.FileOverviewMargin;
import oracle.javatools.editor.gutter.GutterColumn;
import oracle.javatools.editor.gutter.GutterMark;
import oracle.javatools.editor.highlight.HighlightStyle;
import oracle.javatools.editor.plugins.EditorPlugin;
import oracle.javatools.parser.java.v2.SourceParser;
import oracle.jdeveloper.model.JavaSourceNode;

/**
 * Shows the file of its node. Lines are 0-based; a line's end offset is that of its line break.
 * Every factory registered with registerFactory makes plug-ins for each editor when it opens.
 */
public class CodeEditor extends Editor {
    private static final List<EditorPluginsFactory> FACTORIES = new CopyOnWriteArrayList<EditorPluginsFactory>();

    private final JTextArea _text = new MarkedTextArea();
    private final Gutter _gutter = new Gutter(this);
    private final OverviewMargin _overview = new OverviewMargin();
    private final ContextMenu _contextMenu = new ContextMenu();
    private final List<EditorPlugin> _plugins = new ArrayList<EditorPlugin>();
    private JComponent _gui;

    static {
        // The code editing support of the IDE: .java files are Java source nodes, text nodes open
        // in code editors, and peeks show.
        Recognizer.registerRecognizer(new String[] { "java" }, new Recognizer() {
            public Class recognize(URL url) {
                return JavaSourceNode.class;
            }
        });
        EditorManager.getEditorManager().registerDynamic(new EditorAddin() {
            public Class getEditorClass() {
                return CodeEditor.class;
            }

            public MenuSpec getMenuSpecification() {
                return new MenuSpec("Source", null);
            }

            public float getEditorWeight(Element element) {
                return element instanceof TextNode ? 1f : Float.NaN;
            }
        });
        PeekWatcher.install();
    }

    /** The factory's plug-ins are added to every code editor opened from now on. */
    public static void registerFactory(EditorPluginsFactory factory) {
        FACTORIES.add(factory);
    }

    public CodeEditor() {
        // In this stub the text cannot be edited, unlike the IDE's code editor, where the user
        // edits the file's source.
        _text.setEditable(false);
        _text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 13));
        _text.setCaret(new DefaultCaret() {
            @Override
            public void focusGained(FocusEvent e) {
                super.focusGained(e);
                setVisible(true);
            }
        });
        _text.getCaret().setSelectionVisible(true);
        _text.addCaretListener(e -> _gutter.repaint());
        _text.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                popup(e, _text.viewToModel2D(e.getPoint()));
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                popup(e, _text.viewToModel2D(e.getPoint()));
            }
        });
    }

    /** Reads the node's file and adds the plug-ins. */
    @Override
    public void open() {
        URL url = getContext().getNode().getURL();
        try (InputStream in = url.openStream()) {
            _text.setText(SourceParser.normalize(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new OpenAbortedException("Cannot read " + url + ": " + e.getMessage());
        }
        _text.setCaretPosition(0);
        for (EditorPluginsFactory factory : FACTORIES) {
            List plugins = factory.createPlugins(getContext());
            for (Object plugin : plugins) {
                if (plugin instanceof EditorPlugin) {
                    _plugins.add((EditorPlugin)plugin);
                    ((EditorPlugin)plugin).install(this);
                }
            }
        }
    }

    @Override
    public void close() {
        for (EditorPlugin plugin : _plugins)
            plugin.deinstall(this);
        _plugins.clear();
    }

    @Override
    public Component getGUI() {
        if (_gui == null) {
            JScrollPane scroll = new JScrollPane(_text);
            scroll.setRowHeaderView(_gutter);
            JPanel panel = new JPanel(new BorderLayout());
            panel.add(scroll);
            panel.add(_overview, BorderLayout.EAST);
            _gui = panel;
        }
        return _gui;
    }

    /** The editor provides its own scrolling. */
    @Override
    public Object getEditorAttribute(String name) {
        return "scrollable".equals(name) ? Boolean.FALSE : super.getEditorAttribute(name);
    }

    /** Shown on a popup click in the text or the gutter; plug-ins fill it through its listeners. */
    @Override
    public ContextMenu getContextMenu() {
        return _contextMenu;
    }

    /** Asks the plug-ins that are Controllers, in order. */
    @Override
    public Controller getController() {
        return new Controller() {
            public boolean handleEvent(IdeAction action, Context context) {
                for (EditorPlugin plugin : _plugins) {
                    if (plugin instanceof Controller && ((Controller)plugin).handleEvent(action, context))
                        return true;
                }
                return false;
            }

            public boolean update(IdeAction action, Context context) {
                for (EditorPlugin plugin : _plugins) {
                    if (plugin instanceof Controller && ((Controller)plugin).update(action, context))
                        return true;
                }
                return false;
            }
        };
    }

    public Gutter getGutter() {
        return _gutter;
    }

    public int getLineCount() {
        return _text.getLineCount();
    }

    public int getCaretLine() {
        return getLineFromOffset(_text.getCaretPosition());
    }

    public int getLineStartOffset(int line) {
        try {
            return _text.getLineStartOffset(line);
        } catch (BadLocationException e) {
            throw new IllegalArgumentException("No line " + line);
        }
    }

    /** The offset of the line's line break (the text length on the last line). */
    public int getLineEndOffset(int line) {
        try {
            int end = _text.getLineEndOffset(line);
            return line < _text.getLineCount() - 1 ? end - 1 : end;
        } catch (BadLocationException e) {
            throw new IllegalArgumentException("No line " + line);
        }
    }

    public int getLineFromOffset(int offset) {
        try {
            return _text.getLineOfOffset(Math.max(0, Math.min(offset, _text.getDocument().getLength())));
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setCaretPosition(int offset) {
        _text.setCaretPosition(Math.max(0, Math.min(offset, _text.getDocument().getLength())));
        _text.requestFocusInWindow();
    }

    /** Selects [start, end) and scrolls it into view. */
    void select(int start, int end) {
        int length = _text.getDocument().getLength();
        _text.setCaretPosition(Math.max(0, Math.min(end, length)));
        _text.moveCaretPosition(Math.max(0, Math.min(start, length)));
        _text.requestFocusInWindow();
    }

    private void popup(MouseEvent e, int offset) {
        if (!e.isPopupTrigger())
            return;
        if (offset >= 0)
            _text.setCaretPosition(offset);
        Context context = new Context(getContext());
        context.setEvent(e);
        _contextMenu.show(context);
    }

    private void marksChanged() {
        _gutter.revalidate();
        _gutter.repaint();
        _text.repaint();
        _overview.repaint();
    }

    /** The line's bounds in the text area, or null before it is laid out. */
    private Rectangle lineBounds(int line) {
        try {
            Rectangle r = _text.modelToView2D(getLineStartOffset(line)).getBounds();
            return new Rectangle(0, r.y, _text.getWidth(), r.height);
        } catch (BadLocationException | IllegalArgumentException e) {
            return null;
        }
    }

    /** Paints the lines that carry styled marks in the style's background. */
    private class MarkedTextArea extends JTextArea {
        MarkedTextArea() {
            setOpaque(false);
        }

        @Override
        protected void paintComponent(Graphics g) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
            for (GutterColumn column : _gutter._columns) {
                for (GutterMark mark : column.getAllGutterMarks()) {
                    HighlightStyle style = mark.getStyle();
                    Rectangle r = style != null && style.getBackground() != null ? lineBounds(mark.getLine()) : null;
                    if (r != null) {
                        g.setColor(style.getBackground());
                        g.fillRect(r.x, r.y, r.width, r.height);
                    }
                }
            }
            super.paintComponent(g);
        }
    }

    /** A thin strip beside the text that shows where the marks of columns with a mark colour are. */
    private class OverviewMargin extends JComponent {
        OverviewMargin() {
            setPreferredSize(new Dimension(8, 0));
        }

        @Override
        protected void paintComponent(Graphics g) {
            int lines = Math.max(1, getLineCount());
            for (GutterColumn column : _gutter._columns) {
                HighlightStyle style = FileOverviewMargin.getMarkColor(column.getName());
                if (style == null || style.getBackground() == null)
                    continue;
                g.setColor(style.getBackground());
                for (GutterMark mark : column.getAllGutterMarks())
                    g.fillRect(1, mark.getLine() * (getHeight() - 3) / lines, getWidth() - 2, 3);
            }
        }
    }

    /**
     * The gutter: line numbers, then one 16-pixel column of mark icons per GutterColumn. A click
     * in a column is reported to that column with its line; a popup click shows the context menu.
     */
    public static class Gutter extends JComponent {
        private static final int COLUMN_WIDTH = 16;
        private final CodeEditor _editor;
        private final List<GutterColumn> _columns = new CopyOnWriteArrayList<GutterColumn>();

        Gutter(CodeEditor editor) {
            _editor = editor;
            setFont(new Font(Font.MONOSPACED, Font.PLAIN, 11));
            addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    clicked(e);
                }

                @Override
                public void mouseReleased(MouseEvent e) {
                    if (e.isPopupTrigger())
                        clicked(e);
                }
            });
        }

        public GutterColumn lookupGutterColumn(String name) {
            for (GutterColumn column : _columns) {
                if (column.getName().equals(name))
                    return column;
            }
            return null;
        }

        /** The column of that name, added after the existing ones when missing. */
        public GutterColumn addGutterColumn(String name) {
            GutterColumn column = lookupGutterColumn(name);
            if (column == null) {
                column = new GutterColumn(name, _editor::marksChanged);
                _columns.add(column);
                _editor.marksChanged();
            }
            return column;
        }

        private int numbersWidth() {
            FontMetrics fm = getFontMetrics(getFont());
            return fm.stringWidth(String.valueOf(Math.max(99, _editor.getLineCount()))) + 8;
        }

        @Override
        public Dimension getPreferredSize() {
            return new Dimension(numbersWidth() + COLUMN_WIDTH * _columns.size() + 2,
                                 _editor._text.getPreferredSize().height);
        }

        @Override
        protected void paintComponent(Graphics g) {
            g.setColor(new Color(240, 240, 240));
            g.fillRect(0, 0, getWidth(), getHeight());
            Rectangle clip = g.getClipBounds();
            int numbers = numbersWidth();
            int caretLine = _editor.getCaretLine();
            FontMetrics fm = g.getFontMetrics();
            for (int line = 0; line < _editor.getLineCount(); line++) {
                Rectangle r = _editor.lineBounds(line);
                if (r == null || r.y + r.height < clip.y)
                    continue;
                if (r.y > clip.y + clip.height)
                    break;
                String number = String.valueOf(line + 1);
                g.setColor(line == caretLine ? Color.BLACK : Color.GRAY);
                g.drawString(number, numbers - 4 - fm.stringWidth(number), r.y + (r.height + fm.getAscent()) / 2 - 1);
                for (int i = 0; i < _columns.size(); i++) {
                    GutterMark[] marks = _columns.get(i).lookupGutterMarks(line);
                    Icon icon = marks.length > 0 ? marks[0].getIcon() : null;
                    if (icon != null)
                        icon.paintIcon(this, g, numbers + i * COLUMN_WIDTH + (COLUMN_WIDTH - icon.getIconWidth()) / 2,
                                       r.y + (r.height - icon.getIconHeight()) / 2);
                }
            }
        }

        private void clicked(MouseEvent e) {
            int offset = _editor._text.viewToModel2D(new Point(0, e.getY()));
            if (offset < 0)
                return;
            int line = _editor.getLineFromOffset(offset);
            if (e.isPopupTrigger()) {
                _editor.popup(e, _editor.getLineStartOffset(line));
                return;
            }
            int column = (e.getX() - numbersWidth()) / COLUMN_WIDTH;
            if (e.getButton() == MouseEvent.BUTTON1 && e.getX() >= numbersWidth() && column < _columns.size())
                _columns.get(column).fireClicked(line);
        }
    }
}
