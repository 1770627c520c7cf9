/*
 * Builds a caller tree on demand from the levels held in a Dictionary. Callers are stored in an
 * AutoArray indexed by level ID, so looking up an unknown ID yields null. makeLevel creates a
 * level's Caller and recursively creates its parent chain, linking each child into its parent.
 * Callers whose callerID is 0 are collected in tops. Stack depths are computed lazily and cached
 * on each Caller, and isBottomOfMaxSizeStack compares a root's depth with the maximum given at
 * construction.
 */
package oracle.jdevimpl.profiler.datamodel;

import java.util.ArrayList;
import java.util.Collection;

/*
 Callers:  contains an array of nodes representing the callers of functions

 Caller:  nodes in the caller hierarchy.  They point to a small set of called levels
 */
public class Callers {
  protected AutoArray<Caller> callers;
  protected ArrayList<Caller> tops;
  private String filterString;
  private int maxStackDepth;

  protected Dictionary dictionary;

  public Callers(Dictionary dictionary, int maxStackDepth) {
    callers = new AutoArray<Caller>();
    tops = new ArrayList<Caller>();
    this.dictionary = dictionary;
  this.maxStackDepth = maxStackDepth;}

  /**
   * Throws IllegalStateException if the dictionary has no such level. For example, if level 7 has
   * caller 3 and level 3 has caller 0, both nodes are created, 3 is added to tops, and 7 is added
   * to 3's called list. An already stored caller ends the recursion.
   */
  protected Caller makeLevel(int levelID) {
    Caller caller = callers.get(levelID);
    if (caller == null) {
      DataLevel level = dictionary.getLevel(levelID);
      if (level == null)
        throw new IllegalStateException();
      caller = makeCaller(levelID, level.callerID);
      callers.add(levelID, caller);
      if (level.callerID != 0) {
        Caller parent = makeLevel(level.callerID);
        parent.addCalled(levelID);
      } else {
        tops.add(caller);
      }
    }
    return caller;
  }

  protected Caller makeCaller(int levelID, int callerID) {
    return new Caller(levelID, callerID);
  }

  public Collection<Caller> getTopLevelCallers() {
    // Returns a copy, so changes to the result do not affect tops.
    return new ArrayList<Caller>(tops);
  }

  public Caller getCaller(int levelID) {
    return callers.get(levelID);
  }

  /**
   * Only stores the caller and optionally marks it as a root. It does not link the caller into any
   * parent.
   */
  public void addCaller(Caller caller, boolean top) {
    callers.add(caller.getLevelID(), caller);
    if (top) tops.add(caller);
  }

  public Caller filterCopy(Caller caller, boolean top) {
    Caller newCaller = caller.filterCopy(this);
    addCaller(newCaller, top);
    return newCaller;
  }

  // Whether this is a top caller whose stack reaches the maximum depth.
  public boolean isBottomOfMaxSizeStack(Caller caller) {
    // Any caller with a callerID of 0 or less counts as a top caller here.
    if (caller.callerID > 0) return false; // Not a top caller.
    if (caller.getStackDepth() == 0) calcStackDepth(caller);
    return caller.getStackDepth() == maxStackDepth;
  }

  /**
   * Depth counts the nodes on the longest downward path, including this one. A leaf gets 1, and a
   * root with one leaf child gets 2. Because 0 means not computed, each node is evaluated only
   * once.
   */
  public void calcStackDepth(Caller caller) {
    if (caller.getStackDepth() == 0) {
      int max = 0;
      for (int i = 0; i < caller.getNumCalled(); i++) {
        int childID = caller.getCalledID(i);
        Caller child = callers.get(childID);
        calcStackDepth(child);
        int depth = child.getStackDepth();
        if (max < depth) max = depth;
      }
      caller.setStackDepth(max+1);
    }
  }

  public int getMaxStackDepth() {
    return maxStackDepth;
  }
}
