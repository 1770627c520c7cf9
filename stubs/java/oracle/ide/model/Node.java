// Stand-in for the host IDE API: a document bound to a URL, with attributes, open/save/close and observers.
package oracle.ide.model;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Icon;

public class Node implements Element {
    private URL url;
    private final ElementAttributes attributes = new ElementAttributes();
    private final List<Observer> observers = new CopyOnWriteArrayList<>();
    private volatile boolean open;
    private volatile boolean dirty;

    public Node() {
    }

    public Node(URL url) {
        this.url = url;
    }

    /** The stand-in never renames or deletes a node, so the listener is not kept. */
    public static void addNodeListenerForType(Class<? extends Node> type, NodeListener l) {
    }

    public ElementAttributes getAttributes() {
        return attributes;
    }

    public URL getURL() {
        return url;
    }

    /** Set by the IDE on nodes that recognizers create with their no-arg constructor. */
    public void setURL(URL url) {
        this.url = url;
    }

    /** The file name. */
    public String getShortLabel() {
        if (url == null)
            return "";
        String path = url.getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The platform path of the file. */
    public String getLongLabel() {
        if (url == null)
            return "";
        return "file".equals(url.getProtocol()) ? new File(url.getPath()).getPath() : url.toString();
    }

    public Icon getIcon() {
        return null;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    /** Reads the node through openImpl unless it is open already. */
    public void open() throws IOException {
        synchronized (this) {
            if (open)
                return;
            openImpl();
            open = true;
        }
        notifyObservers(new UpdateMessage(UpdateMessage.PROPERTY_SET));
    }

    /** Writes the node through saveImpl; the implementation clears the dirty flag when it wrote. */
    public void save() throws IOException {
        saveImpl();
    }

    /** Releases the node through closeImpl. */
    public void close() throws IOException {
        synchronized (this) {
            if (!open)
                return;
            closeImpl();
            open = false;
        }
    }

    public void markDirty(boolean dirty) {
        boolean changed = this.dirty != dirty;
        this.dirty = dirty;
        if (changed)
            notifyObservers(new UpdateMessage(UpdateMessage.PROPERTY_SET));
    }

    public boolean isDirty() {
        return dirty;
    }

    public void attach(Observer o) {
        if (!observers.contains(o))
            observers.add(o);
    }

    public void detach(Observer o) {
        observers.remove(o);
    }

    /** Sends the message to every attached observer. */
    public void notifyObservers(UpdateMessage message) {
        for (Observer o : observers)
            o.update(this, message);
    }

    protected void openImpl() throws IOException {
    }

    protected void saveImpl() throws IOException {
    }

    protected void closeImpl() throws IOException {
    }

    protected void deleteImpl() throws IOException {
    }

    protected void renameImpl(URL oldURL, URL newURL) throws IOException {
    }
}
