/*
 * Maps long keys to values using two parallel arrays kept sorted by key and searched by binary
 * search. Removals only mark a slot with a shared marker and set a flag. gc later squeezes out the
 * marked slots, and every index-based accessor runs it first so indices are dense. Inserts shift
 * the tail and grow the arrays to sizes picked by idealLongArraySize.
 */
package app.lock;

public class LongKeyedArray<E> implements Cloneable {
    /**
     * Marker for a removed slot, compared by identity; it is never handed out as a value.
     */
    private static final Object DELETED = new Object();
    /**
     * Set when at least one slot holds DELETED. Cleared only by gc or clear.
     */
    private boolean needsGc = false;
    private long[] keys;
    private Object[] values;
    /**
     * Number of used slots, including DELETED ones until gc runs.
     */
    private int mSize;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public LongKeyedArray(int initialCapacity) {
        initialCapacity = idealLongArraySize(initialCapacity);
        this.keys = new long[initialCapacity];
        this.values = new Object[initialCapacity];
        this.mSize = 0;
    }


    public LongKeyedArray() {
        this(10);
    }


    /**
     * Both arrays are cloned, so later puts or removals on either copy do not affect the other.
     * The stored values themselves are shared. Because the class implements Cloneable, super.clone
     * succeeds.
     */
    public LongKeyedArray<E> copy() {
        LongKeyedArray clone = null;
        try {
            clone = (LongKeyedArray) super.clone();
            clone.keys = this.keys.clone();
            clone.values = this.values.clone();
        } catch (CloneNotSupportedException e) {
        }
        return clone;
    }


    public E get(long key) {
        return get(key, null);
    }


    public E get(long key, E valueIfKeyNotFound) {
        int i = binarySearch(this.keys, 0, this.mSize, key);
        // A marked slot counts as absent, just like a key that is not found.
        if ((i < 0) || (this.values[i] == DELETED)) {
            return valueIfKeyNotFound;
        }
        return (E) this.values[i];
    }


    public void delete(long key) {
        int i = binarySearch(this.keys, 0, this.mSize, key);

        if ((i >= 0) && (this.values[i] != DELETED)) {
            this.values[i] = DELETED;
            this.needsGc = true;
        }
    }


    public void remove(long key) {
        delete(key);
    }


    /**
     * The index refers to raw slots and is not compacted first, so it can differ from what keyAt
     * or valueAt see when slots are pending removal.
     */
    public void removeAt(int index) {
        if (this.values[index] != DELETED) {
            this.values[index] = DELETED;
            this.needsGc = true;
        }
    }

