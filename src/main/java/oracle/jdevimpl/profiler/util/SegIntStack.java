package oracle.jdevimpl.profiler.util;

/**
 * Stack of ints for deep explicit traversals. It is IntStack, whose array grows by half as needed.
 */
public class SegIntStack extends IntStack {
  public SegIntStack() {
    super();
  }
}
