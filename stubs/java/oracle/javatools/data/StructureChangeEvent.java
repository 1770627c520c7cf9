// Stand-in for the host IDE API: the changes of one update of a HashStructure.
package oracle.javatools.data;

import java.util.EventObject;

public class StructureChangeEvent extends EventObject {
    private final ChangeInfo[] details;

    public StructureChangeEvent(Object source, ChangeInfo[] details) {
        super(source);
        this.details = details;
    }

    public ChangeInfo[] getChangeDetails() {
        return details;
    }
}
