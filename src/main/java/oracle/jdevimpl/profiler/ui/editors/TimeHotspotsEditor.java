/*
 * Shows a time-profiling table panel over method-tree data from the profiler node's model
 * provider. The panel is built on the first getGUI call and dropped on close. Show and hide events
 * are forwarded to the panel's showing flag, and showScopedMethod narrows the panel to one method,
 * building the panel first if needed.
 */
package oracle.jdevimpl.profiler.ui.editors;

import java.awt.Component;

import oracle.ide.help.HelpInfo;
import oracle.jdevimpl.profiler.datamodel.DataModelProvider;
import oracle.jdevimpl.profiler.datamodel.columns.MethodTreeColumn;
import oracle.jdevimpl.profiler.datamodel.time.DataModelTime;
import oracle.jdevimpl.profiler.datamodel.time.TimeMethodTreeDataModel;
import oracle.jdevimpl.profiler.datamodel.time.TimeMethodUseCaseData;
import oracle.jdevimpl.profiler.ui.ProfilerTablePanel;

public class TimeHotspotsEditor extends ProfilerEditor {

  private ProfilerTablePanel _gui = null;

  public Component getGUI() {
    if (_gui == null) {
      DataModelProvider modelProvider = getProfilerNode().getModelProvider();
      _gui = new ProfilerTablePanel(getContext(),
                                    modelProvider,
                                    DataModelTime.class,
                                    TimeMethodUseCaseData.class,
                                    new TimeMethodTreeDataModel(modelProvider),
                                    getProfilerNode().getUseCaseTypes(), 
                                    true);
    }
    return _gui;
  }
  
  public HelpInfo getHelpInfo() {
    return new HelpInfo("f1_cpuprofilerhotspots_html"); // NOT NLS
  }

  public void editorShown() {
    super.editorShown();
    // Requires the panel built by getGUI to exist at this point.
    _gui.setShowing(true);
  }

  public void editorHidden() {
    super.editorHidden();
    _gui.setShowing(false);
  }
  
  protected void showScopedMethod(MethodTreeColumn method) {
    if (_gui == null) {
      // Called for its side effect of building the panel, so that setScopeByMethod has a target.
      getGUI();  // forced creation
    }
    _gui.setScopeByMethod(method);
  }

  public void close() {
    super.close();
    // Clearing the panel makes a later getGUI call build a fresh one.
    _gui = null;
  }
}
