// Stand-in for the host IDE API: a parsed class, interface, enum, record or anonymous class.
package oracle.javatools.parser.java.v2.model;

import java.util.Collection;

public interface SourceClass extends SourceElement, JavaClass {
    /** The simple name; "" for an anonymous class. */
    String getName();

    String getPackageName();

    boolean isAnonymous();

    /** The class this one is declared in, or null at top level. */
    SourceClass getEnclosingClass();

    SourceFile getOwningSourceFile();

    Collection<JavaMethod> getDeclaredMethods();

    Collection<JavaMethod> getDeclaredConstructors();
}
