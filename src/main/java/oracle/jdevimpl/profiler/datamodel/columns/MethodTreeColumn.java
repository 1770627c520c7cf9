/*
 * Tree column describing a method: package, class, name, signature, return type, and arguments as
 * text and as an array.
 */
package oracle.jdevimpl.profiler.datamodel.columns;

public interface MethodTreeColumn extends TreeColumn {

    public String getPackage();

    public String getClassName();

    public String getMethodName();

    public String getSignature();

    public String getReturnType();

    public String getArgumentList();

    public String[] getArgumentTypes();
}
