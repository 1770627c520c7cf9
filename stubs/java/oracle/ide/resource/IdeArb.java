// Stand-in for the host IDE API: the IDE's own strings, by number.
package oracle.ide.resource;

import java.util.Map;

public final class IdeArb {
    /** The strings the profiler asks for. */
    private static final Map<Integer, String> STRINGS = Map.of(151, "Terminate");

    private IdeArb() {
    }

    public static String getString(int id) {
        return STRINGS.get(id);
    }
}
