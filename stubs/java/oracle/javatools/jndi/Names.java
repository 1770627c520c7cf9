// Stand-in for the host IDE API: a small name registry in place of JNDI.
package oracle.javatools.jndi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Names {
    /** The one name space every initial context looks into. */
    private static final Context ROOT = new Context();

    private Names() {
    }

    /** A name space: names bound to objects. */
    public static final class Context {
        private final Map<String, Object> bindings = new ConcurrentHashMap<>();

        private Context() {
        }
    }

    public static Context newInitialContext() {
        return ROOT;
    }

    /** The object bound to name, or null. */
    public static Object lookup(Context context, String name) {
        return context.bindings.get(name);
    }

    /** Binds value to name, replacing any earlier binding. */
    public static void bind(Context context, String name, Object value) {
        context.bindings.put(name, value);
    }
}
