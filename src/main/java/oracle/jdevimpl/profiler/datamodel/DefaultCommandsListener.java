/*
 * Implements each CommandsListener callback as an empty method, so a subclass overrides only the
 * events it cares about and ignores the rest. No callback keeps state, returns data or throws.
 */
package oracle.jdevimpl.profiler.datamodel;

import oracle.jdevimpl.profiler.io.UseCase;

/**
 * A CommandsListener whose methods do nothing.
 */
public class DefaultCommandsListener
  implements CommandsListener
{
  public void useCaseChanged(UseCase current, DataModel [] models) { }
  public void useCaseBegin(final UseCase reading) { }
  public void useCaseEnd() { }
  public void dataAdded(final UseCase reading) { }
  public void dataModelAdded(final UseCase reading, final DataModel model) { }
  public void inputTerminated(final int exitValue, final Exception exc) { }
  public void diffChanged(final UseCase current, final DataModel [] models) { }
  public void columnsChanged() { }
  public void useCaseLabelChanged() { }
  public void fatalAgentError(String err) { }
  public void diffChoicesChanged() { }
  /**
   * The preprocessing callbacks come as a begin, any number of status reports and an end, each
   * tied to a tree data model class. Here all three do nothing.
   */
  public void beginPreprocessModel(Class treeDataModelClass,
                                    boolean reportPercentage,
                                    boolean reportText) { }
  public void preprocessModelStatus(Class treeDataModelClass,
                                      boolean isBeingConverted,
                                      boolean isBeingMerged,
                                      float percentage,
                                      String status) { }
  public void endPreprocessModel(Class treeDataModelClass) { }
  public void modelBuilt(TreeDataModel treeDataModel) { }
  public void dataModified() { }
  public void forceGcComplete() { }
}
