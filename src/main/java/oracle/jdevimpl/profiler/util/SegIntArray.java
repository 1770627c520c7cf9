package oracle.jdevimpl.profiler.util;

import java.util.Arrays;

/**
 * Growable array of ints in the segmented layout of SegBase. A slot never written holds
 * Integer.MIN_VALUE, which is also what reads past the capacity return. Note that set takes the
 * value first and the index second.
 */
public class SegIntArray {
  /**
   * Called for each written slot.
   */
  public interface Visitor {
    void visit(int value, int index);
  }

  protected int actualCapacity;
  protected int shift;
  protected int mask;
  protected int length;
  /**
   * Segments are allocated on first write and filled with Integer.MIN_VALUE.
   */
  protected int[][] header;

  public SegIntArray() {
    this(1000);
  }

  public SegIntArray(int initialCapacity) {
    initHeader(initialCapacity);
  }

  /**
   * Copies other, segments included, so later writes to other do not show in the copy.
   */
  public SegIntArray(SegIntArray other) {
    actualCapacity = other.actualCapacity;
    shift = other.shift;
    mask = other.mask;
    length = other.length;
    header = other.header.clone();
    for (int i = 0; i < length; i++) {
      if (header[i] != null)
        header[i] = header[i].clone();
    }
  }

  private void initHeader(int capacity) {
    int[] tmp = new int[3];
    SegBase.calcSegParameters(capacity, 0, tmp);
    length = tmp[0];
    shift = tmp[1];
    mask = tmp[2];
    header = new int[length][];
    actualCapacity = (int) Math.min(Integer.MAX_VALUE, (long) length * length);
  }

  /**
   * Grows to hold newCapacity, moving whole segments; each old segment lies inside one new one.
   */
  private void growTo(int newCapacity) {
    int[][] saveHeader = header;
    int saveLength = length;
    initHeader(newCapacity);
    for (int i = 0; i < saveHeader.length; i++) {
      if (saveHeader[i] == null)
        continue;
      int index = i * saveLength;
      System.arraycopy(saveHeader[i], 0, segment(index), index & mask, saveLength);
    }
  }

  private int[] segment(int index) {
    int[] array = header[index >> shift];
    if (array == null) {
      array = new int[length];
      Arrays.fill(array, Integer.MIN_VALUE);
      header[index >> shift] = array;
    }
    return array;
  }

  public void set(int value, int index) {
    if (index < 0)
      throw new IndexOutOfBoundsException(Integer.toString(index));
    // Grows by at least half, as SegArray does.
    if (index >= actualCapacity)
      growTo(Math.max(actualCapacity * 3 / 2, index));
    segment(index)[index & mask] = value;
  }

  public int get(int index) {
    if (index < 0)
      throw new IndexOutOfBoundsException(Integer.toString(index));
    if (index >= actualCapacity)
      return Integer.MIN_VALUE;
    int[] array = header[index >> shift];
    if (array == null)
      return Integer.MIN_VALUE;
    return array[index & mask];
  }

  /**
   * Returns the smallest index at or above start that holds a written value, or -1 if none.
   */
  public int findNextEntry(int start) {
    if (start < 0)
      start = 0;
    for (int i = start >> shift; i < length; i++) {
      int[] array = header[i];
      if (array == null)
        continue;
      for (int j = i == start >> shift ? start & mask : 0; j < length; j++) {
        if (array[j] != Integer.MIN_VALUE)
          return (i << shift) + j;
      }
    }
    return -1;
  }

  /**
   * Visits the written slots in ascending index order.
   */
  public void visitEntries(Visitor visitor) {
    for (int i = 0; i < length; i++) {
      int[] array = header[i];
      if (array == null)
        continue;
      for (int j = 0; j < length; j++) {
        if (array[j] != Integer.MIN_VALUE)
          visitor.visit(array[j], (i << shift) + j);
      }
    }
  }
}
