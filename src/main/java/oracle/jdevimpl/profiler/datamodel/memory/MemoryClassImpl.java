/*
 * Per-class memory counters held in twelve long slots, identified and hashed by class id alone and
 * shown as table rows by mapping columns to slots.
 */
package oracle.jdevimpl.profiler.datamodel.memory;

import oracle.jdevimpl.profiler.datamodel.DataClass;
import oracle.jdevimpl.profiler.datamodel.Dictionary;
import oracle.jdevimpl.profiler.datamodel.columns.Column;

public class MemoryClassImpl extends MemoryItemRowBase implements MemoryClassItem {
    int classID;
    /**
     * Slot numbers are chosen by callers; addMemory and subtractMemory change one slot in place,
     * bounded only by the array length of 12.
     */
    long[] memory = new long[12];
    Dictionary dictionary;
    
    public MemoryClassImpl(int classID, Dictionary dictionary) {
        super(dictionary.getClass(classID));
        this.classID = classID;
        this.dictionary = dictionary;
    }
    
    public void restoreToInitialState() {
    }
    
    public void addChild(MemoryItem child) {
    }
    
    public void setDiff(MemoryItem diff) {
    }
    
    /**
     * Takes the class id and dictionary of the other item, then copies all twelve slots.
     */
    public MemoryClassImpl(MemoryClassImpl other) {
        this(other.classID, other.dictionary);
        classID = other.classID;
        for (int i = 0; i < 12; i++) {
            memory[i] = other.memory[i];
        }
    }
    
    /**
     * Unlike the copy constructor, binds the copy to the supplied dictionary; the slots are copied
     * element by element, so later changes to either item do not affect the other.
     */
    public MemoryClassItem copy(Dictionary dictionary) {
        MemoryClassImpl copy = new MemoryClassImpl(classID, dictionary);
        for (int i = 0; i < memory.length; i++) {
            copy.memory[i] = memory[i];
        }
        return copy;
    }
    
    /**
     * Returns the live array, so writes through it change this item.
     */
    public long[] getMemory() {
        return memory;
    }
    
    public DataClass getDataClass() {
        return dictionary.getClass(classID);
    }
    
    public int getClassID() {
        return this.classID;
    }
    
    public void resetDiff() {
    }
    
    public void subtractDiff(MemoryClassImpl other) {
    }
    
    public boolean isExclusive(int index) {
        return MemoryItem.exclusive[index];
    }
    
    public boolean equals(Object obj) {
        if (!(obj instanceof MemoryClassImpl)) {
            return false;
        }
        MemoryClassImpl other = (MemoryClassImpl)obj;
        return this.classID == other.classID;
    }
    
    public int hashCode() {
        return this.classID;
    }
    
    public void addMemory(final int i, final long value) {
        memory[i] += value;
    }
    
    public void subtractMemory(final int i, final long value) {
        memory[i] -= value;
    }
    
    /**
     * A negative slot index from MemoryColumnModel means the column shows the DataClass itself
     * rather than a counter.
     */
    public Object getColumnObject(Column column) {
        int index = MemoryColumnModel.columnToItemIndex(column);
        if (index < 0) {
            return dictionary.getClass(classID);
        }
        return memory[index];
    }

    public String getFindString() {
        return dictionary.getClass(classID).getName();
    }
}
