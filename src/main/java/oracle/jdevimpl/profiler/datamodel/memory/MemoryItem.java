package oracle.jdevimpl.profiler.datamodel.memory;

/**
 * Memory counts of a class or an allocation site. The slots are those of MemoryColumnModel:
 * 0 allocated count, 1 allocated count exclusive, 2 allocated size, 3 allocated size exclusive,
 * 4 freed count, 5 freed size, 6 initial count, 7 initial size, 8 final count, 9 final size,
 * 10 delta count, 11 delta size.
 */
public interface MemoryItem {
    /**
     * True for the slots that count only the item itself and are not summed into its parents.
     */
    boolean[] exclusive = { false, true, false, true, false, false, false, false, false, false, false, false };

    /**
     * Maps a class-item slot to the slot of a level item, which holds only the allocated count
     * and size slots 0 to 3; -1 where a level has no such slot.
     */
    int[] classItemToLevelItem = { 0, 1, 2, 3, -1, -1, -1, -1, -1, -1, -1, -1 };

    void restoreToInitialState();

    void addChild(MemoryItem child);

    void setDiff(MemoryItem diff);

    boolean isExclusive(int index);
}
