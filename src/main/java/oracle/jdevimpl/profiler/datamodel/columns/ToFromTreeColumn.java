/*
 * Tree column that adds only a forward-reference flag.
 */
package oracle.jdevimpl.profiler.datamodel.columns;

public interface ToFromTreeColumn extends TreeColumn {

    public boolean isForwardReference();
}
