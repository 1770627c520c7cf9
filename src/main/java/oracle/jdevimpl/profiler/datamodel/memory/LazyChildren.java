package oracle.jdevimpl.profiler.datamodel.memory;

import java.util.ArrayList;

import oracle.jdevimpl.profiler.datamodel.Row;

/** For implementing tree data models where children are computed on demand
 */
public interface LazyChildren {
    /** Return the children of the passed-in node */
    public ArrayList<Row> getChildren(Object node);
    
    /** Return true if this node should be displayed as a tree leaf */
    public boolean isLeaf(Object node);
}
