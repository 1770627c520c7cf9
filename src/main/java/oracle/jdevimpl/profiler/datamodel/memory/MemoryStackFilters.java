/*
 * Stores the current filter and a most-recent-first filter history in ProfilerSettings, using its
 * time filter entries. setTopFilter removes the first equal entry and then inserts the filter at
 * the front, so adding "a" to [b, a, c] gives [a, b, c].
 */
package oracle.jdevimpl.profiler.datamodel.memory;

import java.util.ArrayList;
import java.util.Iterator;

import oracle.jdevimpl.profiler.settings.ProfilerSettings;

public class MemoryStackFilters {
  private ProfilerSettings config;

  public MemoryStackFilters(ProfilerSettings config) {
    this.config = config;
  }

  public void setTopFilter(String filter) {
    ArrayList<String> filters = config.getTimeFilterHistory();

    // Remove if already in history...
    for (Iterator<String> it = filters.iterator();
         it.hasNext(); ) {
      String test = it.next();
      if (test.equals(filter)) {
        it.remove();
        break;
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
