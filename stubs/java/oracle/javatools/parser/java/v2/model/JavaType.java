// Stand-in for the host IDE API: a type of the Java model.
package oracle.javatools.parser.java.v2.model;

public interface JavaType {
    /** For example "java.lang.String", "int" or "java.util.List<java.lang.String>[]". */
    String getQualifiedName();
}
