/*
 * Creates the per-method count view. Each getUIDataModel call returns a new
 * CountMethodTreeDataModel over the same shared data and column model, and includeThreadInfo is
 * not used.
 */
package oracle.jdevimpl.profiler.datamodel.count;

import oracle.jdevimpl.profiler.datamodel.TreeDataModel;
import oracle.jdevimpl.profiler.datamodel.columns.ColumnModel;

public class CountMethodUseCaseData extends CountUseCaseData
{
  public CountMethodUseCaseData(SharedUseCaseData shared, ColumnModel columnModel)
  {
    super(shared, columnModel);
  }

  @Override
  public TreeDataModel getUIDataModel(boolean includeThreadInfo)
  {
    return new CountMethodTreeDataModel(shared, columnModel);
  }
}
