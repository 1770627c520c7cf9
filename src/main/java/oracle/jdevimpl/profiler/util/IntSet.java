package oracle.jdevimpl.profiler.util;

/**
 * A collection of distinct ints.
 */
public interface IntSet extends IntCollection {
}
