/*
 * Static helpers that fold one times array into another, using the TimeItem layout where each DIFF
 * slot sits 12 past its base slot. The methods differ in which slots are summed and which take the
 * maximum. They also differ in whether DIFF slots are fed from the source's base values or its
 * DIFF values. None of them allocate or check lengths, so both arrays need NUM_ELEMENTS slots.
 */
package oracle.jdevimpl.profiler.datamodel.time;

public class TimeItemUtil {

  /**
   * Adds from's base values into both the base and the DIFF slots of to. Inclusive times are
   * always added; exclusive times and counts are added only when leaf is true.
   */
  public static void accumulate(long[] to, long[] from, boolean leaf) {
    if (leaf) {
      // Visits 1, 3, 5, 7, 9 and 11, that is the five exclusive times and CALLS_COUNT. For
      // example, index 3 adds from[3] to to[3] and to to[15].
      for (int index = TimeItem.CPU_EXCLUSIVE_TIME;
                      index < TimeItem.DIFF_CPU_TIME; index += 2) {
        to[index] += from[index];
        to[index + (TimeItem.DIFF_CPU_TIME - TimeItem.CPU_TIME)] += from[index];
      }
      // CALL_COUNT is an even slot, so the loop skips it and it is added here.
      to[TimeItem.CALL_COUNT] += from[TimeItem.CALL_COUNT];
      to[TimeItem.DIFF_CALL_COUNT] += from[TimeItem.CALL_COUNT];
    }
    to[TimeItem.CPU_TIME] += from[TimeItem.CPU_TIME];
    to[TimeItem.DIFF_CPU_TIME] += from[TimeItem.CPU_TIME];
    to[TimeItem.BLOCKED_TIME] += from[TimeItem.BLOCKED_TIME];
    to[TimeItem.DIFF_BLOCKED_TIME] += from[TimeItem.BLOCKED_TIME];
    to[TimeItem.WAIT_TIME] += from[TimeItem.WAIT_TIME];
    to[TimeItem.DIFF_WAIT_TIME] += from[TimeItem.WAIT_TIME];
    to[TimeItem.ELAPSED_TIME] += from[TimeItem.ELAPSED_TIME];
    to[TimeItem.DIFF_ELAPSED_TIME] += from[TimeItem.ELAPSED_TIME];
    to[TimeItem.IO_TIME] += from[TimeItem.IO_TIME];
    to[TimeItem.DIFF_IO_TIME] += from[TimeItem.IO_TIME];
  }

  /**
   * CPU time is summed from the source's exclusive CPU slots. Blocked, wait, elapsed and IO keep
   * the larger of the two inclusive values, and their DIFF slots are compared against from's base
   * values, not its DIFF values. Counts and exclusive slots of to are left alone.
   */
  public static void accumulateFromExclusive(long[] to, long[] from) {
    to[TimeItem.CPU_TIME] += from[TimeItem.CPU_EXCLUSIVE_TIME];
    to[TimeItem.DIFF_CPU_TIME] += from[TimeItem.DIFF_CPU_EXCLUSIVE_TIME];
    to[TimeItem.BLOCKED_TIME] =
        Math.max(to[TimeItem.BLOCKED_TIME], from[TimeItem.BLOCKED_TIME]);
    to[TimeItem.WAIT_TIME] =
        Math.max(to[TimeItem.WAIT_TIME], from[TimeItem.WAIT_TIME]);
    to[TimeItem.ELAPSED_TIME] =
        Math.max(to[TimeItem.ELAPSED_TIME], from[TimeItem.ELAPSED_TIME]);
    to[TimeItem.IO_TIME] =
        Math.max(to[TimeItem.IO_TIME], from[TimeItem.IO_TIME]);
    to[TimeItem.DIFF_BLOCKED_TIME] =
        Math.max(to[TimeItem.DIFF_BLOCKED_TIME], from[TimeItem.BLOCKED_TIME]);
    to[TimeItem.DIFF_WAIT_TIME] =
        Math.max(to[TimeItem.DIFF_WAIT_TIME], from[TimeItem.WAIT_TIME]);
    to[TimeItem.DIFF_ELAPSED_TIME] =
        Math.max(to[TimeItem.DIFF_ELAPSED_TIME], from[TimeItem.ELAPSED_TIME]);
    to[TimeItem.DIFF_IO_TIME] =
        Math.max(to[TimeItem.DIFF_IO_TIME], from[TimeItem.IO_TIME]);
  }


