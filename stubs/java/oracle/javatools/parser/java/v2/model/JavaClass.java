// Stand-in for the host IDE API: a class of the Java model.
package oracle.javatools.parser.java.v2.model;

public interface JavaClass extends JavaMember {
    /** The parsed declaration of the class. */
    SourceElement getSourceElement();
}
