/*
 * A closed range of ints from first to last with step one, built on IntProgression. Equality and
 * hashing treat every empty range as one value, whatever its bounds.
 */
package app.range;

import J5.g_2;

public final class IntRange extends IntProgression {
    public static final IntRangeCompanion Companion = new IntRangeCompanion((g_2) null);
    /**
     * First is above last, so isEmpty holds, since 1 > 0.
     */
    private static final IntRange EMPTY = new IntRange(1, 0);

    public IntRange(int first, int last) {
        super(first, last, 1);
    }

    @Override // app.range.IntProgression
    public boolean equals(Object obj) {
        if (obj instanceof IntRange) {
            // Any two empty ranges compare equal, so 5..2 equals 1..0 even though their bounds
            // differ.
            if (isEmpty() && ((IntRange) obj).isEmpty()) {
                return true;
            }
            if (getFirst() == ((IntRange) obj).getFirst() && getLast() == ((IntRange) obj).getLast()) {
                return true;
            }
        }
        return false;
    }

    @Override // app.range.IntProgression
    public int hashCode() {
        // All empty ranges share -1 so that hashing agrees with equals; a non-empty range such as
        // 2..5 hashes to 2 * 31 + 5 = 67.
        if (isEmpty()) return -1;
        return (getFirst() * 31) + getLast();
    }

    @Override
    public boolean isEmpty() {
        return getFirst() > getLast();
    }

    public boolean contains(int value) {
        return getFirst() <= value && value <= getLast();
    }

    @Override
    public String toString() {
        return getFirst() + ".." + getLast();
    }

    public static final class IntRangeCompanion {
        private IntRangeCompanion() {
        }

        public IntRangeCompanion(g_2 marker) {
            this();
        }
    }
}
