package oracle.jdevimpl.profiler.util;

/**
 * A collection of primitive ints. The iterator yields exactly size() values.
 */
public interface IntCollection {
  int size();

  boolean isEmpty();

  boolean contains(int item);

  IntIterator iterator();

  /**
   * Returns the values in iteration order.
   */
  int[] toArray();

  boolean add(int item);

  boolean remove(int item);

  /**
   * Adds every value of c.
   * @return true if this collection changed.
   */
  boolean addAll(IntCollection c);

  void clear();
}
