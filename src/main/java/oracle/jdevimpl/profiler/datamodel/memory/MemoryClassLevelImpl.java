/*
 * Holds four memory slots for one class id plus a small chained hash table of per-class allocation
 * totals. Class-item slot numbers are mapped to the four slots through
 * MemoryItem.classItemToLevelItem, and addChild rolls child values into slots 0 and 2 after
 * restoreToInitialState has reset them from slots 1 and 3. addClassData adds into the table's
 * three buckets, and allocIterator walks every bucket's chain to expose each entry as
 * ClassAllocations.
 */
package oracle.jdevimpl.profiler.datamodel.memory;

import java.util.Iterator;

import oracle.jdevimpl.profiler.datamodel.DataLevel;
import oracle.jdevimpl.profiler.datamodel.Dictionary;
import oracle.jdevimpl.profiler.datamodel.columns.Column;

public class MemoryClassLevelImpl extends MemoryItemRowBase implements MemoryClassItem {
    int classID;
    long[] memory = new long[4];
    Dictionary dictionary;

    public Object getColumnObject(Column column) {
        return MemoryLevelColumnModel.getColumnObject(column, dictionary.getClass(classID), memory);
    }

    /**
     * Bucket count of the class table; each bucket is a singly linked list of ClassData joined
     * through next.
     */
    private static final int HEADER_SIZE = 3;
    ClassData[] headers = new ClassData[HEADER_SIZE];

    public int getClassID() {
        return this.classID;
    }
    
    /**
     * One class's allocation count and size within this item, plus diff fields that
     * restoreToInitialState seeds and setDiff reduces.
     */
    private static class ClassData extends MemoryItemRowBase implements ClassAllocations {
        int classID;
        long allocNum;
        long allocSize;
        
        long diffAllocNum;
        long diffAllocSize;
        ClassData next;
        
        public ClassData(int classID, long allocNum, long allocSize, ClassData next) {
            this.classID = classID;
            this.allocNum = allocNum;
            this.allocSize = allocSize;
            this.next = next;
        }
        
        public void restoreToInitialState() {
            this.diffAllocNum = allocNum;
            this.diffAllocSize = allocSize;
        }
        
        public void addChild(MemoryItem child) {
        }
        
        /**
         * After restoreToInitialState this leaves own minus other: own count 10 and other 4 give
         * diffAllocNum 6. Items that are not ClassData are ignored.
         */
        public void setDiff(MemoryItem diff) {
            if (diff instanceof ClassData) {
                ClassData other = (ClassData)diff;
                this.diffAllocNum -= other.allocNum;
                this.diffAllocSize -= other.allocSize;
            }
        }
        
        public Object getColumnObject(Column column) {
            if (column == Column.ALLOC_NUM) {
                return new Long(allocNum);
            } else if (column == Column.ALLOC_SIZE) {
                return new Long(allocSize);
            }
            return ZERO;
        }
        
        public ClassData getNext() {
            return this.next;
        }
        
        public void addAlloc(long allocNum, long allocSize) {
            this.allocNum += allocNum;
            this.allocSize += allocSize;
        }
        
        public int getClassID() {
            return this.classID;
        }
        
        public long getAllocationCount() {
            return this.allocNum;
        }
        
        public long getAllocationSize() {
            return this.allocSize;
        }
        
        public boolean isExclusive(int index) {
            return MemoryItem.exclusive[index];
        }
        
        /**
         * Two entries match only for the same class id under the identical parent object; hashCode
         * uses the class id alone, which equal entries share.
         */
        public boolean equals(Object obj) {
            if (!(obj instanceof ClassData)) {
                return false;
            }
            ClassData other = (ClassData)obj;
            return (this.classID == other.classID) &&
                   (getParent() == other.getParent());
        }
        
        public int hashCode() {
            return this.classID;
        }

        public String getFindString() {
            return "";
        }
    }
    
    /**
     * Yields bucket 0's chain, then bucket 1's, then bucket 2's, each from its head, so the newest
     * entries of a bucket come first.
     */
    private class ClassDataIterator implements Iterator<ClassAllocations> {
        int i = 0;
        ClassData next;
        
        ClassDataIterator() {
            findNext();
        }
        
        public boolean hasNext() {
            return (next != null);
        }
        
