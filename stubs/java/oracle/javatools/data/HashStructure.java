// Stand-in for the host IDE API: a hierarchical map of typed properties with change events.
package oracle.javatools.data;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * Values keep the type they were put with and are converted when read, so a value stored with
 * putString("12") reads back through getInt as 12 and one stored with putBoolean reads through
 * getString as "true".
 */
public class HashStructure {
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final CopyOnWriteArrayList<StructureChangeListener> listeners =
        new CopyOnWriteArrayList<>();

    protected HashStructure() {
    }

    public static HashStructure newInstance() {
        return new HashStructure();
    }

    private synchronized Object get(String key) {
        return values.get(key);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object v = get(key);
        if (v instanceof Boolean)
            return (Boolean) v;
        if (v instanceof String)
            return Boolean.parseBoolean(((String) v).trim());
        return defaultValue;
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        Number n = getNumber(key, Integer::valueOf);
        return n != null ? n.intValue() : defaultValue;
    }

    public double getDouble(String key, double defaultValue) {
        Number n = getNumber(key, Double::valueOf);
        return n != null ? n.doubleValue() : defaultValue;
    }

    /** The number under key (a string is parsed), or null. */
    private Number getNumber(String key, Function<String, Number> parse) {
        Object v = get(key);
        if (v instanceof Number)
            return (Number) v;
        if (v instanceof String) {
            try {
                return parse.apply(((String) v).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        Object v = get(key);
        if (v instanceof String || v instanceof Boolean || v instanceof Number)
            return v.toString();
        return defaultValue;
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public void putDouble(String key, double value) {
        put(key, value);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    /** Returns the child structure under key, or null when there is none. */
    public HashStructure getHashStructure(String key) {
        Object v = get(key);
        return v instanceof HashStructure ? (HashStructure) v : null;
    }

    public HashStructure getOrCreateHashStructure(String key) {
        HashStructure child = getHashStructure(key);
        if (child == null)
            put(key, child = newInstance());
        return child;
    }

    /** Returns the list under key, or null when there is none. */
    public ListStructure getListStructure(String key) {
        Object v = get(key);
        return v instanceof ListStructure ? (ListStructure) v : null;
    }

    public ListStructure getOrCreateListStructure(String key) {
        ListStructure list = getListStructure(key);
        if (list == null)
            put(key, list = new ListStructure());
        return list;
    }

    /** A snapshot of the current keys. */
    public synchronized Set keySet() {
        return new LinkedHashSet<String>(values.keySet());
    }

    public void addStructureChangeListener(StructureChangeListener l) {
        listeners.add(l);
    }

    public void removeStructureChangeListener(StructureChangeListener l) {
        listeners.remove(l);
    }

    /** Stores the value and, when it differs from the old one, tells the listeners. */
    private void put(String key, Object value) {
        synchronized (this) {
            Object old = values.put(key, value);
            if (Objects.equals(old, value))
                return;
        }
        if (listeners.isEmpty())
            return;
        StructureChangeEvent event =
            new StructureChangeEvent(this, new ChangeInfo[] { new ChangeInfo(this, key) });
        for (StructureChangeListener l : listeners)
            l.structureValuesChanged(event);
    }
}
