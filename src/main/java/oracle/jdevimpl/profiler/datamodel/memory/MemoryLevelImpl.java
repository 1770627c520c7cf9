/*
 * Represents one profiled level, its method resolved through the Dictionary, with four memory
 * counters and a per-class breakdown of allocations. Class entries live in a small hash table of
 * three linked buckets; addClassData fills them, and allocIterator and copy walk them. Counters
 * are summed when levels are combined, when items are folded in flat by addChild, and when
 * consolidated data arrives. restoreToInitialState resets the inclusive counters to the exclusive
 * ones before such folding.
 */
package oracle.jdevimpl.profiler.datamodel.memory;

import java.util.ArrayList;
import java.util.Iterator;

import oracle.jdevimpl.profiler.datamodel.DataLevel;
import oracle.jdevimpl.profiler.datamodel.DataMethod;
import oracle.jdevimpl.profiler.datamodel.Dictionary;
import oracle.jdevimpl.profiler.datamodel.columns.Column;

public class MemoryLevelImpl
    extends MemoryItemRowBase
    implements MemoryLevelItem {

    int levelID;
    /**
     * Slots follow the table order: 0 count, 1 exclusive count, 2 size, 3 exclusive size; slots 1
     * and 3 are the ones isExclusive reports.
     */
    long[] memory = new long[4];
    Dictionary dictionary;
    
    private static final int HEADER_SIZE = 3;
    /**
     * Bucket heads are indexed by classID modulo HEADER_SIZE; each bucket is a singly linked chain
     * through ClassData.next.
     */
    ClassData[] headers = new ClassData[HEADER_SIZE];
    
    DataMethod method;
    private static final Long ZERO = new Long(0);
    
    public Object getColumnObject(Column column) {
        return MemoryLevelColumnModel.getColumnObject(column, method, memory);
    }
    
    /**
     * Sets the inclusive count and size back to their exclusive values, so later flat folding
     * through addChild starts from this level's own numbers.
     */
    public void restoreToInitialState() {
        memory[0] = memory[1];
        memory[2] = memory[3];
    }
    
    /**
     * List all in flat.  No children.
     */
    public void addChild(MemoryItem child) {
        // Only inclusive slots 0 and 2 grow; other item types are ignored, and the exclusive slots
        // keep this level's own values.
        if (child instanceof MemoryLevelImpl) {
            MemoryLevelImpl other = (MemoryLevelImpl)child;
            memory[0] += other.memory[0];
            memory[2] += other.memory[2];
        }
    }

    public void setDiff(MemoryItem diff) {
    }
    
    /**
     * The array needs at least four entries; all four slots are added.
     */
    void addConsolidated(long[] consolidatedData) {
        for (int i = 0; i < 4; i++) {
            memory[i] += consolidatedData[i];
        }
    }

    public String getFindString() {
        return dictionary.getLevel(levelID).getMethod().getPrettyFullName();
    }
    
    /**
     * One class's allocation totals within a level, also usable as a row. equals uses classID plus
     * the identity of the parent row, while hashCode uses classID alone, which is consistent with
     * equals.
     */
    private static class ClassData
        extends MemoryItemRowBase implements ClassAllocations {
        int classID;
        long allocNum, allocSize;
        ClassData next;
        
        public ClassData(int classID, long allocNum, long allocSize,
                         ClassData next) {
            this.classID = classID;
            this.allocNum = allocNum;
            this.allocSize = allocSize;
            this.next = next;
        }
        
        public void restoreToInitialState() {
        }
        
        /**
         * List all in flat.  No children.
         */
        public void addChild(MemoryItem child) {
        }
    
        public void setDiff(MemoryItem diff) {
            if (diff instanceof ClassData) {
            }
        }

        public Object getColumnObject(Column column) {
            if (column == Column.ALLOC_NUM) {
                return new Long(allocNum);
            }
            else if (column == Column.ALLOC_SIZE) {
                return new Long(allocSize);
            }
            else {
                return MemoryLevelColumnModel.ZERO_LONG;
            }
        }
        
        public ClassData getNext() {
            return next;
        }
        
        public void addAlloc(long allocNum, long allocSize) {
            this.allocNum += allocNum;
            this.allocSize += allocSize;
        }

        public int getClassID() {
            return classID;
        }

        public long getAllocationCount() {
            return allocNum;
        }

        public long getAllocationSize() {
            return allocSize;
        }

        public boolean isExclusive(int index) {
            return MemoryItem.exclusive[index];
        }
        
        public boolean equals(Object obj) {
            if (!(obj instanceof ClassData)) {
                return false;
            }
            ClassData other = (ClassData)obj;
            return classID == other.classID &&
                getParent() == other.getParent();
        }
        
        public int hashCode() {
            return classID;
        }

        public String getFindString() {
            return "";
        }
    }
    
    /**
     * Walks each bucket chain in turn, keeping the following entry ready in next so that hasNext
     * is a null check.
     */
    private class ClassDataIterator implements Iterator<ClassAllocations> {
        int i = 0;
        ClassData next;
        
        ClassDataIterator() {
            findNext();
        }
        
        public boolean hasNext() {
            return next != null;
        }

        public ClassData next() {
            ClassData result = next;
            findNext();
            return result;
        }

        /**
         * Advances along the current chain; when it ends, moves to the next non-empty bucket with
         * i already past it, and a null next ends the iteration.
         */
        private void findNext() {
            if (next != null) {
                next = next.getNext();
            }
            if (next == null) {
                while (i < HEADER_SIZE) {
                    if (headers[i] != null) {
                        next = headers[i++];
                        break;
                    }
                    i++;
                }
                return;
            }
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
    
    private void initMethod() {
        method = dictionary.getLevel(levelID).getMethod();
    }
    
    public MemoryLevelImpl(int levelID, Dictionary dictionary)
             {
        this.levelID = levelID;
        this.dictionary = dictionary;
        initMethod();
    }
    
    /**
     * Sums the counters of all parts into a row that takes the first part's levelID, so the list
     * must not be empty; the list itself becomes the parent object passed to the lazy child
     * source.
     */
    public MemoryLevelImpl(ArrayList<MemoryLevelImpl> combined,
                           Dictionary dictionary) {
        super(combined);
        this.levelID = combined.get(0).levelID;
        this.dictionary = dictionary;
        initMethod();
        for (MemoryLevelImpl part : combined) {
            for (int i = 0; i < memory.length; i++) {
                memory[i] += part.memory[i];
            }
        }
    }
    
    /**
     * Copies the counters, method and dictionary but not the class breakdown, and the default
     * super constructor makes this row its own parent object.
     */
    public MemoryLevelImpl(MemoryLevelImpl other) {
        this.levelID = other.levelID;
        for (int i = 0; i < memory.length; i++) {
            memory[i] = other.memory[i];
        }
        this.method = other.method;
        this.dictionary = other.dictionary;
    }
    
    public void addClassData(int classID, long allocNum, long allocSize) {
        // Example: classID 7 goes to bucket 1. A matching entry there has its totals added;
        // otherwise a new entry is pushed on the bucket head. The lock serialises concurrent adds
        // to this level.
        int hash = classID % HEADER_SIZE;
        synchronized(this) {
            ClassData data = headers[hash];
            while (data != null && data.classID != classID) {
                data = data.getNext();
            }
            if (data == null) {
                data =
                    new ClassData(classID, allocNum, allocSize, headers[hash]);
                headers[hash] = data;
            }
            else {
                data.addAlloc(allocNum, allocSize);
            }
        }
    }
    
    public Iterator<ClassAllocations> allocIterator() {
        return new ClassDataIterator();
    }
    
    /**
     * Resolves the method again through the given dictionary; because each copied entry is pushed
     * on the head, chain order within a bucket is reversed in the copy.
     */
    public MemoryLevelItem copy(Dictionary dictionary) {
        MemoryLevelImpl copy =
                      new MemoryLevelImpl(levelID, dictionary);
        for (int i = 0; i < memory.length; i++) {
            copy.memory[i] = memory[i];
        }
        for (int i = 0; i < headers.length; i++) {
            for (ClassData cd = headers[i]; cd != null; cd = cd.next) {
                ClassData copycd =
                    new ClassData(cd.classID, cd.allocNum, cd.allocSize,
                                  copy.headers[i]);
                copy.headers[i] = copycd;
            }
        }
        return copy;
    }
    
    public long[] getMemory() {
        return memory;
    }

    public DataLevel getLevel() {
        return dictionary.getLevel(levelID);
    }

    public int getLevelID() {
        return levelID;
    }
    
    public void resetDiff() {
    }
    
    public void subtractDiff(MemoryLevelImpl baseFile) {
    }

    public boolean isExclusive(int index) {
        return index == 1 || index == 3;
    }
    
    public boolean equals(Object obj) {
        if (!(obj instanceof MemoryLevelImpl)) {
            return false;
        }
        MemoryLevelImpl other = (MemoryLevelImpl)obj;
        return levelID == other.levelID;
    }

    public int hashCode() {
        return levelID;
    }

    /**
     * Maps the index through MemoryItem.classItemToLevelItem to one of this level's slots before
     * adding.
     */
    public void addMemory(int i, long value) {
        int levelIndex = MemoryItem.classItemToLevelItem[i];
        memory[levelIndex] += value;
    }

    /**
     * Counts the class entries across all buckets.
     */
    public int getNumAllocators() {
        int num = 0;
        for (int i = 0; i < HEADER_SIZE; i++) {
            for (ClassData cd = headers[i]; cd != null; cd = cd.next) {
                num++;
            }
        }
        return num;
    }
}
