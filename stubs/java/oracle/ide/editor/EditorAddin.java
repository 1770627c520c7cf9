// Stand-in for the host IDE API: describes an editor kind and how well it fits a node (its weight).
package oracle.ide.editor;

import oracle.ide.model.Element;
import oracle.ide.util.MenuSpec;

public abstract class EditorAddin {
    public void initialize() {
    }

    public abstract Class getEditorClass();

    /** The label and icon of the editor's tab. */
    public MenuSpec getMenuSpecification() {
        return null;
    }

    public boolean restoreAtStartup() {
        return false;
    }

    /** How well the editor fits the element; NaN when it does not apply. */
    public float getEditorWeight(Element element) {
        return Float.NaN;
    }

    public Object getAttribute(Object key) {
        return null;
    }
}
