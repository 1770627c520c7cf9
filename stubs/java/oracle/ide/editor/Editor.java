// Stand-in for the host IDE API: an editor of a node, a view whose GUI the IDE shows in an editor tab.
package oracle.ide.editor;

import java.awt.Component;

import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.Controller;
import oracle.ide.controls.Toolbar;
import oracle.ide.help.HelpInfo;
import oracle.ide.model.Observer;
import oracle.ide.model.UpdateMessage;
import oracle.ide.view.View;

public abstract class Editor extends View implements Observer {
    public Editor() {
    }

    public abstract Component getGUI();

    /** Called by the IDE after it set the context, before getGUI. */
    public void open() {
    }

    /** Called by the IDE when the editor's tab closes. */
    public void close() {
    }

    /** Called by the IDE when the editor's tab becomes the shown one. */
    public void editorShown() {
    }

    /** Called by the IDE when another tab is shown instead. */
    public void editorHidden() {
    }

    public HelpInfo getHelpInfo() {
        return null;
    }

    public ContextMenu getContextMenu() {
        return null;
    }

    public Toolbar getToolbar() {
        return null;
    }

    public Controller getController() {
        return null;
    }

    /** Hints for the IDE's editor frame; none by default. */
    public Object getEditorAttribute(String name) {
        return null;
    }

    public void update(Object observed, UpdateMessage change) {
    }
}
