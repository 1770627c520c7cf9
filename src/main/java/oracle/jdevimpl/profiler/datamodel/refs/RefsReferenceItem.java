/*
 * Base for reference rows: it stores a reference type and index next to the inherited object ids
 * and puts the formatted reference before the object name. It resolves field names through the
 * dictionary. Subclasses choose the direction and may override getRefClassID to name the class
 * that owns the field.
 */
package oracle.jdevimpl.profiler.datamodel.refs;

import oracle.jdevimpl.profiler.datamodel.Dictionary;
import oracle.jdevimpl.profiler.datamodel.columns.ReferenceTreeColumn;

public abstract class RefsReferenceItem extends RefsObjectItem implements ReferenceTreeColumn {

    public RefsReferenceItem (int classID, int objectID, int refType, int refIndex, Dictionary dictionary, long[] data) {
        super(classID, objectID, dictionary, data);
        this.refType = refType;
        this.refIndex = refIndex;
    }

    /** reference type */
    int refType;
    /** reference index */
    int refIndex;
    /**
     * isLeafSet records whether setIsLeaf was ever called, so a false isLeaf alone can't tell "not
     * a leaf" from "not yet known".
     */
    boolean isLeaf;
    boolean isLeafSet;
    
    // ------------------------------------------------------------------
    // tree interface
    // ------------------------------------------------------------------

    /**
     * Returns true if <code>this</code> is a forward reference
     * @return see description
     */
    @Override
    public abstract boolean isForwardReference();
    
    @Override
    public String getUnqualifiedName() {
        StringBuilder sb = new StringBuilder();
        // Because equals, hashCode and compareTo in RefsObjectItem use this name, one object
        // reached through two different references gives two unequal items.
        sb.append(RefTypes.format(refType, refIndex));
        sb.append(' ');
        sb.append(super.getUnqualifiedName());
        return sb.toString();
    }
    
    // ------------------------------------------------------------------
    // ReferenceTreeColumn
    // ------------------------------------------------------------------

    @Override
    public int getRefType() {
        return refType;
    }

    @Override
    public int getRefIndex() {
        return refIndex;
    }

    public void setIsLeaf(boolean isLeaf) {
        this.isLeafSet = true;
        this.isLeaf = isLeaf;
    }

    @Override
    public boolean isDominator() {
        // Plain reference rows are not dominators and count as direct; dominator rows override
        // both.
        return false;
    }

    @Override
    public boolean isDirectReference() {
        return true;
    }

    /**
     * returns true if <code>getRefType()</code> is a field (2) or static field (8) reference
     * @return see desc
     */
    @Override
    public boolean isField() {
        int type = getRefType();
        return (type == 2) || (type == 8);
    }

    /**
     * @return the name of the referencing field, or null.
     * @see #isField()
     */
    @Override
    public String getFieldName() {
        switch (getRefType()) {
            case 2:
                // The field index is looked up in the class from getRefClassID, which forward
                // items replace with their stored referencing class.
                return dictionary.getClass(getRefClassID()).getFieldName(getRefIndex());
            case 8:
                return dictionary.getClass(getRefClassID()).getStaticFieldName(getRefIndex());
            default:
                return null;
        }
    }
    
    /* for convenience of subclasses */
    protected int getRefClassID() {
        // Class id 1 marks a row whose object is itself a class (see isClass), so the fields
        // belong to the class numbered by objectID.
        if (classID == 1)
            return objectID;
        return classID;
    }
}
