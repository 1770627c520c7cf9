package oracle.jdevimpl.profiler.datamodel.refs;

import oracle.jdevimpl.profiler.datamodel.Dictionary;
import oracle.jdevimpl.profiler.datamodel.columns.ReferenceTreeColumn;

/**
 * Reference item shown in the dominator tree. Unlike RefsReferenceItem, it always reports itself
 * as a dominator, and directness comes from the constructor.
 */
public abstract class RefsDomReferenceItem extends RefsObjectItem implements ReferenceTreeColumn {

    protected int refType;
    protected int refIndex;
    protected boolean isDirect;
    
    /**
     * creates an instance
     * @param classID id of the <code>Class</code> of this object
     * @param objectID id of the object
     * @param refType the reference type
     * @param refIndex the index; index of the field for field references
     * @param isDirect true if this is a direct reference
     * @param dictionary not null
     * @param data as in <code>getData()</code>
     */
    public RefsDomReferenceItem (int classID, int objectID, int refType,
            int refIndex, boolean isDirect, Dictionary dictionary, long[] data) {
        super(classID, objectID, dictionary, data);
        this.refType = refType;
        this.refIndex = refIndex;
        this.isDirect = isDirect;
    }
    
    public int getRefType() {
        return refType;
    }
    
    public int getRefIndex () {
        return refIndex;
    }
    
    @Override
    public boolean isDominator () {
        return true;
    }
    
    public boolean isDirectReference() {
        return isDirect;
    }

    /**
     * returns true if <code>getRefType()</code> is a field (2) or static field (8) reference
     * @return see desc
     */
    @Override
    public boolean isField() {
        int type = getRefType();
        // Reference types 2 and 8 are the only ones getFieldName() resolves; every other type
        // yields null there.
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
                // Field index 2 is looked up among instance fields and 8 among static fields, both
                // on the class from getRefClassID(), which subclasses may override.
                return dictionary.getClass(getRefClassID()).getFieldName(getRefIndex());
            case 8:
                return dictionary.getClass(getRefClassID()).getStaticFieldName(getRefIndex());
            default:
                return null;
        }
    }
    
    /* for convenience of subclasses */
    public int getRefClassID() {
        // classID 1 marks a class object, whose objectID is itself the class id in the dictionary.
        if (classID == 1)
            return objectID;
        return classID;
    }

}
