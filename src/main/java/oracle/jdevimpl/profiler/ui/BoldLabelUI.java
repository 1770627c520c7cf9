/*
 * Label UI that draws the text between BEGIN_BOLD_MARKER and END_BOLD_MARKER in bold. layoutCL
 * strips both markers before standard layout, puts them back for painting, and widens the text
 * bounds by the extra width of the bold part. paintEnabledText then draws the plain, bold and
 * trailing plain pieces one after another. One UI instance and one static bold font are shared by
 * every label that uses this UI.
 */
package oracle.jdevimpl.profiler.ui;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.security.AccessController;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicLabelUI;

import sun.security.action.GetPropertyAction;

class BoldLabelUI extends BasicLabelUI {
    private static BoldLabelUI boldUI = new BoldLabelUI();
    /**
     * Every label gets the same instance; its only shared state is static.
     */
    public static ComponentUI createUI(JComponent c) {
        return boldUI;
    }

    protected String layoutCL(JLabel label, FontMetrics fontMetrics, String text, Icon icon, Rectangle viewR,
                              Rectangle iconR, Rectangle textR) {
        // making this label bold will increase its width; compute the
        // amount of padding that is required, so we can add it to textR
        int i = text.indexOf(BEGIN_BOLD_MARKER);
        // For example, bold width 45 plus 5 padding is 50, and normal width is 42, so difference
        // is 8. With no end marker, the bold part runs to the end of the text.
        int difference = 0;
        if (i > -1) {
            Font f = label.getFont();
            if (_boldFont == null)
                _boldFont = f.deriveFont(Font.BOLD);
            int j = text.indexOf(END_BOLD_MARKER);
            if (j < 0)
                j = text.length();
            String boldText = text.substring(i + BEGIN_BOLD_MARKER.length(), j);
            int boldWidth = SwingUtilities.computeStringWidth(label.getFontMetrics(_boldFont), boldText) + 5;
            int normalWidth = SwingUtilities.computeStringWidth(fontMetrics, boldText);
            difference = boldWidth - normalWidth;
        }
        // compute the position of the label using the non-bold text
        StringBuffer textSB = new StringBuffer(text);
        // The end marker contains the begin marker's text, so these lookups are only correct when
        // the begin marker comes first. Deleting the end marker first keeps begin's index valid.
        int end = textSB.indexOf(END_BOLD_MARKER);
        int begin = textSB.indexOf(BEGIN_BOLD_MARKER);
        if (end > -1)
            textSB = textSB.delete(end, end + END_BOLD_MARKER.length());
        if (begin > -1)
            textSB = textSB.delete(begin, begin + BEGIN_BOLD_MARKER.length());
        text = textSB.toString();
        // The returned string can be shorter than the input when layout clips it.
        String s = SwingUtilities.layoutCompoundLabel(label, fontMetrics, text, icon, label.getVerticalAlignment(),
                                                      label.getHorizontalAlignment(), label.getVerticalTextPosition(),
                                                      label.getHorizontalTextPosition(), viewR, iconR, textR,
                                                      label.getIconTextGap());

        // we now restore the markers to prepare the string for painting
        textSB = new StringBuffer(s);
        // In the stripped text, the end position is shifted back by the begin marker's length. If
        // clipping shortened the string past that point, the end marker is appended instead. The
        // end marker is inserted before the begin marker so its index is not shifted.
        if (end - BEGIN_BOLD_MARKER.length() > textSB.length())
            textSB.append(END_BOLD_MARKER);
        else if (end > -1)
            textSB.insert(end - BEGIN_BOLD_MARKER.length(), END_BOLD_MARKER);
        if (begin < textSB.length() && begin > -1)
            textSB.insert(begin, BEGIN_BOLD_MARKER);
        s = textSB.toString();
        // update the width to reflect the padding
        textR.width += difference;
        return s;
    }

    protected void paintEnabledText(JLabel l, Graphics g, String s, int textX, int textY) {
        g.setColor(l.getForeground());
        int i = s.indexOf(BEGIN_BOLD_MARKER);
        if (i == -1) {
            drawString(l, g, s, textX, textY);
            return;
        }
        String normalText = s.substring(0, i);
        drawString(l, g, normalText, textX, textY);
        Font f = g.getFont();
        // Each piece starts where the previous one ended. The bold piece is measured with the bold
        // font so the trailing text is not overlapped.
        int bX = SwingUtilities.computeStringWidth(l.getFontMetrics(f), normalText) + textX;
        if (_boldFont == null)
            _boldFont = f.deriveFont(Font.BOLD);
        g.setFont(_boldFont);
        int j = s.indexOf(END_BOLD_MARKER);
        if (j < 0)
            j = s.length();
        String boldText = s.substring(i + BEGIN_BOLD_MARKER.length(), j);
        drawString(l, g, boldText, bX, textY);
        // The caller's font is restored before the trailing plain text is drawn.
        g.setFont(f);
        if (j < s.length()) {
            normalText = s.substring(j + END_BOLD_MARKER.length());
            bX = SwingUtilities.computeStringWidth(l.getFontMetrics(_boldFont), boldText) + bX;
            drawString(l, g, normalText, bX, textY);
        }
    }

    /**
     * A StringBuffer key keeps object identity for equality, so it cannot equal any string key.
     */
    public static final Object AA_TEXT_PROPERTY_KEY = new StringBuffer("AATextPropertyKey");
    private static final boolean AA_TEXT;
    private static final boolean AA_TEXT_DEFINED;

    static {
        // Reads the swing.aatext system property. Whether it is set at all decides if it overrides
        // each component's client property in drawTextAntialiased.
        Object aa = AccessController.doPrivileged(new GetPropertyAction("swing.aatext"));
        AA_TEXT_DEFINED = aa != null;
        AA_TEXT = "true".equals(aa);
    }

    /**
     * Derived once from the font of the first label laid out or painted, then reused for every
     * label.
     */
    private static Font _boldFont;
    /**
     * The begin marker is a backslash followed by B; the end marker is two backslashes followed by
     * B.
     */
    public static final String BEGIN_BOLD_MARKER = "\\B", END_BOLD_MARKER = "\\\\B";

    public static void drawString(JComponent c, Graphics g, String text, int x, int y) {
        // Null or empty text draws nothing.
        if (text == null || text.length() <= 0) {
            return;
        }
        if (BoldLabelUI.drawTextAntialiased(c) && g instanceof Graphics2D) {
            Graphics2D g2 = (Graphics2D)g;
            // The previous antialiasing hint is restored after drawing so other painting on the
            // same Graphics is unaffected.
            Object oldAAValue = g2.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.drawString(text, x, y);
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, oldAAValue);
        } else {
            g.drawString(text, x, y);
        }
    }

    private static boolean drawTextAntialiased(JComponent c) {
        // When the system property is set, its value applies to every component. Otherwise the
        // component's client property decides, and without one the answer is false.
        if (!BoldLabelUI.AA_TEXT_DEFINED) {
            if (c != null) {
                Boolean p = (Boolean)c.getClientProperty(BoldLabelUI.AA_TEXT_PROPERTY_KEY);
                if (p != null) {
                    return p.booleanValue();
                }
            }
            return false;
        }
        return BoldLabelUI.AA_TEXT;
    }
}
