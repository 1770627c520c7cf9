/*
 * A memory item for one class id that can be copied against a dictionary.
 */
package oracle.jdevimpl.profiler.datamodel.memory;

import oracle.jdevimpl.profiler.datamodel.Dictionary;

public interface MemoryClassItem extends MemoryItem {
    public int getClassID();
    public MemoryClassItem copy(Dictionary dictionary);
}
