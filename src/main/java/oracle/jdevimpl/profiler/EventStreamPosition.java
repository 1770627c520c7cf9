package oracle.jdevimpl.profiler;

import java.io.IOException;

import oracle.jdeveloper.profiler.jvmti.Events;

/**
 * A handler that just computes the position in the stream from
 * the current position and the amount of data read.  Can be
 * initialized with an initial position.
 *
 */
public class EventStreamPosition extends Events.Handler {
  /**
   * This is the sum of the initial position and every message size seen so far.
   */
  private long position;

  /**
   * Constructs an instance that starts at position 0.
   */
  public EventStreamPosition() {
    this(0);
  }

  /**
   * Constructs an instance with the initial position given.
   *
   * @param initialPosition
   *          Starting position in the stream
   */
  public EventStreamPosition(long initialPosition) {
    position = initialPosition;
  }

  /**
   * Returns the current position in the stream.
   *
   * @return current position
   */
  public long getPosition() {
    return position;
  }

  /**
   * Updates the position.
   */
  @Override
  public void handleEvent(byte eventCode, Events.AllEvents eventData) throws IOException {
    // Record position
    position += eventData.getMessageSize();
  }
}
