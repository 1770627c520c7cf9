/*
 * Persistent ordered set on an AA tree that always holds at least one element. One constructor
 * starts a one-element tree; the other builds a new version holding a parent's elements plus one
 * more. That version copies only the nodes on the insertion path and shares the rest with the
 * parent, whose tree stays unchanged. All instances share the static sentinel BOTTOM and the
 * static counters allocated and searched.
 */
package oracle.jdevimpl.profiler.util;

import java.util.Comparator;

public class ChainTreeSet<T> {

    Comparator<T> comparator;

    Entry<T> root;

    private static Entry BOTTOM = new Entry(null, null, null, 0);


    private static class Entry<T> {
        public T data;
        public Entry<T> left;
        public Entry<T> right;
        int level;

        public Entry(T data, Entry<T> left, Entry<T> right, int level) {
            this.data = data;
            this.left = left;
            this.right = right;
            this.level = level;
            allocated++;
        }

        public Entry(Entry<T> t) {
            data = t.data;
            left = t.left;
            right = t.right;
            level = t.level;
            allocated++;
        }

    }

    /**
     * Counts nodes created since the most recent constructor call, across all instances, since the
     * field is static.
     */
    private static int allocated;
    /**
     * Number of nodes compared by the most recent contains call.
     */
    private static int searched;

    public ChainTreeSet(T data, Comparator<T> comparator) {
        if (data == null) {
            throw new NullPointerException();
        }
        this.allocated = 0;
        this.comparator = comparator;
        this.root = new Entry<T>(data, BOTTOM, BOTTOM, 1);
    }

    private boolean[] ok = new boolean[1];

    static { BOTTOM.left = BOTTOM.right = BOTTOM; }
    
    public ChainTreeSet(T data, ChainTreeSet parent) {
        if (data == null) {
            throw new NullPointerException();
        }
        this.allocated = 0;
        this.comparator = parent.comparator;
        // If data is already present, insert returns the parent's root itself and the two sets
        // share every node.
        this.root = insert(data, parent.root, ok);
    }


    public boolean contains(T data) {
        searched = 0;
        return contains(root, data);
    }

    private boolean contains(Entry<T> entry, T data) {
        if (entry == BOTTOM) {
            return false;
        }
        searched++;
        int cmp = comparator.compare(data, entry.data);
        if (cmp == 0) {
            return true;
        }
        if (cmp < 0) {
            return contains(entry.left, data);
        }
        else {
            return contains(entry.right, data);
        }
    }


    /**
     * skew and split write into t, so they must receive only nodes that insert has just copied;
     * the child being rotated up is copied before it changes.
     */
    private Entry<T> skew(Entry<T> t) {
        if (t.left.level == t.level) {
           Entry<T> tmp=t;
           t = new Entry<T>(t.left);
           tmp.left=t.right;
           t.right=tmp;
        }
        return t;
    }

    private Entry<T> split(Entry<T> t) {
        if (t.right.right.level == t.level) {
           Entry<T> tmp=t;
           t = new Entry<T>(t.right);
           tmp.right=t.left;
           t.left=tmp;
           t.level++;
        }
        return t;
    }


    private Entry<T> insert(T data, Entry<T> t, boolean[] ok) {
        if (t == BOTTOM) {
            t = new Entry<T>(data, BOTTOM, BOTTOM, 1);
            ok[0] = true;
            return t;
        }
        int cmp = comparator.compare(data, t.data);
        Entry<T> tmp = BOTTOM;
        if (cmp < 0) {
            tmp = insert(data, t.left, ok);
        }
        else
        if (cmp > 0) {
            tmp = insert(data, t.right, ok);
        } else {
            ok[0] = false;
        }

        // Only a real insertion copies the node and gives it the new child before rebalancing; on
        // a duplicate the original node is returned untouched.
        if (ok[0]) {
            if (cmp < 0) {
               t = new Entry<T>(t.data, tmp, t.right, t.level);
            } else {
               t = new Entry<T>(t.data, t.left, tmp, t.level);
            }
            t = skew(t);
            t = split(t);
        }

        return t;
    }

    /**
     * Both constructors place at least one node, so the set is never empty.
     */
    public boolean isEmpty() {
        return false;
    }

    public int size() {
        return size(root);
    }
    
    /**
     * Counts nodes recursively, so size takes time in proportion to the element count.
     */
    private int size(Entry<T> entry) {
        if (entry == BOTTOM) {
            return 0;
        } else {
            return size(entry.left) + size(entry.right) + 1;
        }
    }

    public int getAllocated() {
        return allocated;
    }

    public int getSearched() {
        return searched;
    }

}
