package oracle.jdevimpl.profiler.util;

/**
 * Iterator over primitive ints.
 */
public interface IntIterator {
  boolean hasNext();

  int next();

  /**
   * Removes the last value returned by next. Iterators that do not support it throw.
   */
  default void remove() {
    throw new UnsupportedOperationException();
  }
}
