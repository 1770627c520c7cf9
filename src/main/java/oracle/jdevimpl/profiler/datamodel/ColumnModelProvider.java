/*
 * Supplies column models, one getter each, for the time stack and hotspot views and for the memory
 * and memory-level views.
 */
package oracle.jdevimpl.profiler.datamodel;

import oracle.jdevimpl.profiler.datamodel.memory.MemoryColumnModel;
import oracle.jdevimpl.profiler.datamodel.memory.MemoryLevelColumnModel;
import oracle.jdevimpl.profiler.datamodel.time.TimeStackColumnModel;

public interface ColumnModelProvider {
  TimeStackColumnModel getTimeStacksColumnModel();

  TimeStackColumnModel getTimeHotspotsColumnModel();

  MemoryColumnModel getMemoryColumnModel();

  MemoryLevelColumnModel getMemoryLevelColumnModel();
}
