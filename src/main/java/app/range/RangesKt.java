/*
 * Static helpers that clamp an int or long to a bound and build a descending progression.
 */
package app.range;

abstract class RangesKt extends RangesBase {
    public static int coerceAtLeast(int value, int minimumValue) {
        // Returns the bound when value lies below it, so coerceAtLeast(3, 10) gives 10.
        return value < minimumValue ? minimumValue : value;
    }

    public static int coerceAtMost(int value, int maximumValue) {
        return value > maximumValue ? maximumValue : value;
    }

    public static long coerceAtMost(long value, long maximumValue) {
        return value > maximumValue ? maximumValue : value;
    }

    public static IntProgression downTo(int from, int to) {
        // Passes step -1 so the progression counts down from from to to.
        return IntProgression.Companion.create(from, to, -1);
    }
}
