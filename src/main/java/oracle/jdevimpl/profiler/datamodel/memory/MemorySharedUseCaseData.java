/*
 * Holds the per-level memory data shared between use cases and answers filter queries over the
 * dictionary's call-level tree. A level passes when it is in scope and its method's pretty full
 * name matches the wildcard, or when there is no wildcard. filterLevel and filterChildren replace
 * a failing level with its nearest passing descendants, while hasFilterChildren only checks
 * whether any exist. getTops derives and caches the distinct top-level IDs.
 */
package oracle.jdevimpl.profiler.datamodel.memory;

import oracle.jdevimpl.profiler.Wild;
import oracle.jdevimpl.profiler.datamodel.Dictionary;
import oracle.jdevimpl.profiler.datamodel.scope.Scope;
import oracle.jdevimpl.profiler.util.IntArray;
import oracle.jdevimpl.profiler.util.IntIterator;
import oracle.jdevimpl.profiler.util.SegIntHashMap;
import oracle.jdevimpl.profiler.util.SegIntHashSet;

public class MemorySharedUseCaseData {
  Dictionary dictionary;
  SegIntHashMap<MemoryLevelImpl> levels;
  IntArray tops;

  /**
   * Object of memory data shared between use cases.
   * @param levels map from level IDs to MemoryLevelImpl objects.
   */
  public MemorySharedUseCaseData(SegIntHashMap<MemoryLevelImpl> levels,
                                 Dictionary dictionary) {
    this.levels = levels;
    this.dictionary = dictionary;
  }

  public SegIntHashMap<MemoryLevelImpl> getLevels() {
    return levels;
  }

  public IntArray getTops() {
    // Computed once from the level keys present at the first call and cached. The set removes
    // duplicates, so levels 5 and 6 that are both under top 1 give a single entry for 1.
    if (tops == null) {
      SegIntHashSet set = new SegIntHashSet();
      for (IntIterator it = levels.keySet().iterator(); it.hasNext(); )
        set.add(dictionary.getTopLevelID(it.next()));

      tops = new IntArray();
      tops.addAll(set);
    }

    return tops;
  }

  public IntArray filterLevel(int levelID,
                              Wild wild,
                              Scope selected) {
    IntArray filtered = new IntArray();
    if (inScope(selected, levelID) &&
        (wild == null ||
         wild.match(dictionary.getLevel(levelID).getMethod().getPrettyFullName())))
      filtered.add(levelID);
    else {
      // Recursion through filterChildren gathers passing descendants at any depth, in the
      // dictionary's child order.
      IntArray children = filterChildren(levelID, wild, selected);
      filtered.addAll(children);
    }

    return filtered;
  }

  public boolean passFilter(int levelID,
                            Wild wild, Scope selected) {
    return inScope(selected, levelID) &&
      (wild == null ||
       wild.match(dictionary.getLevel(levelID).getMethod().getPrettyFullName()));
  }

  public IntArray filterChildren(int parentLevelID,
                                 Wild wild,
                                 Scope selected) {
    int[] oldKids = dictionary.getChildren(parentLevelID);
    IntArray newKids = new IntArray();

    for (int child : oldKids) {
      IntArray kids = filterLevel(child, wild, selected);
      newKids.addAll(kids);
    }

    return newKids;
  }

  public boolean hasFilterChildren(int parentLevelID,
                                   Wild wild,
                                   Scope selected) {
    int[] oldKids = dictionary.getChildren(parentLevelID);
    for (int child : oldKids) {
      if (inScope(selected, child) &&
          (wild == null || wild.match(dictionary.getLevel(child).getMethod().getPrettyFullName())))
        return true;
      // Stops at the first passing descendant instead of collecting them all.
      if (hasFilterChildren(child, wild, selected))
        return true;
    }
    return false;
  }

  /**
   * Callers pass any level ID, not only tops. In METHODS_EX, a level is in scope only if it has
   * shared memory data and a nonzero slot 1 or 3; every other scope accepts all levels.
   */
  private boolean inScope(Scope selected, Integer topLevelID) {
    if (selected == Scope.METHODS_EX) {
      MemoryLevelImpl item = levels.get(topLevelID);
      if (item == null)
        return false;
      long[] memory = item.getMemory();
      return memory[1] != 0 ||
             memory[3] != 0;
    } else
      return true;
  }
}
