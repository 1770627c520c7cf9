// Stand-in for the host IDE API: named IDE-wide settings kept for the running program.
package oracle.ide.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ClientSetting {
    private static final Map<String, ClientSetting> SETTINGS = new ConcurrentHashMap<>();

    private final Map<String, Object> data = new ConcurrentHashMap<>();

    private ClientSetting() {
    }

    /** The same object for the same id every time. */
    public static ClientSetting findOrCreate(String id) {
        return SETTINGS.computeIfAbsent(id, k -> new ClientSetting());
    }

    /** The object stored under key, or null. */
    public Object getData(String key) {
        return data.get(key);
    }

    public void putData(String key, Object value) {
        if (value == null)
            data.remove(key);
        else
            data.put(key, value);
    }
}
