/*
 * Common contract for rows of the references tree: each row exposes a long array of NUM_COLUMNS
 * values indexed by the first eight constants, and a kind code from the second group that tells
 * which item class made it.
 */
package oracle.jdevimpl.profiler.datamodel.refs;

public interface RefsItem {
    
    /**
     * Data indexes; RefsColumnModel reaches them by subtracting one from a column's master
     * position, so their order must match refsColumns after the name column.
     */
    public static final int  NUM =               0;
    public static final int  SIZE=               1;
    public static final int  DOMINATE_NUM =      2;
    public static final int  DOMINATE_SIZE =     3;
    public static final int  NUM_DIFF =          4;
    public static final int  SIZE_DIFF =         5;
    public static final int  DOMINATE_NUM_DIFF = 6;
    public static final int  DOMINATE_SIZE_DIFF= 7;
    
    /**
     * Length of every data array; the to- and from-grouping nodes allocate exactly this many
     * zeros.
     */
    public static final int NUM_COLUMNS        = 8;
    
    /** object kinds */
    public static final int CLASS =             0;
    public static final int CLASS_OBJECT =      1;
    public static final int OBJECT =            2;
    public static final int REF_FWD =           3;
    public static final int REF_BKW =           4;
    public static final int OBJECT_FROM =       5;
    public static final int OBJECT_TO =         6;
    public static final int DOM_REF_FWD =       7;
    public static final int DOM_REF_BKW =       8;
    public static final int FIND_ROOT_REF =     9;
    
    /**
     * Returns the values of this item
     * @return the data values, indexed by the column constants above
     */
    public long[] getData();
    
    /* returns the kind; see above
    */
    public int getKind();
}
