package oracle.jdevimpl.profiler.datamodel.refs;

import java.util.ArrayList;

import oracle.jdevimpl.profiler.datamodel.Dictionary;
import oracle.jdevimpl.profiler.datamodel.Row;

/**
 * item of 'Find Root Reference' dialog, a backward reference item
 * with a preset list of children
 */
public class RefsFindRootRefItem extends RefsBkwRefItem {

    /**
     * Set per item by the constructor, not derived from the item kind.
     */
    boolean isDominator;
    /**
     * Part of equals() and hashCode(), so one object can appear as several distinct items in hash
     * maps.
     */
    int id; // distinguishes items for the same object
    
    /**
     * creates an instance
     * @param refType the reference type
     * @param refIndex the reference index
     * @param children the children of this item
     */
    public RefsFindRootRefItem (int classID, int objectID, int refType, int refIndex, Dictionary dictionary,
            long[] data, ArrayList<Row> children, boolean isDominator) {
        super(classID, objectID, refType, refIndex, dictionary, data);
        // Preset children, so this item does not compute its subtree.
        this.children = children;
        this.isDominator = isDominator;
    }
    
    public void setId(int id) {
        this.id = id;
    }
    
    @Override
    public boolean isDominator() {
        return isDominator;
    }
    
    @Override
    public int getKind() {
        return RefsItem.FIND_ROOT_REF;
    }
    
    /**
     * tests for equality
     * @param obj the item to test
     * @return true if <code>this</code> and <code>obj</code> have the same class id, object id and id
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RefsFindRootRefItem))
            return false;
        RefsFindRootRefItem other = (RefsFindRootRefItem) obj;
        // Ignores refType and refIndex. Two items differ only by class id, object id or id.
        return (classID == other.classID) && (objectID == other.objectID) &&
               (id == other.id);
    }
    
    /**
     * @return hash code for use in hash maps
     */
    @Override
    public int hashCode() {
        // id is shifted into the high bits to spread items for the same object. For example,
        // classID 3, objectID 5, id 1 gives 93 + 5 + 268435456 = 268435554.
        return (classID * 31) + objectID + (id << 28);
    }
}
