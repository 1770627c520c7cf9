package oracle.jdevimpl.profiler.util;

/**
 * Base of the segmented arrays. The structure is square: a header of length segments, each of
 * length elements, allocated on first write. An index finds its segment as index >> shift and
 * its offset as index & mask. The capacity is always strictly above the one asked for, so an
 * index that triggered growth fits afterwards.
 */
public class SegBase<T> {
  /**
   * Allocates one segment, since a generic array cannot be created directly.
   */
  public interface ArrayAlloc<T> {
    T[] alloc(int length);
  }

  /**
   * Number of elements the header and segments can address.
   */
  protected int actualCapacity;
  /**
   * Bits to shift an index right to get its header index.
   */
  protected int shift;
  /**
   * Gives the offset of an index within its segment.
   */
  protected int mask;
  /**
   * Length of the header and of each segment.
   */
  protected int length;
  /**
   * The segments; a null segment holds no written element.
   */
  protected T[][] header;
  /**
   * Highest index written, or -1.
   */
  protected int highIndex = -1;
  /**
   * Whether growing moves whole segments (fastGrowTo) rather than single elements (growTo).
   */
  protected boolean useFastGrowTo = true;
  protected ArrayAlloc<T> arrayAlloc;

  public SegBase(int initialCapacity, ArrayAlloc<T> arrayAlloc) {
    this.arrayAlloc = arrayAlloc;
    initHeader(initialCapacity);
  }

  /**
   * Copies other. Segments are copied too, so later writes to either do not show in the other.
   */
  public SegBase(SegBase<T> other) {
    actualCapacity = other.actualCapacity;
    shift = other.shift;
    mask = other.mask;
    length = other.length;
    highIndex = other.highIndex;
    useFastGrowTo = other.useFastGrowTo;
    arrayAlloc = other.arrayAlloc;
    header = other.header.clone();
    for (int i = 0; i < length; i++) {
      if (header[i] != null)
        header[i] = header[i].clone();
    }
  }

  /**
   * Computes the layout for a capacity: out[0] = length, out[1] = shift, out[2] = mask, where each
   * element holds 1 << elementShift items and length * length elements hold more items than
   * capacity. For example, capacity 1000 and elementShift 0 give length 32 (1024 items), shift 5
   * and mask 31.
   */
  public static void calcSegParameters(int capacity, int elementShift, int[] out) {
    int bits = 0;
    while ((1L << (2 * bits + elementShift)) <= capacity)
      bits++;
    out[0] = 1 << bits;
    out[1] = bits + elementShift;
    out[2] = (1 << out[1]) - 1;
  }

  @SuppressWarnings("unchecked")
  private void initHeader(int capacity) {
    int[] tmp = new int[3];
    calcSegParameters(capacity, 0, tmp);
    length = tmp[0];
    shift = tmp[1];
    mask = tmp[2];
    header = (T[][]) new Object[length][];
    actualCapacity = (int) Math.min(Integer.MAX_VALUE, (long) length * length);
  }

  /**
   * Grows to hold newCapacity, copying element by element.
   */
  public void growTo(int newCapacity) {
    T[][] saveHeader = header;
    int saveShift = shift;
    initHeader(newCapacity);
    for (int i = 0; i < saveHeader.length; i++) {
      T[] oldArray = saveHeader[i];
      if (oldArray == null)
        continue;
      for (int j = 0; j < oldArray.length; j++) {
        int index = (i << saveShift) + j;
        T[] array = header[index >> shift];
        if (array == null) {
          array = arrayAlloc.alloc(length);
          header[index >> shift] = array;
        }
        array[index & mask] = oldArray[j];
      }
    }
  }

  /**
   * Grows to hold newCapacity, moving whole old segments. Lengths are powers of two and only
   * grow, so an old segment always lies inside a single new one.
   */
  public void fastGrowTo(int newCapacity) {
    T[][] saveHeader = header;
    int saveLength = length;
    initHeader(newCapacity);
    for (int i = 0; i < saveHeader.length; i++) {
      T[] oldArray = saveHeader[i];
      if (oldArray == null)
        continue;
      int index = i * saveLength;
      T[] array = header[index >> shift];
      if (array == null) {
        array = arrayAlloc.alloc(length);
        header[index >> shift] = array;
      }
      System.arraycopy(oldArray, 0, array, index & mask, saveLength);
    }
  }
}
