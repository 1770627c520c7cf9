/*
 * Shows profiler count data as a method tree in a ProfilerTablePanel that is built once from the
 * profiler node's model provider and kept in one field. getGUI creates the panel on first use.
 * editorShown and editorHidden pass visibility on to the panel, and showScopedMethod narrows it to
 * a single method. close drops the panel, so the next getGUI call builds a new one.
 */
package oracle.jdevimpl.profiler.ui.editors;

import java.awt.Component;

import oracle.ide.help.HelpInfo;
import oracle.jdevimpl.profiler.datamodel.DataModelProvider;
import oracle.jdevimpl.profiler.datamodel.columns.MethodTreeColumn;
import oracle.jdevimpl.profiler.datamodel.count.CountMethodTreeDataModel;
import oracle.jdevimpl.profiler.datamodel.count.CountMethodUseCaseData;
import oracle.jdevimpl.profiler.datamodel.count.DataModelCount;
import oracle.jdevimpl.profiler.ui.ProfilerTablePanel;

public class CountHotspotsEditor extends ProfilerEditor
{
    public Component getGUI() {
        if (_gui == null) {
            DataModelProvider rawModel = getProfilerNode().getModelProvider();

            // The raw provider feeds both the panel and a fresh CountMethodTreeDataModel, and the
            // node's use-case types are passed in as well. The trailing true is the panel's last
            // constructor flag; the memory hotspot and allocation editors pass false here.
            _gui = new ProfilerTablePanel(getContext(),
                                          rawModel,
                                          DataModelCount.class,
                                          CountMethodUseCaseData.class,
                                          new CountMethodTreeDataModel(rawModel),
                                          getProfilerNode().getUseCaseTypes(),
                                          true);
        }
        return _gui;
    }
    
    public HelpInfo getHelpInfo() {
        return new HelpInfo("f1_cpuprofilerhotspots_html");
    }

    /**
     * Expects getGUI to have created the panel already, because _gui is used without a null check.
     */
    public void editorShown() {
        super.editorShown();
        _gui.setShowing(true);
    }

    public void editorHidden() {
        super.editorHidden();
        _gui.setShowing(false);
    }
    
    protected void showScopedMethod(MethodTreeColumn methodTreeColumn) 
    {
        // Builds the panel first if needed, so a scope can be applied before anything has
        // requested the GUI.
        if (_gui == null) {
            getGUI();
        }
        _gui.setScopeByMethod(methodTreeColumn);
    }
    
    public void close() {
        super.close();
        // Cleared after the superclass close, so a later getGUI builds a fresh panel.
        _gui = null;
    }

    private ProfilerTablePanel _gui;
}
