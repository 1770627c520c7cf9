// Stand-in for the host IDE API: the IDE-wide preferences, kept for the running program.
package oracle.ide.config;

import oracle.javatools.data.HashStructure;

public class Preferences {
    private static final Preferences INSTANCE = new Preferences();

    private final HashStructure properties = HashStructure.newInstance();

    private Preferences() {
    }

    public static Preferences getPreferences() {
        return INSTANCE;
    }

    /** The root structure of all preferences. */
    public HashStructure getProperties() {
        return properties;
    }
}
