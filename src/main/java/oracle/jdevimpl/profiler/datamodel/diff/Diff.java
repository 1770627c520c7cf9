/*
 * Each constant names a kind of diff baseline and carries a Bundle message key; label fills in the
 * data argument only for constants created with hasData true and ignores it otherwise.
 */
package oracle.jdevimpl.profiler.datamodel.diff;

import oracle.jdevimpl.profiler.Bundle;

public enum Diff {
    NONE            (260, false),
    PRECEDING_USECASE(261, false),
    SESSION_USECASE (262, true),
    OTHER_USECASE   (263, false);
    
    private int msg;
    private boolean hasData;
    
    Diff(int msg, boolean hasData) {
        this.msg = msg;
        this.hasData = hasData;
    }
    
    public String label(Object[] data) {
        if (hasData) {
            return Bundle.format(msg, data);
        } else {
            return Bundle.getString(msg);
        }
    }
}
