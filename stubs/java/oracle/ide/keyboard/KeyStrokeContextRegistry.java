// Stand-in for the host IDE API: reads accelerator files and binds their keys to the actions of the command ids.
package oracle.ide.keyboard;

import java.awt.event.ActionEvent;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import oracle.ide.Ide;
import oracle.ide.controller.IdeAction;

/**
 * An accelerator file is {@code <accelerators><acceleratorSet><accelerator command="name" key="ctrl shift P"/>
 * ...</acceleratorSet></accelerators>}: key is a {@link KeyStroke#getKeyStroke(String)} text, command the
 * name given to {@link Ide#findOrCreateCmdID(String)}.
 */
public class KeyStrokeContextRegistry {
    private final Map<String, KeyStroke> keys = new ConcurrentHashMap<>();

    public void addAcceleratorDefinitionFile(ClassLoader loader, String resourcePath) {
        try (InputStream in = loader.getResourceAsStream(resourcePath)) {
            if (in == null) {
                System.err.println("Accelerator file not found: " + resourcePath);
                return;
            }
            NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                .getElementsByTagName("accelerator");
            for (int i = 0; i < list.getLength(); i++) {
                Element e = (Element) list.item(i);
                KeyStroke key = KeyStroke.getKeyStroke(e.getAttribute("key"));
                if (key != null)
                    keys.put(e.getAttribute("command"), key);
            }
        } catch (Exception e) {
            System.err.println("Cannot read accelerator file " + resourcePath + ": " + e);
        }
    }

    /**
     * Puts the keys read so far on the actions of their commands and binds them in the main
     * window, where a key runs its action whatever its last state: the controllers decide.
     */
    public void applyAccelerators() {
        JRootPane root = Ide.getMainWindow() != null ? Ide.getMainWindow().getRootPane() : null;
        for (Map.Entry<String, KeyStroke> e : keys.entrySet()) {
            IdeAction action = IdeAction.get(Ide.findOrCreateCmdID(e.getKey()), null, e.getKey());
            action.putValue(Action.ACCELERATOR_KEY, e.getValue());
            if (root != null) {
                root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(e.getValue(), e.getKey());
                root.getActionMap().put(e.getKey(), new AbstractAction() {
                    public void actionPerformed(ActionEvent event) {
                        action.actionPerformed(event);
                    }
                });
            }
        }
    }
}
