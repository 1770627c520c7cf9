// Stand-in for the host IDE API: a class locator that stops early when its thread is interrupted.
package oracle.jdeveloper.java;

import java.util.Collection;

public interface JavaClassLocator2 extends JavaClassLocator {
    /** As getAllClasses, but returns what it has found so far once the thread is interrupted. */
    Collection<String> getAllClassesInterruptibly();
}
