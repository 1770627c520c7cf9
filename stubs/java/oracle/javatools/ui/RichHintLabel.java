// Stand-in for the host IDE API: an HTML hint whose <a href="http:KEY"> links run registered actions.
package oracle.javatools.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;

public class RichHintLabel extends JComponent {
    private final JEditorPane pane = new JEditorPane("text/html", "");
    private final Map<String, Action> actions = new HashMap<>();

    public RichHintLabel() {
        setLayout(new BorderLayout());
        pane.setEditable(false);
        pane.setOpaque(false);
        pane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        pane.setFont(UIManager.getFont("Label.font"));
        pane.addHyperlinkListener(e -> {
            if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED)
                return;
            String key = e.getDescription();
            if (key != null && key.startsWith("http:"))
                key = key.substring("http:".length());
            Action action = actions.get(key);
            if (action != null)
                action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, key));
        });
        add(pane, BorderLayout.CENTER);
    }

    public void setHtmlText(String html) {
        pane.setText(html.startsWith("<html>") ? html : "<html>" + html + "</html>");
    }

    /** The action run by links to "http:" + key. */
    public void registerAction(String key, Action action) {
        actions.put(key, action);
    }
}
