package com.movie.downloader.yu.torrent;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts an edit only if the existing text plus the new text parses to an int inside the bounds.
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
    private boolean isInRange(int a, int b, int c) {
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // A leading minus sign is always accepted.
        if (source.length() != 0 && source.charAt(0) == '-') {
            return null;
        }
        try {
            // The new text is always appended to the whole existing text, ignoring dstart and
            // dend. Example: "1" plus typed "5" is checked as 15.
            int input = Integer.parseInt(dest.toString() + source.toString());
            if (isInRange(this.minValue, this.maxValue, input))
                return null;
        } catch (NumberFormatException nfe) { }
        // Returning empty rejects the edit. Unparseable or overflowing input ends up here too.
        return "";
    }

}
