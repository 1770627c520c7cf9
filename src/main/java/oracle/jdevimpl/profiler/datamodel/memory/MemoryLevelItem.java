/*
 * Memory item for one level ID, with dictionary-bound copying and an iterator over per-class
 * allocations.
 */
package oracle.jdevimpl.profiler.datamodel.memory;

import java.util.Iterator;

import oracle.jdevimpl.profiler.datamodel.Dictionary;

public interface MemoryLevelItem extends MemoryItem {
    public int getLevelID();
    
    public MemoryLevelItem copy(Dictionary dictionary);
    public Iterator<ClassAllocations> allocIterator();
}
