/*
 * Wraps ProfilerSettings to read and update the current memory class filter and its history list.
 */
package oracle.jdevimpl.profiler.datamodel.memory;

import java.util.ArrayList;
import java.util.Iterator;

import oracle.jdevimpl.profiler.settings.ProfilerSettings;

public class MemoryClassFilters {
    private ProfilerSettings config;
        
    public MemoryClassFilters(ProfilerSettings config) {
	this.config = config;
    }

    /**
     * Moves the filter to the front of the history: the first equal entry is removed, then the
     * filter is inserted at index 0 and the list written back; for example [a, b, c] with b
     * becomes [b, a, c].
     */
    public void setTopFilter(String filter) {
	ArrayList<String> filters = config.getMemoryClassFilterHistory();
        Iterator<String> it = filters.iterator();
        while (it.hasNext()) {
            String test = it.next();
            if (test.equals(filter)) {
		it.remove();
                break;
            }
        }
        filters.add(0, filter);
	config.setMemoryClassFilterHistory(filters);
    }

    public void setCurrentFilter(String filter) {
	config.setCurrentMemoryClassFilter(filter);
    }
    
    public String getCurrentFilter() {
	return config.getCurrentMemoryClassFilter();
    }

    public ArrayList<String> getFilterHistory() {
	return config.getMemoryClassFilterHistory();
    }
}
