// Stand-in for the host IDE API: a search box around a text field.
package oracle.javatools.ui.search;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.javatools.ui.ExtendedTextField;

/**
 * Enter searches forward and Shift+Enter backward; Escape clears the text. In FILTER style every
 * edit searches at once. A search of empty text reports searchCleared, carrying the text that was
 * cleared.
 */
public class SearchField extends JComponent {
    public enum Style { FIND, FILTER }

    private final JTextField field;
    private final CopyOnWriteArrayList<SearchListener> listeners = new CopyOnWriteArrayList<>();
    private Style style;
    /** The text of the latest search, reported when it is cleared. */
    private String lastSearch = "";
    /** True while setText changes the text, so the edit itself does not search. */
    private boolean settingText;

    public SearchField(JTextField field, Style style) {
        this.field = field;
        this.style = style;
        setLayout(new BorderLayout());
        add(field, BorderLayout.CENTER);
        field.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "searchForward");
        field.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK),
                                "searchBackward");
        field.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "searchClear");
        field.getActionMap().put("searchForward", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                search(SearchEvent.Direction.FORWARD);
            }
        });
        field.getActionMap().put("searchBackward", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                search(SearchEvent.Direction.BACKWARD);
            }
        });
        field.getActionMap().put("searchClear", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                setText("", false);
            }
        });
        field.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                edited();
            }

            public void removeUpdate(DocumentEvent e) {
                edited();
            }

            public void changedUpdate(DocumentEvent e) {
            }
        });
    }

    private void edited() {
        if (!settingText && (SearchField.this.style == Style.FILTER || field.getText().isEmpty()))
            search(SearchEvent.Direction.FORWARD);
    }

    private void search(SearchEvent.Direction direction) {
        String text = field.getText();
        if (text.isEmpty()) {
            SearchEvent event = new SearchEvent(this, lastSearch, direction);
            lastSearch = "";
            for (SearchListener l : listeners)
                l.searchCleared(event);
        } else {
            lastSearch = text;
            SearchEvent event = new SearchEvent(this, text, direction);
            for (SearchListener l : listeners)
                l.searchPerformed(event);
        }
    }

    public void setPrompt(String prompt) {
        if (field instanceof ExtendedTextField)
            ((ExtendedTextField) field).setPrompt(prompt);
    }

    public void addSearchListener(SearchListener l) {
        listeners.add(l);
    }

    public JTextField getTextField() {
        return field;
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public String getText() {
        return field.getText();
    }

    /** Sets the text without searching it; the caller applies it. */
    public void setText(String text) {
        setText(text, true);
    }

    /** Sets the text; unless quiet, searches it as Enter would. */
    public void setText(String text, boolean quiet) {
        settingText = true;
        try {
            field.setText(text);
        } finally {
            settingText = false;
        }
        if (quiet)
            lastSearch = text;
        else
            search(SearchEvent.Direction.FORWARD);
    }

    /** The colour of the text. */
    @Override
    public void setForeground(Color fg) {
        super.setForeground(fg);
        if (field != null)
            field.setForeground(fg);
    }
}
