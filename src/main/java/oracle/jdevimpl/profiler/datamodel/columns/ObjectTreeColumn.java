/*
 * Class tree column that adds an ordinal and an isClass flag.
 */
package oracle.jdevimpl.profiler.datamodel.columns;

public interface ObjectTreeColumn extends ClassTreeColumn {

    public int getOrdinal();

    public boolean isClass();
}