  /**
   * Same shape as accumulate, but each DIFF slot of to receives from's own DIFF slot instead of
   * its base value. This lets an array that already holds differences be merged without losing
   * them.
   */
  public static void methodAccumulate(long[] to, long[] from, boolean leaf) {
    if (leaf) {
      for (int index = TimeItem.CPU_EXCLUSIVE_TIME;
                      index < TimeItem.DIFF_CPU_TIME; index += 2) {
        to[index] += from[index];
        to[index + (TimeItem.DIFF_CPU_TIME - TimeItem.CPU_TIME)] +=
                from[index + (TimeItem.DIFF_CPU_TIME - TimeItem.CPU_TIME)];
      }
      to[TimeItem.CALL_COUNT] += from[TimeItem.CALL_COUNT];
      to[TimeItem.DIFF_CALL_COUNT] += from[TimeItem.DIFF_CALL_COUNT];
    }
    to[TimeItem.CPU_TIME] += from[TimeItem.CPU_TIME];
    to[TimeItem.DIFF_CPU_TIME] += from[TimeItem.DIFF_CPU_TIME];
    to[TimeItem.BLOCKED_TIME] += from[TimeItem.BLOCKED_TIME];
    to[TimeItem.DIFF_BLOCKED_TIME] += from[TimeItem.DIFF_BLOCKED_TIME];
    to[TimeItem.WAIT_TIME] += from[TimeItem.WAIT_TIME];
    to[TimeItem.DIFF_WAIT_TIME] += from[TimeItem.DIFF_WAIT_TIME];
    to[TimeItem.ELAPSED_TIME] += from[TimeItem.ELAPSED_TIME];
    to[TimeItem.DIFF_ELAPSED_TIME] += from[TimeItem.DIFF_ELAPSED_TIME];
    to[TimeItem.IO_TIME] += from[TimeItem.IO_TIME];
    to[TimeItem.DIFF_IO_TIME] += from[TimeItem.DIFF_IO_TIME];
  }

  /**
   * Only CPU_TIME is summed. Every other inclusive slot, DIFF_CPU_TIME included, becomes the
   * maximum of the two arrays. Exclusive slots and counts are untouched.
   */
  public static void threadGroupAccumulate(long[] to, long[] from) {
    to[TimeItem.CPU_TIME] += from[TimeItem.CPU_TIME];
    to[TimeItem.DIFF_CPU_TIME] =
        Math.max(to[TimeItem.DIFF_CPU_TIME], from[TimeItem.DIFF_CPU_TIME]);
    to[TimeItem.BLOCKED_TIME] =
        Math.max(to[TimeItem.BLOCKED_TIME], from[TimeItem.BLOCKED_TIME]);
    to[TimeItem.WAIT_TIME] =
        Math.max(to[TimeItem.WAIT_TIME], from[TimeItem.WAIT_TIME]);
    to[TimeItem.ELAPSED_TIME] =
        Math.max(to[TimeItem.ELAPSED_TIME], from[TimeItem.ELAPSED_TIME]);
    to[TimeItem.IO_TIME] =
        Math.max(to[TimeItem.IO_TIME], from[TimeItem.IO_TIME]);
    to[TimeItem.DIFF_BLOCKED_TIME] =
        Math.max(to[TimeItem.DIFF_BLOCKED_TIME],
                 from[TimeItem.DIFF_BLOCKED_TIME]);
    to[TimeItem.DIFF_WAIT_TIME] =
        Math.max(to[TimeItem.DIFF_WAIT_TIME], from[TimeItem.DIFF_WAIT_TIME]);
    to[TimeItem.DIFF_ELAPSED_TIME] =
        Math.max(to[TimeItem.DIFF_ELAPSED_TIME],
                 from[TimeItem.DIFF_ELAPSED_TIME]);
    to[TimeItem.DIFF_IO_TIME] =
        Math.max(to[TimeItem.DIFF_IO_TIME], from[TimeItem.DIFF_IO_TIME]);
  }

