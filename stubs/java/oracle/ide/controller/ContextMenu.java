// Stand-in for the host IDE API: a popup menu whose listeners fill it anew each time it is shown.
package oracle.ide.controller;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EventObject;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import oracle.ide.Context;

public class ContextMenu {
    private final JPopupMenu popup = new JPopupMenu();
    private final List<ContextMenuListener> listeners = new CopyOnWriteArrayList<>();
    /** The items added while the listeners fill the menu, in order, with their sections. */
    private final List<Entry> entries = new ArrayList<>();
    private Context context;

    private static final class Entry {
        final JMenuItem item; // null for a separator
        final float section;

        Entry(JMenuItem item, float section) {
            this.item = item;
            this.section = section;
        }
    }

    public ContextMenu() {
        popup.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                for (ContextMenuListener l : listeners)
                    l.menuWillHide(ContextMenu.this);
            }

            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
    }

    public void addContextMenuListener(ContextMenuListener l) {
        listeners.add(l);
    }

    /** The context given to the latest show. */
    public Context getContext() {
        return context;
    }

    /** Adds the item in the section of the item added before it. */
    public JMenuItem add(JMenuItem item) {
        return add(item, currentSection());
    }

    /** Adds the item to a section; sections are shown in rising order, split by separators. */
    public JMenuItem add(JMenuItem item, float section) {
        entries.add(new Entry(item, section));
        return item;
    }

    public void addSeparator() {
        entries.add(new Entry(null, currentSection()));
    }

    private float currentSection() {
        return entries.isEmpty() ? 0f : entries.get(entries.size() - 1).section;
    }

    /**
     * Clears the menu, lets every listener fill it, then pops it up where the context's mouse
     * event happened.
     */
    public void show(Context context) {
        this.context = context;
        entries.clear();
        popup.removeAll();
        for (ContextMenuListener l : listeners)
            l.menuWillShow(this);
        List<Entry> sorted = new ArrayList<>(entries);
        sorted.sort(Comparator.comparingDouble(e -> e.section));
        Float last = null;
        for (Entry e : sorted) {
            if (last != null && last != e.section && e.item != null)
                popup.addSeparator();
            if (e.item == null)
                popup.addSeparator();
            else
                popup.add(e.item);
            last = e.section;
        }
        EventObject event = context != null ? context.getEvent() : null;
        if (event instanceof MouseEvent && event.getSource() instanceof Component
                && popup.getComponentCount() > 0) {
            MouseEvent me = (MouseEvent) event;
            popup.show((Component) me.getSource(), me.getX(), me.getY());
        }
    }
}
