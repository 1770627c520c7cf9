/*
 * Holds the filter settings for the time-profiling views: three flags for showing threads, thread
 * groups and samples, and two name sets that restrict the view to chosen threads or thread groups.
 * Each setter stores the new value and calls notifyScopeChanged with the matching constant only
 * when the value differs, so there is one notice per real change.
 */
package oracle.jdevimpl.profiler.ui.editors;

import java.util.Set;
import java.util.TreeSet;

public class TimeScope extends Scope {
  
  private boolean showThreads       = true;
  private boolean showThreadGroups  = true;
  private boolean showSamples       = false;
  
  private Set<String> onlyThreads      = new TreeSet<String>();
  private Set<String> onlyThreadGroups = new TreeSet<String>();
  
  /**
   * Change codes passed to notifyScopeChanged, one for each setting.
   */
  public static final int SHOW_THREADS    = 0;
  public static final int SHOW_THREADGROUPS = 1;
  public static final int SHOW_SAMPLES    = 2;
  public static final int ONLY_THREADS    = 3;
  public static final int ONLY_THREADGROUPS = 4;
  
  public boolean isShowThreads() {
    return showThreads;
  }
  
  public void setShowThreads(boolean show) {
    boolean save = showThreads;
    showThreads  = show;
    if (save != show) {
      notifyScopeChanged(SHOW_THREADS);
    }
  }
  
  public boolean isShowThreadGroups() {
    return showThreadGroups;
  }
  
  public void setShowThreadGroups(boolean show) {
    boolean save = showThreadGroups;
    showThreadGroups  = show;
    if (save != show) {
      notifyScopeChanged(SHOW_THREADGROUPS);
    }
  }

  public boolean isShowSamples() {
    return showSamples;
  }
  
  public void setShowSamples(boolean show) {
    boolean save = showSamples;
    showSamples  = show;
    if (save != show) {
      notifyScopeChanged(SHOW_SAMPLES);
    }
  }
  
  public Set<String> getOnlyThreads() {
    return onlyThreads;
  }
  
  /**
   * A null argument is replaced by an empty set, so the getter never returns null. The caller's
   * set is stored as given, not copied. Because sets compare by contents, passing a set equal to
   * the current one sends no notice.
   */
  public void setOnlyThreads(Set<String> threads) {
    if (threads == null) {
      threads = new TreeSet<String>();
    }
    Set<String> saved = onlyThreads;
    onlyThreads  = threads;
    if (saved.equals(threads) == false) {
      notifyScopeChanged(ONLY_THREADS);
    }
  }
  
  public Set<String> getOnlyThreadGroups() {
    return onlyThreadGroups;
  }
  
  public void setOnlyThreadGroups(Set<String> threadGroups) {
    if (threadGroups == null) {
      threadGroups = new TreeSet<String>();
    }
    Set<String> saved = this.onlyThreadGroups;
    this.onlyThreadGroups  = threadGroups;
    if (saved.equals(threadGroups) == false) {
      notifyScopeChanged(ONLY_THREADGROUPS);
    }
  }
  
}
