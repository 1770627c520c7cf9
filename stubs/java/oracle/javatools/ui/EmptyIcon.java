// Stand-in for the host IDE API: a blank icon as large as another icon.
package oracle.javatools.ui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class EmptyIcon implements Icon {
    private final int width;
    private final int height;

    public EmptyIcon(Icon sizeLike) {
        width = sizeLike.getIconWidth();
        height = sizeLike.getIconHeight();
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
    }

    public int getIconWidth() {
        return width;
    }

    public int getIconHeight() {
        return height;
    }
}
