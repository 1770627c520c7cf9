/*
 * Keeps the time filter history and the current time filter in the shared ProfilerSettings. Every
 * read and write goes straight through to that settings object, so nothing is held here.
 */
package oracle.jdevimpl.profiler.datamodel.time;

import java.util.ArrayList;
import java.util.Iterator;

import oracle.jdevimpl.profiler.settings.ProfilerSettings;

public class TimeFilters {

  private ProfilerSettings config;

  public TimeFilters(ProfilerSettings config) {
    this.config = config;
  }

  /**
   * Moves the filter to the front of the history and saves the list back. An equal entry is
   * removed first, so history ["a","b"] with "b" becomes ["b","a"]; an unseen filter is simply
   * prepended.
   */
  public void setTopFilter(String filter) {
    ArrayList<String> filters = config.getTimeFilterHistory();
    Iterator<String> it = filters.iterator();
    while (it.hasNext()) {
      String test = it.next();
      if (test.equals(filter)) {
        it.remove();
        break; // only expecting one entry, don't continue looping.
      }
    }
    filters.add(0, filter);
    config.setTimeFilterHistory(filters);
  }

  public void setCurrentFilter(String filter) {
    config.setCurrentTimeFilter(filter);
  }

  public String getCurrentFilter() {
    return config.getCurrentTimeFilter();
  }

  public ArrayList<String> getFilterHistory() {
    return config.getTimeFilterHistory();
  }
}
