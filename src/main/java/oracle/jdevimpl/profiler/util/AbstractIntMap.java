package oracle.jdevimpl.profiler.util;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

/**
 * This class provides a skeletal implementation of the <tt>IntMap</tt>
 * interface, to minimize the effort required to implement this interface. <p>
 * 
 * Subclasses provide an implementation for the <tt>entrySet</tt> method, which
 * returns a set-view of the map's mappings; the operations here are built on
 * top of it. For <tt>clear</tt> to work, the iterator returned by
 * <tt>entrySet().iterator()</tt> must implement its <tt>remove</tt> method. <p>
 * 
 * 
 * @see IntMap
 */
public abstract class AbstractIntMap<V> implements IntMap<V> {

  // Query Operations

  /*
   * size and containsKey must be implemented by concrete subclasses.
   */

  public boolean isEmpty() {
    return size() == 0;
  }


  /**
   * Linear scan over all entries, calling equals on each stored value.
   */
  public boolean containsValue(V value) {
    Iterator<IntMap.Entry<V>> it = entrySet().iterator();
    while (it.hasNext()) {
      IntMap.Entry entry = it.next();
      if (entry.getValue().equals(value))
        return true;
    }
    return false;
  }

  // Modification Operations

  public void putAll(IntMap<V> t) {
    Iterator<IntMap.Entry<V>> it = t.entrySet().iterator();
    while (it.hasNext()) {
      IntMap.Entry<? extends V> e = it.next();
      put(e.getKey(), e.getValue());
    }
  }

  public void clear() {
    Iterator<IntMap.Entry<V>> it = entrySet().iterator();
    while (it.hasNext()) {
      it.next();
      it.remove();
    }
  }

  // public interface

  /**
   * Returns a view of the keys, backed by the entrySet() of the
   * sub-classes.
   */
  public IntSet keySet() {
    // A new view on every call. It holds no state, so removals through it act on this map.
    return new KeySet();
  }

  /**
   * Adding is refused because a key alone carries no value to store.
   */
  private class KeySet extends AbstractIntCollection implements IntSet {
    public boolean add(int el) {
      throw new UnsupportedOperationException();
    }

    public void clear() {
      AbstractIntMap.this.clear();
    }

    public boolean contains(int el) {
      return AbstractIntMap.this.containsKey(el);
    }

    public IntIterator iterator() {
      return new KeyIterator();
    }

    public boolean remove(int el) {
      return AbstractIntMap.this.remove(el) != null;
    }

    public int size() {
      return AbstractIntMap.this.size();
    }
  }

  private class KeyIterator implements IntIterator {
    Iterator<IntMap.Entry<V>> it = AbstractIntMap.this.entrySet().iterator();

    /**
     * Remembered so remove can act after next. haveLast blocks a second remove for the same key.
     */
    int last;
    boolean haveLast = false;

    public boolean hasNext() {
      return it.hasNext();
    }

    public int next() {
      last = it.next().getKey();
      haveLast = true;
      return last;
    }

    public void remove() {
      if (!haveLast)
        throw new IllegalStateException();
      // Removes through the map rather than through the entry iterator, which must tolerate that
      // for iteration to go on.
      AbstractIntMap.this.remove(last);
      haveLast = false;
    }
  }


  public Collection<V> values() {
    return new ValueCollection();
  }


  /**
   * This type parameter hides the map's V, hence the unchecked cast below.
   */
  private class ValueCollection<V> extends AbstractCollection<V> {

    @Override
    public Iterator<V> iterator() {
      return (Iterator<V>) new ValueIterator();
    }

    @Override
    public int size() {
      return AbstractIntMap.this.size();
    }

  }

  private class ValueIterator implements Iterator<V> {
    Iterator<IntMap.Entry<V>> it;
    IntMap.Entry<V> last;

    public ValueIterator() {
      it = AbstractIntMap.this.entrySet().iterator();
    }

    public boolean hasNext() {
      return it.hasNext();
    }

    public V next() {
      last = it.next();
      return last.getValue();
    }

    /**
     * Must follow a call to next, since last is null until then.
     */
    public void remove() {
      AbstractIntMap.this.remove(last.getKey());
    }
  }

}
