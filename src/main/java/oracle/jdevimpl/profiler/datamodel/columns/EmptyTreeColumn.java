/*
 * Placeholder TreeColumn with an empty name that compares equal to every column.
 */
package oracle.jdevimpl.profiler.datamodel.columns;

public class EmptyTreeColumn implements TreeColumn {

    public String getName() {
        return "";
    }

    public int compareTo(TreeColumn c) {
        return 0;
    }
}
