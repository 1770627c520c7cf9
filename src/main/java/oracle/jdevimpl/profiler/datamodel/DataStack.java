package oracle.jdevimpl.profiler.datamodel;

/**
 *  Encapsulates information about a recorded stack.
 *
 */

public class DataStack {

  /**
   * The ID of this data stack
   */

  int stackID;

  /**
   * The ID of the thread that recorded this stack
   */

  int threadID;

  /**
   * The ID of the level at the top of this stack
   */

  int topLevelID;

  /**
   * This stack's dictionary
   */

  Dictionary dictionary;

  /**
   * Creates a new DataStack object. These objects are
   * maintained by the contained dictionary <code>dictionary</code>.
   *
   * @param id The ID of this stack.
   * @param thread The ID of the thread that recorded the
   *               stack.
   * @param level The ID of the level at the top of the
   *              stack.
   * @param dictionary The dictionary in which this stack is
   *                   kept.
   */

  public DataStack(int id, int thread, int level, Dictionary dictionary) {

    this.stackID = id;
    this.threadID = thread;
    this.topLevelID = level;
    this.dictionary = dictionary;
  }

  /**
   * Keeps all IDs and binds the copy to the given dictionary. Thread and level lookups then go
   * through that dictionary.
   */
  public DataStack copy(Dictionary dictionary) {
    return new DataStack(stackID, threadID, topLevelID, dictionary);
  }

  /**
   * Gets the thread that recorded this stack.
   *
   * @return the thread that recorded this stack
   */

  public DataThread getThread() {
    // Looked up in the dictionary on every call, not stored.
    return dictionary.getThread(threadID);
  }

  /**
   * Gets the ID of the thread that recorded this stack.
   *
   * @return the ID of the thread that recorded this stack
   */

  public int getThreadID() {
    return threadID;
  }

  /**
   * Gets the level at the top of this stack.
   *
   * @return the level at the top of this stack
   */

  public DataLevel getTopLevel() {
    // The top level is resolved by ID each time, so it reflects the dictionary's current contents.
    return dictionary.getLevel(topLevelID);
  }

  /**
   * Returns the DataStack id
   */

  public int getStackID() {
    return stackID;
  }
}
