/*
 * Base for count use-case data: it keeps the shared use-case data and column model given at
 * construction, answers ordinal, total and thread-info queries from that shared data, and leaves
 * building the UI tree model to subclasses.
 */
package oracle.jdevimpl.profiler.datamodel.count;

import oracle.jdevimpl.profiler.datamodel.TreeDataModel;
import oracle.jdevimpl.profiler.datamodel.TreeUseCaseData;
import oracle.jdevimpl.profiler.datamodel.columns.ColumnModel;

public abstract class CountUseCaseData implements TreeUseCaseData
{
  protected SharedUseCaseData shared;
  protected ColumnModel columnModel;
  protected TreeDataModel model;

  CountUseCaseData(SharedUseCaseData shared, ColumnModel columnModel)
  {
    this.shared = shared;
    this.columnModel = columnModel;
  }

  public int getUseCaseOrdinal()
  {
    return shared.getUseCaseOrdinal();
  }

  public long getTotal()
  {
    return shared.getTotalCounts();
  }

  public boolean isThreadInfoCollected()
  {
    return shared.getDictionary().containsThreadInfo();
  }

  public abstract TreeDataModel getUIDataModel(boolean countMode);
}
