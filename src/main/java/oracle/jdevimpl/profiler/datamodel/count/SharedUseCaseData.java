package oracle.jdevimpl.profiler.datamodel.count;

import java.util.HashSet;

import oracle.jdevimpl.profiler.datamodel.DataMethod;
import oracle.jdevimpl.profiler.datamodel.DataModelProvider;
import oracle.jdevimpl.profiler.datamodel.Dictionary;
import oracle.jdevimpl.profiler.datamodel.columns.ColumnModel;
import oracle.jdevimpl.profiler.settings.ProfilerSettings;
import oracle.jdevimpl.profiler.util.IntHashSet;
import oracle.jdevimpl.profiler.util.SegBitSet;

/**
 * shared data for use cases
 */
public class SharedUseCaseData
{
    private LongCountArray counts, totals;
    private LongCountArray diffs, diffTotals;
    private SegBitSet recursive, diffRecursive;
    private Dictionary dictionary;
    private long totalCounts;
    /**
     * Long.MIN_VALUE marks a maximum that is not yet computed.
     */
    private long totalMax = Long.MIN_VALUE;
    private long countMax = Long.MIN_VALUE;
    private long diffTotalMax = Long.MIN_VALUE;
    private long diffCountMax = Long.MIN_VALUE;
    private ProfilerSettings settings;
    private int useCaseOrdinal;
    private ColumnModel columnModel;
    private DataModelProvider provider;

    /**
     * Top-level IDs of every level with a count or diff entry, built once.
     */
    private int[] tops;


    /**
     * constructor
     * @param useCaseOrdinal The use case handle's ordinal
     * @param counts call counts
     * @param diffs diff counts
     * @param totalCounts The total count for the use case
     * @param dictionary The dictionary
     * @param settings the profiler settings
     * @param provider The data model provider
     */
    SharedUseCaseData(int useCaseOrdinal, LongCountArray counts,
        LongCountArray diffs, long totalCounts, Dictionary dictionary,
        ProfilerSettings settings, DataModelProvider provider)
    {
        this.useCaseOrdinal = useCaseOrdinal;
        this.counts = counts;
        this.diffs = diffs;
        this.totalCounts = totalCounts;
        this.dictionary = dictionary;
        this.settings = settings;
        this.provider = provider;
    }


    /*
     * additional calculated data
     */
    private LongCountArray getTotals()
    {
        if (totals == null)
        {
            totals = new LongCountArray();
            // Built on first use from the counts and kept from then on.
            makeTotals(totals, counts);
        }
        return totals;
    }


    private LongCountArray getDiffTotals()
    {
        // Stays null without a diff; getDiffTotalCalls checks diffs first.
        if ((diffs != null) && (diffTotals == null))
        {
            diffTotals = new LongCountArray();
            makeTotals(diffTotals, diffs);
        }
        return diffTotals;
    }


    private void makeTotals(LongCountArray totals, LongCountArray counts)
    {
        // Fills tops, which the loop below iterates.
        getTops();
        for (int top : tops)
        {
            totals.add(counts.get(top), top);
            makeTotals(top, totals, counts);
        }
    }


    /**
     * find the unique set of tops from count and diff arrays
     */
    public int[] getTops()
    {
        if (tops == null)
        {
            final IntHashSet set = new IntHashSet();
            LongCountArray.Visitor visitor = new LongCountArray.Visitor()
            {
                public void visit(long value, int index)
                {
                    // Indices in both arrays are level IDs; each is mapped to its top.
                    int top = dictionary.getTopLevelID(index);
                    set.add(top);
                }
            };
            counts.visit(visitor);

            // Diffs are included so totals also cover tops that appear only in the diff.
            if (diffs != null)
                diffs.visit(visitor);
            tops = set.toArray();
        }
        return tops;
    }


    /**
     * is it safe to look at totals?
     * @param levelID The level ID
     * @return true if recursive
     */
    public boolean isRecursive(int levelID)
    {
        if (recursive == null)
        {
            // seen holds the method names on the current path from the top.
            final HashSet<String> seen = new HashSet<String>();
            getTops();

            // Sized by the logical size of the count array.
            recursive = new SegBitSet(counts.size());
            for (int topLevelID : tops)
                flagRecursive(topLevelID, seen, recursive);
        }
        return recursive.get(levelID);
    }


    public boolean isDiffRecursive(int levelID)
    {
        if (diffRecursive == null)
        {
            final HashSet<String> seen = new HashSet<String>();
            getTops();

            diffRecursive = new SegBitSet(counts.size());
            for (int topLevelID : tops)
                flagRecursive(topLevelID, seen, diffRecursive);
        }
        return diffRecursive.get(levelID);
    }



