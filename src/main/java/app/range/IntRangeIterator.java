/*
 * Walks an arithmetic progression from first towards last by step, handing out each value through
 * b() while hasNext reports whether any remain.
 */
package app.range;

import A5.A_2;

import java.util.NoSuchElementException;

public final class IntRangeIterator extends A_2 {
    private final int end;
    private boolean hasNextValue;
    private int next;
    private final int step;

    public IntRangeIterator(int first, int last, int step) {
        this.step = step;
        this.end = last;
        boolean notEmpty = true;
        // A positive step with first above last, or a non-positive step with first below last,
        // gives nothing; for example (5, 2, 1) is empty.
        if (step <= 0 ? first < last : first > last) {
            notEmpty = false;
        }
        this.hasNextValue = notEmpty;
        this.next = notEmpty ? first : last;
    }

    // Returns the current value and moves on by step; reaching the end value ends the iteration
    @Override // A5.A_2
    public int b() {
        int value = this.next;
        // The end value is returned once and clears hasNextValue, so a later call throws.
        // Iteration stops only here, so last must be first plus a whole number of steps.
        if (value == this.end) {
            if (!this.hasNextValue) {
                throw new NoSuchElementException();
            }
            this.hasNextValue = false;
        } else {
            this.next = this.step + value;
        }
        return value;
    }

    @Override
    public boolean hasNext() {
        return this.hasNextValue;
    }
}
