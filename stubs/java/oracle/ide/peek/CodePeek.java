// Stand-in for the host IDE API: a preview popup showing a piece of source code.
package oracle.ide.peek;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;

public class CodePeek extends Peek {
    /**
     * Shows the lines of code; highlightLine (an index into those lines, or -1) gets the
     * background colour (none when null).
     */
    public CodePeek(JComponent owner, Rectangle anchor, String code, int highlightLine, Color highlight) {
        super(owner, anchor, createArea(code, highlightLine, highlight));
    }

    private static JComponent createArea(String code, int highlightLine, Color highlight) {
        JTextArea area = new JTextArea(code);
        area.setEditable(false);
        area.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        area.setBackground(new Color(255, 255, 230));
        if (highlightLine >= 0 && highlight != null && highlightLine < area.getLineCount()) {
            try {
                area.getHighlighter().addHighlight(area.getLineStartOffset(highlightLine),
                                                   area.getLineEndOffset(highlightLine),
                                                   new DefaultHighlighter.DefaultHighlightPainter(highlight));
            } catch (BadLocationException e) {
                // the line exists: checked above
            }
        }
        return area;
    }
}
