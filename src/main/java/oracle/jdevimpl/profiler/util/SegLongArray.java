package oracle.jdevimpl.profiler.util;

import java.util.Arrays;

/**
 * Growable array of longs, the 64-bit twin of SegIntArray. A slot never written holds
 * Long.MIN_VALUE, which is also what reads past the capacity return. Note that set takes the
 * value first and the index second.
 */
public class SegLongArray {
  /**
   * Called for each written slot.
   */
  public interface Visitor {
    void visit(long value, int index);
  }

  protected int actualCapacity;
  protected int shift;
  protected int mask;
  protected int length;
  /**
   * Segments are allocated on first write and filled with Long.MIN_VALUE.
   */
  protected long[][] header;

  public SegLongArray() {
    initHeader(1000);
  }

  /**
   * Copies other, segments included, so later writes to other do not show in the copy.
   */
  public SegLongArray(SegLongArray other) {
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
    header = new long[length][];
    actualCapacity = (int) Math.min(Integer.MAX_VALUE, (long) length * length);
  }

  /**
   * Grows to hold newCapacity, moving whole segments; each old segment lies inside one new one.
   */
  private void growTo(int newCapacity) {
    long[][] saveHeader = header;
    int saveLength = length;
    initHeader(newCapacity);
    for (int i = 0; i < saveHeader.length; i++) {
      if (saveHeader[i] == null)
        continue;
      int index = i * saveLength;
      System.arraycopy(saveHeader[i], 0, segment(index), index & mask, saveLength);
    }
  }

  private long[] segment(int index) {
    long[] array = header[index >> shift];
    if (array == null) {
      array = new long[length];
      Arrays.fill(array, Long.MIN_VALUE);
      header[index >> shift] = array;
    }
    return array;
  }

  public void set(long value, int index) {
    if (index < 0)
      throw new IndexOutOfBoundsException(Integer.toString(index));
    // Grows by at least half, as SegArray does.
    if (index >= actualCapacity)
      growTo(Math.max(actualCapacity * 3 / 2, index));
    segment(index)[index & mask] = value;
  }

  public long get(int index) {
    if (index < 0)
      throw new IndexOutOfBoundsException(Integer.toString(index));
    if (index >= actualCapacity)
      return Long.MIN_VALUE;
    long[] array = header[index >> shift];
    if (array == null)
      return Long.MIN_VALUE;
    return array[index & mask];
  }

  /**
   * Visits the written slots in ascending index order.
   */
  public void visitEntries(Visitor visitor) {
    for (int i = 0; i < length; i++) {
      long[] array = header[i];
      if (array == null)
        continue;
      for (int j = 0; j < length; j++) {
        if (array[j] != Long.MIN_VALUE)
          visitor.visit(array[j], (i << shift) + j);
      }
    }
  }
}
