// Stand-in for the host IDE API: builds code peeks of Java source (a file around a line, or a class or method).
package oracle.jdevimpl.java.util;

import java.awt.Color;
import java.awt.Rectangle;
import java.net.URL;

import javax.swing.JComponent;

import oracle.ide.model.Project;
import oracle.ide.peek.CodePeek;
import oracle.javatools.editor.EditorProperties;
import oracle.javatools.editor.highlight.HighlightStyle;
import oracle.javatools.parser.java.v2.SourceParser;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceElement;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.parser.java.v2.model.SourceMethod;
import oracle.jdeveloper.java.JavaManager;

public class JavaCodePeek {
    private static final int MAX_LINES = 25;

    /**
     * The lines of the file from just above the (0-based) line on; the line gets the background of
     * the named highlight style.
     */
    public static CodePeek createCodePeek(Project project, URL url, int line, String fqName, JComponent owner,
                                          Rectangle bounds, String highlightStyle) {
        SourceFile file = JavaManager.getJavaManager(project).getSourceFile(url);
        String text = file != null ? SourceParser.getText(file) : null;
        if (text == null)
            return new CodePeek(owner, bounds, fqName, -1, null);
        int first = Math.max(0, line - 2);
        HighlightStyle style = EditorProperties.getProperties().getHighlightRegistry().getStyle(highlightStyle);
        Color background = style != null ? style.getBackground() : null;
        return new CodePeek(owner, bounds, lines(text, first, first + MAX_LINES), line - first, background);
    }

    /** The source of the class or method (its first lines when it is long). */
    public static CodePeek createCodePeek(JComponent owner, SourceElement element, Rectangle bounds) {
        SourceClass c = element instanceof SourceMethod ? ((SourceMethod)element).getEnclosingClass() :
                        element instanceof SourceClass ? (SourceClass)element : null;
        String text = c != null ? SourceParser.getText(c.getOwningSourceFile()) : null;
        if (text == null)
            return new CodePeek(owner, bounds, String.valueOf(element), -1, null);
        int first = lineOf(text, element.getStartOffset());
        int last = lineOf(text, Math.max(element.getStartOffset(), element.getEndOffset() - 1));
        return new CodePeek(owner, bounds, lines(text, first, Math.min(last + 1, first + MAX_LINES)), -1, null);
    }

    private static int lineOf(String text, int offset) {
        int line = 0;
        for (int i = 0; i < offset && i < text.length(); i++) {
            if (text.charAt(i) == '\n')
                line++;
        }
        return line;
    }

    /** Lines [first, end) of the text, without the last line end. */
    private static String lines(String text, int first, int end) {
        String[] all = text.split("\n", -1);
        StringBuilder sb = new StringBuilder();
        for (int i = first; i < end && i < all.length; i++)
            sb.append(i > first ? "\n" : "").append(all[i]);
        return sb.toString();
    }
}
