/*
 * Persistent set built on AATree: insert returns a new set that shares untouched nodes with the
 * old one. The overridden insert, skew and split copy every node they change. The in-place
 * mutators inherited from AATree all throw, so no shared node is rewritten.
 */
package oracle.jdevimpl.profiler.util;

import java.util.Comparator;

/**
 * Immutable set based on AA tree.
 *
 * @see Entry
 */
public class ImmutableSet<E> extends AATree<E> {
  
  public ImmutableSet(Comparator<E> c) {
    super(c, false);
  }

  /**
   * Shallow copy sharing the nodes of the other set
   * @param other
   */
  private ImmutableSet(ImmutableSet other) {
    super(other);
  }
  
  
  /**
   * Insert new entry. Does not touch old set.
   * @param e
   * @return new set with added entry
   */
  public ImmutableSet<E> insert(E e) {
    ok = false;
    // The new set shares root and sentinel with this one until insert hands it the copied path.
    ImmutableSet<E> set = new ImmutableSet(this);
    set.root = insert(e, root);                   
    if (ok) set.size++;
    return set;
  }
  
  
  protected Entry insert(E e, Entry t) {
    if (t == BOTTOM) {
      ok = true;
      return new Entry(e, 1, BOTTOM, BOTTOM);
    }
    
    int cmp = c.compare(e, t.e);

    // The copy is made before descending, so even a replacing insert yields a fresh path. An equal
    // element replaces the stored one in the copy, and size stays the same because ok remains
    // false.
    t = new Entry(t);

    if (cmp < 0) {
      t.left = insert(e, t.left);
    } else
    if ((cmp > 0) || allowDuplicates) {
      t.right = insert(e, t.right);
    } else
      t.e = e;
    // else - replace existing
    
    if (ok) {
      t = skew(t);                              
      t = split(t);                             
    }
    
    return t;
  }


  protected Entry skew(Entry t) {
    if (t.left.level == t.level) {
      Entry tmp = new Entry(t);
      t = new Entry(t.left);
      tmp.left = t.right;
      t.right = tmp;
    }
    return t;
  }
  
  protected Entry split(Entry t) {
   if (t.level == t.right.right.level) {
     Entry tmp = new Entry(t);
     t = new Entry(t.right);
     tmp.right = t.left;
     t.left = tmp;
     t.level++;
   }
   return t;
  }
  
  
  public boolean add(E e) {
    throw new UnsupportedOperationException();
  }
  
  public boolean remove(E e) {
    throw new UnsupportedOperationException();
  }
  
  public E removeFirst() {
    throw new UnsupportedOperationException();
  }
  
  public Entry removeFirst(Entry t) {
    throw new UnsupportedOperationException();
  }

  public E removeLast() {
    throw new UnsupportedOperationException();
  }

  public Entry removeLast(Entry t) {
    throw new UnsupportedOperationException();
  }
  
}
