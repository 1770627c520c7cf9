/*
 * Refers to a scope through its owning ScopeModel and an index, but fetches the Scope and format
 * objects from the model on every call. Equality and hashing therefore follow the model's current
 * answers, and the index takes no part in them.
 */
package oracle.jdevimpl.profiler.datamodel.scope;

/**
 * This is a reference for a scope.
 */
public class ScopeRef implements ScopeReference {
    /**
     * Create a scope ref.
     * @param model Scope model
     * @param index Index
     */
    public ScopeRef(ScopeModel model, int index) {
        this.model = model;
        this.index = index;
    }
    
    /**
     * {@inheritDoc}
     * @return Scope
     */
    public Scope getScope() {
        return model.getScope(this);
    }
    
    /**
     * {@inheritDoc}
     * @return arguments
     */
    public Object[] getFormatObjects() {
        return model.getFormatObjects(this);
    }
    
    /**
     * Get Index.
     * @return Index
     */
    public int getIndex() {
        return index;
    }
    
    /**
     * {@inheritDoc}
     * @return hash
     */
    public int hashCode() {
        // Sums the hashes of the non-null format objects, then adds the scope's hash. Order is
        // ignored, so {a, b} and {b, a} hash alike, which is consistent with equals. For {a, null}
        // the hash is a.hashCode() plus the scope hash.
        int hash = 0;
        Object[] formatObjects = getFormatObjects();
        if (formatObjects != null) {
            for (Object formatObject: formatObjects) {
                if (formatObject != null) {
                    hash += formatObject.hashCode();
                }
            }
        }
        return hash + getScope().hashCode();
    }
    
    /**
     * {@inheritDoc}
     * @return true if equal
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof ScopeRef)) {
            return false;
        }
        ScopeRef other = (ScopeRef)obj;
        if (!getScope().equals(other.getScope())) {
            return false;
        }
        Object[] formatObjects = getFormatObjects();
        Object[] otherFormatObjects = other.getFormatObjects();
        // A null array equals only another null array, so a null array and an empty array are
        // unequal.
        if ((formatObjects == null) || (otherFormatObjects == null)) {
            return (formatObjects == otherFormatObjects);
        }
        if (formatObjects.length != otherFormatObjects.length) {
            return false;
        }
        for (int i = 0; i < formatObjects.length; i++) {
            Object obj1 = formatObjects[i];
            Object obj2 = otherFormatObjects[i];
            // A null element matches only null, and equals is checked in both directions so that
            // an asymmetric equals cannot make a match.
            if ((obj1 != null && !obj1.equals(obj2)) || (obj2 != null && !obj2.equals(obj1))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Neither field is read by equals or hashCode, so references with different models or indexes
     * can still be equal.
     */
    private ScopeModel model;
    private int index;
}
