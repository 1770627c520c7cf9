// Stand-in for the host IDE API: a settings page; onEntry loads it from the context, onExit checks and stores it.
package oracle.ide.panels;

import javax.swing.JPanel;

public class DefaultTraversablePanel extends JPanel {
    public void onEntry(TraversableContext tc) {
    }

    public void onExit(TraversableContext tc) throws TraversalException {
    }
}
