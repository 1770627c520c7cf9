/*
 * Backward reference row in the dominator view: it fixes the kind to DOM_REF_BKW and the direction
 * to backward, and leaves naming, field lookup and dominator status to RefsDomReferenceItem.
 */
package oracle.jdevimpl.profiler.datamodel.refs;

import oracle.jdevimpl.profiler.datamodel.Dictionary;

public class RefsDomBkwRefItem extends RefsDomReferenceItem {

    public RefsDomBkwRefItem(int classID, int objectID, int refType, int refIndex,
            boolean isDirect, Dictionary dictionary, long[] data) {
        super(classID, objectID, refType, refIndex, isDirect, dictionary, data);
    }
    
    public int getKind() {
        return RefsItem.DOM_REF_BKW;
    }
    
    @Override
    public boolean isForwardReference() {
        return false;
    }
}
