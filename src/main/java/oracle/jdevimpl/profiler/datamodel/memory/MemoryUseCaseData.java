/*
 * Holds one use case's shared data, class map and settings, and hands out a single tree model
 * built from them on first request. The constructor sets isClassModel, so the model is a
 * MemoryClassTreeDataModel unless that field is changed before the first call.
 */
package oracle.jdevimpl.profiler.datamodel.memory;

import oracle.jdevimpl.profiler.datamodel.DataModelProvider;
import oracle.jdevimpl.profiler.datamodel.Dictionary;
import oracle.jdevimpl.profiler.datamodel.TreeDataModel;
import oracle.jdevimpl.profiler.datamodel.TreeUseCaseData;
import oracle.jdevimpl.profiler.datamodel.columns.ColumnModel;
import oracle.jdevimpl.profiler.settings.ProfilerSettings;
import oracle.jdevimpl.profiler.util.IntHashMap;

public class MemoryUseCaseData implements TreeUseCaseData {
  int useCaseOrdinal;
  MemorySharedUseCaseData shared;
  IntHashMap<MemoryClassImpl> classes;
  Dictionary dictionary;
  ProfilerSettings settings;
  ColumnModel columnModel;
  boolean isClassModel;
  DataModelProvider provider;
  /**
   * Cached after it is first created and never replaced.
   */
  TreeDataModel model;

  public MemoryUseCaseData(int useCaseOrdinal,
                           MemorySharedUseCaseData shared, IntHashMap<MemoryClassImpl> classes,
                           Dictionary dictionary, ProfilerSettings settings,
                           ColumnModel columnModel, DataModelProvider provider) {
    this.useCaseOrdinal = useCaseOrdinal;
    this.shared = shared;
    this.classes = classes;
    this.dictionary = dictionary;
    this.settings = settings;
    this.columnModel = columnModel;
    this.isClassModel = true;
    this.provider = provider;
  }
  
  public int getUseCaseOrdinal() {
    return useCaseOrdinal;
  }

  /**
   * Always 0 for this use case.
   */
  public long getTotal() {
    return 0;
  }

  public boolean isThreadInfoCollected() {
    return true;
  }

  public TreeDataModel getUIDataModel(boolean includeThreadInfo) {
    // The includeThreadInfo of the first call decides how the model is built; later calls return
    // the cached model whatever they pass.
    if (model == null) {
      if (isClassModel)
        model = new MemoryClassTreeDataModel(includeThreadInfo, shared, classes,
                                             dictionary, settings, columnModel, provider);
      else
        model = new MemoryLevelTreeDataModel(includeThreadInfo, shared, dictionary,
                                             settings, columnModel, provider);
    }
    return model;
  }
}
