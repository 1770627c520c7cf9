/*
 * Creates the call-stack count view. Each getUIDataModel call returns a new
 * CountStackTreeDataModel over the same shared data and column model, and includeThreadInfo is not
 * used.
 */
package oracle.jdevimpl.profiler.datamodel.count;

import oracle.jdevimpl.profiler.datamodel.TreeDataModel;
import oracle.jdevimpl.profiler.datamodel.columns.ColumnModel;

public class CountStackUseCaseData extends CountUseCaseData
{
  public CountStackUseCaseData(SharedUseCaseData shared, ColumnModel columnModel)
  {
    super(shared, columnModel);
  }

  @Override
  public TreeDataModel getUIDataModel(boolean includeThreadInfo)
  {
    return new CountStackTreeDataModel(shared, columnModel);
  }
}
