package oracle.jdevimpl.profiler.datamodel.memory;

import oracle.jdevimpl.profiler.datamodel.Row;

/**
 * Memory item that is also a row with a parent and an inner hierarchy
 * (via setLazyChildren).
 */
public interface MemoryItemRow extends MemoryItem, Row {

    
    /**
     * Children come from setLazyChildren on demand instead of being stored up front.
     */
    public void setParent(Row parent);

    public Row getParent();
    
    
    /**
     * Attach lazy-children facility to this item.
     */
    public void setLazyChildren(LazyChildren lazyChildren);
    
}
