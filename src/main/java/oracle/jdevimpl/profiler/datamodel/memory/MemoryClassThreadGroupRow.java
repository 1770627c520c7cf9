/*
 * Tree row that groups thread rows under one thread group and sums the inclusive entries among
 * each thread row's first four memory values. The sums are taken when addChild runs, so a thread
 * row should have all its children before it is attached here.
 */
package oracle.jdevimpl.profiler.datamodel.memory;

import java.util.ArrayList;

import oracle.jdevimpl.profiler.datamodel.DataThreadGroup;
import oracle.jdevimpl.profiler.datamodel.Row;
import oracle.jdevimpl.profiler.datamodel.columns.Column;

public class MemoryClassThreadGroupRow implements Row, MemoryItem {
    
    long[] memory = new long[4];
    ArrayList<Row> children = new ArrayList<Row>();
    DataThreadGroup group;
    
    public MemoryClassThreadGroupRow(DataThreadGroup group) {
        this.group = group;
    }
    
    /**
     * Also sets the thread row's back-link to this group; slots marked exclusive are left at zero
     * in the group.
     */
    void addChild(MemoryClassThreadRow row) {
        children.add(row);
        row.setParent(this);
        long[] rowMemory = row.getMemory();
        for (int i = 0; i < 4; i++) {
            if (!MemoryItem.exclusive[i])
                memory[i] += rowMemory[i];
        }
    }
    
    public boolean equals(Object obj) {
        if(!(obj instanceof MemoryClassThreadGroupRow))
            return false;
        MemoryClassThreadGroupRow other = (MemoryClassThreadGroupRow)obj;
        return group.getGroupID() == other.group.getGroupID();
    }

    public int hashCode() {
        return group.getGroupID();
    }
    
    public String toString() {
        return group.toString();
    }

    public Object getColumnObject(Column column) {
        // A negative index means the column is not a memory figure, so the group itself is
        // returned for display.
        int index = MemoryLevelColumnModel.columnToItemIndex(column);
        if (index < 0)
            return group;
        
        return memory[index];
    }

    /**
     * Returns a copy so callers cannot change this row's list; getChildrenUncached hands out the
     * live list.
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

    public boolean isExclusive(int index) {
        return MemoryItem.exclusive[index];
    }

    public void restoreToInitialState() {}

    /**
     * Does nothing; thread rows come in only through the package-level overload.
     */
    public void addChild(MemoryItem child)    {}
    public void setDiff(MemoryItem diff) {}

    public String getFindString() {
        return group.getName();
    }
}
