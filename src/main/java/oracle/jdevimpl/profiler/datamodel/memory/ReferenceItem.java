/*
 * Index constants into the array returned by getMemory, plus a count accessor, for items that
 * carry memory figures.
 */
package oracle.jdevimpl.profiler.datamodel.memory;

public interface ReferenceItem {
  public static final int SIZE_TOTAL        = 0;
  public static final int NUM_RETAINED      = 1;
  public static final int SIZE_RETAINED     = 2;
  public static final int DIFF_SIZE_TOTAL   = 3;
  public static final int DIFF_NUM_RETAINED = 4;
  public static final int DIFF_SIZE_RETAINED = 5;
  public static final int NUM_OBJECT_ELEMENTS = 6;
  
  /**
   * Shares slot 6 with NUM_OBJECT_ELEMENTS, while NUM_CLASS_ELEMENTS is 8, one past
   * DIFF_NUM_TOTAL.
   */
  public static final int NUM_TOTAL = NUM_OBJECT_ELEMENTS;
  public static final int DIFF_NUM_TOTAL = 7;
  
  public static final int NUM_CLASS_ELEMENTS = 8;
  
  long[] getMemory();
  
  int getNumElements();
}