    private void flagRecursive(int levelID, HashSet<String> seen,
        SegBitSet isRecursive)
    {
        DataMethod method = dictionary.getLevel(levelID).getMethod();
        String methodName = method.getPrettyFullName();
        // A level is recursive when its method already appears among its ancestors. For A -> B ->
        // A the inner A is flagged and B is not.
        boolean seenIt = seen.contains(methodName);
        if (seenIt)
            isRecursive.set(levelID);
        else
            seen.add(methodName);

        for (int childID : dictionary.getChildren(levelID))
            flagRecursive(childID, seen, isRecursive);

        // Only the call that added the name removes it, so an outer occurrence keeps it on the
        // path.
        if (!seenIt)
            seen.remove(methodName);

    }


    // -------------------------

    /**
     * get the highest value in a totals column
     * @return the max total
     */
    public long getTotalMax()
    {
        if (totalMax == Long.MIN_VALUE)
            totalMax = getMax(getTotals());
        return totalMax;
    }


    /**
     * get the highest value in a count column
     * @return the max total
     */
    public long getCountMax()
    {
        if (countMax == Long.MIN_VALUE)
            countMax = getMax(counts);
        return countMax;
    }


    /**
     * get the highest value in a diff total column
     * @return the max diff total
     */
    public long getDiffTotalMax()
    {
        if (diffTotalMax == Long.MIN_VALUE)
        {
            if (diffs == null)
                diffTotalMax = 0;
            else
                diffTotalMax = getMax(getDiffTotals());
        }
        return diffTotalMax;
    }


    private long getMax(LongCountArray array)
    {
        // Starts at 0, so an empty array or one with only negative values gives 0.
        final long[] max = new long[1];
        LongCountArray.Visitor visitor = new LongCountArray.Visitor()
        {
            public void visit(long value, int index)
            {
                if (max[0] < value)
                    max[0] = value;
            }
        };
        array.visit(visitor);
        return max[0];
    }


    /**
     * get the highest value in a diff count column
     * @return the max diff total
     */
    public long getDiffCountMax()
    {
        if (diffCountMax == Long.MIN_VALUE)
        {
            if (diffs == null)
                diffCountMax = 0;
            else
                diffCountMax = getMax(diffs);
        }
        return diffCountMax;
    }


    /**
     * retrieve the total count
     * @return the total count
     */
    public long getTotalCount()
    {
        return totalCounts;
    }


    ProfilerSettings getSettings()
    {
        return settings;
    }


    Dictionary getDictionary()
    {
        return dictionary;
    }


    DataModelProvider getDataModelProvider()
    {
        return provider;
    }


    boolean hasDiff()
    {
        return (diffs != null);
    }


    boolean hasCounts()
    {
        return (counts != null);
    }


    int getUseCaseOrdinal()
    {
        return useCaseOrdinal;
    }


    long getTotalCounts()
    {
        return totalCounts;
    }


    /**
     * stack entry for loop-based totals
     */
    private class StackEntry
    {
        StackEntry next;
        int[] levels;
        int index;
        int levelID;


        /**
         * index is the position of the next child of levelID to visit.
         */
        StackEntry(int levelID, StackEntry next)
        {
            this.levels = dictionary.getChildren(levelID);
            this.levelID = levelID;
            this.next = next;
        }
    }


    /**
     * Updating the totals column, given a list of counts
     * @param totals The totals we are updating
     * @param counts The counts with which to update the totals, the invariant
     * preserved is that each parent's total is at least as large as the max of each child's totals
     */
    private long makeTotals(int levelID, LongCountArray totals, LongCountArray counts)
    {
        // t sums the counts of all descendants; the top's own count is not included.
        long t = 0;
        // loop through the children in depth first search
        StackEntry stack = new StackEntry(levelID, null);
        latest:
        while (true)
        {
            while (stack.index < stack.levels.length)
            {
                int childID = stack.levels[stack.index++];
                long count = counts.get(childID);

                t += count;
                // Each child's total starts with its own count.
                totals.add(count, childID);

                stack = new StackEntry(childID, stack);
                continue latest;
            }
            StackEntry childEntry = stack;
            stack = stack.next;
            if (stack == null)
                return t;

            // When a child's subtree is done, its total is added to its parent's. With top T,
            // child C with 3 calls and grandchild D with 2, D totals 2, C totals 5 and T gets 5.
            totals.add(totals.get(childEntry.levelID), stack.levelID);
        }
    }


    public long getCalls(int levelID)
    {
        return counts.get(levelID);
    }


    public long getDiffCalls(int levelID)
    {
        // Without a diff, every diff count is 0.
        return (diffs == null) ? 0 : diffs.get(levelID);
    }


    public long getTotalCalls(int levelID)
    {
        return getTotals().get(levelID);
    }


    public long getDiffTotalCalls(int levelID)
    {
        return (diffs == null) ? 0 : getDiffTotals().get(levelID);
    }

}
