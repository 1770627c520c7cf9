/*
 * A thread-group row whose children are thread rows. addChild links each child back and adds its
 * inclusive totals, so the group shows the sum over its threads while its exclusive slots stay
 * zero. Equality and hashing use the group ID.
 */
package oracle.jdevimpl.profiler.datamodel.memory;

import java.util.ArrayList;

import oracle.jdevimpl.profiler.datamodel.DataThreadGroup;
import oracle.jdevimpl.profiler.datamodel.IThreadGroup;
import oracle.jdevimpl.profiler.datamodel.Row;
import oracle.jdevimpl.profiler.datamodel.columns.Column;

public class MemoryLevelThreadGroupRow implements IThreadGroup, MemoryItem {

    long[] memory = new long[4];
    ArrayList<Row> children = new ArrayList<Row>();
    DataThreadGroup group;
    
    public MemoryLevelThreadGroupRow(DataThreadGroup group) {
        this.group = group;
    }
    
    /**
     * Summing happens only here, for an argument typed MemoryLevelThreadRow; the public MemoryItem
     * overload does nothing. Example: threads with 10 and 5 in slot 0 give the group 15, while
     * slots 1 and 3 are skipped.
     */
    void addChild(MemoryLevelThreadRow row) {
        children.add(row);
        row.setParent(this);
        long[] rowMemory = row.getMemory();
        for (int i = 0; i < 4; i++) {
            if (i == 1 || i == 3) {
                continue;
            }
            memory[i] += rowMemory[i];
        }
    }
    
    public boolean equals(Object obj) {
        if (!(obj instanceof MemoryLevelThreadGroupRow)) {
            return false;
        }
        MemoryLevelThreadGroupRow other =
            (MemoryLevelThreadGroupRow)obj;
        return group.getGroupID() == other.group.getGroupID();
    }
    
    public int hashCode() {
        return group.getGroupID();
    }
    
    public String toString() {
        return group.toString();
    }

    public Object getColumnObject(Column column) {
        return MemoryLevelColumnModel.getColumnObject(column, group, memory);
    }

    /**
     * Returns a copy, so callers can change it without touching the group; getChildrenUncached
     * hands out the live list.
     */
    public ArrayList<Row> getChildren() {
        return new ArrayList<Row>(children);
    }
    
    public ArrayList<Row> getChildrenUncached() {
        return children;
    }

    public boolean isLeaf() {
        return children.size() == 0;
    }

    public void restoreToInitialState() {
    }

    /**
     * List all in flat.  No children.
     */
    public void addChild(MemoryItem child) {
    }
    
    public void setDiff(MemoryItem child) {
    }
    
    public boolean isExclusive(int index) {
        return MemoryItem.exclusive[index];
    }

    public String getFindString() {
        return group.getName();
    }
}
