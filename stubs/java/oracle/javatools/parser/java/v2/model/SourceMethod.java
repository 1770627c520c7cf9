// Stand-in for the host IDE API: a parsed method or constructor.
package oracle.javatools.parser.java.v2.model;

public interface SourceMethod extends SourceElement, JavaMethod {
    String getName();

    boolean isConstructor();

    JavaType[] getParameterTypes();

    SourceClass getEnclosingClass();
}
