/*
 * Forward reference row in the dominator view: it sets kind DOM_REF_FWD and returns the
 * referencing class id passed at construction, so field names resolve against that class.
 */
package oracle.jdevimpl.profiler.datamodel.refs;

import oracle.jdevimpl.profiler.datamodel.Dictionary;

public class RefsDomFwdRefItem extends RefsDomReferenceItem {

    private int refClassID;
    
    public RefsDomFwdRefItem(int classID, int objectID, int refType, int refIndex, int refClassID,
            boolean isDirect, Dictionary dictionary, long[] data) {
        super(classID, objectID, refType, refIndex, isDirect, dictionary, data);
        this.refClassID = refClassID;
    }

    public int getKind() {
        return RefsItem.DOM_REF_FWD;
    }
    
    @Override
    public boolean isForwardReference() {
        return true;
    }

    @Override
    public int getRefClassID() {
        return refClassID;
    }
}
