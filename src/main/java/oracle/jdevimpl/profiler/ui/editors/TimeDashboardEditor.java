/*
 * Supplies an editor whose component is a single button, built on the first getGUI call and reused
 * afterwards. Its data model hooks do nothing, and both data model accessors return null.
 */
package oracle.jdevimpl.profiler.ui.editors;

import java.awt.Component;
import java.io.IOException;

import javax.swing.JButton;

import oracle.jdevimpl.profiler.datamodel.DataModel;

public class TimeDashboardEditor extends ProfilerEditor {

  private JButton _gui = null;
  
  public Component getGUI() {
    // Lazy creation means every later call returns the same button instance.
    if (_gui == null) {
      _gui = new JButton("Hello World"); // NOT NLS
    }
    return _gui;
  }
    
  protected void doRedraw() {
  }

  protected Class getDataModelClass() {
    return null;
  }

  protected void setDataModel(DataModel dataModel) {
  }

  protected DataModel getDataModel() {
    return null;
  }

  protected void dataModelChanged() {
  }

  protected void dataAddedToCurrentUseCase() {
  }

  public void inputTerminated(int reason, IOException e) {
  }

}
