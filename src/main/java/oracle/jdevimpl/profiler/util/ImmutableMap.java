/*
 * Persistent sorted map on an AA tree: add leaves the receiver unchanged and returns a new map.
 * The new map shares every node off the search path, while each node on that path and each node
 * moved by skew or split is copied. A key comparing equal to an existing one replaces its value in
 * the copy without changing size. Every copy derived from a first map shares that map's sentinel.
 */
package oracle.jdevimpl.profiler.util;

import java.util.Comparator;

public class ImmutableMap<K, V> {
  private static boolean DEBUG = false;
  
  /**
   * Constructor for empty map
   */
  public ImmutableMap(Comparator<K> comparator) {
    super();
    // BOTTOM is already built by its field initializer when this runs; linking it to itself lets
    // split read t.right.right below a leaf.
    BOTTOM.left = BOTTOM.right = BOTTOM;
    root = BOTTOM;
    this.c = comparator;
  }

  /**
   * Private constructor making a shallow copy.
   * @param other
   */
  private ImmutableMap(ImmutableMap other) {
    super();
    // the shared nodes end in the other map's sentinel
    BOTTOM = other.BOTTOM;
    root = other.root;
    c = other.c;
    size = other.size;    
  }
  
  
  private class Entry {
    Entry left;
    Entry right;
    K key;
    V value;
    int level;
    
    Entry(K key, V value, int level, Entry left, Entry right) {
      this.left = left;
      this.right = right;
      this.key = key;
      this.value = value;
      this.level = level;
    }
    
    Entry(Entry other) {
      left = other.left;
      right = other.right;
      key = other.key;
      value = other.value;
      level = other.level;
    }
  }

  private Entry BOTTOM = new Entry(null, null, 0, null, null);
  private Entry root;
  private Comparator<K> c;
  private int size;
  private boolean ok;
  private Entry deleted;
  private Entry last;

  
  public boolean isEmpty() {
		return size == 0;
  }
  
  public int size() {
    return size;
  }
  
  public boolean contains(K key) {
    return contains(key, root);
  }
  
  private boolean contains(K key, Entry t) {
    if (t == BOTTOM) return false;
    
    int cmp = c.compare(key, t.key);
    if (cmp == 0) return true;
    
    if (cmp < 0)
      return contains(key, t.left);
    else
      return contains(key, t.right);
  }

  
  /**
   * Insert new entry. Old map unchanged.
   * @param key
   * @param value
   * @return new map with the addition
   */
  public ImmutableMap add(K key, V value) {
    if (DEBUG) System.out.println("Inserting " + key.toString());
    // ok is reset on this map because insert runs on this map and sets it only when it creates a
    // new node at the sentinel.
    ok = false;
    ImmutableMap<K, V> map = new ImmutableMap(this);
    map.root = insert(key, value, root);                   
    if (ok) map.size++;
    return map;
  }
  
  private Entry insert(K key, V value, Entry t) {
    if (t == BOTTOM) {
      ok = true;
      return new Entry(key, value, 1, BOTTOM, BOTTOM);
    }

    int cmp = c.compare(key, t.key);
    // Each visited node is copied before a child or value changes, so nodes reachable from the old
    // root are never written.
    Entry e = new Entry(t);

    if (cmp < 0) {
      e.left = insert(key, value, t.left);  
    } else
    if (cmp > 0) {
      e.right = insert(key, value, t.right);
    } else {
      // A replaced value leaves ok false, so no rebalancing and no size change follow.
      e.value = value;
    }

    if (ok) {
      if (DEBUG) printTree("t after insert:", e);
      e = skew(e);
      if (DEBUG) printTree("t after skew:", e);
      e = split(e);
      if (DEBUG) printTree("t after split:", e);
    }

    return e;
  }
  
  private Entry skew(Entry t) {
    // Copies both rotated nodes, so the original left child, which another map may still reach,
    // keeps its links.
    if (t.left.level == t.level) {
      Entry tmp = new Entry(t);
      t = new Entry(t.left);
      tmp.left = t.right;
      t.right = tmp;
    }
    return t;
  }
  
  private Entry split(Entry t) {
   if (t.level == t.right.right.level) {
     Entry tmp = new Entry(t);
     t = new Entry(t.right);
     tmp.right = t.left;
     t.left = tmp;
     t.level++;
   }
   return t;
  }

  
  public void printTree() {
    if (root == BOTTOM)
      System.out.println("EMPTY");
    else
      printTree(root, new StringBuilder());
  }
  
  public void printTree(String msg) {
    System.out.println(msg);
    printTree();
  }

  private void printTree(String msg, Entry t) {
    System.out.println(msg);
    printTree(t, new StringBuilder());
  }

  private void printTree(Entry t, StringBuilder indent) {
    if (t != BOTTOM) {
      indent.append("  ");
      printTree(t.right, indent);
      indent.setLength(indent.length() - 2);
      System.out.print(indent);
      System.out.println(t.key);
      indent.append("  ");
      printTree(t.left, indent);
      indent.setLength(indent.length() - 2);
    }
  }
  
}
