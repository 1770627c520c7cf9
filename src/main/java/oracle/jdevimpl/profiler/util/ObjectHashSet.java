/*
 * Tracks (class id, object id) pairs with one IntHashSet of object ids per class id. size is a
 * running pair count, changed only when an inner set reports a real insertion or removal.
 */
package oracle.jdevimpl.profiler.util;

/**
 * Set of (classID, objectID) pairs, stored as a map from class id to the
 * set of object ids of that class.
 */
public class ObjectHashSet {
  IntHashMap<IntHashSet> classes = new IntHashMap<IntHashSet>();
  int size = 0;

  public ObjectHashSet() {
  }

  public boolean add(int classID, int objectID) {
    IntHashSet objects = classes.get(classID);
    // An inner set is created on first use.
    if (objects == null) {
      objects = new IntHashSet();
      classes.put(classID, objects);
    }
    if (objects.add(objectID)) {
      size++;
      return true;
    }
    return false;
  }

  public boolean remove(int classID, int objectID) {
    IntHashSet objects = classes.get(classID);
    if (objects == null)
      return false;
    if (objects.remove(objectID)) {
      size--;
      // Empty inner sets are dropped, so classes maps only ids that still have objects.
      if (objects.isEmpty())
        classes.remove(classID);
      return true;
    }
    return false;
  }

  public boolean contains(int classID, int objectID) {
    IntHashSet objects = classes.get(classID);
    if (objects == null)
      return false;
    return objects.contains(objectID);
  }

  public int size() {
    return size;
  }

  public boolean isEmpty() {
    return size == 0;
  }
}
