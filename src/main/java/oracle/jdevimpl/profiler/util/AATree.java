/*
 * Keeps elements ordered by a Comparator in an AA tree. Each node has a level: leaves sit at level
 * 1 and the shared sentinel BOTTOM at level 0. insert restores balance on the way back up through
 * skew and split, and the remove paths through rebalance. Each public operation makes one
 * recursive pass from root and learns the outcome through the shared fields ok, deleted and last,
 * so it resets them before recursing. Subclasses can override insert, skew and split, and can
 * share nodes through the copy constructor.
 */
package oracle.jdevimpl.profiler.util;

import java.util.Comparator;

/**
 * Implementation of a binary tree based on AA tree.
 *
 * @see Entry
 */
public class AATree<E> {
  protected static final boolean DEBUG = false;
  /**
   * Sentinel node standing for empty subtrees
   */
  protected Entry BOTTOM;
  protected Entry root;
  protected Comparator<E> c;
  protected boolean allowDuplicates;
  protected int size;
  /**
   * Set by insert when it creates a node and by the remove recursions when they unlink one; the
   * public callers read it to adjust size.
   */
  protected boolean ok;
  /**
   * During a removal, deleted holds the deepest node on the path where the search went right,
   * which is the only candidate for a match. last holds the final real node visited, the one
   * actually unlinked.
   */
  protected Entry deleted;
  protected Entry last;

  
  public AATree(Comparator<E> c, boolean allowDuplicates) {
    super();
    this.c = c;
    this.allowDuplicates = allowDuplicates;
    // The sentinel has level 0 and a null element, so removeFirst and removeLast on an empty tree
    // return null through deleted.e.
    initBottom(new Entry(null, 0, null, null));
    root = BOTTOM;
  }

  /**
   * Shallow copy sharing the nodes of the other tree
   * @param other
   */
  protected AATree(AATree other) {
    super();
    initBottom(other.BOTTOM);
    root = other.root;
    c = other.c;
    allowDuplicates = other.allowDuplicates;
    size = other.size;    
  }
  
  
  protected void initBottom(Entry e) {
    BOTTOM = e;
    BOTTOM.left = BOTTOM.right = BOTTOM;
  }
  
  protected class Entry {
    Entry left;
    Entry right;
    E e;
    int level;
    
    Entry(E e, int level, Entry left, Entry right) {
      this.left = left;
      this.right = right;
      this.e = e;
      this.level = level;
    }
    
    Entry(Entry other) {
      left = other.left;
      right = other.right;
      e = other.e;
      level = other.level;
    }
  }

  
  public boolean isEmpty() {
		return size == 0;
  }
  
  public int size() {
    return size;
  }
  
  public boolean contains(E e) {
    return contains(e, root);
  }
  
  private boolean contains(E e, Entry t) {
    if (t == BOTTOM) return false;
    
    int cmp = c.compare(e, t.e);
    if (cmp == 0) return true;
    
    if (cmp < 0)
      return contains(e, t.left);
    else
      return contains(e, t.right);
  }

  
  /**
   * Insert new entry. If similar entry already exists and duplicates are not
   * allowed do nothing.
   * @param e
   * @return true if new entry has been added, false if did not modify the set
   */
  public boolean add(E e) {
    ok = false;
    root = insert(e, root);
    if (ok) size++;
    return ok;
  }
  
  /**
   * Returns the first (lowest) element currently in this set.
   * @return first element or null if set empty
   */
  public E getFirst() {
    if (root == BOTTOM) return null;
    Entry first = root;
    Entry t = root;
    while (t.left != BOTTOM) {
      t = t.left;
      first = t;
    }
    return first.e;
  }
  
  /**
   * Returns the last (highest) element currently in this set.
   * @return last element or null if set empty
   */
  public E getLast() {
    if (root == BOTTOM) return null;
    Entry last = root;
    Entry t = root;
    while (t.right != BOTTOM) {
      t = t.right;
      last = t;
    }
    return last.e;
  }
  
  
  public boolean remove(E e) {
    ok = false;
    deleted = BOTTOM;
    root = remove(e, root);
    if (ok) size--;
    return ok;
  }

  
  public E removeFirst() {
    ok = false;
    deleted = BOTTOM;
    root = removeFirst(root);
    if (ok) size--;
    return deleted.e;
  }

