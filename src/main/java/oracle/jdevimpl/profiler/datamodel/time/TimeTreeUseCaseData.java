/*
 * Holds one use case's profiling inputs, such as callers, elapsed time, dictionary, settings,
 * column model and provider, for subclasses that create its tree data model through
 * getUIDataModel. getTotal reports the elapsed time, and thread-info availability comes from the
 * dictionary.
 */
package oracle.jdevimpl.profiler.datamodel.time;

import oracle.jdevimpl.profiler.datamodel.DataModelProvider;
import oracle.jdevimpl.profiler.datamodel.Dictionary;
import oracle.jdevimpl.profiler.datamodel.TreeDataModel;
import oracle.jdevimpl.profiler.datamodel.TreeUseCaseData;
import oracle.jdevimpl.profiler.datamodel.columns.ColumnModel;
import oracle.jdevimpl.profiler.settings.ProfilerSettings;

public abstract class TimeTreeUseCaseData implements TreeUseCaseData {
  private long elapsedTime;
  private Dictionary dictionary;
  protected TimeCallers callers;
  protected ProfilerSettings settings;
  private int useCaseOrdinal;
  protected ColumnModel columnModel;
  protected DataModelProvider provider;
  /**
   * Not assigned here, so it is null until a subclass sets it.
   */
  protected TreeDataModel model;
  
  TimeTreeUseCaseData(int useCaseOrdinal, TimeCallers callers, long elapsedTime,
                      Dictionary dictionary, ProfilerSettings settings,
                      ColumnModel model, DataModelProvider provider) {
    this.useCaseOrdinal = useCaseOrdinal;
    this.callers = callers;
    this.elapsedTime = elapsedTime;
    this.dictionary = dictionary;
    this.settings = settings;
    this.columnModel = model;
    this.provider = provider;
  }

  public int getUseCaseOrdinal() {
    return useCaseOrdinal;
  }

  public abstract TreeDataModel getUIDataModel(boolean isTracing);

  public long getTotal() {
    return elapsedTime;
  }

  /**
   * Asks the stored dictionary whether it contains thread information.
   */
  public boolean isThreadInfoCollected() {
    return dictionary.containsThreadInfo();
  }
}
