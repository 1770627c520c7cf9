// Stand-in for the host IDE API: decides which Node class represents a file.
package oracle.ide.model;

import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.ide.net.URLFileSystem;

public abstract class Recognizer {
    private static final Map<String, Recognizer> BY_EXTENSION = new ConcurrentHashMap<>();
    private static final List<Recognizer> LOW_PRIORITY = new CopyOnWriteArrayList<>();
    private static final Map<String, Class<? extends Node>> EXTENSION_CLASSES = new ConcurrentHashMap<>();

    protected Recognizer() {
    }

    /** Makes the recognizer the one asked about files with these extensions. */
    public static void registerRecognizer(String[] extensions, Recognizer r) {
        for (String ext : extensions)
            BY_EXTENSION.put(ext, r);
    }

    /** Makes the recognizer one of those asked about files no other recognizer claims. */
    public static void registerLowPriorityRecognizer(Recognizer r) {
        LOW_PRIORITY.add(r);
    }

    /** The node class for the URL, or null when it is not recognized. */
    public abstract Class recognize(URL url);

    /** The node class for a file of this extension that does not exist yet. */
    protected void mapExtensionToClass(String extension, Class<? extends Node> nodeClass) {
        EXTENSION_CLASSES.put(extension, nodeClass);
    }

    /** Nothing in the stand-in shows document descriptions, so they are not kept. */
    protected void registerDocumentInfo(Class<? extends Node> nodeClass, DocumentInfo info) {
    }

    /**
     * The node class for the URL: an existing file is asked of the recognizer of its extension,
     * then of the low-priority recognizers; a missing file goes by the extension map. TextNode
     * when nothing claims it.
     */
    public static Class<? extends Node> findNodeClass(URL url) {
        String name = URLFileSystem.getFileName(url);
        String ext = name.indexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1);
        Class c = null;
        if (!URLFileSystem.exists(url)) {
            c = EXTENSION_CLASSES.get(ext);
        } else {
            Recognizer r = BY_EXTENSION.get(ext);
            if (r != null)
                c = r.recognize(url);
            for (Recognizer low : LOW_PRIORITY)
                if (c == null)
                    c = low.recognize(url);
        }
        return c != null ? c : TextNode.class;
    }
}
