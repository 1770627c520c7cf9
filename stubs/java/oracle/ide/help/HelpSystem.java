// Stand-in for the host IDE API: the help system; there are no help pages, so nothing is shown.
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

    /** Would display the topic. */
    public void showHelp(HelpInfo info) {
    }
}
