package oracle.jdevimpl.profiler.util;

import java.util.ConcurrentModificationException;
import java.util.Iterator;

/**
 * Specialized Vector implementation to allow fast up-to 2GB sized lists.
 * <P>
 * Internally the structure consists of sheets of arrays, which are
 * accessed by a header array for each segment. The array sizes are set
 * based on the capacity of the structure. One major implication is
 * that if the user knows the maximum size of the list in advance, it
 * can improve performance to specify the capacity in the constructor.
 */
public class SegArray<T> extends SegBase<T> implements Iterable<T> {
  int changeCount;

  public Iterator<T> iterator() {
    return new SegArrayIterator();
  }

  public SegArray(SegBase.ArrayAlloc<T> arrayAlloc) {
    super(1000, arrayAlloc);
  }

  public SegArray(int initialCapacity, SegBase.ArrayAlloc<T> arrayAlloc) {
    super(initialCapacity, arrayAlloc);
  }

  public SegArray(SegArray<T> other) {
    super( other );
  }

  public void set(T value, int index) {
    if (index < 0)
      throw new IndexOutOfBoundsException(Integer.toString(index));
    if (index >= actualCapacity) {
      // Grows by at least half. With capacity 1000, index 1200 requests 1500, and index 5000
      // requests 5000.
      int newCapacity = Math.max(actualCapacity * 3 / 2, index);
      if (useFastGrowTo)
        fastGrowTo(newCapacity);
      else
        growTo(newCapacity);
    }
    T[] array = header[index >> shift];
    // Segments are allocated on first write, and slots never written read as null.
    if (array == null) {
      array = arrayAlloc.alloc(length);
      header[index >> shift] = array;
    }
    array[index & mask] = value;
    changeCount++;
    if (highIndex < index)
      highIndex = index;
  }

  /**
   * Appends after the highest index ever written, not after a count of non-null entries.
   */
  public void add(T value) {
    set(value, highIndex + 1);
  }

  public T get(int index) {
    if (index < 0)
      throw new IndexOutOfBoundsException(Integer.toString(index));
    // Reads past capacity or in an unallocated segment give null; only negative indexes throw.
    if (index >= actualCapacity)
      return null;
    T[] array = header[index >> shift];
    if (array == null)
      return null;
    return array[index & mask];
  }

  private class SegArrayIterator implements Iterator<T>
  {
    int nextHeaderIndex = 0;
    int nextArrayIndex = 0;
    int nextIndex = 0;
    T next;
    int saveChange;
    boolean hasNext = true;

    public SegArrayIterator()
    {
      // Preloads the first value. Each next returns the held value and reads one ahead.
      saveChange = changeCount;
      next();
    }

    private void checkChange()
    {
      // Any set after this iterator was created makes the next hasNext or next throw.
      if ( changeCount != saveChange )
      {
        throw new ConcurrentModificationException();
      }
    }

    public boolean hasNext()
    {
      checkChange();
      return hasNext;
    }

    public T next()
    {
      checkChange();
      if ( !hasNext )
        throw new IllegalStateException( "next called when hasNext false" );
      T tmp = next;
      if ( nextIndex > highIndex )
        hasNext = false;
      else
      {
        if ( nextArrayIndex == length )
        {
          nextArrayIndex = 0;
          nextHeaderIndex++;
        }
        if (nextHeaderIndex == length)
          hasNext = false;
        T[] array = header[nextHeaderIndex];
        if (array == null)
          next = null;
        else
          next = array[nextArrayIndex];
        nextIndex++;
        nextArrayIndex++;
      }
      return tmp;
    }

    public void remove()
    {
      throw new UnsupportedOperationException();
    }
  }
}
