// Stand-in for the host IDE API: a JXLayer UI that paints a message over the layer's view.
package oracle.javatools.ui;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.UIManager;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.jxlayer.plaf.AbstractLayerUI;

public class TextLayer extends AbstractLayerUI<JComponent> {
    private final String text;

    public TextLayer(String text) {
        this.text = text;
    }

    /** Paints the view, then the text centred over it. */
    @Override
    protected void paintLayer(Graphics2D g2, JXLayer<? extends JComponent> layer) {
        super.paintLayer(g2, layer);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                            RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setFont(layer.getFont());
        g2.setColor(UIManager.getColor("Label.foreground"));
        FontMetrics fm = g2.getFontMetrics();
        int x = (layer.getWidth() - fm.stringWidth(text)) / 2;
        int y = (layer.getHeight() - fm.getHeight()) / 2 + fm.getAscent();
        g2.drawString(text, Math.max(0, x), y);
    }
}
