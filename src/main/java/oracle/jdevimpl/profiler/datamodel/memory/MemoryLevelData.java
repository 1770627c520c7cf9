/*
 * Pairs a level ID with its memory array; the natural ordering sorts by ascending levelID.
 */
package oracle.jdevimpl.profiler.datamodel.memory;

public class MemoryLevelData implements Comparable<MemoryLevelData> {
    public int levelID;
    public long[] memory;
    
    public MemoryLevelData(int levelID, long[] data) {
        this.levelID = levelID;
        this.memory = data;
    }
    
    public int compareTo(MemoryLevelData o) {
        return levelID - o.levelID;
    }
}
