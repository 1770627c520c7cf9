package oracle.jdevimpl.profiler.datamodel;

import oracle.jdevimpl.profiler.Bundle;
import oracle.jdevimpl.profiler.datamodel.columns.ThreadGroupTreeColumn;
import oracle.jdevimpl.profiler.datamodel.columns.TreeColumn;

/**
 * Encapsulates information about a thread group object contained in a snapshot.
 *
 */
public class DataThreadGroup implements DataObject, ThreadGroupTreeColumn {

  /**
   * The ID of the thread group
   */
  public int groupID;

  /**
   * The ID of the thread group's class
   */
  public int classID;

  /**
   *  The ID of the thread group's thread group object
   */
  public int objectID;

  /**
   *  The name of the thread group
   *
   */
  public String name;

  Dictionary dictionary;

  /**
   *  Creates a new DataThreadGroup object.
   *
   * @param groupID The ID of the thread group.
   * @param classID The ID of the thread group's class.
   * @param objectID The ID of the thread group's thread object.
   * @param name The name of the thread group.
   * @param dictionary The dictionary in which this thread group is kept.
   */
  public DataThreadGroup(int groupID, int classID, int objectID, String name,
      Dictionary dictionary) {

    this.groupID = groupID;
    this.classID = classID;
    this.objectID = objectID;
    this.name = name;
    this.dictionary = dictionary;
  }

  /**
   * Keeps every field and rebinds the copy to the given dictionary for class lookups.
   */
  DataThreadGroup copy(Dictionary dictionary) {
    
    DataThreadGroup copy =
      new DataThreadGroup(groupID, classID, objectID, name, dictionary);
    
    return copy;
  }

  /**
   * Gets the class of the thread group object represented by this
   * object.
   *
   * @return the class of this thread group object
   */
  public DataClass getObjectClass() {
    return dictionary.getClass(classID);
  }

  /**
   *  Returns the thread group's name.
   *
   * @return The name of the thread group.
   */
  public String getName() {
    return name;
  }

  /**
   *  Returns the thread group's id.
   *
   * @return The ID of the thread group.
   */
  public int getGroupID() {
    return groupID;
  }

  /**
   * The other column must be a DataThreadGroup. Equal names are ordered by groupID, so a zero
   * result also means equals() is true.
   */
  public int compareTo(TreeColumn other) {

    DataThreadGroup otherGroup = (DataThreadGroup) other;
    String thisName = getName();
    String otherName = otherGroup.getName();
    int cmp = thisName == null ? (otherName == null ? 0 : -1)
        : (otherName == null ? 1 : thisName.compareTo(otherName));

    if (cmp == 0)
      cmp = groupID - otherGroup.groupID;

    return cmp;
  }

  public String getThreadGroupName() {
    return name;
  }

  public int getThreadGroupOrdinal() {
    return groupID;
  }

  public String toString() {

    // This local shadows the name field. Only the display text changes, never the stored name.
    String name = getName();

    // A null or empty name is replaced by bundle string 217, then formatted with the group ID
    // through bundle entry 218.
    if (name == null || name.length() == 0)
      name = Bundle.getString(217);

    return Bundle.format(218, new Object[] { Integer.valueOf(getGroupID()), name });
  }

  /**
   * Equality depends on groupID alone. Groups with the same ID but different names or dictionaries
   * are equal, matching hashCode.
   */
  public boolean equals(Object obj) {

    if (!(obj instanceof DataThreadGroup))
      return false;

    DataThreadGroup other = (DataThreadGroup) obj;

    return groupID == other.groupID;
  }

  public int hashCode() {
    return groupID;
  }
}