  /**
   * Walks to the leftmost node, records it in deleted and replaces it by its right child; every
   * ancestor then goes through rebalance, since only the leftmost node equals last.
   */
  public Entry removeFirst(Entry t) {
    if (t != BOTTOM) {
      last = t;
      
      if (t.left != BOTTOM)
          t.left = removeFirst(t.left);
      else
          deleted = t;
      
      if (t == last) {
        t = t.right;
        ok = true;
      } else
        t = rebalance(t);
    }
    
    return t;
  }

  public E removeLast() {
    ok = false;
    deleted = BOTTOM;
    root = removeLast(root);
    if (ok) size--;
    return deleted.e;
  }

  public Entry removeLast(Entry t) {
    if (t != BOTTOM) {
      last = t;
      
      if (t.right != BOTTOM)
          t.right = removeLast(t.right);
      else
          deleted = t;
      
      if (t == last) {
        t = t.left;
        ok = true;
      } else
        t = rebalance(t);
    }
    
    return t;
  }
  
  
  /**
   * Example, root 2 at level 2 over 1 and 3, removing 2: deleted becomes node 2, the search moves
   * right to 3 and then left to BOTTOM, so last is 3. At 3 the key matches deleted, so node 2
   * takes element 3 and node 3 becomes BOTTOM. rebalance at the root lowers it to level 1 and
   * skews 1 above it.
   */
  private Entry remove(E e, Entry t) {
    if (t != BOTTOM) {
      last = t;
      if (c.compare(e, t.e) < 0)
          t.left = remove(e, t.left);
      else {
        deleted = t;
        t.right = remove(e, t.right);
      }
      
      if (t == last) {
        if ((deleted != BOTTOM) && (c.compare(e, deleted.e) == 0)) {
          deleted.e = t.e;
          t = t.right;
          ok = true;
        }
      } else
        t = rebalance(t);
    }
    return t;
  }

  private Entry rebalance(Entry t) {
    // A child more than one level below means a level was removed: the node drops a level, caps
    // its right child, and three skews and two splits repair the right spine.
    if ((t.left.level < t.level - 1) || (t.right.level < t.level - 1)) {
      if (t.right.level > --t.level) t.right.level = t.level;
      t = skew(t);
      t.right = skew(t.right);
      t.right.right = skew(t.right.right);
      t = split(t);
      t.right = split(t.right);
    }
    return t;
  }
  
  /**
   * Inserting 1, 2, 3 in order: 2 and then 3 hang as right children. Back at 1, split sees
   * 1.right.right at level 1, rotates left and raises 2 to level 2 with children 1 and 3.
   */
  protected Entry insert(E e, Entry t) {
    if (t == BOTTOM) {
      ok = true;
      return new Entry(e, 1, BOTTOM, BOTTOM);
    }
    
    int cmp = c.compare(e, t.e);
    if (cmp < 0) {
      t.left = insert(e, t.left);
    } else
    if ((cmp > 0) || allowDuplicates) {
      t.right = insert(e, t.right);
    }
    // else  do nothing
    
    if (ok) {
      t = skew(t);
      t = split(t);
    }
    
    return t;
  }
  
  protected Entry skew(Entry t) {
    if (t.left.level == t.level) {
      Entry tmp = t;
      t = t.left;
      tmp.left = t.right;
      t.right = tmp;
    }
    return t;
  }
  
  protected Entry split(Entry t) {
   if (t.level == t.right.right.level) {
     Entry tmp = t;
     t = t.right;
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
    System.out.println();
  }
  
  public void printTree(String msg) {
    System.out.println(msg);
    printTree();
  }

  protected void printTree(String msg, Entry t) {
    System.out.println(msg);
    printTree(t, new StringBuilder());
  }

  /**
   * Prints right subtree, node, then left subtree, two spaces per depth, so the largest element is
   * printed first.
   */
  protected void printTree(Entry t, StringBuilder indent) {
    if (t != BOTTOM) {
      indent.append("  ");
      printTree(t.right, indent);
      indent.setLength(indent.length() - 2);
      System.out.print(indent);
      System.out.println(t.e);
      indent.append("  ");
      printTree(t.left, indent);
      indent.setLength(indent.length() - 2);
    }
  }
  
}
