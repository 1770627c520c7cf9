package oracle.jdevimpl.profiler.datamodel;

/** APIs required from a use case's data to provide a tree model. */
public interface TreeUseCaseData
{
  public int getUseCaseOrdinal();
  public long getTotal();
  public boolean isThreadInfoCollected();
  /**
   * Returns the raw TreeDataModel type, so the row type is unchecked at call sites.
   */
  public TreeDataModel getUIDataModel(boolean showFilteredResults);
}
