package oracle.jdevimpl.profiler.datamodel.count;

import java.util.ArrayList;
import java.util.HashMap;

import oracle.jdevimpl.profiler.Wild;
import oracle.jdevimpl.profiler.datamodel.DataLevel;
import oracle.jdevimpl.profiler.datamodel.Dictionary;
import oracle.jdevimpl.profiler.datamodel.Row;
import oracle.jdevimpl.profiler.datamodel.columns.Column;

/**
 * lazy level, child rows always correspond to different levels
 */
public class LazyCountLevel extends LazyCount
{
    /**
     * Pretty full name shared by every level in this row; it is also the find string.
     */
    protected String methodName;
    protected Wild wild;

    /**
     * Cached by getCalled and null until then. isLeaf means something only once knowIsLeaf is set.
     */
    protected ArrayList<Row> children;
    protected boolean isLeaf;
    protected boolean knowIsLeaf;

    protected Dictionary dictionary;
    protected SharedUseCaseData shared;

    /**
     * Integer.MIN_VALUE marks the hash as not yet computed. Once computed it is never refreshed,
     * so levels must not change after the first hashCode call.
     */
    protected int cacheHash = Integer.MIN_VALUE;


    /**
     * create a new lazy level object, given a level id
     * @param levelID A level ID
     * @param wild The filter wildcard pattern to apply to children
     * @param dictionary The level dictionary
     * @param shared the share use case data
     */
    public LazyCountLevel(int levelID,
        Wild wild,
        Dictionary dictionary,
        SharedUseCaseData shared)
    {
        // This row stands for exactly one level.
        levels = new int[1];
        levels[0] = levelID;
        levelSize = 1;
        DataLevel dataLevel = dictionary.getLevel(levelID);
        this.wild = wild;
        this.methodName = dataLevel.getMethod().getPrettyFullName();
        this.dictionary = dictionary;
        this.shared = shared;
    }


    /**
     * lazy level, methodName, not levelID
     * @param methodName The pretty full method name
     * @param wild The filter wildcard pattern to apply to children
     * @param dictionary The level dictionary
     * @param shared the shared use case data
     */
    public LazyCountLevel(String methodName, Wild wild, Dictionary dictionary,
                          SharedUseCaseData shared)
    {
        // levels is not set here; filterLevel fills it through addLevel right after creating the
        // row.
        this.methodName = methodName;
        this.wild = wild;
        this.dictionary = dictionary;
        this.shared = shared;
    }

    public LazyCount makeLazyCount(String methodName, Wild wild, Dictionary dictionary,
                             SharedUseCaseData shared)
    {
        // Subclasses override this so child rows are of their own type; getCalled casts children
        // to LazyCountLevel.
        return new LazyCountLevel(methodName, wild, dictionary, shared);
    }


    /**
     * Returned for columns this row does not supply.
     */
    protected static final Long NOT_FOUND = new Long(0);

    public Object getColumnObject(Column column)
    {
        if (column == Column.NAME)
        {
            // Children are grouped by method name, so every level in a row has the same method and
            // the first level stands for them all.
            return dictionary.getLevel(levels[0]).getMethod(); //pass the dataLevel
        }
        else if (column == Column.CALL_COUNT)
        {
            return getCallCount();
        }
        else if (column == Column.TOTAL_CALL_COUNT)
        {
            return getTotalCallCount();
        }
        else if (column == Column.DIFF_CALL_COUNT)
        {
            return getDiffCallCount();
        }
        else if (column == Column.DIFF_TOTAL_CALL_COUNT)
        {
            return getDiffTotalCallCount();
        }
        return NOT_FOUND;
    }


    private long getCallCount()
    {
        long count = 0;
        for (int levelID: levels)
            count += shared.getCalls(levelID);
        return count;
    }

    /**
     * total of all callees
     * @return total all callees
     */
    protected long getTotalCallCount()
    {
        long count = 0;
        for (int levelID: levels)
            count += shared.getTotalCalls(levelID);
        return count;
    }


    /**
     * count - diff count
     * @return count - diff count
     */
    protected long getDiffCallCount()
    {
        // Sums calls minus diff calls over all levels, e.g. calls 10 and 4 with diff calls 7 and 1
        // give 6.
        long count = 0;
        for (int levelID : levels)
        {
            count += shared.getCalls(levelID);
            count -= shared.getDiffCalls(levelID);
        }
        return count;
    }

    /**
     * total - diff total
     * @return total - diff total
     */
    protected long getDiffTotalCallCount()
    {
        long count = 0;
        for (int levelID : levels)
        {
            count += shared.getTotalCalls(levelID);
            count -= shared.getDiffTotalCalls(levelID);
        }
        return count;
    }


    /**
     * callees
     * @return callees
     */
    public ArrayList<Row> getChildren()
    {
        if (children != null)
            return children;  //already cached

        if (knowIsLeaf && isLeaf)
            return Row.NO_CHILDREN;

        return getCalled(1);
    }


    /**
     * non-caching version of children
     * @return the uncached list of children
     */
    public ArrayList<Row> getChildrenUncached()
    {
        if (children != null)
            return children; //already got it

        if (knowIsLeaf && isLeaf)
            return Row.NO_CHILDREN;

        // Builds the list without storing it in children, so each call rebuilds it.
        return peekCalled();
    }


    /**
     * determine if we have any callees
     * @return true if no callees
     */
    public boolean isLeaf()
    {
        if (knowIsLeaf)
            return isLeaf; //already got it

        return noCalled();
    }


