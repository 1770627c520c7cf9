/*
 * Implements the row and time-item contracts with fixed values: no column data, null child lists,
 * never a leaf, an empty times array and an empty find string.
 */
package oracle.jdevimpl.profiler.datamodel.time;

import java.util.ArrayList;

import oracle.jdevimpl.profiler.datamodel.Row;
import oracle.jdevimpl.profiler.datamodel.columns.Column;

public class NewTimeMethod implements Row, TimeItem {

  public Object getColumnObject(Column column) {
    return null;
  }

  public ArrayList<Row> getChildren() {
    return null;
  }

  public ArrayList<Row> getChildrenUncached() {
    return null;
  }

  public boolean isLeaf() {
    return false;
  }

  public long[] getTimes() {
    return new long[0];
  }

  public String getFindString() {
    return "";
  }

}
