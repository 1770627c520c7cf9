// Stand-in for the host IDE API: an object that keeps its properties in a HashStructure.
package oracle.javatools.data;

import java.util.Map;
import java.util.WeakHashMap;

public interface PropertyStorage {
    /**
     * The root structure of this storage. Implementations that hold their own structure override
     * this; others get one kept for them as long as they live.
     */
    default HashStructure getProperties() {
        synchronized (Roots.ROOTS) {
            return Roots.ROOTS.computeIfAbsent(this, k -> HashStructure.newInstance());
        }
    }

    /** Roots of storages that do not hold their own structure. */
    final class Roots {
        private static final Map<PropertyStorage, HashStructure> ROOTS = new WeakHashMap<>();

        private Roots() {
        }
    }
}
