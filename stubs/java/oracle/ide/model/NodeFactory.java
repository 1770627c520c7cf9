// Stand-in for the host IDE API: one node per URL, of the class the recognizers choose.
package oracle.ide.model;

import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NodeFactory {
    private static final Map<String, Node> NODES = new ConcurrentHashMap<>();

    private NodeFactory() {
    }

    public static Node findOrCreate(URL url) throws IllegalAccessException, InstantiationException {
        synchronized (NODES) {
            Node node = NODES.get(url.toString());
            if (node == null) {
                Class<? extends Node> cls = Recognizer.findNodeClass(url);
                try {
                    node = cls.getDeclaredConstructor().newInstance();
                } catch (NoSuchMethodException | java.lang.reflect.InvocationTargetException e) {
                    InstantiationException ie = new InstantiationException(cls.getName());
                    ie.initCause(e);
                    throw ie;
                }
                node.setURL(url);
                NODES.put(url.toString(), node);
            }
            return node;
        }
    }
}
