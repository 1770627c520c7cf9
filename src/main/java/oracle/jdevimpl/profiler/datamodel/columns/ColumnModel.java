/*
 * Contract for a table's column layout, covering the available and configured Column lists, the
 * sort column and direction, display order as an int array, removed columns as a BitSet and
 * per-column view widths.
 */
package oracle.jdevimpl.profiler.datamodel.columns;

import java.util.ArrayList;
import java.util.BitSet;

public interface ColumnModel {

    public ArrayList<Column> getColumns();

    public ArrayList<Column> getConfiguredColumns();

    public ArrayList<Column> getConfiguredColumnsNoDiffs();

    public Column getSortColumn();

    public void setSortColumn(Column column);


    public boolean isSortAscending();

    public int getColumnIndex(Column column);


    public Column getColumn(int index);

    public Column getConfiguredColumn(int position);

    public int[] getColumnOrder();

    public void setColumnOrder(int[] columnOrder);


    public BitSet getRemovedColumns();

    public int getColumnViewWidth(Column column);


    public void setColumnViewWidth(Column column, int width);

    /**
     * The ordinal parameter matches Column.getIdentifier, which returns the constant's ordinal.
     */
    public Column getColumnByIdentifier(int ordinal);
}
