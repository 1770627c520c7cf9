// Stand-in for the host IDE API: type-ahead navigation over the rows of a component.
package oracle.ide.controls;

import javax.swing.JComponent;

public class KeyNavigationManager {
    /** What the navigation needs to know of the component: its rows, their text, the selection. */
    public interface KeyComponentAdapter {
        JComponent getComponent();

        int getRowCount();

        Object getRow(int i);

        int getRowPosition(Object row);

        String toString(Object row);

        Object getSelection();

        void setSelection(Object row);
    }
}
