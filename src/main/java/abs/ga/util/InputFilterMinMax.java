package abs.ga.util;

import abs.ga.R;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps a numeric field within min..max: an edit whose result is outside the range is dropped and a
 * toast names the maximum; an edit that leaves no number (e.g. clearing the field) is kept.
 */
public class InputFilterMinMax implements InputFilter {

    private final Context context;
    private final int min;
    private final int max;

    public InputFilterMinMax(Context ctx, String min, String max) {
        this.context = ctx;
        // Bounds that are not numbers throw NumberFormatException here.
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The text the field would hold after the edit. With "12" in the field, typing "3" at the
        // end gives "123".
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        try {
            int value = Integer.parseInt(result);
            // Every intermediate text must also be in range. With min 10, typing "1" first gives 1
            // and is dropped.
            if (value >= min && value <= max) {
                // Null accepts the edit unchanged, while "" replaces the inserted text with
                // nothing.
                return null;
            }
            CustomToast.showLong(context, context.getString(R.string.msgMaxValue, max));
        } catch (NumberFormatException e) {
            // Not a number: a deletion (source empty) still goes through, other text is dropped.
        }
        return "";
    }
}
