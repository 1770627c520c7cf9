/*
 * Records a class loader by its class ID and object ID. getObjectClass returns BASE_LOADER for
 * class ID 0 and otherwise looks the class up in the dictionary.
 */
package oracle.jdevimpl.profiler.datamodel;

public class DataClassLoader implements DataObject {

  private int classID;
  private int objectID;
  private Dictionary dictionary;

  public DataClassLoader(int classID, int objectID, Dictionary dictionary) {
    this.classID = classID;
    this.objectID = objectID;
    this.dictionary = dictionary;
  }

  public DataClass getObjectClass() {
    if (classID == 0) {
      return DataClass.BASE_LOADER;
    } else {
      return dictionary.getClass(classID);
    }
  }
}
