/*
 * Yields first, first+step and so on up to and including last, using hasRemaining to track whether
 * last is still owed.
 */
package range;

import java.util.NoSuchElementException;

import writer.TripEventWriter;

public final class IntRangeIterator extends TripEventWriter {
    public final int step;
    public final int last;

    public boolean hasRemaining;

    public int next;

    public IntRangeIterator(int first, int last, int step) {
        this.step = step;
        this.last = last;
        boolean hasRemaining = true;
        // A progression that runs against its step has no elements, and next is set to last so the
        // first nextInt throws.
        if (step > 0 ? first > last : first < last) {
            hasRemaining = false;
        }
        this.hasRemaining = hasRemaining;
        this.next = !hasRemaining ? last : first;
    }

    @Override
    public int nextInt() {
        int value = this.next;
        // Returns last exactly once and then stops, e.g. first 1, last 5, step 2 yields 1, 3, 5
        // and then throws.
        if (value == this.last) {
            if (!this.hasRemaining) {
                throw new NoSuchElementException();
            }
            this.hasRemaining = false;
        } else {
            this.next += this.step;
        }
        return value;
    }

    @Override // writer.TripEventWriter, java.util.Iterator
    public boolean hasNext() {
        return this.hasRemaining;
    }
}
