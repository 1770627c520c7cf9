/*
 * Row that gathers the level IDs behind one method's count: addLevel appends IDs to a growing
 * array, and packLevels, once collection ends, trims and sorts it. Subclasses create the instances
 * and derive row values from these levels.
 */
package oracle.jdevimpl.profiler.datamodel.count;

import java.util.Arrays;

import oracle.jdevimpl.profiler.Wild;
import oracle.jdevimpl.profiler.datamodel.Dictionary;
import oracle.jdevimpl.profiler.datamodel.Row;

public abstract class LazyCount implements Row
{
  protected int[] levels;
  protected int levelSize;

  public abstract LazyCount makeLazyCount(String prettyName, Wild wild, Dictionary dictionary,
                                          SharedUseCaseData shared);

  public void addLevel(int levelID)
  {
    if (levels == null)
    {
      // Capacity starts at one and doubles whenever it is full: 1, 2, 4, 8.
      levels = new int[1];
    }
    else if (levelSize == levels.length)
    {
      int[] tmp = new int[levels.length << 1];
      System.arraycopy(levels, 0, tmp, 0, levelSize);
      levels = tmp;
    }
    levels[levelSize++] = levelID;
  }

  public void packLevels()
  {
    if (levelSize < levels.length)
    {
      int[] tmp = new int[levelSize];
      System.arraycopy(levels, 0, tmp, 0, levelSize);
      levels = tmp;
    }
    Arrays.sort(levels);
  }
}
