package oracle.jdevimpl.profiler.datamodel.refs;

import oracle.jdevimpl.profiler.datamodel.Dictionary;
import oracle.jdevimpl.profiler.datamodel.columns.ObjectTreeColumn;
import oracle.jdevimpl.profiler.datamodel.columns.TreeColumn;

/**
 * Item for one heap object or class object. Name, equality, hash and order all derive from
 * getUnqualifiedName() and getOrdinal(), which subclasses override.
 */
public class RefsObjectItem extends RefsBaseItem implements ObjectTreeColumn {

    /**
     * creates an instance
     * @param classID id of the <code>Class</code> of this object
     * @param objectID id of the object
     * @param dictionary not null
     * @param data as in <code>getData()</code>
     */
    public RefsObjectItem(int classID, int objectID,
            Dictionary dictionary, long[] data) {
        super(classID, dictionary, data);
        this.objectID = objectID;
    }
    
    @Override
    protected Object getNameColumnObject() {
        return this;
    }

    int objectID;
    
    public int getObjectID() { return objectID; }
    
    // ------------------------------------------------------------------
    // ObjectTreeColumn
    // ------------------------------------------------------------------

    /** @see ObjectTreeColumn */
    @Override
    public boolean isClass() {
        // Class id 1 marks a class object. Its objectID is then the dictionary id of the described
        // class, which getPackage(), getClassName() and isNonPrimitive() rely on.
        return classID == 1;
    }

    /** @see ObjectTreeColumn */
    @Override
    public String getPackage() {
        if (isClass())
            return dictionary.getClass(objectID).getPackage();
        return dictionary.getClass(classID).getPackage();
    }

    /** @see ObjectTreeColumn */
    @Override
    public String getClassName() {
        if (isClass())
            return dictionary.getClass(objectID).getClassName();
        return dictionary.getClass(classID).getClassName();
    }
    
    /** @see ObjectTreeColumn */
    @Override
    public String getName() {
        // An ordinal of 0 or less adds no parenthesised suffix.
        StringBuilder sb = new StringBuilder();
        sb.append(getUnqualifiedName());
        int ord = getOrdinal();
        if (ord > 0) {
            sb.append('(');
            sb.append(getOrdinal());
            sb.append(')');
        }
        return sb.toString();
    }

    public String getUnqualifiedName() {
        StringBuilder sb = new StringBuilder();
        if (isClass()) {
            sb.append("class ");
        }
        // Package and class name are appended without a separator here.
        sb.append(getPackage());
        sb.append(getClassName());
        return sb.toString();
    }

    /** @see ObjectTreeColumn */
    @Override
    public int getOrdinal() {
        // The object id doubles as the ordinal shown to the user and used in equals(), hashCode()
        // and compareTo().
        return objectID;
    }

    // ------------------------------------------------------------------
    // Comparable
    // ------------------------------------------------------------------

    /** @see Comparable */
    @Override
    public int compareTo(TreeColumn tc) {
        // Any non-RefsObjectItem compares as greater than this item.
        if (!(tc instanceof RefsObjectItem))
            return -1;
        RefsObjectItem other = (RefsObjectItem) tc;
        // 1st: compare unqualified class names
        int cmp = getUnqualifiedName().compareTo(other.getUnqualifiedName());
        // 2nd: compare object IDs (ordinals), for object
        if (cmp == 0)
            cmp = getOrdinal() - other.getOrdinal();
        return cmp;
    }
    
    /**
     * tests for equality
     * @param obj the item to test
     * @return true if <code>this</code> and <code>obj</code> have the same
     * unqualified name (package + class name) and ordinal
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RefsObjectItem))
            return false;
        RefsObjectItem other = (RefsObjectItem) obj;
        // Consistent with hashCode(): both use only the unqualified name and the ordinal, so
        // subclasses that change getUnqualifiedName() change equality too.
        return getUnqualifiedName().equals(other.getUnqualifiedName()) && (getOrdinal() == other.getOrdinal());
    }
    
    /**
     * @return hash code for use in hash maps
     */
    @Override
    public int hashCode() {
        return getUnqualifiedName().hashCode() + getOrdinal();
    }

    @Override
    public int getKind() {
        return RefsItem.OBJECT;
    }

    /**
     * @return true if the class id of <code>this</code> is not 0 and
     * the class is not an array
     */
    @Override
    public boolean isNonPrimitive() {
        // Class id 0 means no class and counts as primitive. Array classes are excluded as well.
        int id = classID == 1 ? objectID : classID;
        return (id != 0) && !dictionary.getClass(id).isArray();
    }
    
    /**
     * @return the unqualified name followed by the ordinal in parentheses
     */
    @Override
    public String getFindString() {
        // For example, unqualified name N with ordinal 12 gives "N(12)".
        return getUnqualifiedName() + '(' + getOrdinal() + ')';
    }
}
