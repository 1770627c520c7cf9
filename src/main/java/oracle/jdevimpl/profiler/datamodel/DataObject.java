package oracle.jdevimpl.profiler.datamodel;

/**
 * A profiled object that can report its class.
 */

public interface DataObject {
  /**
   * Returns the class of the profiled object this instance describes.
   */
  public DataClass getObjectClass();
}
