/*
 * Stores distinct ints in an array of singly linked bucket chains, pushing each new key onto the
 * head of its bucket. The bucket index is the key with its sign bit cleared, modulo the array
 * length. add, contains and remove all recompute it this way, so the array may only be replaced
 * through growHeaders, which rehashes every entry. The iterator walks the buckets in index order
 * and each chain from head to tail.
 */
package oracle.jdevimpl.profiler.util;

import java.util.NoSuchElementException;

/**
 * IntHashSet is a hash set of ints using chained buckets.
 */
public class IntHashSet extends AbstractIntCollection implements IntSet {

  private class Entry {
    int key;
    Entry next;

    public Entry(int key, Entry next) {
      this.key = key;
      this.next = next;
    }

    public int getKey() {
      return key;
    }

    public Entry getNext() {
      return next;
    }

    public void setNext(Entry next) {
      this.next = next;
    }
  }

  private int size;
  private int initialCapacity;
  private Entry[] headers;
  private static final int DEFAULT_CAPACITY = 7;

  public IntHashSet() {
    this(DEFAULT_CAPACITY);
  }

  public IntHashSet(int initialCapacity) {
    if (initialCapacity < 1)
      initialCapacity = 1;
    this.initialCapacity = initialCapacity;
    this.headers = new Entry[initialCapacity];
  }

  public boolean add(int item) {
    // Clearing the sign bit keeps the index non-negative: -5 becomes 2147483643, which lands in
    // bucket 4 of 7.
    int hash = (item & 0x7fffffff) % headers.length;
    Entry entry = headers[hash];
    while (entry != null) {
      if (entry.getKey() == item)
        return false;
      entry = entry.getNext();
    }
    entry = new Entry(item, headers[hash]);
    headers[hash] = entry;
    size++;
    // The table grows as soon as entries outnumber buckets, so the average chain length stays at
    // or below one after each add.
    if (size > headers.length)
      growHeaders();
    return true;
  }

  private void growHeaders() {
    // Lengths go 7, 15, 31 and so on, since (7 + 1) * 2 - 1 = 15. Existing Entry objects are
    // relinked into the new table rather than reallocated.
    int newLength = ((headers.length + 1) << 1) - 1;
    Entry[] tmp = new Entry[newLength];
    Entry[] oldHeaders = headers;
    int oldLength = oldHeaders.length;
    for (int i = 0; i < oldLength; i++) {
      Entry entry = oldHeaders[i];
      while (entry != null) {
        int hash = (entry.getKey() & 0x7fffffff) % tmp.length;
        Entry next = entry.getNext();
        entry.setNext(tmp[hash]);
        tmp[hash] = entry;
        entry = next;
      }
    }
    headers = tmp;
  }

  public void clear() {
    size = 0;
    // Restores the capacity given at construction instead of keeping a grown array.
    headers = new Entry[initialCapacity];
  }

  public boolean contains(int item) {
    int hash = (item & 0x7fffffff) % headers.length;
    Entry entry = headers[hash];
    while (entry != null) {
      if (entry.getKey() == item)
        return true;
      entry = entry.getNext();
    }
    return false;
  }

  private class IntHashSetIterator implements IntIterator {
    private int index = -1;
    private Entry entry;
    private Entry last;

    IntHashSetIterator() {
      findNext();
    }

    /**
     * Moves along the current chain first, and scans forward for the next non-empty bucket only
     * when the chain ends. Once index passes the last bucket, entry is left null.
     */
    private void findNext() {
      last = entry;
      if (entry != null)
        entry = entry.next;
      if (entry == null) {
        last = null;
        index++;
        while (index < headers.length) {
          entry = headers[index];
          if (entry != null)
            break;
          index++;
        }
      }
    }

    public boolean hasNext() {
      return entry != null;
    }

    public int next() {
      if (entry == null)
        throw new NoSuchElementException();
      // The current entry is captured before findNext moves past it.
      Entry tmp = entry;
      findNext();
      return tmp.getKey();
    }
  }

  public IntIterator iterator() {
    return new IntHashSetIterator();
  }

  public boolean remove(int item) {
    Entry last = null;
    int hash = (item & 0x7fffffff) % headers.length;
    Entry entry = headers[hash];
    while (entry != null && entry.getKey() != item) {
      last = entry;
      entry = entry.getNext();
    }
    if (entry != null) {
      if (last == null) {
        headers[hash] = entry.getNext();
      }
      else {
        last.setNext(entry.getNext());
      }
      size--;
      return true;
    }
    return false;
  }

  public int size() {
    return size;
  }
}
