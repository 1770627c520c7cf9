// Stand-in for the host IDE API: the model of a NiceTable.
package oracle.javatools.controls.nicetable;

import javax.swing.table.TableModel;

public interface NiceTableModel extends TableModel {
}
