package oracle.jdevimpl.profiler.util;

/**
 * IntArray is an allocation efficient array of integers. The array is
 * automagically expanded as needed.
 */
public class IntArray
  extends AbstractIntCollection
  implements Packable, IntCollection
{
  /**
   * Array to hold values.
   */
  int[] array;
  /**
   * Number of elements in the array.
   */
  int size;
  /**
   * Number of changes to array.
   */
  int changes;
  /**
   * Default size constructor arg.
   */
  static final int DEFAULT_SIZE = 7;
  /**
   * Minimum capacity of array.
   */
  static final int MIN_CAPACITY = 2;
  /**
   * Construct IntArray with default size.
   */
  public IntArray()
  {
    this(DEFAULT_SIZE);
  }
  /**
   * Construct IntArray with specified size.
   * @param initialCapacity The initial capacity of the array.
   */
  public IntArray(int initialCapacity)
  {
    // Capacity is never below MIN_CAPACITY. For example, IntArray(0) allocates two slots.
    if (initialCapacity < MIN_CAPACITY)
      initialCapacity = MIN_CAPACITY;
    array = new int[initialCapacity];
  }
  /**
   * Construct IntArray with specified contents.
   * @param initial Initial array contents.
   */
  public IntArray(int[] initial)
  {
    this(initial.length);
    System.arraycopy(initial, 0, array, 0, initial.length);
    size = initial.length;
  }
  /**
   * Construct IntArray with specified contents.
   * @param initial Initial array contents.
   */
  public IntArray(IntCollection initial)
  {
    // Capacity comes from initial.size(), so the iterator must not yield more elements than that
    // count.
    this(initial.size());
    for (IntIterator it = initial.iterator(); it.hasNext();)
      array[size++] = it.next();
  }
  /**
   * Returns the number of elements in the IntArray.
   * @return The number of elements in the IntArray.
   */
  public int size()
  {
    return size;
  }
  /**
   * Adds item to the IntArry.
   * @param item The item to add.
   */
  public boolean add(int item)
  {
    if (size == array.length)
    {
      // Grows by half: 7 becomes 10, and 10 becomes 15. After pack the length can be 0 or 1, where
      // this gives 0 or 1, so the clamp keeps add from failing.
      int newCapacity = size * 3 >> 1;
      if (newCapacity < MIN_CAPACITY)
        newCapacity = MIN_CAPACITY;
      int[] tmp = new int[newCapacity];
      System.arraycopy(array, 0, tmp, 0, size);
      array = tmp;
    }
    array[size++] = item;
    changes++;
    return true;
  }
  /**
   * Get the item at index.
   * @param index The index in the array of the item to return.
   * @return The item at index.
   */
  public int get(int index)
  {
    if (index < 0 || index >= size)
      throw new ArrayIndexOutOfBoundsException(index);
    return array[index];
  }
  /**
   * Returns an array of ints containing all of the elements in this list.
   * @return An array of ints containing all of the elements in this list.
   */
  public int[] toArray()
  {
    int[] tmp = new int[size];
    System.arraycopy(array, 0, tmp, 0, size);
    return tmp;
  }
  /**
   * Set the item at index.
   * @param index The index in the array of the item to set.
   * @param item The item to set.
   * @return The old value of the set.
   */
  public int set(int index, int item)
  {
    if (index < 0 || index >= size)
      throw new IndexOutOfBoundsException();
    int tmp = array[index];
    array[index] = item;
    changes++;
    return tmp;
  }
  /**
   * Remove last item in array.
   */
  public int removeLast()
  {
    // An empty array throws, reporting index -1.
    if (size == 0)
      throw new IndexOutOfBoundsException(Integer.toString(-1));
    changes++;
    return array[--size];
  }
  /**
   * Reduce array size to current size.
   */
  public void pack()
  {
    // Shrinks to exactly size. An empty array becomes length 0, and the next add regrows it to
    // MIN_CAPACITY.
    if (array.length > size)
    {
      int[] tmp = new int[size];
      System.arraycopy(array, 0, tmp, 0, size);
      array = tmp;
      changes++;
    }
  }
  /**
   * Returns an iterator over the elements in this collection.
   * @return an iterator over the elements in this collection.
   */
  public IntIterator iterator()
  {
    return new IntArrayIterator();
  }
  /**
   * Removes all the elements from this list.
   */
  public void clear()
  {
    // Only the count is reset; the old values and the capacity stay.
    size = 0;
  }

  /**
   * Returns true if this collection contains the specified element.
   * @param item Item to test for containment.
   * @return true if item is in this collection, false otherwise.
   */
  public boolean contains(int item)
  {
    for (int i = 0; i < size; i++)
    {
      if (array[i] == item)
        return true;
    }
    return false;
  }

  /**
   * Removes a single instance of the specified element from this collection, if it is present.
   * @param item Items to remove.
   * @return true if the item was found and removed, false otherwise.
   */
  public boolean remove(int item)
  {
    for (int i = 0; i < size; i++)
    {
      if (array[i] == item)
      {
        // Shifts the tail left by one to close the gap, removing only the first match. For
        // example, with size 5 and a match at 1, three elements move.
        System.arraycopy(array, i + 1, array, i, size - (i + 1));
        size--;
        changes++;
        return true;
      }
    }
    return false;
  }

  private class IntArrayIterator
    implements IntIterator
  {
    int nextIndex;

    public boolean hasNext()
    {
      // Reads the current size and array on every call, so it covers the first size elements as
      // they are now.
      return nextIndex < size;
    }

    public int next()
    {
      return array[nextIndex++];
    }
  }
}
