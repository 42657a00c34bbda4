package app.lock;

import java.util.Collection;
import java.util.LinkedList;

/**
 * A {@code LinkedList} which discards the oldest element when adding elements
 * at full capacity.
 * 
 * Never add an element with {@code addFirst} or {@code addAll(int, Collection)}
 * or any method which may cause inserting an element at an arbitrary position.
 * 
 */
public final class BoundedLinkedList<E> extends LinkedList<E> {

    /**
     * -1 means unbounded: size never equals it, and addAll skips trimming for a negative capacity.
     */
    private int capacity = -1;
    
    public BoundedLinkedList() {
    }
    
    /**
     * Create a new {@code BoundedLinkedList} of the specified capacity.
     * 
     * @param c
     *                capacity of the list.
     */
    public BoundedLinkedList(int c) {
        super();
        capacity = c;
    }
    
    // discards the oldest element when adding at full capacity.
    @Override
    public final boolean add(E object) {
        if (size() == capacity) {
            removeFirst();
        }
        return super.add(object);
    }
    
    @Override
    public final void add(int location, E object) {
        // The head is removed first, so location refers to the shortened list; at full capacity
        // add(2, x) lands before the element that was at index 3.
        if (size() == capacity) {
            removeFirst();
            if (location == capacity) location--;
        }
        super.add(location, object);
    }
    
    // discards elements until it can hold the new collection to be added
    @Override
    public final boolean addAll(Collection<? extends E> c) {
        // Capacity 5, size 4, adding 3 gives delta 2 and drops the two oldest. Removal is capped
        // at size, so adding 8 empties the list; add then drops the oldest added elements to keep capacity.
        int delta = size() + c.size() - capacity;
        if (capacity >= 0 && delta > 0) {
            removeRange(0, Math.min(delta, size()));
        }
        // super.addAll(c) goes through addAll(int, Collection), which this class refuses, so the
        // elements are added one by one.
        for (E e : c) {
            add(e);
        }
        return !c.isEmpty();
    }
    
    // not supported.
    @Override
    public final boolean addAll(int index, Collection<? extends E> c) {
        throw new UnsupportedOperationException();
    }
    
    // not supported.
    @Override
    public final void addFirst(E t) {
        throw new UnsupportedOperationException();
    }
    
    // same behavior as adding without using the position.
    @Override
    public final void addLast(E t) {
        add(t);
    }
    
    @Override
    public final String toString() {
        StringBuilder result = new StringBuilder();
        for (E element : this) {
            result.append(element.toString());
        }
        return result.toString();
    }
    
}
