package oracle.jdevimpl.profiler.util;

/**
 * IntStack is an allocation efficient stack of integers.
 */
public class IntStack extends IntArray {
  /**
   * Create empty stack.
   */
  public IntStack() {
    super();
  }

  /**
   * Pushes a value onto the stack.
   * @param entry Value to push onto the stack.
   */
  public void push(int entry) {
    add(entry);
  }

  /**
   * Pops the top value off the stack.
   * @return Removes and returns the top value on the stack.
   */
  public int pop() {
    // Throws IndexOutOfBoundsException on an empty stack.
    return removeLast();
  }

  /**
   * Returns (but does not remove) the top value on the stack;
   */
  public int peek() {
    // On an empty stack this asks for get(-1), which throws ArrayIndexOutOfBoundsException.
    return get(size() - 1);
  }
}
