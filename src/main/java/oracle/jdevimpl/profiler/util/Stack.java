package oracle.jdevimpl.profiler.util;

import java.util.ArrayList;

/**
 * Unsynchronized LIFO stack on an ArrayList.
 */
public class Stack<T> extends ArrayList<T> {
  public void push(T item) {
    add(item);
  }

  /**
   * Removes and returns the top item. Throws IndexOutOfBoundsException when empty.
   */
  public T pop() {
    return remove(size() - 1);
  }
}
