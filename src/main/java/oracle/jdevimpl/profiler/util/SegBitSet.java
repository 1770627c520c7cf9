package oracle.jdevimpl.profiler.util;

import java.util.ConcurrentModificationException;
import java.util.NoSuchElementException;

/**
 * SegBitSet is a growable bit set. The bits are stored in segments of
 * long arrays which are allocated on demand and reached through a
 * header array.
 */
public class SegBitSet extends AbstractIntCollection implements IntSet {
  /**
   * Actual capacity of the structure. When the user addresses an array
   * element at this index or above, the structure grows to accomodate
   * the user's request.
   */
  protected int actualCapacity;
  /**
   * This is the number of bits you shift right to calculate the index
   * into the header array.
   */
  protected int shift;
  /**
   * The mask gives the index of a bit within its segment.
   */
  protected int mask;
  /**
   * The length of each array.
   */
  protected int length;
  /**
   * The array of arrays.
   */
  protected long[][] header;
  /**
   * The highest bit that was set, or -1 if no bit is currently set.
   */
  protected int highIndex = -1;
  /**
   * The value of "changed" will always increase.
   */
  protected int changed;
  /**
   * The number of bits that are currently set.
   */
  protected int size;

  /**
   * Construct segbit set with default capacity.
   */
  public SegBitSet() {
    this(1000);
  }

  /**
   * Construct segbit set with specified initial capacity.
   */
  public SegBitSet(int initialCapacity) {
    if (initialCapacity < 64)
      initialCapacity = 64;
    initHeader(initialCapacity);
  }

  protected void initHeader(int capacity) {
    int[] tmp = new int[3];
    // tmp receives length, shift and mask, in that order.
    SegBase.calcSegParameters(capacity, 6, tmp);
    length = tmp[0];
    shift = tmp[1];
    mask = tmp[2];
      header = new long[length][];
      // Capacity is length segments of length longs at 64 bits each. For example, length 8 gives 8
      // * 8 * 64 = 4096 bits.
      actualCapacity = length * length * 64;
  }

  public int getActualCapacity() {
    return actualCapacity;
  }

  /**
   * Rebuilds the header for newCapacity and moves each old segment's words into the new layout. An
   * old segment may be split across two new ones. Old segments are nulled as they are moved.
   */
  public void fastGrowTo(int newCapacity) {
    long[][] saveHeader = header;
    int saveLength = length;
    initHeader(newCapacity);
    long[] oldArray;

    int cacheNewi = -1;
    long[] cacheNewArray = null;
    for (int i = 0; i < saveHeader.length; i++) {
      oldArray = saveHeader[i];
      if (oldArray == null)
        continue;
      // First bit index held by old segment i. For example, saveLength 8 and i 3 give 3 * 8 * 64 =
      // 1536.
      int objectIndex = (i * saveLength) << 6;
      int newi = objectIndex >> shift;
      long[] newArray;
      if (newi == cacheNewi)
        newArray = cacheNewArray;
      else {
        newArray = header[newi];
        if (newArray == null) {
          newArray = new long[length];
          header[newi] = newArray;
        }
      }
      // Word offset of that bit inside its new segment.
      int newj = (objectIndex & mask) >> 6;
      // Words that do not fit in the rest of this new segment go to the start of the next one.
      int firstn = Math.min(saveLength, length - newj);
      System.arraycopy(oldArray, 0, newArray, newj, firstn);
      if (firstn < saveLength) {
        objectIndex += firstn;
        newi += 1;
        newArray = header[newi];
        if (newArray == null) {
          newArray = new long[length];
          header[newi] = newArray;
        }
        int nextn = saveLength - firstn;
        newj = objectIndex & mask;
        assert newj == 0;
        System.arraycopy(oldArray, firstn, newArray, 0, nextn);
      }
      // Consecutive old segments often land in the same new segment; the cache skips repeated
      // header lookups.
      cacheNewi = newi;
      cacheNewArray = newArray;
      saveHeader[i] = null;
    }
    // Bumping changed makes open iterators throw.
    changed++;
  }

  public int length() {
    // One past the highest set bit, or 0 when no bit is set.
    return highIndex + 1;
  }

  /**
   * Return the cardinal count of bits that are set in this structure.
   * All words are scanned every time this is called to count the
   * bits which are set.
   *
   * @return The number of bits that are currently set to "1".
   */
  public int cardinality() {
    int count = 0;
    for (long[] array : header) {
      if (array == null)
        continue;
      for (long v : array) {
        if (v == 0)
          continue;
        count += Long.bitCount(v);
      }
    }
    return count;
  }

  /**
   * Clears the entire bitSet.
   */
  public void clear() {
    // Segments are dropped, but the header length and capacity are kept.
    for (int i = 0; i < length; i++)
      header[i] = null;
    highIndex = -1;
    size = 0;
    changed++;
  }

  /**
   * Sets the bit with specified index to true.
   * @param bit A bit index.
   * @return true if bit was not previously true, false otherwise.
   */
  public boolean set(int bit) {
    if (bit < 0)
      throw new IllegalArgumentException("bit out of range " + bit);
    // Grows by at least half. With capacity 4096, bit 5000 requests 6144.
    if (bit >= actualCapacity)
      fastGrowTo(Math.max(actualCapacity * 3/2, bit));
    int index = bit >> shift;
    long[] bits = header[index];
    if (bits == null) {
      bits = new long[length];
      header[index] = bits;
    }
    // The bit's position inside its segment. Bits above the low six pick the long, and 1L <<
    // bitindex uses only the low six bits, because Java masks long shift counts to 0-63.
    int bitindex = bit & mask;
    long value = 1L << bitindex;
    // Read before the OR, so size and the result reflect whether the bit was new.
    long was = bits[bitindex >> 6] & value;
    bits[bitindex >> 6] |= value;
    if (highIndex < bit)
      highIndex = bit;
    // changed moves only when a bit actually flips, so setting a set bit leaves iterators valid.
    if (was == 0) {
      size++;
      changed++;
      return true;
    }
    return false;
  }

