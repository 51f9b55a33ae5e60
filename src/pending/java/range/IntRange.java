/*
 * A closed integer interval with step 1, built on IntProgression; any start above the end makes it
 * empty. Equality and hashing treat all empty ranges as one value, so EMPTY (1..0) equals 5..3 and
 * both hash to -1.
 */
package range;

public final class IntRange extends IntProgression {
    public static final IntRange EMPTY = new IntRange(1, 0);
    public static final IntRange companion = null;

    public IntRange(int start, int endInclusive) {
        super(start, endInclusive, 1);
    }

    public Integer getStart() {
        return Integer.valueOf(this.first);
    }

    @Override // range.IntProgression
    public boolean equals(Object other) {
        if (other instanceof IntRange) {
            if (!isEmpty() || !((IntRange) other).isEmpty()) {
                int i = this.first;
                IntRange intRange = (IntRange) other;
                if (i != intRange.first || this.last != intRange.last) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override // range.IntProgression
    public int hashCode() {
        if (isEmpty()) {
            return -1;
        }
        // Non-empty ranges hash as first*31+last, e.g. 2..5 gives 67.
        return (this.first * 31) + this.last;
    }

    @Override // range.IntProgression
    public boolean isEmpty() {
        return this.first > this.last;
    }

    @Override // range.IntProgression
    public String toString() {
        return this.first + ".." + this.last;
    }
}
