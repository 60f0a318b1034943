package ringtone;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts an edit of a time field only while the text it would give is empty, a number being
 * typed ("", ".", "12.") or a number within [min, max].
 */
public class TimeInputFilter implements InputFilter {
    private final double min;
    private final double max;

    public TimeInputFilter(double min, double max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (result.isEmpty() || result.equals(".")) {
            return null;
        }
        try {
            double value = Double.parseDouble(result);
            if (value >= min && value <= max) {
                return null;
            }
        } catch (NumberFormatException ignored) {
        }
        return "";
    }
}
