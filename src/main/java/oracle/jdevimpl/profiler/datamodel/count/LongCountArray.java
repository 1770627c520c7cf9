package oracle.jdevimpl.profiler.datamodel.count;

import oracle.jdevimpl.profiler.util.SegIntArray;
import oracle.jdevimpl.profiler.util.SegLongArray;

/**
 * long array to replace Array of 64-bit counts(int?)
 */
public class LongCountArray
{
    /**
     * long array for linear lookup of 64-bit counts
     */
    private SegLongArray longArray;

    /**
     * array for linear lookup of counts (not 64-bit)
     */
    private SegIntArray array;

    /**
     * whether the hash entries are shared with a copy
     */
    private boolean reused;

    /**
     * hashtable storing map of 64bit longs
     */
    private Entry[] headers;

    /**
     * the size of the hashmap for the 64-bit longs
     */
    private int mapSize;

    /**
     * size of array (and logical size) of map
     */
    private int size;

    /**
     * no entry sentinal for empty levels (other than 64 bit overflow)
     */
    public final static long NO_ENTRY = Long.MIN_VALUE;


    /**
     * constructor - initially with 32 bit array
     */
    public LongCountArray()
    {
        // Starts with 32-bit storage. Values that do not fit go to the hash table, and golong
        // switches to a long array once there are many of them.
        array = new SegIntArray();
    }


    /**
     * shallow copy
     * @param other The array we are copying
     */
    public LongCountArray(LongCountArray other)
    {
        // Once switched to 64 bits, only the long array exists.
        if (other.longArray != null)
        {
            longArray = new SegLongArray(other.longArray);
        }
        else
        {
            array = new SegIntArray(other.array);
            if (other.headers != null)
            {
                headers = new Entry[other.headers.length];
                System.arraycopy(other.headers, 0, headers, 0, other.headers.length);
                // The Entry objects are now shared, so on its next rehash each array must copy
                // them rather than relink them.
                other.reused = true;
                reused = true;
            }
        }
    }


    /**
     * visit method
     */
    public static interface Visitor
    {
        /**
         * Override to visit entries
         * @param value long value
         * @param index index into array
         */
        public void visit(long value, int index);
    }


    /**
     * entry object for hash table
     */
    private static class Entry
    {
        /**
         * value for entry
         */
        long value;
        /**
         * next pointer within same hash bucket
         */
        Entry next;
        /**
         * index of this entry
         */
        int index;

        /**
         * entry constructor
         * @param value long value
         * @param index index of entry
         * @param next next entry in same loop
         */
        public Entry(long value, int index, Entry next)
        {
            this.value = value;
            this.index = index;
            this.next = next;
        }
    }


    /**
     * set value in array
     * @param value the value to set
     * @param index the ndex at which to set the array
     */
    public void set(long value, int index)
    {
        if (longArray != null)
        {
            longArray.set(value, index);
        }
        else
        {
            // Integer.MAX_VALUE marks a value held in the table, so a value equal to it goes to
            // the table as well.
            if (value >= Integer.MAX_VALUE)
            {
                // new 64bit level, put in full 64-bits
                // store sentinel in array, value in hashtable
                array.set(Integer.MAX_VALUE, index);
                if (headers == null)
                    headers = new Entry[31];

                // Bucketed by index, since get looks up by index. A repeated set at one index puts
                // the newer entry ahead of the older one in its chain, so lookups find the newer
                // one first.
                int hash = index % headers.length;
                Entry entry = new Entry(value, index, headers[hash]);
                headers[hash] = entry;
                mapSize++;

                // Switches to 64 bits when more than STARTUP_FUZZ values overflow and they also
                // exceed a seventh of size; with size 1400, 201 overflowed values trigger it.
                if ((mapSize > STARTUP_FUZZ) && (mapSize > (size/7)))
                    golong();
                else if (mapSize > headers.length)
                    rehash();
            }
            else
            {
                array.set((int) value, index);
            }
        }
        size++;
    }


    /**
     * get value at index
     * @param index the index
     * @return the long value
     */
    public long get(int index)
    {
        long value;
        if (longArray != null)
        {
            value = longArray.get(index);
            // NO_ENTRY (Long.MIN_VALUE) reads as 0.
            if (value == Long.MIN_VALUE)
                value = 0;
        }
        else
        {
            value = array.get(index);
            // Marker: the real value is in the hash table.
            if (value == Integer.MAX_VALUE)
            {
                int hash = index % headers.length;
                for (Entry entry = headers[hash]; entry != null; entry = entry.next)
                {
                    if (entry.index == index)
                    {
                        value = entry.value;
                        break;
                    }
                }
            }
            else if (value == Integer.MIN_VALUE)
            {
                // Integer.MIN_VALUE reads as 0.
                value = 0;
            }
        }
        return value;
    }


