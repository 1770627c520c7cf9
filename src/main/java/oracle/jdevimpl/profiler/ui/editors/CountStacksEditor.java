/*
 * Shows profiler count data as a call-stack tree in a ProfilerTablePanel. getGUI builds the panel
 * lazily from the node's model provider and caches it in one field. editorShown and editorHidden
 * forward visibility to that panel, and close discards it so the next getGUI call rebuilds it.
 * Unlike the count hotspots editor, this one has no method-scoping entry point.
 */
package oracle.jdevimpl.profiler.ui.editors;

import java.awt.Component;

import oracle.ide.help.HelpInfo;
import oracle.jdevimpl.profiler.datamodel.DataModelProvider;
import oracle.jdevimpl.profiler.datamodel.count.CountStackTreeDataModel;
import oracle.jdevimpl.profiler.datamodel.count.CountStackUseCaseData;
import oracle.jdevimpl.profiler.datamodel.count.DataModelCount;
import oracle.jdevimpl.profiler.ui.ProfilerTablePanel;

public class CountStacksEditor extends ProfilerEditor
{
    public Component getGUI() {
        if (_gui == null) {
            DataModelProvider rawModel = getProfilerNode().getModelProvider();

            _gui = new ProfilerTablePanel(getContext(),
                                        rawModel,
                                        DataModelCount.class,
                                        CountStackUseCaseData.class,
                                        new CountStackTreeDataModel(rawModel),
                                        getProfilerNode().getUseCaseTypes(),
                                        true);
        }
        return _gui;
    }

    public HelpInfo getHelpInfo() {
        return new HelpInfo("f1_cpuprofilercallstacks_html");
    }

    /**
     * Relies on getGUI having created the panel; after close the field is null until getGUI runs
     * again.
     */
    public void editorShown() {
        super.editorShown();
        _gui.setShowing(true);
    }

    public void editorHidden() {
        super.editorHidden();
        _gui.setShowing(false);
    }

    public void close() {
        super.close();
        _gui = null;
    }

    private ProfilerTablePanel _gui;
}
