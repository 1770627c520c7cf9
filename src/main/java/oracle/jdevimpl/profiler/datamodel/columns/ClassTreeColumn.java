/*
 * Tree column exposing a package, a class name and a non-primitive flag.
 */
package oracle.jdevimpl.profiler.datamodel.columns;

public interface ClassTreeColumn extends TreeColumn {

    public String getPackage();

    public String getClassName();

    public boolean isNonPrimitive();
}
