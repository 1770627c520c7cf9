/*
 * Backward grouping node placed under an object and labelled with bundle message 45 and the class
 * name. It mirrors RefsFromItem: equality needs a RefsToItem and then compares the inherited name
 * and ordinal. Its hash is offset by 2 so it differs from the from-group (offset 1) and from the
 * plain object item for the same object.
 */
package oracle.jdevimpl.profiler.datamodel.refs;

import oracle.jdevimpl.profiler.Bundle;
import oracle.jdevimpl.profiler.datamodel.Dictionary;
import oracle.jdevimpl.profiler.datamodel.columns.ToFromTreeColumn;
import oracle.jdevimpl.profiler.datamodel.columns.TreeColumn;

/**
 * Grouping node for the objects that refer to the given object. Its data array is all zeros.
 */
public class RefsToItem extends RefsObjectItem implements ToFromTreeColumn  {

    public RefsToItem(int classID, int objectID, Dictionary dictionary) {
        super(classID, objectID, dictionary, new long[RefsItem.NUM_COLUMNS]);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RefsToItem))
            return false;
        return super.equals(obj);
    }
    
    @Override
    public int hashCode() {
        // Offset 2 keeps this hash apart from the from-group and the object item built for the
        // same object.
        return super.hashCode() + 2;
    }
    
    @Override
    public String getName() {
        return Bundle.format(45, getClassName());
    }

    @Override
    public boolean isForwardReference() {
        return false;
    }

    @Override
    public int compareTo(TreeColumn obj) {
        // Returns -1 against the from-group, so the to-group sorts before it, and 0 against
        // another to-group.
        if (obj instanceof RefsFromItem)
            return -1;
        if (obj instanceof RefsToItem)
            return 0;
        return 1;
    }
    
    @Override
    public int getKind() {
        return RefsItem.OBJECT_TO;
    }
}
