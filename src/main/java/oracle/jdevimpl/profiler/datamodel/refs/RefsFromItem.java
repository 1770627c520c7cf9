/*
 * Forward grouping node placed under an object and labelled with bundle message 44 and the class
 * name. Equality adds a type check to the name-and-ordinal test of RefsObjectItem. The hash is
 * offset by 1 so it differs from the plain object item and from the to-group, which uses 2.
 */
package oracle.jdevimpl.profiler.datamodel.refs;

import oracle.jdevimpl.profiler.Bundle;
import oracle.jdevimpl.profiler.datamodel.Dictionary;
import oracle.jdevimpl.profiler.datamodel.columns.ToFromTreeColumn;
import oracle.jdevimpl.profiler.datamodel.columns.TreeColumn;

/**
 * Grouping node for the objects that the given object refers to. Its data array is all zeros.
 */
public class RefsFromItem extends RefsObjectItem implements ToFromTreeColumn {

    public RefsFromItem(int classID, int objectID, Dictionary dictionary) {
        super(classID, objectID, dictionary, new long[RefsItem.NUM_COLUMNS]);
    }
    
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RefsFromItem))
            return false;
        // Past the type check, equality is the inherited unqualified-name and ordinal comparison.
        return super.equals(obj);
    }
    
    @Override
    public int hashCode() {
        // Offset 1 keeps this hash apart from the object item and from the to-group (offset 2)
        // built for the same object.
        return super.hashCode() + 1;
    }

    @Override
    public String getName() {
        return Bundle.format(44, getClassName());
    }

    @Override
    public boolean isForwardReference() {
        return true;
    }

    @Override
    public int compareTo(TreeColumn obj) {
        // Returns 1 against the to-group, so the from-group sorts after it, and 0 against another
        // from-group.
        if (obj instanceof RefsToItem)
            return 1;
        if (obj instanceof RefsFromItem)
            return 0;
        return -1;
    }
    
    @Override
    public int getKind() {
        return RefsItem.OBJECT_FROM;
    }
}