  /**
   * Clears the bit with specified index.
   * @param bit A bit index.
   * @return true if bit was previously set, false otherwise.
   */
  public boolean clear(int bit) {
    if (bit < 0)
      throw new IllegalArgumentException("bit out of range " + bit);
    // Bits beyond capacity or in an unallocated segment are already clear; clearing never grows
    // the set.
    if (bit >= actualCapacity)
      return false;
    int index = bit >> shift;
    long[] bits = header[index];
    if (bits == null)
      return false;
    int bitindex = bit & mask;
    long value = 1L << bitindex;
    long was = bits[bitindex >> 6] & value;
    bits[bitindex >> 6] &= ~value;
    // Only clearing the top bit requires a downward scan for the new highest bit.
    if (bit == highIndex) {
      highIndex = findHighIndex(bits, bit);
    }
    if (was != 0) {
      size--;
      changed++;
      return true;
    }
    return false;
  }

  /**
   * Walks words downward from the cleared bit's word, then through earlier non-null segments from
   * their last word. Returns -1 when no bit remains set.
   */
  private int findHighIndex(long[] bits, int bit) {
    // bit we cleared is highindex, find new highindex
    // first look for a lower set bit in the same segment
    int longindex = (bit & mask) >> 6;
    int headerindex = bit >> shift;
    while (true) {
      if (longindex < 0) {
        headerindex--;
        while (headerindex >= 0) {
          if (header[headerindex] == null)
            headerindex--;
          else {
            bits = header[headerindex];
            longindex = length - 1;
            break;
          }
        }
        if (headerindex < 0)
          // none left, reset highindex
          return -1;
      }
      long word = bits[longindex];
      if (word != 0) {
        // Highest set bit in the word. For example, 0b1010 gives 3.
        int highbit = 63 - Long.numberOfLeadingZeros(word);
        // Rejoins the segment, word and bit offsets. For example, shift 9, segment 2, word 1 and
        // bit 3 give 1024 + 64 + 3 = 1091.
        return headerindex << shift | longindex << 6 | highbit;
      }
      longindex--;
    }
  }

  /**
   * Returns true if the specified bit is set.
   * @param bit A bit index.
   * @return true if bit is currently set to true, false otherwise.
   */
  public boolean get(int bit) {
    if (bit < 0)
      throw new IllegalArgumentException("bit out of range " + bit);
    if (bit >= actualCapacity)
      return false;
    long[] bits = header[bit >> shift];
    if (bits == null)
      return false;
    int bitindex = bit & mask;
    return (bits[bitindex >> 6] & (1L << bitindex)) != 0;
  }

  /**
   * See set(int).
   */
  public boolean add(int item) {
    return set(item);
  }

  /**
   * See get(int).
   */
  public boolean contains(int item) {
    return get(item);
  }

  /**
   * Return number of bits turned on by calls to set.
   * @return the number of bits currently set.
   */
  public int size() {
    return size;
  }

  /**
   * Returns an iterator over the indices of the set bits in ascending order.
   *
   * @return an iterator over the indices of the set bits.
   */
  public IntIterator iterator() {
    return new BitSetIterator();
  }

  /**
   * Yields set bits in ascending order. The search runs in hasNext, so hasNext must be called
   * before each next.
   */
  private class BitSetIterator implements IntIterator {
    int saveChanged = changed;
    int headerIndex = -1;
    /**
     * Starting with arrayIndex at length makes the first search load the first non-null segment.
     */
    int arrayIndex = length;
    int bitIndex = 59;
    int next = -1;
    long[] currentArray;

    public boolean hasNext() {
      checkChanged();
      findNext();
      return next >= 0;
    }

    private void findNext() {
      next = -1;
      while (true) {
        if (arrayIndex == length) {
          headerIndex++;
          while  (headerIndex < length) {
            currentArray = header[headerIndex];
            if (currentArray == null)
              headerIndex++;
            else
              break;
          }
          if (headerIndex >= length)
            return;
          arrayIndex = -1;
          // Marks a fresh segment. The word scan is skipped until arrayIndex moves from -1 to the
          // first non-zero word.
          bitIndex = 64;
        }
        if (bitIndex < 64) {
          long mask = 0;
          if (bitIndex >= 0) {
            mask = 1L << bitIndex;
            // mask covers bits 0 through bitIndex, so the search resumes above the last returned
            // bit; bitIndex 3 gives 0b1111. At 63 the sum overflows to 0, and mask becomes all
            // ones, finishing the word.
            mask = mask + mask - 1;  // eliminate preceding non interesting bits
          }
          long word = currentArray[arrayIndex] & ~mask;
          if (word != 0) {
            bitIndex = Long.numberOfTrailingZeros(word);
            next = (headerIndex << shift) + (arrayIndex << 6) + bitIndex;
            return;
          }
        }
        arrayIndex++;
        while (arrayIndex < length && currentArray[arrayIndex] == 0)
          arrayIndex++;
        bitIndex = -1;
      }
    }

    public int next() {
      checkChanged();

      if (next < 0)
        throw new NoSuchElementException();
      return next;
    }

    private void checkChanged() {
      // Any bit change or regrow since this iterator was created makes it throw.
      if (saveChanged != changed)
        throw new ConcurrentModificationException();
    }
  }

  public boolean remove(int item) {
    return clear(item);
  }
}
