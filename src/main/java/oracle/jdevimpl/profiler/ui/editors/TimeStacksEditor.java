/*
 * Shows a time-profiling table panel over call-stack tree data from the profiler node's model
 * provider. The panel is built on the first getGUI call and reused until close clears it. Show and
 * hide events are forwarded to the panel's showing flag.
 */
package oracle.jdevimpl.profiler.ui.editors;

import java.awt.Component;

import oracle.ide.help.HelpInfo;
import oracle.jdevimpl.profiler.datamodel.DataModelProvider;
import oracle.jdevimpl.profiler.datamodel.time.DataModelTime;
import oracle.jdevimpl.profiler.datamodel.time.TimeStackTreeDataModel;
import oracle.jdevimpl.profiler.datamodel.time.TimeStackUseCaseData;
import oracle.jdevimpl.profiler.ui.ProfilerTablePanel;

public class TimeStacksEditor extends ProfilerEditor {

  private ProfilerTablePanel _gui = null;

  public Component getGUI() {
    if (_gui == null) {
      DataModelProvider modelProvider = getProfilerNode().getModelProvider();
      _gui = new ProfilerTablePanel(getContext(),
                                    modelProvider,
                                    DataModelTime.class,
                                    TimeStackUseCaseData.class,
                                    new TimeStackTreeDataModel(modelProvider),
                                    getProfilerNode().getUseCaseTypes(),
                                    true);
    }
    return _gui;
  }
  
  public HelpInfo getHelpInfo() {
    return new HelpInfo("f1_cpuprofilercallstacks_html"); // NOT NLS
  }

  public void editorShown() {
    super.editorShown();
    // Requires getGUI to have built the panel beforehand.
    _gui.setShowing(true);
  }

  public void editorHidden() {
    super.editorHidden();
    _gui.setShowing(false);
  }

  public void close() {
    super.close();
    // Nulling the panel lets a later getGUI call build a new one.
    _gui = null;
  }
}
