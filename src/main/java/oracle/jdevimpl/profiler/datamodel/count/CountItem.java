/*
 * Gives the fixed slots of the long array returned by getData: three counts, then their diff
 * counterparts, six slots in total.
 */
package oracle.jdevimpl.profiler.datamodel.count;

public interface CountItem
{
  public static final int CALL_COUNT_TOTAL = 0;
  public static final int CALL_COUNT = 1;
  public static final int CALLS_COUNT = 2;

  public static final int DIFF_CALL_COUNT_TOTAL = 3;
  public static final int DIFF_CALL_COUNT = 4;
  public static final int DIFF_CALLS_COUNT = 5;

  public static final int NUM_ELEMENTS = 6;

  public long[] getData();
}
