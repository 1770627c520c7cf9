package oracle.jdevimpl.profiler.datamodel;

/**
 * Placeholder heap reference snapshot model that never holds data.
 *
 */
public class DataModelHeapReferenceSnapshot extends DataModel {
  
  public boolean isEmpty() {
    return true;
  }
  
  /**
   * Does nothing, since this model never holds data.
   */
  public void changeDiffUseCase(DataModel snapshotModel, Dictionary dictionary) {
  }
  
  /**
   * Returns null for every use case class.
   */
  public TreeUseCaseData getTreeUseCaseData(Class cls) {
    return null;
  }
}
