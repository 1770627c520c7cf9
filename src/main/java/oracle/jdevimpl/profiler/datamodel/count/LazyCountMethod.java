package oracle.jdevimpl.profiler.datamodel.count;

import java.util.ArrayList;
import java.util.HashMap;

import oracle.jdevimpl.profiler.Wild;
import oracle.jdevimpl.profiler.datamodel.DataLevel;
import oracle.jdevimpl.profiler.datamodel.Dictionary;
import oracle.jdevimpl.profiler.datamodel.Row;
import oracle.jdevimpl.profiler.datamodel.columns.Column;

/**
 * callers or callees lazy rows for a particular method name
 * child rows always correspond to different method names
 */
public class LazyCountMethod extends LazyCountLevel
{
    /**
     * callees or callers
     */
    boolean showCallers;
    /**
     * Calls from this row's method into the parent row's method, summed by accumulate as the row
     * is built.
     */
    private long calls;
    private long diffCalls;

    /**
     * The callee level whose caller is being filtered. peekCallers sets it before each filterLevel
     * call so accumulate knows which count to add.
     */
    private int topLevelID;


    /**
     * constructor
     * @param method The method name
     * @param wild the wildcard filter
     * @param dictionary the dictionary
     * @param shared the shared use case data
     * @param showCallers whether we are a callers row
     */
    public LazyCountMethod(String method, Wild wild, Dictionary dictionary,
                           SharedUseCaseData shared, boolean showCallers)
    {
        super(method, wild, dictionary, shared);
        this.showCallers = showCallers;
    }


    /**
     * get a new lazy method count
     * @param methodName The method name
     * @param wild the wildcard
     * @param dictionary the dictionary
     * @param shared the shared use case data
     * @return a new lazy method
     */
    public LazyCount makeLazyCount(String methodName, Wild wild, Dictionary dictionary,
        SharedUseCaseData shared)
    {
        // Children inherit the callers or callees mode.
        return new LazyCountMethod(methodName, wild, dictionary, shared, showCallers);
    }


    /**
     * get object for a column
     * @param column same as super (level) plus callers/callees
     * @return the object
     */
    public Object getColumnObject(Column column)
    {
        Object object;
        if (column == Column.CALLS_COUNT)
            object = calls;
        else if (column == Column.DIFF_CALLS_COUNT)
            object = calls - diffCalls;
        else
            object = super.getColumnObject(column);

        return object;
    }


    /**
     * method total is not double count with recursion
     * @return method total call count
     */
    protected long getTotalCallCount()
    {
        long count = 0;
        for (int levelID : levels)
        {
            // A recursive level lies under an earlier level of the same method, whose total
            // already includes it, so counting both would double it. For A -> B -> A only the
            // outer A total counts.
            if (shared.isRecursive(levelID) == false)
                count += shared.getTotalCalls(levelID);
        }
        return count;
    }


    /**
     * handle double count for diff
     * @return diff total call count
     */
    protected long getDiffTotalCallCount()
    {
        long count = 0;
        for (int levelID : levels)
        {
            if (shared.isRecursive(levelID) == false)
                count += shared.getTotalCalls(levelID);
            // The subtracted diff totals are skipped by the diff recursion flags, separately from
            // the counted totals.
            if (shared.isDiffRecursive(levelID) == false)
                count -= shared.getDiffTotalCalls(levelID);
        }
        return count;
    }


    /**
     * list of children
     * @return cached children
     */
    public ArrayList<Row> getChildren()
    {
        if (children != null)
            return children;  //already cached

        if (knowIsLeaf && isLeaf)
            return Row.NO_CHILDREN;

        if (showCallers)
            return getCallers(1);
        else
            return getCalled(1);
    }


    /**
     * get children (uncached version)
     * @return callers or callees
     */
    public ArrayList<Row> getChildrenUncached()
    {
        if (children != null)
            return children; //already got it

        if (knowIsLeaf && isLeaf)
            return Row.NO_CHILDREN;

        if (showCallers)
           return peekCallers();
        else
            return peekCalled();
    }


