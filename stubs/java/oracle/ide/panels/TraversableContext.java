// Stand-in for the host IDE API: the objects a settings dialog edits, found by key.
package oracle.ide.panels;

import java.util.HashMap;
import java.util.Map;

public class TraversableContext {
    private final Map<String, Object> data = new HashMap<>();

    public Object find(String key) {
        return data.get(key);
    }

    public void put(String key, Object value) {
        data.put(key, value);
    }
}
