/*
 * Exposes the profiler's stored preferences as a hash structure kept under a fixed key inside the
 * IDE Preferences, and hands out a ModelPrefs wrapper around a child structure for each model
 * type.
 */
package oracle.jdevimpl.profiler.settings;

import oracle.ide.config.Preferences;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;

public class ProfilerPrefs extends HashStructureAdapter {

    private ProfilerPrefs(Preferences prefs) {
        super(prefs.getProperties().getOrCreateHashStructure(DATA_KEY));
    }

    public static ProfilerPrefs getInstance() {
        Preferences prefs = Preferences.getPreferences();
        return new ProfilerPrefs(prefs);
    }

    /**
     * The child structure is keyed by modelType.toString() and is created on first request, so
     * every later call for the same type reaches the same stored data.
     */
    public ModelPrefs getModelPrefs(ModelTypes modelType) {
        HashStructure hs =
            _hash.getOrCreateHashStructure(modelType.toString());
        return new ModelPrefs(hs, modelType);
    }

    private static final String DATA_KEY =
        "oracle.jdevimpl.profiler.settings.ProfilerPrefs";
}
