// Stand-in for the host IDE API: a read-only table of rows.
package oracle.javatools.ui.table;

import javax.swing.JTable;

public class GenericTable extends JTable {
    public GenericTable(Object[][] rows, Object[] columnNames) {
        super(rows, columnNames);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
