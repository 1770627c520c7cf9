/*
 * A node in a caller tree, keyed by a level ID, that records its parent's ID and the distinct
 * level IDs it calls. The called IDs live in an int array that starts with MIN_CALLED slots and
 * doubles when full, with size counting the used slots. filterCopy builds a copy through the
 * overridable newCaller and doShallowCopy steps, so subclasses can add state of their own.
 * stackDepth is a cache filled in by Callers, where 0 means not yet computed.
 */
package oracle.jdevimpl.profiler.datamodel;

import java.util.ArrayList;
import java.util.Set;

public class Caller {
  protected int levelID;
  protected int callerID;
  protected Object userData;

  protected int[] called;
  protected int size;

  protected String filterString;

  protected int stackDepth;  // for callers of Callers model


  // default size of outgoing links from a node in tree
  private final static int MIN_CALLED = 4;

  public Caller(int levelID, int callerID) {
    this.levelID = levelID;
    this.callerID = callerID;
  }

  public int getNumCalled() {  return size;       }

  public int getCalledID(int i)      {  return called[i];     }

  public int getCallerID()     {  return callerID;  }

  public int getLevelID()      {  return levelID;   }

  /**
   * A linear scan first rejects duplicates and returns false without changing anything. For
   * example, adding a fifth distinct ID to a full 4-slot array copies it into 8 slots before
   * storing.
   */
  public boolean addCalled(int levelID) {
    if (called == null)  called = new int[MIN_CALLED];
    for (int i = 0; i < size; i++) {
      if (called[i] == levelID)
        return false;
    }
    if (size == called.length) {
      int[] tmp = new int[size << 1];  // double size of array
      System.arraycopy(called, 0, tmp, 0, size);
      called = tmp;
    }
    called[size++] = levelID;
    return true;
  }

  /**
   * Kept IDs are compacted to the front in their original order. Old values past the new size stay
   * in the array but are ignored.
   */
  public void removeCalledInSet(Set<Integer> set) {
    int last = 0;
    for (int i = 0; i < size; i++) {
      if (! set.contains(called[i]))
        called[last++] = called[i];
    }
    size = last;
  }

  protected Caller newCaller(int levelID, int callerID, Callers callers) {
    return new Caller(levelID, callerID);
  }

  public Caller filterCopy(Callers callers) {
    Caller other = newCaller(levelID, callerID, callers);
    doShallowCopy(other);
    return other;
  }

  /**
   * The copy keeps userData but starts with no children, so its called links must be added again
   * by whoever builds the filtered tree.
   */
  protected void doShallowCopy(Caller other) {
    other.userData = userData;
    other.called = null;
    other.size = 0;
  }

  public void setCallerID(int callerID) {
    this.callerID = callerID;
  }

  /**
   * The array gets at least MIN_CALLED slots so that later addCalled calls have room. It is filled
   * with each child's level ID in list order.
   */
  public void setChildren(ArrayList<Caller> children) {
    size = children.size();
    called = new int[Math.max(size, MIN_CALLED)];
    for (int i = 0; i < size; i++) {
      called[i] = children.get(i).getLevelID();
    }
  }

  int getStackDepth() {  return stackDepth;  }
  void setStackDepth(int depth) {  stackDepth = depth;  }

}
