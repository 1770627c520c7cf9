/*
 * Shows memory profiling data as a class tree in a ProfilerTablePanel. getGUI builds the panel on
 * first use from the node's model provider and caches it in one field. editorShown and
 * editorHidden forward visibility to the panel, and close clears the field so the next getGUI call
 * builds a new panel.
 */
package oracle.jdevimpl.profiler.ui.editors;

import java.awt.Component;

import oracle.ide.help.HelpInfo;
import oracle.jdevimpl.profiler.datamodel.DataModelProvider;
import oracle.jdevimpl.profiler.datamodel.memory.DataModelMemory;
import oracle.jdevimpl.profiler.datamodel.memory.MemoryClassTreeDataModel;
import oracle.jdevimpl.profiler.datamodel.memory.MemoryUseCaseData;
import oracle.jdevimpl.profiler.ui.ProfilerTablePanel;

public class MemoryHotspotsEditor extends ProfilerEditor
{
    public Component getGUI() {
        if (_gui == null) {
            DataModelProvider rawModel = getProfilerNode().getModelProvider();

            // The tree model is built from the raw provider plus its memory column model. The last
            // flag is false, while the count editors pass true.
            _gui = new ProfilerTablePanel(getContext(),
                                        rawModel,
                                        DataModelMemory.class,
                                        MemoryUseCaseData.class,
                                        new MemoryClassTreeDataModel(rawModel,
                                                                     rawModel.getMemoryColumnModel()),
                                        getProfilerNode().getUseCaseTypes(),
                                        false);
        }
        return _gui;
    }

    public HelpInfo getHelpInfo() {
        return new HelpInfo("f1_memoryprofilerclasses_html");
    }

    /**
     * Uses the cached panel directly, so getGUI must have run since the last close.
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
        // Dropping the reference after super.close forces a rebuild on the next getGUI.
        _gui = null;
    }
    
    private ProfilerTablePanel _gui;
}
