/*
 * Use-case data for the call-level memory view. It passes the shared level data and dictionary to
 * MemoryUseCaseData with null as the third argument, then clears isClassModel after the super
 * constructor has run.
 */
package oracle.jdevimpl.profiler.datamodel.memory;

import oracle.jdevimpl.profiler.datamodel.DataModelProvider;
import oracle.jdevimpl.profiler.datamodel.Dictionary;
import oracle.jdevimpl.profiler.datamodel.columns.ColumnModel;
import oracle.jdevimpl.profiler.settings.ProfilerSettings;

public class MemoryLevelUseCaseData extends MemoryUseCaseData {
  public MemoryLevelUseCaseData(int useCaseOrdinal,
                                MemorySharedUseCaseData shared,
                                Dictionary dictionary,
                                ProfilerSettings settings,
                                ColumnModel columnModel,
                                DataModelProvider provider) {
    super(useCaseOrdinal, shared, null, dictionary, settings, columnModel,
          provider);
    isClassModel = false;
  }
}