        public ClassData next() {
            ClassData result = next;
            findNext();
            return result;
        }
        
        private void findNext() {
            // If this is not the first time the method has been called,
            // try the next item in the current chain.
            if (next != null) {
                next = next.getNext();
            }
            
            // If there are no more items in the current chain,
            // move on to the next one.
            if (next == null) {
                // i is advanced past a non-empty bucket as it is taken, so when that chain runs
                // out scanning resumes at the following bucket.
                while (i < HEADER_SIZE) {
                    if (headers[i] != null) {
                        next = headers[i++];
                        return;
                    }
                    i++;
                }
            }
        }
        
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
    
    public MemoryClassLevelImpl(int classID, Dictionary dictionary) {
        super(dictionary.getClass(classID));
        this.classID = classID;
        this.dictionary = dictionary;
    }
    
    public MemoryClassLevelImpl(Object parentObject, int classID, Dictionary dictionary) {
        super(parentObject);
        this.classID = classID;
        this.dictionary = dictionary;
    }
    
    /**
     * Resets slots 0 and 2 to the values in slots 1 and 3, so the addChild calls that follow
     * accumulate on top of them; with slot 1 at 5, children whose slot 0 holds 2 and 3 leave slot
     * 0 at 10.
     */
    public void restoreToInitialState() {
        memory[0] = memory[1];
        memory[2] = memory[3];
    }
    
    public void addChild(MemoryItem child) {
        // Only MemoryLevelImpl children contribute; other item types leave the slots unchanged.
        if (child instanceof MemoryLevelImpl) {
            MemoryLevelImpl other = (MemoryLevelImpl)child;
            memory[0] += other.memory[0];
            memory[2] += other.memory[2];
        }
    }
    
    public void setDiff(MemoryItem diff) {
    }
    
    public MemoryClassLevelImpl(MemoryClassLevelImpl other) {
        this.classID = other.classID;
        this.dictionary = other.dictionary;
        for (int i = 0; i < memory.length; i++) {
            memory[i] = other.memory[i];
        }
    }
    
    public void addClassData(int classID, long allocNum, long allocSize) {
        // Java's % keeps the sign, so this needs a non-negative class id; class id 7 lands in
        // bucket 1.
        int hash = classID % HEADER_SIZE;
        ClassData data;
        
        for (data = headers[hash]; data != null; data = data.getNext()) {
            if (data.classID == classID) {
                break;
            }
        }
        // An unknown class id gets a new entry pushed at the head of its bucket's chain; a known
        // one has both totals added in place.
        if (data == null) {
            data = new ClassData(classID, allocNum, allocSize, headers[hash]);
            headers[hash] = data;
        } else {
            data.allocNum += allocNum;
            data.allocSize += allocSize;
        }
    }
    
    public Iterator<ClassAllocations> allocIterator() {
        return new ClassDataIterator();
    }
    
    /**
     * The four slots are cloned, so the copy's counters are independent of this item's.
     */
    public MemoryClassItem copy(Dictionary dictionary) {
        MemoryClassLevelImpl copy = new MemoryClassLevelImpl(this.classID, dictionary);
        copy.memory = memory.clone();
        return copy;
    }
    
    public long[] getMemory() {
        return memory;
    }
    
    public DataLevel getLevel() {
        return dictionary.getLevel(this.classID);
    }
    
    public int getclassID() {
        return this.classID;
    }
    
    public void resetDiff() {
    }
    
    public void subtractDiff(MemoryLevelImpl other) {
    }
    
    public boolean isExclusive(int index) {
        return MemoryItem.exclusive[index];
    }
    
    public boolean equals(Object obj) {
        if (!(obj instanceof MemoryClassLevelImpl)) {
            return false;
        }
        MemoryClassLevelImpl other = (MemoryClassLevelImpl)obj;
        return (this.classID == other.classID);
    }
    
    public int hashCode() {
        return this.classID;
    }
    
    /**
     * Translates a class-item slot index to one of the four level slots before adding, so callers
     * can use class-item slot numbering.
     */
    public void addMemory(int i, long value) {
        int levelIndex = MemoryItem.classItemToLevelItem[i];
        memory[levelIndex] += value;
    }

    private static final Long ZERO = new Long(0);
    
    public String getFindString() {
        return dictionary.getClass(classID).getName();
    }
}
