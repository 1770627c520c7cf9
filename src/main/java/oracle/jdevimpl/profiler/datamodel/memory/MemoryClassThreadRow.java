/*
 * Tree row for one thread, with class rows below it and a link up to its thread group row.
 * addChild(MemoryClassImpl) attaches a child and sums its inclusive values, while addChild(Row)
 * only attaches. Equality and hashing use the thread ID, so each thread maps to one row.
 */
package oracle.jdevimpl.profiler.datamodel.memory;

import java.util.ArrayList;

import oracle.jdevimpl.profiler.datamodel.DataThread;
import oracle.jdevimpl.profiler.datamodel.Row;
import oracle.jdevimpl.profiler.datamodel.columns.Column;

public class MemoryClassThreadRow implements Row, MemoryItem {
    
    /**
     * Twelve slots are allocated, but only the first four are filled here or read by the group
     * row.
     */
    long[] memory = new long[12];
    ArrayList<Row> children = new ArrayList<Row>();
    DataThread thread;
    MemoryClassThreadGroupRow parent;
    
    public MemoryClassThreadRow(DataThread thread) {
        this.thread = thread;
    }
    
    public void setParent(MemoryClassThreadGroupRow parent) {
        this.parent = parent;
    }
    

    /**
     * Only the first four entries count and exclusive ones are skipped: with slots 1 and 3 marked
     * exclusive, a child holding {8,3,2,1} adds 8 to slot 0 and 2 to slot 2.
     */
    public void addChild(MemoryClassImpl impl) {
        children.add(impl);
        impl.setParent(this);
        long[] childMemory = impl.getMemory();
        for (int i = 0; i < 4; i++) {
            if (!MemoryItem.exclusive[i])
                memory[i] += childMemory[i];
        }        
    }
    
    public boolean equals(Object obj) {
        if(!(obj instanceof MemoryClassThreadRow))
            return false;
        MemoryClassThreadRow other = (MemoryClassThreadRow)obj;
        return thread.getThreadID() == other.thread.getThreadID();
    }
    
    public int hashCode() {
        return thread.getThreadID();
    }
    
    public String toString() {
        return thread.toString();
    }
    
    int getThreadID() {
        return thread.getThreadID();
    }
    
    public long[] getMemory() {
        return memory;
    }

    /**
     * Attaches the row without summing memory or setting its parent.
     */
    void addChild(Row child) {
        children.add(child);
    }
    
    public Object getColumnObject(Column column) {
        int index = MemoryLevelColumnModel.columnToItemIndex(column);
        if (index < 0)
            return thread;
        return memory[index];
    }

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
     * Does nothing; children come in through the typed overloads.
     */
    public void addChild(MemoryItem child)    {  }
    public void setDiff(MemoryItem diff) {}

    public String getFindString() {
        return thread.getName();
    }
}
