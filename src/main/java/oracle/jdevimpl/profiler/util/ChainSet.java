/*
 * Hash set of chained buckets: add and contains hash the value to a bucket and scan its chain.
 * Equal means a comparator result of 0 when a comparator is given, and equals otherwise. Chain
 * nodes are never changed once linked, since add only prepends a new node and rehash builds fresh
 * ones. So a set copied from a parent shares the parent's chains, and later additions on either
 * side stay invisible to the other. Iteration walks the buckets in index order.
 */
package oracle.jdevimpl.profiler.util;

import java.lang.reflect.Array;
import java.util.Comparator;
import java.util.Iterator;

public class ChainSet<T> implements Iterable<T> {

    private class Item {
        T value;
        Item next;
    }

    Item[] headers;

    int size;
    Comparator<T> comparator;

    public ChainSet(int initialSize) {
        this(initialSize, null);
    }

    public ChainSet(ChainSet parentSet) {
        this(parentSet, null);
    }

    public ChainSet(int initialSize, Comparator<T> comparator) {
        this.comparator = comparator;
        if (initialSize < 1) {
            initialSize = 1;
        }
        // At least one bucket, so the modulo in add and contains never divides by zero.
        headers = (Item[]) Array.newInstance(Item.class, initialSize);
    }

    public ChainSet(ChainSet parentSet, Comparator<T> comparator) {
        this.comparator = comparator;
        headers = (Item[]) Array.newInstance(Item.class, parentSet.headers.length);
        size = parentSet.size();
        // Copies only the bucket heads; the chains behind them are shared with the parent.
        System.arraycopy(parentSet.headers, 0, headers, 0, headers.length);
    }

    public int size() {
        return size;
    }

    private boolean equalValues(T v1, T v2) {
        return this.comparator != null ? comparator.compare(v1, v2) == 0 : v1.equals(v2);
    }

    public boolean contains(T value) {
        // Values the comparator treats as equal are recognised only when their hash codes reach
        // the same bucket.
        int hash = Math.abs(value.hashCode());
        int index = Math.abs(hash % headers.length);
        Item item = headers[index];
        while (item != null) {
            if (equalValues(item.value, value)) {
                return true;
            }
            item = item.next;
        }
        return false;
    }

    public void add(T value) {
        int hash = Math.abs(value.hashCode());
        int index = Math.abs(hash % headers.length);
        Item item = headers[index];
        while (item != null) {
            if (equalValues(item.value, value)) {
                return;
            }
            item = item.next;
        }
        item = new Item();
        item.value = value;
        item.next = headers[index];
        headers[index] = item;
        size++;
        // Grows once the average chain length passes two: with 4 buckets, the 9th element triggers
        // a rehash into 9 buckets.
        if (size > headers.length << 1) {
            rehash();
        }
    }

    private void rehash() {
        Item[] tmp = this.headers;
        this.headers = (Item[]) Array.newInstance(Item.class, size);
        for (int i = 0; i < tmp.length; i++) {
            Item item = tmp[i];
            while (item != null) {
                Item newItem = new Item();
                newItem.value = item.value;
                int hash = Math.abs(item.value.hashCode());
                int index = Math.abs(hash % headers.length);
                newItem.next = headers[index];
                headers[index] = newItem;
                item = item.next;
            }
        }
    }

    @Override
    public Iterator<T> iterator() {
        return new ChainIterator();
    }

    private class ChainIterator implements Iterator<T> {

        int nextIndex;
        Item nextItem;
        Item[] headers;

        public ChainIterator() {
            this.headers = ChainSet.this.headers;
            findNext();
        }

        private void findNext() {
            // The iterator keeps the bucket array it started with; a rehash replaces that array,
            // and the next advance throws.
            if (headers != ChainSet.this.headers) {
                throw new IllegalStateException("Underlying ChainSet has been remapped");
            }
            if (nextItem == null || nextItem.next == null) {
                nextItem = null;
                while (nextIndex < headers.length) {
                    nextItem = headers[nextIndex];
                    if (nextItem != null) {
                        // nextIndex always points past the bucket holding nextItem, so the scan
                        // resumes there once this chain is exhausted.
                        nextIndex++;                               
                        return;
                    }
                    nextIndex++;
                }
            } else {
                nextItem = nextItem.next;
            }
        }

        public boolean hasNext() {
            return nextItem != null;
        }

        public T next() {
            T next = nextItem.value;
            findNext();
            return next;
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }

    }
    

}
