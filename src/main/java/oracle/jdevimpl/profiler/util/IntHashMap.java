/*
 * Maps int keys to values with separate chaining: each slot of headers holds a singly linked chain
 * of entries, and new entries go at the head of their chain. find picks the bucket from the key
 * and walks the chain, and get, containsKey and put build on it. Once the entry count exceeds the
 * bucket count, the array grows and the existing Entry objects are relinked into it. entrySet is a
 * live view whose iterator walks the buckets in index order and each chain from head to tail.
 */
package oracle.jdevimpl.profiler.util;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * IntHashMap is a hash map keyed by int using chained buckets, in the manner of IntHashSet.
 */
public class IntHashMap<V> extends AbstractIntMap<V> {

  private static class Entry<V> implements IntMap.Entry<V> {
    int key;
    V value;
    Entry<V> next;

    Entry(int key, V value, Entry<V> next) {
      this.key = key;
      this.value = value;
      this.next = next;
    }

    public int getKey() {
      return key;
    }

    public V getValue() {
      return value;
    }

    /**
     * Compares key and value with any IntMap.Entry, so entries of other IntMap implementations can
     * be equal to these.
     */
    public boolean equals(Object o) {
      if (!(o instanceof IntMap.Entry))
        return false;
      IntMap.Entry<?> other = (IntMap.Entry<?>) o;
      return key == other.getKey() &&
        (value == null ? other.getValue() == null : value.equals(other.getValue()));
    }

    public int hashCode() {
      return key ^ (value == null ? 0 : value.hashCode());
    }
  }

  private int size;
  private Entry<V>[] headers;
  /**
   * Starting bucket count, so the first resize comes with the eighth entry.
   */
  private static final int DEFAULT_CAPACITY = 7;

  public IntHashMap() {
    headers = newHeaders(DEFAULT_CAPACITY);
  }

  @SuppressWarnings("unchecked")
  private static <V> Entry<V>[] newHeaders(int length) {
    return (Entry<V>[]) new Entry[length];
  }

  private Entry<V> find(int key) {
    // Masking the sign bit keeps the bucket non-negative, as in IntHashSet.
    Entry<V> entry = headers[(key & 0x7fffffff) % headers.length];
    while (entry != null && entry.key != key)
      entry = entry.next;
    return entry;
  }

  public int size() {
    return size;
  }

  public boolean containsKey(int key) {
    return find(key) != null;
  }

  public V get(int key) {
    Entry<V> entry = find(key);
    // A null result is the same for an absent key and for a key mapped to null; containsKey tells
    // them apart.
    return entry == null ? null : entry.value;
  }

  public V put(int key, V value) {
    Entry<V> entry = find(key);
    if (entry != null) {
      V old = entry.value;
      entry.value = value;
      return old;
    }
    // For a negative key such as -3 the mask gives 2147483645, and 2147483645 % 7 selects bucket
    // 6.
    int hash = (key & 0x7fffffff) % headers.length;
    headers[hash] = new Entry<V>(key, value, headers[hash]);
    size++;
    // Grows once there is more than one entry per bucket on average.
    if (size > headers.length)
      growHeaders();
    return null;
  }

  private void growHeaders() {
    // Length goes 7, 15, 31, as in IntHashSet.
    Entry<V>[] tmp = newHeaders(((headers.length + 1) << 1) - 1);
    for (Entry<V> entry : headers) {
      while (entry != null) {
        Entry<V> next = entry.next;
        // Each entry is pushed onto the head of its new chain, so the order within a chain can
        // change after growth.
        int hash = (entry.key & 0x7fffffff) % tmp.length;
        entry.next = tmp[hash];
        tmp[hash] = entry;
        entry = next;
      }
    }
    headers = tmp;
  }

  public V remove(int key) {
    int hash = (key & 0x7fffffff) % headers.length;
    Entry<V> last = null;
    Entry<V> entry = headers[hash];
    while (entry != null && entry.key != key) {
      last = entry;
      entry = entry.next;
    }
    if (entry == null)
      return null;
    // The table never shrinks, so an iterator's place stays valid.
    if (last == null)
      headers[hash] = entry.next;
    else
      last.next = entry.next;
    size--;
    return entry.value;
  }

  public Set<IntMap.Entry<V>> entrySet() {
    return new EntrySet();
  }

  private class EntrySet extends AbstractSet<IntMap.Entry<V>> {
    public Iterator<IntMap.Entry<V>> iterator() {
      return new EntryIterator();
    }

    public int size() {
      // Reads the map's current size, so the view follows later puts and removes.
      return IntHashMap.this.size;
    }
  }

  /**
   * Holds the entry to return next, found in advance, so removing the last returned entry through
   * the map, or through remove, does not disturb the iteration.
   */
  private class EntryIterator implements Iterator<IntMap.Entry<V>> {
    private int index = -1;
    private Entry<V> entry;
    private Entry<V> last;

    EntryIterator() {
      findNext();
    }

    /**
     * Steps along the current chain first, then scans forward to the next non-empty bucket; index
     * starts at -1 so the first scan begins at bucket 0.
     */
    private void findNext() {
      if (entry != null)
        entry = entry.next;
      while (entry == null && ++index < headers.length)
        entry = headers[index];
    }

    public boolean hasNext() {
      return entry != null;
    }

    public IntMap.Entry<V> next() {
      if (entry == null)
        throw new NoSuchElementException();
      last = entry;
      findNext();
      return last;
    }

    public void remove() {
      // last is cleared after each removal, so a second remove without a call to next throws.
      if (last == null)
        throw new IllegalStateException();
      IntHashMap.this.remove(last.key);
      last = null;
    }
  }
}
