/*
 * A thread row that gathers level rows, MemoryLevelImpl or MemoryClassLevelImpl, under one thread
 * and sums their inclusive counts and sizes for display. It is itself added to a
 * MemoryLevelThreadGroupRow, which reads getMemory to build group totals. Equality and hashing use
 * the thread ID.
 */
package oracle.jdevimpl.profiler.datamodel.memory;

import java.util.ArrayList;

import oracle.jdevimpl.profiler.datamodel.DataThread;
import oracle.jdevimpl.profiler.datamodel.IThread;
import oracle.jdevimpl.profiler.datamodel.Row;
import oracle.jdevimpl.profiler.datamodel.columns.Column;

public class MemoryLevelThreadRow implements IThread, MemoryItem {
    
    long[] memory = new long[4];
    ArrayList<Row> children = new ArrayList<Row>();
    DataThread thread;
    MemoryLevelThreadGroupRow parent;
    
    public MemoryLevelThreadRow(DataThread thread) {
        this.thread = thread;
    }
    
    public void setParent(MemoryLevelThreadGroupRow parent) {
        this.parent = parent;
    }
    
    /**
     * Sets this row as the child's parent and adds only inclusive slots 0 and 2, so the thread's
     * exclusive slots stay zero.
     */
    public void addChild(MemoryLevelImpl impl) {
        children.add(impl);
        impl.setParent(this);
        long[] childMemory = impl.getMemory();
        for (int i = 0; i < 4; i++) {
            if (i == 1 || i == 3) {
                continue; // exclusive
            }
            memory[i] += childMemory[i];
        }
    }
    
    /**
     * Same folding as the MemoryLevelImpl overload, for class-level children.
     */
    public void addChild(MemoryClassLevelImpl impl) {
        children.add(impl);
        impl.setParent(this);
        long[] childMemory = impl.getMemory();
        for (int i = 0; i < 4; i++) {
            if (i == 1 || i == 3) {
                continue; // exclusive
            }
            memory[i] += childMemory[i];
        }
    }
    
    public boolean equals(Object obj) {
        if (!(obj instanceof MemoryLevelThreadRow)) {
            return false;
        }
        MemoryLevelThreadRow other = (MemoryLevelThreadRow)obj;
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
     * Appends without setting the parent or adding to the totals. The public MemoryItem overload,
     * chosen when the argument's static type is MemoryItem, does nothing at all.
     */
    void addChild(Row child) {
        children.add(child);
    }
    
    public Object getColumnObject(Column column) {
        return MemoryLevelColumnModel.getColumnObject(column, thread, memory);
    }

    /**
     * Returns a copy; getChildrenUncached exposes the live list that the addChild methods modify.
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
        return thread.getName();
    }
}
