// Stand-in for the host IDE API: a method or constructor of the Java model.
package oracle.javatools.parser.java.v2.model;

public interface JavaMethod extends JavaMember {
}