    /**
     * add to element in array
     * @param value The amount to add
     * @param index the index
     */
    public void add(long value, int index)
    {
        // Reads the logical value, so an unset entry adds onto 0 and a table value adds onto its
        // full 64 bits.
        long logicalValue = get(index);
        set(logicalValue + value, index);
    }


    /**
     * subtract from element in array
     * @param value The amount to subtract
     * @param index the index
     */
    public void subtract(long value, int index)
    {
        set(get(index) - value, index);
    }


    /**
     * logical size of array
     * @return the size
     */
    public int size()
    {
        return size;
    }


    /**
     * switch to 64-bit representation
     */
    private void golong()
    {
        longArray = new SegLongArray();
        // Copies the 32-bit values first; the marker slots are filled from the table below.
        if (array != null)
        {
            SegIntArray.Visitor visitor = new SegIntArray.Visitor()
            {
                public void visit(int value, int index)
                {
                    //if not sentinal, copy the value; sentinels are filled from the hash table
                    if (value != Integer.MAX_VALUE)
                        longArray.set(value, index);
                }
            };
            array.visitEntries(visitor);
            array = null;
        }

        Entry[] buckets = headers;
        int bucketCount = buckets.length;
        for (int i = 0; i < bucketCount; i++)
        {
            Entry entry = buckets[i];
            while (entry != null)
            {
                Entry next = entry.next;
                Entry newest = buckets[i];
                while (newest.index != entry.index)
                    newest = newest.next;
                if (newest == entry)
                    longArray.set(entry.value, entry.index);
                entry = next;
            }
        }
        // From here on only longArray is used, since set, get and visit check it first.
        mapSize = 0;
        headers = null;
    }


    /**
     * rehash buckets
     */
    private void rehash()
    {
        // Doubles plus one, keeping 2^n - 1 sizes: 31 becomes 63, then 127.
        int newLength = (headers.length + 1) << 1;
        newLength--;
        Entry[] tmp = new Entry[newLength];

        Entry[] buckets = headers;
        int bucketCount = buckets.length;
        for (int i = 0; i < bucketCount; i++)
        {
            Entry entry = buckets[i];
            while (entry != null)
            {
                Entry next = entry.next;
                int hash = entry.index % newLength;
                // Shared entries are copied so the other array's chains stay intact. The new table
                // belongs to this array alone, so reused is cleared.
                Entry moved;
                if (reused)
                    moved = new Entry(entry.value, entry.index, null);
                else
                {
                    moved = entry;
                    moved.next = null;
                }
                if (tmp[hash] == null)
                    tmp[hash] = moved;
                else
                {
                    Entry tail = tmp[hash];
                    while (tail.next != null)
                        tail = tail.next;
                    tail.next = moved;
                }
                entry = next;
            }
        }

        headers = tmp;
        reused = false;
    }


    /**
     * @param visitor the visitor to visit all the values
     */
    public void visit(final Visitor visitor)
    {
        if (longArray != null)
        {
            SegLongArray.Visitor longVisitor = new SegLongArray.Visitor()
            {
                public void visit(long value, int index)
                {
                    visitor.visit(value, index);
                }
            };
            longArray.visitEntries(longVisitor);
        }
        else
        {
            SegIntArray.Visitor intVisitor = new SegIntArray.Visitor()
            {
                public void visit(int value, int index)
                {
                    //if not sentinal, use value, else look in hash table
                    if (value == Integer.MAX_VALUE)
                    {
                        // Same lookup as get for marked slots.
                        int hash = index % headers.length;
                        for (Entry entry = headers[hash]; entry != null; entry = entry.next)
                        {
                            if (entry.index == index)
                            {
                                visitor.visit(entry.value, index);
                                break;
                            }
                        }
                    }
                    else
                    {
                        visitor.visit(value, index);
                    }
                }
            };
            array.visitEntries(intVisitor);
        }
    }


    /**
     * min number of 64-bit overflow entries before switching to the long array
     */
    private static final int STARTUP_FUZZ = 100;

}
