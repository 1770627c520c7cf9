/*
 * Tree column exposing a thread's name through getTheadName, plus its ordinal.
 */
package oracle.jdevimpl.profiler.datamodel.columns;

public interface ThreadTreeColumn extends TreeColumn {

    public String getTheadName();

    public int getThreadOrdinal();
}
