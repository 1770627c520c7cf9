/*
 * Use-case data whose UI model is a TimeMethodTreeDataModel built over this holder's callers,
 * total, settings, column model and provider.
 */
package oracle.jdevimpl.profiler.datamodel.time;

import oracle.jdevimpl.profiler.datamodel.DataModelProvider;
import oracle.jdevimpl.profiler.datamodel.Dictionary;
import oracle.jdevimpl.profiler.datamodel.TreeDataModel;
import oracle.jdevimpl.profiler.datamodel.columns.ColumnModel;
import oracle.jdevimpl.profiler.settings.ProfilerSettings;

public class TimeMethodUseCaseData extends TimeTreeUseCaseData {

  TimeMethodUseCaseData(int useCaseOrdinal, TimeCallers callers,
                        long elapsedTime, Dictionary dictionary,
                        ProfilerSettings settings, ColumnModel columnModel,
                        DataModelProvider provider) {
    super(useCaseOrdinal, callers, elapsedTime, dictionary, settings,
          columnModel, provider);
  }

  //--------------------------------------------------- OVERRIDDEN
  public TreeDataModel getUIDataModel(boolean includeThreadInfo) {
    // Built on the first request and cached in model. includeThreadInfo only matters for that
    // first call; later calls return the same model whatever flag they pass.
    if (model == null)
      model = new TimeMethodTreeDataModel(callers,
                                          getTotal(),
                                          includeThreadInfo,
                                          settings,
                                          columnModel,
                                          provider);
    return model;
  }

}
