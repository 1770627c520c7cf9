package oracle.jdevimpl.profiler.datamodel;

import oracle.jdevimpl.profiler.Bundle;
import oracle.jdevimpl.profiler.datamodel.columns.ThreadTreeColumn;
import oracle.jdevimpl.profiler.datamodel.columns.TreeColumn;

/**
 * Encapsulates information about a thread object contained in a snapshot.
 *
 */
public class DataThread implements DataObject, ThreadTreeColumn {

  /**
   *  The ID of this thread's thread object
   */
  int threadID;

  /**
   * Is the ID of the class belonging to the thread object
   */
  int classID;

  /**
   *  Is the identifier of the group to which the thread belongs
   */
  int groupID;

  /**
   *  Is the thread's name
   */
  String threadName;

  private Dictionary dictionary;

  /**
   * Creates a new DataThread object. The object will belong to the thread
   * dictionary <code>dictionary</code>.
   *
   * @param threadID The ID of the thread's thread object.
   * @param classID The ID of the thread's class.
   * @param groupID The ID of the group to which this thread belongs.
   * @param threadName The thread's name.
   * @param dictionary The dictionary in which this thread is kept.
   */

  public DataThread(int threadID, int classID, int groupID, String threadName,
      Dictionary dictionary) {

    this.threadID = threadID;
    this.classID = classID;
    this.groupID = groupID;
    this.threadName = threadName;
    this.dictionary = dictionary;
  }

  /**
   * The copy is bound to the merged dictionary, so class and group lookups go there.
   */
  DataThread copy(MergedDictionary dictionary) {
    DataThread copy =
      new DataThread(threadID, classID, groupID, threadName, dictionary);
    return copy;
  }

  /**
   * Gets the display name of the thread.
   *
   *
   * @return the display name of the thread.
   */

  public String toString() {

    String name = threadName;

    // A null or empty name is replaced by bundle string 217. The result is then formatted together
    // with the thread ID through bundle entry 219.
    if (name == null || name.length() == 0)
      name = Bundle.getString(217);
    return Bundle.format(219, new Object[] { Integer.valueOf(getThreadID()), name });
  }

  public String getName() {
    return threadName;
  }

  /**
   * Gets the class of the thread object represented by this
   * object.
   *
   * @return the class of this thread object
   */

  public DataClass getObjectClass() {
    return dictionary.getClass(classID);
  }

  /**
   * Gets the thread group to which this thread belongs.
   *
   * @return the thread's thread group
   */

  public DataThreadGroup getThreadGroup() {
    return dictionary.getGroup(groupID);
  }

  /**
   * Gets the ID of the thread's thread object.
   * @return the ID of the thread object represented by this thread
   */

  public int getThreadID() {
    return threadID;
  }

  /**
   * The other column must be a DataThread. Threads with equal names are ordered by threadID, so
   * distinct threads never compare as equal.
   */
  public int compareTo(TreeColumn other) {

    DataThread otherThread = (DataThread) other;
    String name = getName() != null ? getName() : "";
    String otherName = otherThread.getName() != null ? otherThread.getName() : "";
    int cmp = name.compareTo(otherName);

    if (cmp == 0)
      cmp = threadID - otherThread.threadID;

    return cmp;
  }

  /**
   * Returns the same value as getName().
   */
  public String getTheadName() {
    return threadName;
  }

  /**
   * The ordinal is the thread ID itself.
   */
  public int getThreadOrdinal() {
    return threadID;
  }

}
