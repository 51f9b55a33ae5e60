/*
 * A read-only iterator that walks an array from index 0 upward. The position is the public index
 * field, so callers can read or move it.
 */
package reflect;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ArrayIterator<T> implements Iterator<T>, markers.ReadOnlyMarker {
    
    public final T[] array;
    
    public int index;
    
    public ArrayIterator(T[] array) {
        this.array = array;
    }
    
    @Override
    public boolean hasNext() {
        return index < array.length;
    }
    
    @Override
    public T next() {
        try {
            int i = index;
            T[] tArr = array;
            // The index advances before the array read, so an out-of-range read leaves it one too
            // high and the catch below steps it back.
            index = i + 1;
            return tArr[i];
        } catch (ArrayIndexOutOfBoundsException e) {
            // Restore the state to before this call
            index--;
            // Converts the array error into the exception Iterator.next throws when no elements
            // remain.
            throw new NoSuchElementException(e.getMessage());
        }
    }
    
    @Override
    public void remove() {
        // Removal always fails.
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
