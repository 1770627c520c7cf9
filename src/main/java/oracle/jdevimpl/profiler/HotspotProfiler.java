package oracle.jdevimpl.profiler;

import oracle.javatools.jndi.Names;

/**
 * Named object that allows IDE plug-ins to register lists of events that
 * are to be enabled when the profiler attaches to the JVM.
 *
 */
public abstract class HotspotProfiler {
  /**
   * getProfiler and setProfiler must share this name to reach the same binding.
   */
  private static final String PROFILER_NAME = "ide/hotspotprofiler";

  /**
   * Gets the HotspotProfiler registered with the IDE.
   * 
   * @return the registered profiler
   */
  public static HotspotProfiler getProfiler() {
    // The cast fails if an object of another type is bound under PROFILER_NAME.
    return (HotspotProfiler)Names.lookup(Names.newInitialContext(), PROFILER_NAME);
  }

  /**
   * Sets the HotspotProfiler to use.
   * 
   * @param profiler
   *          Profiler implementation
   */
  public static void setProfiler(HotspotProfiler profiler) {
    // Binds under the shared name, so a later getProfiler() can find this instance.
    Names.bind(Names.newInitialContext(), PROFILER_NAME, profiler);
  }

  /**
   * Notify implementation that the supplied event needs to be enabled as
   * soon as the VM attaches to the profiler process.
   * 
   * @param eventName event to add
   */
  public abstract void addInitialEvent(String eventName);
}
