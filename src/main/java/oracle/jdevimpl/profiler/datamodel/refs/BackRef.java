/*
 * Identifies an object by a class ID and an object ID. Two instances are equal when both IDs
 * match, and the hash combines both.
 */
package oracle.jdevimpl.profiler.datamodel.refs;

public class BackRef
{
    public int classID;
    public int objectID;

    public boolean equals(Object obj)
    {
        if (obj instanceof BackRef)
        {
            BackRef other = (BackRef)obj;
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
