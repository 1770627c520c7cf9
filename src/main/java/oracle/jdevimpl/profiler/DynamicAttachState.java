package oracle.jdevimpl.profiler;

/**
 * Collecting dynamic attach states into an enum.
 *
 */
enum DynamicAttachState {
  /**
   * Only ATTACH_ALLOWED enables the local JVM list; the other values pick the overlay message.
   */
  ATTACH_ALLOWED,
  ATTACH_NOT_ALLOWED_COUNT,
  ATTACH_NOT_ALLOWED_NEWGC
}
