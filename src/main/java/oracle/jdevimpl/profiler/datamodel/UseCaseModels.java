/*
 * Holds one data model per use case kind in public fields that callers read and assign directly;
 * clear nulls all four.
 */
package oracle.jdevimpl.profiler.datamodel;

import oracle.jdevimpl.profiler.datamodel.count.DataModelCount;
import oracle.jdevimpl.profiler.datamodel.memory.DataModelMemory;
import oracle.jdevimpl.profiler.datamodel.refs.DataModelRefs;
import oracle.jdevimpl.profiler.datamodel.time.DataModelTime;

public class UseCaseModels
{
  public DataModelTime timeDataModel;
  public DataModelCount countDataModel;
  public DataModelRefs referenceSnapshotModel;
  public DataModelMemory memoryDataModel;

  public void clear()
  {
    timeDataModel = null;
    countDataModel = null;
    referenceSnapshotModel = null;
    memoryDataModel = null;
  }
}
