/*
 * Declares a public class with no state; its sole member is a no-argument constructor.
 */
package oracle.jdevimpl.profiler;

public class Launcher {
  public Launcher() {
    super();
  }
}