    /**
     * no children?
     * @return true if no children
     */
    public boolean isLeaf()
    {
        if (knowIsLeaf)
            return isLeaf; //already got it

        if (showCallers)
            return noCallers();
        else
            return noCalled();
    }


    /**
     * check for leaf for callers view
     * @return true if no callers
     */
    private boolean noCallers()
    {
        knowIsLeaf = true;
        isLeaf = true;

        for (int levelID : levels)
        {
            DataLevel caller = dictionary.getLevel(levelID).getCaller();
            if (caller != null)
            {
                // Without a wildcard any caller shows.
                if (wild == null)
                {
                    isLeaf = false; //trivially not a leaf
                    break;
                }
                // with a wildcard we have to actually check for the leaf
                noCallers(caller);
            }
        }
        return isLeaf;
    }


    /**
     * recursive method to check for leaf callers view
     * @param caller The caller level
     */
    private void noCallers(DataLevel caller)
    {
        // Only reached with a wildcard set. A caller that fails it is looked past to its own
        // caller, until one matches or the top is reached.
        if (wild.match(caller.getMethod().getPrettyFullName()))
        {
            isLeaf = false;
        }
        else
        {
            DataLevel higher = caller.getCaller();
            if (higher != null)
                noCallers(higher);
        }
    }


    /**
     * determine caller methods (not cached in children)
     * @return callers
     */
    private ArrayList<Row> peekCallers()
    {
        ArrayList<Row> result = new ArrayList<Row>();
        HashMap<String, LazyCount> map = new HashMap<String, LazyCount>();

        for (int levelID : levels)
        {
            DataLevel dataLevel = dictionary.getLevel(levelID);
            int callerID = dataLevel.getCallerID();
            // A caller ID of 0 means the level has no caller.
            if (callerID != 0)
            {
                topLevelID = levelID;
                // Only the direct caller is considered; filterLevelChildren is empty here, so
                // callers are never walked further up.
                filterLevel(callerID, result, map);
            }
        }
        for (Row row : result)
            ((LazyCount)row).packLevels();

        return result.size() > 0 ? result : Row.NO_CHILDREN;
    }


    /**
     * create and cache children (callers)
     * @param depth The recursion depth
     * @return cached list of callers
     */
    private ArrayList<Row> getCallers(int depth)
    {
        children = peekCallers();

        // Same single-child expansion as getCalled, bounded by MAX_DEPTH.
        if ((children.size() == 1) && (depth <= MAX_DEPTH))
        {
            // expand
            for (Row row : children)
                ((LazyCountMethod)row).getCallers(depth+1);
        }
        return children;
    }


    /**
     * override base class to always return true
     * @param methodName suggestd method name
     * @return true
     */
    protected boolean passFilter(String methodName)
    {
        // Every caller passes, so callers are grouped by name without wildcard filtering, and
        // filterLevel never reaches filterLevelChildren.
        return true;
    }


    /**
     * increment by current call count and diff call count
     * @param childRow child row
     */
    protected void accumulate(LazyCount childRow)
    {
        LazyCountMethod lazy = (LazyCountMethod) childRow;
        // Adds the calls made at the current callee level to its caller row. Two callee levels
        // with 3 and 2 calls from the same caller give that row 5.
        lazy.calls += shared.getCalls(topLevelID);
        lazy.diffCalls += shared.getDiffCalls(topLevelID);
    }


    /**
     * bypass the normal recursion mechanism in LazyLevel
     * @param levelID The caller ID
     * @param result the result array
     * @param map the map for accumulating
     */
    protected void filterLevelChildren(int levelID, ArrayList<Row> result,
        HashMap<String, LazyCount> map)
    {
        // don't recurse when looking for callers
    }
}
