// Stand-in for the host IDE API: the help system; the help pages are the IDE's, so only the topic is shown.
package oracle.ide.help;

import java.awt.Component;

public class HelpSystem {
    private static final HelpSystem INSTANCE = new HelpSystem();

    private HelpSystem() {
    }

    public static HelpSystem getHelpSystem() {
        return INSTANCE;
    }

    /** Would tie F1 on the component to the topic. */
    public void registerTopic(Component component, String topicId) {
    }

    /** Shows the topic in the status bar. */
    public void showHelp(HelpInfo info) {
        oracle.ide.Ide.getStatusBar().setText("Help: " + info);
    }
}
