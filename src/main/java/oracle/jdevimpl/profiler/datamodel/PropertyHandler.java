/*
 * Stores string properties by key and converts them on read, returning -1 for absent or unparsable
 * numbers and false for anything but "true".
 */
package oracle.jdevimpl.profiler.datamodel;

import java.util.HashMap;

public class PropertyHandler {
    private HashMap<String, String> properties;

    public PropertyHandler() {
        properties = new HashMap<String, String>();
    }
    
    public String getProperty(String key) {
        return properties.get(key);        
    }
    
    public boolean getBooleanProperty(String key) {
        // Only the exact string "true" counts, so a missing key or "TRUE" yields false.
        return "true".equals(properties.get(key));
    }
    
    public int getIntProperty(String key) {
        int value = -1;
        try {
            // A missing key passes null, which Integer.parseInt rejects with
            // NumberFormatException, so that case also returns -1.
            value = Integer.parseInt(properties.get(key));
        } catch (NumberFormatException e) {
        }
        return value;
    }

    public double getDoubleProperty(String key) {
        double value = -1;
        try {
            String text = properties.get(key);
            // Double.parseDouble(null) throws NullPointerException rather than
            // NumberFormatException, so null is checked here to keep the -1 default.
            if (text != null) {
                value = Double.parseDouble(text);
            }
        } catch (NumberFormatException e) {
        }
        return value;
    }
    
    public void setProperty(String key, String value) {
        properties.put(key, value);        
    }

    public void setProperty(String key, boolean value) {
        properties.put(key, value?"true":"false");        
    }
    
    public void setProperty(String key, int value) {
        properties.put(key, Integer.toString(value));
    }
    
    public void setProperty(String key, double value) {
        properties.put(key, Double.toString(value));
    }
    
}
