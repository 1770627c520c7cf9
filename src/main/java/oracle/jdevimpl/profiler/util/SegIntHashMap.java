package oracle.jdevimpl.profiler.util;

/**
 * Int-keyed map for the very many levels of a memory session. It shares IntHashMap's chained
 * table, which grows by rehashing without any size limit of its own.
 */
public class SegIntHashMap<V> extends IntHashMap<V> {
  public SegIntHashMap() {
    super();
  }
}
