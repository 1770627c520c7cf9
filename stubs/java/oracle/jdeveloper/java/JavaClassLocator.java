// Stand-in for the host IDE API: finds the classes a project can see.
package oracle.jdeveloper.java;

import java.util.Collection;

public interface JavaClassLocator {
    /** Qualified names of all classes ('$' before the names of member classes). */
    Collection<String> getAllClasses();
}
