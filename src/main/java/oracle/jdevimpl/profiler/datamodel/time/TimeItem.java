/*
 * Defines the slot layout of the long[] arrays returned by getTimes(). Slots 0 to 11 hold base
 * values, with each inclusive time followed by its exclusive variant and then the two counts.
 * Slots 12 to 23 hold the matching DIFF values at the same position plus 12.
 */
package oracle.jdevimpl.profiler.datamodel.time;

public interface TimeItem {

  static final int CPU_TIME = 0;
  static final int CPU_EXCLUSIVE_TIME = 1;
  static final int BLOCKED_TIME = 2;
  static final int BLOCKED_EXCLUSIVE_TIME = 3;
  static final int WAIT_TIME = 4;
  static final int WAIT_EXCLUSIVE_TIME = 5;
  static final int ELAPSED_TIME = 6;
  static final int ELAPSED_EXCLUSIVE_TIME = 7;
  static final int IO_TIME = 8;
  static final int IO_EXCLUSIVE_TIME = 9;
  static final int CALL_COUNT = 10;

  static final int CALLS_COUNT = 11;
  static final int DIFF_CPU_TIME = 12;
  static final int DIFF_CPU_EXCLUSIVE_TIME = 13;
  static final int DIFF_BLOCKED_TIME = 14;
  static final int DIFF_BLOCKED_EXCLUSIVE_TIME = 15;

  static final int DIFF_WAIT_TIME = 16;
  static final int DIFF_WAIT_EXCLUSIVE_TIME = 17;
  static final int DIFF_ELAPSED_TIME = 18;
  static final int DIFF_ELAPSED_EXCLUSIVE_TIME = 19;
  static final int DIFF_IO_TIME = 20;
  static final int DIFF_IO_EXCLUSIVE_TIME = 21;
  static final int DIFF_CALL_COUNT = 22;
  static final int DIFF_CALLS_COUNT = 23;

  /**
   * Length of every times array. TimeItemUtil's loops and offsets rely on each DIFF slot being its
   * base slot plus 12.
   */
  static final int NUM_ELEMENTS = 24;


  long[] getTimes();
}
