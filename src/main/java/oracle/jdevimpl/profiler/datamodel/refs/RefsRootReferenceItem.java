package oracle.jdevimpl.profiler.datamodel.refs;

import oracle.jdevimpl.profiler.datamodel.Dictionary;
import oracle.jdevimpl.profiler.datamodel.columns.RootReferenceTreeColumn;

/**
 * a backward-ref item which represents a root reference
 */
public class RefsRootReferenceItem extends RefsBkwRefItem implements RootReferenceTreeColumn {

    /**
     * These replace the label, ordinal and ref type, so equality and hashing follow rootRefType
     * and rootRefIndex.
     */
    int rootRefType;
    int rootRefIndex;
    /**
     * Stays false until setDominator() is called.
     */
    boolean isDominator;
    
    /**
     * creates an instance
     * @param classID valid
     * @param objectID valid
     * @param refType to the reference type to the object of this instance, valid
     * @param refIndex the reference index
     * @param dictionary not null
     * @param data as in <code>getData()</code>
     * @param rootRefType the root reference type
     * @param rootRefIndex the root reference ordinal
     */
    public RefsRootReferenceItem (int classID, int objectID, int refType, int refIndex,
            Dictionary dictionary, long[] data, int rootRefType, int rootRefIndex) {
        super(classID, objectID, refType, refIndex, dictionary, data);
        this.rootRefType = rootRefType;
        this.rootRefIndex = rootRefIndex;
    }
    
    @Override
    public String getName() {
        return getUnqualifiedName();
    }
    
    @Override
    public String getUnqualifiedName() {
        // Label combines the root type with rootRefIndex.
        return RefTypes.format(rootRefType, rootRefIndex);
    }

    @Override
    public int getOrdinal() {
        return rootRefIndex;
    }

    @Override
    public int getRefType() {
        // Overriding this makes isField() and getFieldName() test the root type, not the
        // constructor's refType.
        return rootRefType;
    }
    
    public void setDominator(boolean isDominator) {
        this.isDominator = isDominator;
    }

    @Override
    public boolean isDominator() {
        return isDominator;
    }
}
