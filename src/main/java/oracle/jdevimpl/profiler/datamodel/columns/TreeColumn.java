/*
 * Base type for NAME-column cells: a display name plus the ordering that Column's NAME comparator
 * delegates to.
 */
package oracle.jdevimpl.profiler.datamodel.columns;

public interface TreeColumn extends Comparable<TreeColumn> {

    public String getName();

    public int compareTo(TreeColumn t);
}
