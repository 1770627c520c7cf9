// Stand-in for the host IDE API: a page of the log window (text, toolbar, and a message-page view).
package oracle.ide.log;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import oracle.ide.view.View;

public class LogPage {
    private static final JTabbedPane AREA = new JTabbedPane();

    private final JTextArea text = new JTextArea(8, 60);
    private final JToolBar toolbar = new JToolBar();
    private final JPanel gui = new JPanel(new BorderLayout());
    private final MessagePage view = new MessagePage();
    private String title;

    public LogPage() {
        this("Log");
    }

    public LogPage(String title) {
        this.title = title;
        text.setEditable(false);
        toolbar.setFloatable(false);
        gui.add(toolbar, BorderLayout.NORTH);
        gui.add(new JScrollPane(text), BorderLayout.CENTER);
    }

    /** The log window, for the main window. */
    public static JTabbedPane getLogArea() {
        return AREA;
    }

    public View getLogPageView() {
        return view;
    }

    public JToolBar getToolbar() {
        return toolbar;
    }

    public JComponent getGUI() {
        return gui;
    }

    public void setTitle(String title) {
        this.title = title;
        SwingUtilities.invokeLater(() -> {
            int i = AREA.indexOfComponent(gui);
            if (i >= 0)
                AREA.setTitleAt(i, title);
        });
    }

    /** Appends a line. */
    public void log(String line) {
        SwingUtilities.invokeLater(() -> text.append(line.endsWith("\n") ? line : line + "\n"));
    }

    /** Adds the page to the log window and selects it. */
    public void show() {
        SwingUtilities.invokeLater(() -> {
            if (AREA.indexOfComponent(gui) < 0)
                AREA.addTab(title, gui);
            AREA.setSelectedComponent(gui);
        });
    }

    /** Removes the page from the log window. */
    public void close() {
        SwingUtilities.invokeLater(() -> AREA.remove(gui));
    }
}
