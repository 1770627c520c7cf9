// Stand-in for the host IDE API: the name token of a parsed class or method.
package oracle.javatools.parser.java.v2.model;

public interface SourceName extends SourceElement {
}
