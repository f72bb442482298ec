package com.movie.downloader.yu.torrent;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts an edit only if the text it leaves in the field parses to an int inside the bounds.
 */
public class IntRangeFilter implements InputFilter {

    private int minValue;
    private int maxValue;

    public IntRangeFilter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    /**
     * Bounds are inclusive and may come in either order: (1,10) and (10,1) both accept 1 to 10.
     */
    private boolean isInRange(int min, int max, int value) {
        return max > min ? value >= min && value <= max : value >= max && value <= min;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // A deletion is accepted, so a number can still be corrected or cleared.
        if (start == end) {
            return null;
        }
        // The new text replaces dstart to dend of the existing text. Example: "1" with "5" typed
        // before it is checked as 51.
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length());
        // A lone minus sign, the start of a negative number, is accepted when the bounds allow one.
        if (result.equals("-") && Math.min(minValue, maxValue) < 0) {
            return null;
        }
        try {
            int input = Integer.parseInt(result);
            if (isInRange(this.minValue, this.maxValue, input))
                return null;
        } catch (NumberFormatException nfe) { }
        // Returning empty rejects the edit. Unparseable or overflowing input ends up here too.
        return "";
    }

}
