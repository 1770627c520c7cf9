package oracle.jdevimpl.profiler.datamodel;

/**
 * Listener to model changes.
 */
public interface DataModelChangeListener
{
  /**
   * Called after a change, with the model that changed.
   */
  public void dataModelChanged(DataModel model);
}
