/*
 * A BackRef subtype with the same class-and-object-ID equality and hash, except that its equals
 * returns false for any object that is not a DomRef.
 */
package oracle.jdevimpl.profiler.datamodel.refs;

public class DomRef
    extends BackRef
{
    public boolean equals(Object obj)
    {
        if (obj instanceof DomRef)
        {
            DomRef other = (DomRef)obj;
            return classID == other.classID &&
                   objectID == other.objectID;
        }
        return false;
    }

    public int hashCode()
    {
        int HashCode = 7;
        HashCode = HashCode * 31 + classID;
        HashCode = HashCode * 31 + objectID;
        return HashCode;
    }

}
