/*
 * Shows memory reference data as a tree in a ProfilerTablePanel that getGUI creates lazily from
 * the node's model provider and keeps in one field. editorShown and editorHidden pass visibility
 * changes to the panel. close releases the panel so the next getGUI call constructs another one.
 */
package oracle.jdevimpl.profiler.ui.editors;

import java.awt.Component;

import oracle.ide.help.HelpInfo;
import oracle.jdevimpl.profiler.datamodel.DataModelProvider;
import oracle.jdevimpl.profiler.datamodel.refs.DataModelRefs;
import oracle.jdevimpl.profiler.datamodel.refs.RefsTreeDataModel;
import oracle.jdevimpl.profiler.datamodel.refs.RefsUseCaseData;
import oracle.jdevimpl.profiler.ui.ProfilerTablePanel;

public class MemoryReferenceEditor extends ProfilerEditor
{
    public Component getGUI() {
        if (_gui == null) {
            DataModelProvider rawModel = getProfilerNode().getModelProvider();

            // Uses the refs data model and use-case classes, with a tree built on the provider's
            // refs column model. The last flag is true, like the count editors and unlike the
            // other memory editors.
            _gui = new ProfilerTablePanel(getContext(),
                                        rawModel,
                                        DataModelRefs.class,
                                        RefsUseCaseData.class,
                                        new RefsTreeDataModel(rawModel,
                                                                     rawModel.getRefsColumnModel()),
                                        getProfilerNode().getUseCaseTypes(),
                                        true);
        }
        return _gui;
    }

    public HelpInfo getHelpInfo() {
        return new HelpInfo("f1_memoryprofilerrefs_html");
    }

    /**
     * Touches _gui without checking for null, so the panel must already exist from getGUI.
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
        // After this, getGUI rebuilds the panel from the node's current provider.
        _gui = null;
    }

    private ProfilerTablePanel _gui;
}
