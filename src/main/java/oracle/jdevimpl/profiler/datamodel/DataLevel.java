package oracle.jdevimpl.profiler.datamodel;

/** Represents an execution stack level. */
public class DataLevel
{
  /** The levelID of this level. LevelID is a unique identifier of an execution location. */
  int levelID;

  /** The  methodID of this level. */
  int methodID;

  /** The callerID of this level. CallerID is the levelID of the level that called this level.
   * If callerID == 0, the level has no caller. */
  int callerID;

  /** A reference to the dictionary. */
  Dictionary dictionary;

  /** The location that we called from. */
  int location;

  /** Bit indicating that this DataLevel is seen by current node. */
  public final static byte SEEN = 0x01;

  /** Constructor. */
  public DataLevel(int levelID, int callerID, int methodID, int location, 
      Dictionary dictionary)
  {
    // location is not stored by DataLevelArray, so levels obtained from it carry -1 here.
    this.dictionary = dictionary;
    this.levelID    = levelID;
    this.callerID   = callerID;
    this.methodID   = methodID;
    this.location   = location;
  }

  /** Get the DataLevel (theCaller) of this level. */
  public DataLevel getCaller()
  {
    // callerID 0 marks a root level, so level 0 is never looked up as a caller.
    if (callerID != 0)
      return dictionary.getLevel(callerID);
    else
      return null;
  }

  /** Get the id of the caller of this level. */
  public int getCallerID()
  {
    return callerID;
  }

  /** Get the DataMethod (theMethod) of this level. */
  public DataMethod getMethod()
  {
    return dictionary.getMethod(methodID);
  }

  /** Get the id of the method of this level. */
  public int getMethodID()
  {
    return methodID;
  }

  /** Returns true if this level is same as another level, computed as same dictionary and levelID. */
  public boolean equals(Object obj)
  {
    // Comparison uses dictionary identity: a copy made for another dictionary is not equal to the
    // original, even with the same levelID.
    if (!(obj instanceof DataLevel))
      return false;

    final DataLevel other = (DataLevel) obj;
    return   (other.dictionary == this.dictionary)
          && (other.levelID    == this.levelID);
  }

  /** Returns hashcode for this level, same for levels with same dictionary and levelID. */
  public int hashCode()
  {
    // Consistent with equals: both use only the dictionary and the levelID.
    return dictionary.hashCode() + levelID;
  }

  /** Get the levelID. */
  public int getLevelID()
  {
    return levelID;
  }

  /** Create and return a copy of this DataLevel, using a different dictionary.
   * @param dictionary The dictionary of the copy. */
  public DataLevel copy(Dictionary dictionary)
  {
    return new DataLevel(levelID, callerID, methodID, location, dictionary);
  }
}
