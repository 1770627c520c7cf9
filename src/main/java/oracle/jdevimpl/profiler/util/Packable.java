package oracle.jdevimpl.profiler.util;

/**
 * Packable objects support packing operations.
 */
public interface Packable {
  /**
   * Compress data if possible.
   */
  void pack();
}