    /**
     * Shifts live entries left, keeping their order, and nulls the vacated value slots. For
     * example, slots [A, DEL, B] become [A, B] with size 2. Keys past the new size stay in place
     * but are outside the searched range.
     */
    private void gc() {
        int n = this.mSize;
        int o = 0;
        long[] keys = this.keys;
        Object[] values = this.values;

        for (int i = 0; i < n; i++) {
            Object val = values[i];
            if (val != DELETED) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                    values[i] = null;
                }
                o++;
            }
        }

        this.needsGc = false;
        this.mSize = o;
    }


    public void put(long key, E value) {
        int i = binarySearch(this.keys, 0, this.mSize, key);
        if (i >= 0) {
            this.values[i] = value;
        } else {
            // Turns the negative search result back into the insertion point; -3 becomes 2.
            i ^= -1;

            // Reusing a marked slot at the insertion point keeps the keys sorted, because the new
            // key sorts between that slot's neighbours.
            if ((i < this.mSize) && (this.values[i] == DELETED)) {
                this.keys[i] = key;
                this.values[i] = value;
                return;
            }

            // Compaction runs only when the arrays are full, and it moves entries, so the
            // insertion point must be searched again afterwards.
            if ((this.needsGc) && (this.mSize >= this.keys.length)) {
                gc();


                i = binarySearch(this.keys, 0, this.mSize, key) ^ 0xFFFFFFFF;
            }

            if (this.mSize >= this.keys.length) {
                // The default capacity is 14. When a 15th slot is needed, idealLongArraySize(15)
                // gives 30.
                int n = idealLongArraySize(this.mSize + 1);

                long[] nkeys = new long[n];
                Object[] nvalues = new Object[n];

                System.arraycopy(this.keys, 0, nkeys, 0, this.keys.length);
                System.arraycopy(this.values, 0, nvalues, 0, this.values.length);

                this.keys = nkeys;
                this.values = nvalues;
            }

            // Moves the tail one slot right to open position i. The previous block guarantees
            // there is room.
            if (this.mSize - i != 0) {
                System.arraycopy(this.keys, i, this.keys, i + 1, this.mSize - i);
                System.arraycopy(this.values, i, this.values, i + 1, this.mSize - i);
            }

            this.keys[i] = key;
            this.values[i] = value;
            this.mSize += 1;
        }
    }

    public int size() {
        // Every index-based accessor compacts first so that index i is the i-th live entry.
        if (this.needsGc) {
            gc();
        }

        return this.mSize;
    }


    public long keyAt(int index) {
        if (this.needsGc) {
            gc();
        }

        return this.keys[index];
    }


    public E valueAt(int index) {
        if (this.needsGc) {
            gc();
        }

        return (E) this.values[index];
    }


    public void setValueAt(int index, E value) {
        if (this.needsGc) {
            gc();
        }

        this.values[index] = value;
    }


    public int indexOfKey(long key) {
        if (this.needsGc) {
            gc();
        }

        return binarySearch(this.keys, 0, this.mSize, key);
    }


    public int indexOfValue(E value) {
        if (this.needsGc) {
            gc();
        }

        for (int i = 0; i < this.mSize; i++) {
            // Compares by reference, not equals. Returns -1 if no slot holds this exact object.
            if (this.values[i] == value) {
                return i;
            }
        }

        return -1;
    }


    /**
     * Capacity is kept. Values are nulled so they can be collected, while keys are left in place
     * but are no longer searched.
     */
    public void clear() {
        int n = this.mSize;
        Object[] values = this.values;

        for (int i = 0; i < n; i++) {
            values[i] = null;
        }

        this.mSize = 0;
        this.needsGc = false;
    }


    /**
     * Fast path for keys greater than the current last key: no search or shift is needed. Any
     * other key goes through put so order is kept.
     */
    public void append(long key, E value) {
        if ((this.mSize != 0) && (key <= this.keys[(this.mSize - 1)])) {
            put(key, value);
            return;
        }

        // Compaction also runs here only when the arrays are full. If it frees slots, the array
        // does not grow.
        if ((this.needsGc) && (this.mSize >= this.keys.length)) {
            gc();
        }

        int pos = this.mSize;
        if (pos >= this.keys.length) {
            int n = idealLongArraySize(pos + 1);

            long[] nkeys = new long[n];
            Object[] nvalues = new Object[n];

            System.arraycopy(this.keys, 0, nkeys, 0, this.keys.length);
            System.arraycopy(this.values, 0, nvalues, 0, this.values.length);

            this.keys = nkeys;
            this.values = nvalues;
        }

        this.keys[pos] = key;
        this.values[pos] = value;
        this.mSize = (pos + 1);
    }

    /**
     * Returns the index of key, or the bitwise complement of its insertion point. For keys [2, 5,
     * 9], searching 5 gives 1, searching 6 gives ~2 = -3, and searching 12 gives ~3 = -4.
     */
    private static int binarySearch(long[] a, int start, int len, long key) {
        int high = start + len;
        int low = start - 1;

        while (high - low > 1) {
            int guess = (high + low) / 2;

            if (a[guess] < key)
                low = guess;
            else {
                high = guess;
            }
        }

        if (high == start + len)
            high ^= 0xFFFFFFFF;
        else if (a[high] != key) {
            high ^= 0xFFFFFFFF;
        }

        return high;
    }

    /**
     * Returns the smallest size of the form 2^i minus 12, for i from 4 to 31, that is at least
     * need. For example, 80 becomes 116. Values too large for every i are returned unchanged.
     */
    public static int idealByteArraySize(int need) {
        for (int i = 4; i < 32; i++) {
            if (need <= (1 << i) - 12) {
                return (1 << i) - 12;
            }
        }
        return need;
    }

    /**
     * Works in bytes at 8 per long, then divides back down, so 10 becomes 116 / 8 = 14.
     */
    public static int idealLongArraySize(int need) {
        return idealByteArraySize(need * 8) / 8;
    }
}