  /**
   * Folds a source's exclusive values into to's inclusive slots. CPU_TIME and CALL_COUNT are
   * summed, while the other times and every DIFF slot, DIFF_CALL_COUNT included, keep the maximum.
   * For example, to[BLOCKED_TIME]=5 and from[BLOCKED_EXCLUSIVE_TIME]=8 gives 8.
   */
  public static void threadMethodAccumulate(long[] to, long[] from) {
    to[TimeItem.CPU_TIME] += from[TimeItem.CPU_EXCLUSIVE_TIME];
    to[TimeItem.DIFF_CPU_TIME] =
        Math.max(to[TimeItem.DIFF_CPU_TIME],
                 from[TimeItem.DIFF_CPU_EXCLUSIVE_TIME]);
    to[TimeItem.CALL_COUNT] += from[TimeItem.CALL_COUNT];
    to[TimeItem.DIFF_CALL_COUNT] =
        Math.max(to[TimeItem.DIFF_CALL_COUNT],
                 from[TimeItem.DIFF_CALL_COUNT]);
    to[TimeItem.BLOCKED_TIME] =
        Math.max(to[TimeItem.BLOCKED_TIME],
                 from[TimeItem.BLOCKED_EXCLUSIVE_TIME]);
    to[TimeItem.WAIT_TIME] =
        Math.max(to[TimeItem.WAIT_TIME], from[TimeItem.WAIT_EXCLUSIVE_TIME]);
    to[TimeItem.ELAPSED_TIME] =
        Math.max(to[TimeItem.ELAPSED_TIME],
                 from[TimeItem.ELAPSED_EXCLUSIVE_TIME]);
    to[TimeItem.IO_TIME] =
        Math.max(to[TimeItem.IO_TIME], from[TimeItem.IO_EXCLUSIVE_TIME]);
    to[TimeItem.DIFF_BLOCKED_TIME] =
        Math.max(to[TimeItem.DIFF_BLOCKED_TIME],
                 from[TimeItem.DIFF_BLOCKED_EXCLUSIVE_TIME]);
    to[TimeItem.DIFF_WAIT_TIME] =
        Math.max(to[TimeItem.DIFF_WAIT_TIME],
                 from[TimeItem.DIFF_WAIT_EXCLUSIVE_TIME]);
    to[TimeItem.DIFF_ELAPSED_TIME] =
        Math.max(to[TimeItem.DIFF_ELAPSED_TIME],
                 from[TimeItem.DIFF_ELAPSED_EXCLUSIVE_TIME]);
    to[TimeItem.DIFF_IO_TIME] =
        Math.max(to[TimeItem.DIFF_IO_TIME],
                 from[TimeItem.DIFF_IO_EXCLUSIVE_TIME]);
  }

  /**
   * Reverses the DIFF half of accumulate for the same from and leaf. Only DIFF slots are reduced,
   * by from's base values, and the base slots of to stay as they are. For example, DIFF_CPU_TIME
   * 30 after accumulating a from with CPU_TIME 10 drops back to 20.
   */
  public static void subtract(long[] to, long[] from, boolean leaf) {
    if (leaf) {
      // Same index walk as accumulate, so odd DIFF slots 13 to 23 lose the exclusive times and
      // CALLS_COUNT.
      for (int index = TimeItem.CPU_EXCLUSIVE_TIME;
                      index < TimeItem.DIFF_CPU_TIME; index += 2) {
        to[index + (TimeItem.DIFF_CPU_TIME - TimeItem.CPU_TIME)] -=
                from[index];
      }
      to[TimeItem.DIFF_CALL_COUNT] -= from[TimeItem.CALL_COUNT];
    }
    to[TimeItem.DIFF_CPU_TIME] -= from[TimeItem.CPU_TIME];
    to[TimeItem.DIFF_BLOCKED_TIME] -= from[TimeItem.BLOCKED_TIME];
    to[TimeItem.DIFF_WAIT_TIME] -= from[TimeItem.WAIT_TIME];
    to[TimeItem.DIFF_ELAPSED_TIME] -= from[TimeItem.ELAPSED_TIME];
    to[TimeItem.DIFF_IO_TIME] -= from[TimeItem.IO_TIME];
  }
}
