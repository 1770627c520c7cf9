/*
 * A table row that supplies a value per column, its child rows, leaf status and a string used for
 * find searches.
 */
package oracle.jdevimpl.profiler.datamodel;

import java.util.ArrayList;

import oracle.jdevimpl.profiler.datamodel.columns.Column;

public interface Row {
    static final ArrayList<Row> NO_CHILDREN = new ArrayList<Row>(0);

    public Object getColumnObject(Column column);
    public ArrayList<Row> getChildren();
    public ArrayList<Row> getChildrenUncached();
    public boolean isLeaf();
    public boolean equals(Object o);
    public int hashCode();
    public String getFindString();
}
