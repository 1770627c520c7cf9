package oracle.jdevimpl.profiler.util;

/**
 * Set of level IDs. It shares IntHashSet's chained table; iteration order is unspecified.
 */
public class SegIntHashSet extends IntHashSet {
  public SegIntHashSet() {
    super();
  }
}
