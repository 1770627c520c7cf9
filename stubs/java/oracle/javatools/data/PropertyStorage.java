// Stand-in for the host IDE API: an object that keeps its properties in a HashStructure.
package oracle.javatools.data;

public interface PropertyStorage {
    /** The root structure of this storage. */
    HashStructure getProperties();
}