    /**
     * are there any children (i.e. callees)?
     * @return true if no callees
     */
    protected boolean noCalled()
    {
        // Set before the scan so the result is cached whatever the outcome.
        knowIsLeaf = true;
        isLeaf = true;

        for (int levelID : levels)
        {
            if (dictionary.hasChildren(levelID))
            {
                // Without a wildcard every child level shows, so one is enough.
                if (wild == null)
                {
                    isLeaf = false; //trivially not a leaf
                    break;
                }
                // with a wildcard we have to actually check for the leaf
                noCalled(dictionary.getChildren(levelID));
            }
        }
        return isLeaf;
    }


    /**
     * Mirrors filterLevel: a child that fails the wildcard is replaced by its own children. The
     * row is a leaf only if no descendant at any depth matches.
     */
    private void noCalled(int[] children)
    {
        for (int levelID : children)
        {
            if ((wild == null) || (wild.match(dictionary.getLevel(levelID).getMethod().getPrettyFullName())))
            {
                isLeaf = false;
                break;
            }
        }
        if (isLeaf == true)
        {
            for (int levelID : children)
            {
                noCalled(dictionary.getChildren(levelID));
                if (isLeaf == false)
                    break;
            }
        }

    }


    /**
     * callees (not cached in children)
     * @return list of callees
     */
    protected ArrayList<Row> peekCalled()
    {
        // Child levels from all of this row's levels are merged into one row per method name, in
        // first-seen order.
        ArrayList<Row> result = new ArrayList<Row>();
        HashMap<String, LazyCount> map = new HashMap<String, LazyCount>();

        for (int levelID : levels)
        {
            int[] children = dictionary.getChildren(levelID);
            for (int child : children)
                filterLevel(child, result, map);
        }
        for (Row row : result)
            ((LazyCount)row).packLevels();

        // An empty result gives the shared Row.NO_CHILDREN rather than a new list.
        return result.size() > 0 ? result : Row.NO_CHILDREN;
    }


    /**
     * get the called rows
     * @param depth the recursion depth
     * @return list of called rows
     */
    protected ArrayList<Row> getCalled(int depth)
    {
        // Cached here, so later getChildren calls return this list.
        children = peekCalled();

        // A single child is expanded straight away, down a chain of single children. MAX_DEPTH
        // bounds this for long or recursive chains.
        if ((children.size() == 1) && (depth <= MAX_DEPTH))
        {
            // expand
            for (Row row : children)
                ((LazyCountLevel)row).getCalled(depth+1);
        }
        return children;
    }


    /**
     * does a method name pass the filter?
     * @param methodName The method name
     * @return true if passes
     */
    protected boolean passFilter(String methodName)
    {
        return (wild == null) || wild.match(methodName);
    }


    /**
     * filter for a level
     * @param levelID The level ID to filter
     * @param result the result storage
     * @param map the map storage
     */
    protected void filterLevel(int levelID, ArrayList<Row> result,
        HashMap<String, LazyCount> map)
    {
        DataLevel dataLevel = dictionary.getLevel(levelID);
        String methodName = dataLevel.getMethod().getPrettyFullName();

        if (passFilter(methodName))
        {
            // Levels with the same pretty full name land in one row.
            LazyCount childRow = map.get(methodName);
            if (childRow == null)
            {
                childRow = makeLazyCount(methodName, wild, dictionary, shared);
                map.put(methodName, childRow);
                result.add(childRow);
            }
            childRow.addLevel(levelID);
            // Hook for subclasses to add per-level counts to the row; it is empty here.
            accumulate(childRow);
        }
        else
        {
            // A filtered-out level is skipped and its children are tried in its place, so matching
            // descendants are pulled up to this depth.
            filterLevelChildren(levelID, result, map);
        }
    }


    protected void accumulate(LazyCount childRow)
    {
    }


    /**
     * the lazy level children
     * @param levelID The level ID
     * @param result the result storage
     * @param map the map storage
     */
    protected void filterLevelChildren(int levelID, ArrayList<Row> result,
        HashMap<String, LazyCount> map)
    {
        int[] children = dictionary.getChildren(levelID);
        for (int childLevelID : children)
        {
            filterLevel(childLevelID, result, map);
        }
    }


    /**
     * equal to other lazy level
     * @param obj the other lazy level
     * @return true if equal
     */
    public boolean equals(Object obj)
    {
        // Subclasses are accepted too.
        if (obj == null || LazyCountLevel.class.isAssignableFrom(obj.getClass()) == false)
            return false; //can't compare to unknown thing

        LazyCountLevel other = (LazyCountLevel) obj;

        // Cheap reject before comparing arrays. Levels are compared by position, so both must be
        // in the same order.
        if (hashCode() != other.hashCode())
            return false;

        if (levels.length != other.levels.length)
            return false;

        // assume presorted!
        for (int i = 0; i < levels.length; i++)
            if (levels[i] != other.levels[i])
                return false;
        return true;
    }


    /**
     * hascode of level
     * @return cached hashcode
     */
    public int hashCode()
    {
        if (cacheHash == Integer.MIN_VALUE)
        {
            cacheHash = 0;
            for (int levelID : levels)
                cacheHash += levelID;
        }
        return cacheHash;
    }


    /**
     * get find string for lazy level
     * @return the fully qualified method name
     */
    public String getFindString()
    {
        return methodName;
    }


    protected static final int MAX_DEPTH = 100;
}
