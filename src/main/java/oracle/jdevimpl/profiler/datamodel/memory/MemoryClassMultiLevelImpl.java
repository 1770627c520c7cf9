/*
 * Aggregates memory figures for one method across several call levels, keeping one entry per level
 * plus running totals of the first four values. Callers fill it with addLevel. addChild then
 * pushes this item's inclusive values (indices 0 and 2) into a child whose levels are callers of
 * this item's levels, updating both the child's per-level entries and its totals. Equality and
 * hashing depend only on the level IDs, and equals sorts the level list in place.
 */
package oracle.jdevimpl.profiler.datamodel.memory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import oracle.jdevimpl.profiler.datamodel.DataLevel;
import oracle.jdevimpl.profiler.datamodel.DataMethod;
import oracle.jdevimpl.profiler.datamodel.Dictionary;
import oracle.jdevimpl.profiler.datamodel.columns.Column;

public class MemoryClassMultiLevelImpl extends oracle.jdevimpl.profiler.datamodel.memory.MemoryItemRowBase
    implements MemoryLevelItem {

    ArrayList<MemoryLevelData> levelData = new ArrayList<MemoryLevelData>(1);
    /**
     * Totals over all levels; addLevel(int, long[]) adds to every slot, while a parent's addChild
     * adds only to slots 0 and 2.
     */
    long[] memory = new long[4];
    Dictionary dictionary;
    private static final int HEADER_SIZE = 3;
    DataMethod method;
    boolean dataSorted;
    int hashCode = -1;
    private static final Long ZERO = new Long(0L);

    public MemoryClassMultiLevelImpl(DataMethod method, Dictionary dictionary) {
        this.dictionary = dictionary;
        this.method = method;
    }

    /**
     * data must hold at least four values; adding {10,4,2,1} then {5,5,0,0} leaves totals
     * {15,9,2,1}.
     */
    public void addLevel(int levelID, long[] data) {
        levelData.add(new MemoryLevelData(levelID, data));
        for (int i = 0; i < 4; i++) {
            memory[i] += data[i];
        }
    }
    
    public void addLevel(int levelID) {
        levelData.add(new MemoryLevelData(levelID, new long[4]));
    }
    
    public void addChild(MemoryClassMultiLevelImpl child) {
        // map each caller level of this item to its level data
        HashMap<DataLevel, MemoryLevelData> callers =
            new HashMap<DataLevel, MemoryLevelData>();
        // Keyed by caller level, so when two levels share a caller only the last one stays in the
        // map.
        for (MemoryLevelData mld : levelData) {
            int callerID = dictionary.getLevel(mld.levelID).getCallerID();
            if (callerID != 0) {
                callers.put(dictionary.getLevel(callerID), mld);
            }
        }
        // Each child level is looked up among the callers of this item's levels. Only the
        // inclusive slots 0 and 2 carry over, since isExclusive marks 1 and 3 as belonging to this
        // item alone.
        for (MemoryLevelData childData : child.levelData) {
            MemoryLevelData calleeData = callers.get(dictionary.getLevel(childData.levelID));
            childData.memory[0] += calleeData.memory[0];
            childData.memory[2] += calleeData.memory[2];
            child.memory[0] += calleeData.memory[0];
            child.memory[2] += calleeData.memory[2];
        }
    }
    
    public int[] getCallerLevels() {
        // Result follows levelData's current order; 0 marks a level with no caller, as hasCallers
        // also treats it.
        int callers[] = new int[levelData.size()];
        for (int i = 0; i < levelData.size(); i++) {
            callers[i] = dictionary.getLevel(levelData.get(i).levelID).getCallerID();
        }
        return callers;
    }
    
    public boolean hasCallers() {
        for (int i = 0; i < levelData.size(); i++) {
            if (dictionary.getLevel(levelData.get(i).levelID).getCallerID() != 0)
                return true;
        }
        return false;
    }

    public Object getColumnObject(Column column) {
        return MemoryLevelColumnModel.getColumnObject(column, method, memory);
    }

    public long[] getMemory() {
        return memory;
    }
    
    public boolean isExclusive(int index) {
        return index == 1 || index == 3;
    }
    
    public boolean equals(Object obj) {
        if (!(obj instanceof MemoryClassMultiLevelImpl))
            return false;
        MemoryClassMultiLevelImpl other = (MemoryClassMultiLevelImpl)obj;
        if (levelData.size() != other.levelData.size())
            return false;
        // Sorting both sides makes the comparison ignore the order in which levels were added; it
        // runs at most once per instance because dataSorted is never cleared.
        sortData();
        other.sortData();
        for (int i = 0; i < levelData.size(); i++) {
            if (levelData.get(i).levelID != other.levelData.get(i).levelID)
                return false;
        }
        return true;
    }

    private void sortData() {
        if (!dataSorted) {
            dataSorted = true;
            Collections.sort(levelData);
        }
    }
    
    public int hashCode() {
        // Sum of level IDs, which ignores order just as equals does; levels 3 and 5 give 8. It is
        // cached after the first call, so levels added later are not reflected.
        if (hashCode == -1) {
            hashCode = 0;
            for (MemoryLevelData mld : levelData) {
                hashCode += mld.levelID;
            }
        }
        return hashCode;
    }
    
    public void restoreToInitialState() {}
    public void addChild(MemoryItem child)    {  if (child instanceof MemoryClassMultiLevelImpl) addChild((MemoryClassMultiLevelImpl)child);  }
    public void setDiff(MemoryItem diff) {}

    /**
     * Which entry comes first depends on whether equals has already sorted the list.
     */
    public int getLevelID() {
        return levelData.get(0).levelID;
    }

    public MemoryLevelItem copy(Dictionary dictionary) {
        throw new UnsupportedOperationException();
    }

    public Iterator<ClassAllocations> allocIterator() {
        throw new UnsupportedOperationException();
    }

    public String getFindString() {
        return method.getPrettyFullName();
    }
}
