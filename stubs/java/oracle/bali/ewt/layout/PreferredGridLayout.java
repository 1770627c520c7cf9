// Stand-in for the host IDE API: a grid whose cells take their preferred sizes; one row and one column may stretch.
package oracle.bali.ewt.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;

/**
 * Each column is as wide as its widest component and each row as high as its highest. The
 * stretch column (and row) gets the room left over; -1 stretches none.
 */
public class PreferredGridLayout extends GridLayout {
    private final int stretchRow;
    private final int stretchColumn;

    public PreferredGridLayout(Container parent, int rows, int cols, int hgap, int vgap,
                               int stretchRow, int stretchColumn) {
        super(rows, cols, hgap, vgap);
        this.stretchRow = stretchRow;
        this.stretchColumn = stretchColumn;
    }

    private int[] shape(Container parent) {
        int n = parent.getComponentCount();
        int rows = getRows(), cols = getColumns();
        if (rows > 0)
            cols = Math.max(1, (n + rows - 1) / rows);
        else
            rows = Math.max(1, (n + cols - 1) / Math.max(cols, 1));
        return new int[] { rows, cols };
    }

    /** Column widths followed by row heights. */
    private int[][] sizes(Container parent, boolean preferred) {
        int[] shape = shape(parent);
        int[] widths = new int[shape[1]];
        int[] heights = new int[shape[0]];
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component c = parent.getComponent(i);
            Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
            int row = i / shape[1], col = i % shape[1];
            widths[col] = Math.max(widths[col], d.width);
            heights[row] = Math.max(heights[row], d.height);
        }
        return new int[][] { widths, heights };
    }

    private Dimension size(Container parent, boolean preferred) {
        int[][] s = sizes(parent, preferred);
        Insets in = parent.getInsets();
        int w = in.left + in.right + getHgap() * (s[0].length - 1);
        int h = in.top + in.bottom + getVgap() * (s[1].length - 1);
        for (int x : s[0])
            w += x;
        for (int y : s[1])
            h += y;
        return new Dimension(w, h);
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        synchronized (parent.getTreeLock()) {
            return size(parent, true);
        }
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        synchronized (parent.getTreeLock()) {
            return size(parent, false);
        }
    }

    @Override
    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            int[][] s = sizes(parent, true);
            int[] widths = s[0], heights = s[1];
            Dimension pref = size(parent, true);
            if (stretchColumn >= 0 && stretchColumn < widths.length)
                widths[stretchColumn] = Math.max(0, widths[stretchColumn] + parent.getWidth() - pref.width);
            if (stretchRow >= 0 && stretchRow < heights.length)
                heights[stretchRow] = Math.max(0, heights[stretchRow] + parent.getHeight() - pref.height);
            Insets in = parent.getInsets();
            int y = in.top;
            for (int row = 0, i = 0; row < heights.length; row++) {
                int x = in.left;
                for (int col = 0; col < widths.length; col++, i++) {
                    if (i < parent.getComponentCount())
                        parent.getComponent(i).setBounds(x, y, widths[col], heights[row]);
                    x += widths[col] + getHgap();
                }
                y += heights[row] + getVgap();
            }
        }
    }
}
