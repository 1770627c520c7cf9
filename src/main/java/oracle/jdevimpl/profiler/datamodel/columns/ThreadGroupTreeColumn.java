/*
 * Tree column exposing a thread group's name and its ordinal.
 */
package oracle.jdevimpl.profiler.datamodel.columns;

public interface ThreadGroupTreeColumn extends TreeColumn {

    public String getThreadGroupName();

    public int getThreadGroupOrdinal();
}
