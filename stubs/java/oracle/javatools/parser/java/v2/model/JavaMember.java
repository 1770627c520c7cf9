// Stand-in for the host IDE API: marker of member elements (classes, methods, fields).
package oracle.javatools.parser.java.v2.model;

public interface JavaMember {
}
