/*
 * Editor for memory dashboard nodes. Its component is one JButton labelled "Hello World", created
 * by the first getGUI call and returned on every later call. getDataModelClass and getDataModel
 * return null. The redraw, model, data-added and input-terminated hooks have empty bodies.
 */
package oracle.jdevimpl.profiler.ui.editors;

import java.awt.Component;
import java.io.IOException;

import javax.swing.JButton;

import oracle.jdevimpl.profiler.datamodel.DataModel;

public class MemoryDashboardEditor extends ProfilerEditor {
    public MemoryDashboardEditor() {
    }

    public Component getGUI() {
        if (_gui == null) {
            _gui = new JButton("Hello World");
        }
        return _gui;
    }

    protected void doRedraw() {
    }

    protected Class getDataModelClass() {
        return null;
    }

    protected void setDataModel(final DataModel model) {
    }

    protected DataModel getDataModel() {
        return null;
    }

    protected void dataModelChanged() {
    }

    protected void dataAddedToCurrentUseCase() {
    }

    public void inputTerminated(int errorCode, IOException ex) {
    }

    /**
     * Null until getGUI first runs.
     */
    private JButton _gui;
}
