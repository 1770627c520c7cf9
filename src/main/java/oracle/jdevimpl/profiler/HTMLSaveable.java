package oracle.jdevimpl.profiler;

/**
 * Save to HTML functionality.
 *
 */
public interface HTMLSaveable {
  /**
   * Save to HTML.
   * 
   * @param isUsage
   *          Flag passed by the caller
   */
  void saveToHTML(boolean isUsage);
}
