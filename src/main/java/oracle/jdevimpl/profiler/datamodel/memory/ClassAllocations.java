package oracle.jdevimpl.profiler.datamodel.memory;

/** The number of instances of a given class allocated within a level
 */
public interface ClassAllocations {
    /**
     * Entries are kept one per class ID within a level.
     */
    public int getClassID();
    
    public long getAllocationCount();
    
    public long getAllocationSize();
}
