/*
 * Keeps a memory tree row's parent link and loads its children on first request from a
 * LazyChildren source keyed by the parent object, answering leaf questions from that source
 * without loading children. Call setLazyChildren before the first getChildren call, because a
 * cached list is never replaced.
 */
package oracle.jdevimpl.profiler.datamodel.memory;

import java.util.ArrayList;

import oracle.jdevimpl.profiler.datamodel.Row;

/**
 * Lazy calculation of children and isLeaf status for memory hierarchy items.
 */
public abstract class MemoryItemRowBase implements MemoryItemRow {
    Row parent;
    ArrayList<Row> children;
    LazyChildren lazy;
    Object parentObject;
    
    boolean isLeafKnown;
    boolean isLeaf;
    
    /**
     * Lazy items only.
     */
    public MemoryItemRowBase(Object parentObject) {
        this.parentObject = parentObject;
    }
    
    /**
     * Items that are their own parent object.
     */
    public MemoryItemRowBase() {
        this.parentObject = this;
    }
    
    public void setParent(Row parent) {
        this.parent = parent;
    }
    
    public void setParentObject(Object parentObject) {
        this.parentObject = parentObject;
    }
    
    public Object getParentObject() {
        return parentObject;
    }
    
    public Row getParent() {
        return parent;
    }
    
    /**
     * Loads at most once per row; with no source, the shared NO_CHILDREN list is cached instead.
     */
    public ArrayList<Row> getChildren() {
        if (children == null) {
            if (lazy != null) {
                children = lazy.getChildren(parentObject);
            }
            else {
                children = NO_CHILDREN;
            }
          
        }
        return children;
    }
    
    /**
     * Does not store its result, so each call made before getChildren asks the lazy source again.
     */
    public ArrayList<Row> getChildrenUncached() {
        ArrayList<Row> result = children;
        if (result == null) {
            if (lazy != null) {
                result = lazy.getChildren(parentObject);
            }
            else {
                result = NO_CHILDREN;
            }
            
        }
        return result;
    }
    
    /**
     * An answer from the lazy source is cached for good; otherwise a row with neither a list nor a
     * source counts as a leaf.
     */
    public boolean isLeaf() {
        if (isLeafKnown) {
            return isLeaf;
        }
        else {
            if (children == null && lazy != null) {
                isLeafKnown = true;
                return isLeaf = lazy.isLeaf(parentObject);
            }
            else {
                return children == null || children.size() == 0;
            }
        }
    }
    
    public void setLazyChildren(LazyChildren lazy) {
        this.lazy = lazy;
    }
}
