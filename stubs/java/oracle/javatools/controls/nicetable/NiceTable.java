// Stand-in for the host IDE API: a JTable whose columns can be hidden and sized to their contents.
package oracle.javatools.controls.nicetable;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class NiceTable extends JTable {
    public NiceTable(TableModel model) {
        super(model);
    }

    /** Removes the column from the view, or puts it back at the end. */
    protected void setColumnVisible(TableColumn column, int modelColumn, boolean visible) {
        boolean shown = false;
        for (int i = 0; i < getColumnModel().getColumnCount(); i++)
            shown |= getColumnModel().getColumn(i) == column;
        if (visible && !shown) {
            column.setModelIndex(modelColumn);
            addColumn(column);
        } else if (!visible && shown) {
            removeColumn(column);
        }
    }

    /** The plain JTable tool tip of the cell under the mouse. */
    public String getJTableToolTipText(MouseEvent e) {
        return super.getToolTipText(e);
    }

    /** A slightly darker shade of the colour. */
    public Color getDarker(Color c) {
        final double f = 0.96;
        return new Color((int) (c.getRed() * f), (int) (c.getGreen() * f), (int) (c.getBlue() * f),
                         c.getAlpha());
    }

    /** Gives each column the width its header and cells prefer. */
    public void autoSizeColumnsToFit() {
        for (int col = 0; col < getColumnCount(); col++) {
            TableColumn column = getColumnModel().getColumn(col);
            TableCellRenderer headerRenderer = column.getHeaderRenderer() != null
                ? column.getHeaderRenderer()
                : getTableHeader() != null ? getTableHeader().getDefaultRenderer() : null;
            int width = 0;
            if (headerRenderer != null)
                width = headerRenderer.getTableCellRendererComponent(this, column.getHeaderValue(),
                                                                     false, false, -1, col)
                    .getPreferredSize().width;
            for (int row = 0; row < getRowCount(); row++) {
                Component c = prepareRenderer(getCellRenderer(row, col), row, col);
                width = Math.max(width, c.getPreferredSize().width);
            }
            column.setPreferredWidth(width + getIntercellSpacing().width + 4);
        }
    }
}
