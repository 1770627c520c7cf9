/*
 * Shows memory allocation data as a level tree in a ProfilerTablePanel. getGUI builds the panel
 * once from the node's model provider and caches it in one field. editorShown and editorHidden
 * forward visibility to the cached panel. close discards it, so a later getGUI call builds a new
 * panel from the provider current at that time.
 */
package oracle.jdevimpl.profiler.ui.editors;

import java.awt.Component;

import oracle.ide.help.HelpInfo;
import oracle.jdevimpl.profiler.datamodel.DataModelProvider;
import oracle.jdevimpl.profiler.datamodel.memory.DataModelMemory;
import oracle.jdevimpl.profiler.datamodel.memory.MemoryLevelTreeDataModel;
import oracle.jdevimpl.profiler.datamodel.memory.MemoryLevelUseCaseData;
import oracle.jdevimpl.profiler.ui.ProfilerTablePanel;

public class MemoryStacksEditor extends ProfilerEditor
{
    public Component getGUI() {
        if (_gui == null) {
            DataModelProvider rawModel = getProfilerNode().getModelProvider();

            // Pairs the memory data model class with the level use-case data, and builds the tree
            // from the provider's memory level column model. Like the memory hotspots editor, it
            // passes false as the last flag.
            _gui = new ProfilerTablePanel(getContext(),
                                        rawModel,
                                        DataModelMemory.class,
                                        MemoryLevelUseCaseData.class,
                                        new MemoryLevelTreeDataModel(rawModel,
                                                                     rawModel.getMemoryLevelColumnModel()),
                                        getProfilerNode().getUseCaseTypes(), 
                                        false);
        }
        return _gui;
    }

    public HelpInfo getHelpInfo() {
        return new HelpInfo("f1_memoryprofileralloc_html");
    }

    /**
     * Requires the panel created by getGUI; the field is null before the first call and after
     * close.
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
        // The superclass close runs first, and only then is the panel reference dropped.
        super.close();
        _gui = null;
    }

    private ProfilerTablePanel _gui;
}
