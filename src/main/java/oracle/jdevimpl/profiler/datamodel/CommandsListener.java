/*
 * Callback interface for profiler session events: use cases beginning, ending and changing, data
 * and models being added, input ending with a NORMAL_DISCONNECT or UNEXPECTED_DISCONNECT reason,
 * diff and column changes, label changes, agent errors, built models, modifications and completed
 * forced GC.
 */
package oracle.jdevimpl.profiler.datamodel;

import oracle.jdevimpl.profiler.io.UseCase;

public interface CommandsListener extends ModelStatusListener {
  public void useCaseChanged(UseCase useCase, DataModel[] models);
  public void useCaseBegin(UseCase label);
  public void useCaseEnd();

  public void dataAdded(UseCase usecase);
  public void dataModelAdded(UseCase usecase, DataModel model);

  static final int NORMAL_DISCONNECT = 0;
  static final int UNEXPECTED_DISCONNECT = 1;
  public void inputTerminated(int reason, Exception e);

  public void diffChanged(UseCase subtrahend, DataModel[] models);
  public void diffChoicesChanged();

  public void columnsChanged();

  public void useCaseLabelChanged();

  public void fatalAgentError(String message);

  public void modelBuilt(TreeDataModel model);

  public void dataModified();

  public void forceGcComplete();
}
