package oracle.jdevimpl.profiler.datamodel;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

import oracle.jdevimpl.profiler.util.IntArray;
import oracle.jdevimpl.profiler.util.SegIntArray;

/** Map from levelID to stack level. It is like this:
* <pre>levels[levelId * NUM_INTS_PER_LEVEL + CALLER_ID] = callerId;
* levels[levelId * NUM_INTS_PER_LEVEL + METHOD_ID] = methodId;
* levels[levelId * NUM_INTS_PER_LEVEL + FIRST_CHILD] = child;
* levels[levelId * NUM_INTS_PER_LEVEL + NEXT_CHILD] = nextChild;
* </pre>
* where first_child is the level to call next (down), next_child the next sibling.
*/
public class DataLevelArray implements Iterable<DataLevel>
{
  /** Number of integers used per level entity. */
  private final static int NUM_INTS_PER_LEVEL = 4;

  /** Index into array for caller level. */
  private final static int CALLER_ID = 0;

  /** Index of into array for method for this level. */
  private final static int METHOD_ID = 1;

  /** Index of into array for nested called level (first child level). */
  private final static int FIRST_CHILD = 2;

  /** Index of into array for next level (next child level to caller level). */
  private final static int NEXT_CHILD = 3;

  /** Underlying storage. */
  SegIntArray array;

  /** An estimate of number of elements that you expect. Just a heuristic. */
  private static final int DEFAULT_INITIAL_LEVELS = 1000;

  /** Used to avoid comodification during iteratation. */
  int changes;

  /** We need a reference to the dictionary to construct a level. */
  Dictionary dictionary;

  /** Highest levelID seen so far. */
  int highLevelID = -1;

  /** Construct and setup default map from levelID to data.
   * @param dictionary The DataDictionary that we construct levels for. */
  public DataLevelArray(Dictionary dictionary)
  {
    this(DEFAULT_INITIAL_LEVELS, dictionary);
  }

  /** Construct and setup map from levelID to data.
   * @param initialLevels An estimate of number of elements that you expect. Just a heuristic.
   * @param dictionary The DataDictionary that we construct levels for. */
  public DataLevelArray(int initialLevels, Dictionary dictionary)
  {
    // The size hint is twice the level count, so the default of 1000 gives 2000.
    array = new SegIntArray(initialLevels << 1);
    this.dictionary = dictionary;
  }

  /** Set a level into the array. */
  public void set(int levelID, int callerID, int methodID)
  {
    synchronized(this)
    { 
      // Each level occupies four consecutive ints. Example: levelID 7 uses indexes 28..31.
      final int index = levelID * NUM_INTS_PER_LEVEL;
  
      array.set(callerID, index + CALLER_ID);
      array.set(methodID, index + METHOD_ID);
      // A level's child list starts empty each time the level is set.
      array.set(0, index + FIRST_CHILD);
  
      if (callerID == 0)
      {
        // 0 ends a sibling chain and means "no caller". For this reason levelID 0 cannot serve as
        // a caller or a child.
        array.set(0, index + NEXT_CHILD);
      }
      else
      {
        int callerIndex = callerID * NUM_INTS_PER_LEVEL;
        // The new level is pushed to the front of its caller's child list. Children declared as 4,
        // 6, 9 are returned by getChildren as 9, 6, 4.
        int child = array.get(callerIndex + FIRST_CHILD);
        array.set(levelID, callerIndex + FIRST_CHILD);
        array.set(child, index + NEXT_CHILD);
      }
  
      // Any set after an iterator is created makes that iterator throw on its next hasNext or next
      // call.
      changes++;
  
      if (highLevelID < levelID)
        highLevelID = levelID;
    }
  }

  /** Gets a DataLevel from the specified levelID. */
  public DataLevel get(int levelID)
  {
    synchronized(this)
    { 
      final int index = levelID * NUM_INTS_PER_LEVEL;
      // Integer.MIN_VALUE is what an unset slot holds.
      final int callerID = array.get(index);
      // if callerID is undefined, a level with that ID is not defined,
      // simply return null.
      if (callerID == Integer.MIN_VALUE)
      {
        return null;
      }
      final int methodID = array.get(index + METHOD_ID);
      // Builds a new DataLevel on each call, so identity comparison of results is meaningless. Use
      // equals instead.
      return new DataLevel(levelID, callerID, methodID, -1, dictionary);
    }
  }

  /** Gets an array of children for a specified mid-level. */
  public int[] getChildren(int levelID)
  {
    synchronized(this)
    { 
      IntArray tmp = new IntArray(2);
      final int index = levelID * NUM_INTS_PER_LEVEL;
  
      // Walks the sibling chain from the first child until reaching 0.
      for (int child = array.get(index + FIRST_CHILD);
           child != 0;
           child = array.get(child * NUM_INTS_PER_LEVEL + NEXT_CHILD))
      {
        tmp.add(child);
      }
  
      return tmp.toArray();
    }
  }

  /** Returns whether the specified level has any children. */
  public boolean hasChildren(int levelID)
  {
    final int index = levelID * NUM_INTS_PER_LEVEL;
    final int child = array.get(index + FIRST_CHILD);
    return (child != 0);
  }

  /** Size of this level array. The size is actually highest levelID + 1. */
  public int size()
  {
    // Counts unused IDs below the highest. Levels 3 and 10 alone give a size of 11.
    return highLevelID+1;
  }

  /** Iterator over the levels set in this array. */
  public Iterator<DataLevel> iterator()
  {
    return new LevelIterator();
  }

  /** Iterator over all levels in array. Returns only non-null values. This
   * is as AbstractList. */
  private class LevelIterator implements Iterator<DataLevel>
  {
    int saveChanges;
    int nextIndex;

    public LevelIterator()
    {
      saveChanges = changes;
      // Starts at -4 so that the first search begins at index 0.
      nextIndex = -NUM_INTS_PER_LEVEL;
      findNext();
    }

    // Set nextIndex to next value available, or a negative value if none available.
    private void findNext()
    {
      // A negative result means no further entries, which ends iteration.
      nextIndex = array.findNextEntry(nextIndex + NUM_INTS_PER_LEVEL);
    }

    public boolean hasNext()
    {
      checkForComodification();
      return nextIndex >= 0;
    }

    public DataLevel next()
    {
      checkForComodification();
      if (nextIndex >= 0)
      {
        // The next position is found before the DataLevel is built, so hasNext reflects the
        // following entry.
        final int tmp = nextIndex;
        findNext();
        // Integer division turns an int index back into a levelID. Index 28 gives 7.
        return get(tmp / NUM_INTS_PER_LEVEL);
      }
      else
      {
        throw new NoSuchElementException();
      }
    }

    public void remove()
    {
      throw new UnsupportedOperationException();
    }

    final void checkForComodification()
    {
      if (saveChanges != DataLevelArray.this.changes)
        throw new ConcurrentModificationException();
    }
  }
}
