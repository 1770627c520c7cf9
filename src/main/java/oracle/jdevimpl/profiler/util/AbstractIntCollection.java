package oracle.jdevimpl.profiler.util;

/**
 * Skeletal IntCollection. Subclasses provide size, contains, iterator, add, remove and clear; the
 * other operations are built on them.
 */
public abstract class AbstractIntCollection implements IntCollection {

  public boolean isEmpty() {
    return size() == 0;
  }

  public int[] toArray() {
    int[] tmp = new int[size()];
    int i = 0;
    for (IntIterator it = iterator(); it.hasNext(); )
      tmp[i++] = it.next();
    return tmp;
  }

  public boolean addAll(IntCollection c) {
    boolean changed = false;
    for (IntIterator it = c.iterator(); it.hasNext(); ) {
      if (add(it.next()))
        changed = true;
    }
    return changed;
  }
}
