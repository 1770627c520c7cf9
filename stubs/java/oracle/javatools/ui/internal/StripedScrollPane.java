// Stand-in for the host IDE API: a scroll pane that paints row stripes below the last row of its view.
package oracle.javatools.ui.internal;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JViewport;

public class StripedScrollPane extends JScrollPane {
    public StripedScrollPane(Component view, StripeProvider stripes) {
        super();
        setViewport(new StripedViewport(stripes));
        setViewportView(view);
    }

    private static final class StripedViewport extends JViewport {
        private final StripeProvider stripes;

        StripedViewport(StripeProvider stripes) {
            this.stripes = stripes;
            setOpaque(true);
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            Component view = getView();
            int rowHeight = view instanceof JTable ? ((JTable) view).getRowHeight()
                : view instanceof JTree ? ((JTree) view).getRowHeight() : 0;
            if (rowHeight <= 0)
                return;
            int rows = view instanceof JTable ? ((JTable) view).getRowCount() : ((JTree) view).getRowCount();
            int y = view.getY() + rows * rowHeight;
            for (int row = rows; y < getHeight(); row++, y += rowHeight) {
                g.setColor(stripes.getBackgroundForRow(row, false));
                g.fillRect(0, y, getWidth(), rowHeight);
            }
        }
    }
}
