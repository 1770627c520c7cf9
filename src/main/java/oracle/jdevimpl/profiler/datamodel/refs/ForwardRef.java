/*
 * Describes one reference by class ID, object ID, reference type and reference index; two
 * instances are equal only when all four fields match.
 */
package oracle.jdevimpl.profiler.datamodel.refs;

public class ForwardRef
{
    public int classID;
    public int objectID;
    public int refType;
    public int refIndex;

    public boolean equals(Object obj)
    {
        if( obj instanceof ForwardRef )
        {
            ForwardRef other = (ForwardRef)obj;
            return classID   == other.classID  &&
                   objectID  == other.objectID &&
                   refType   == other.refType  &&
                   refIndex  == other.refIndex;
        }
        else
        {
            return false;
        }
    }

    public int hashCode()
    {
        // Folds the four fields in order into a hash seeded with 7 and multiplied by 31 at each
        // step, so field order affects the result.
        int HashCode = 7;
        HashCode = HashCode * 31 + classID;
        HashCode = HashCode * 31 + objectID;
        HashCode = HashCode * 31 + refType;
        HashCode = HashCode * 31 + refIndex;
        return HashCode;
    }

}
