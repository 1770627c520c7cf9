// Stand-in for the host IDE API: a resource bundle whose keys are positions in an array.
package oracle.ide.util;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * getContents() is read on every lookup, not in the constructor, because a bundle may be made
 * while its class is still initialising its contents.
 */
public abstract class ArrayResourceBundle extends ResourceBundle {
    protected abstract Object[] getContents();

    public String getStringImpl(int id) {
        Object value = getContents()[id];
        return value == null ? null : value.toString();
    }

    /** The first character of the entry. */
    public char getCharImpl(int id) {
        String s = getStringImpl(id);
        return s == null || s.isEmpty() ? '\0' : s.charAt(0);
    }

    /**
     * An Integer entry as it is, a one-letter entry as the key code of that letter (upper-cased),
     * else the entry parsed as a number.
     */
    public Integer getIntegerImpl(int id) {
        Object value = getContents()[id];
        if (value instanceof Integer)
            return (Integer) value;
        String s = value.toString();
        if (s.length() == 1)
            return Integer.valueOf(Character.toUpperCase(s.charAt(0)));
        return Integer.valueOf(s.trim());
    }

    /** The character after the '&' of the entry, a one-letter entry itself, else 0. */
    public char getMnemonicImpl(int id) {
        String s = getStringImpl(id);
        if (s == null)
            return '\0';
        int amp = s.indexOf('&');
        if (amp >= 0 && amp + 1 < s.length())
            return s.charAt(amp + 1);
        return s.length() == 1 ? s.charAt(0) : '\0';
    }

    /** The entry used as a java.text.MessageFormat pattern. */
    public String formatImpl(int id, Object... args) {
        return MessageFormat.format(getStringImpl(id), args);
    }

    @Override
    protected Object handleGetObject(String key) {
        try {
            int id = Integer.parseInt(key);
            Object[] contents = getContents();
            return id >= 0 && id < contents.length ? contents[id] : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public Enumeration<String> getKeys() {
        Vector<String> keys = new Vector<String>();
        for (int i = 0; i < getContents().length; i++)
            keys.add(Integer.toString(i));
        return Collections.enumeration(keys);
    }
}
