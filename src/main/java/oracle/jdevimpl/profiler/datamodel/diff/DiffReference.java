/*
 * A handle that pairs a DiffModel with an index. Its kind, label and format arguments are looked
 * up from the model on every call, so equality and hashing follow the model's current answers
 * rather than the index.
 */
package oracle.jdevimpl.profiler.datamodel.diff;

public class DiffReference {
    private DiffModel model;
    private int index;
    
    public DiffReference(DiffModel model, int index) {
        this.model = model;
        this.index = index;
    }
    
    public Diff getDiff() {
        return model.getDiff(this);
    }
    
    public Object[] getFormatObjects() {
        return model.getFormatObjects(this);
    }
    
    public int getIndex() {
        return index;
    }
    
    /**
     * Sums the hash codes of the non-null format objects plus the Diff's hash, so argument order
     * does not matter; equal references have the same Diff and equal elements, so their hashes
     * agree.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        Object[] formatObjects = getFormatObjects();
        if (formatObjects != null) {
            for (Object formatObject : formatObjects) {
                if (formatObject != null) {
                    hash = hash + formatObject.hashCode();
                }
            }
        }
        return hash + getDiff().hashCode();
    }
    
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DiffReference)) {
            return false;
        }
        DiffReference other = (DiffReference)obj;
        if (!getDiff().equals(other.getDiff())) {
            return false;
        }
        Object[] formatObjects = getFormatObjects();
        Object[] otherFormatObjects = other.getFormatObjects();
        // A null array equals only another null array, so a null array and an empty array differ.
        if ((formatObjects == null) || (otherFormatObjects == null)) {
            return (formatObjects == otherFormatObjects);
        }
        if (formatObjects.length != otherFormatObjects.length) {
            return false;
        }
        for (int i = 0; i < formatObjects.length; i++) {
            Object obj1 = formatObjects[i];
            Object obj2 = otherFormatObjects[i];
            // Elements are compared in both directions, so two null elements match but a null
            // against a non-null does not.
            if (((obj1 != null) && !obj1.equals(obj2)) ||
                ((obj2 != null) && !obj2.equals(obj1))) {
                return false;
            }
        }
        return true;
    }
    
    @Override
    public String toString() {
        Diff diff = getDiff();
        Object[] data = getFormatObjects();
        return diff.label(data);
    }
}
