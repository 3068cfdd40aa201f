package com.galvatia.moneyman.activities;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

/**
 * Accepts unsigned decimals with at most two digits after the point.
 */
public class DecimalInputFilter extends DigitsKeyListener {

    private int decimalPlaces = 2;

    public DecimalInputFilter() {
        // No sign, decimal point allowed.
        super(false, true);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The superclass drops characters that are not allowed; a non-null result replaces the
        // source from index 0.
        CharSequence filtered = super.filter(source, start, end, dest, dstart, dend);

        if (filtered != null) {
            end = filtered.length();
            source = filtered;
            start = 0;
        }

        int insertLen = end - start; //Number of characters to insert
        // Deletions insert nothing and always pass.
        if (insertLen == 0)
            return source;

        int len = dest.length(); //Destination length

        //Dot already before the insertion point: limit the digits after it
        for (int i = 0; i < dstart; i++) {
            if (dest.charAt(i) == '.') {
                // With dest "12.5" and "3" typed at the end: 4 - 3 + 1 = 2 digits, so it is
                // accepted. One more digit would make 3 and is rejected.
                return len - (i + 1) + insertLen <= decimalPlaces ? new SpannableStringBuilder(source, start, end) : "";
            }
        }

        //Dot being inserted: count the digits that would follow it
        for (int i = start; i < end; i++) {
            if (source.charAt(i) == '.') {
                // With dest "1234" and a point typed at position 1, 4 - 1 + 0 = 3 digits would
                // follow, so it is rejected; at position 2 it is allowed.
                if (len - dend + (end - (i + 1)) > decimalPlaces)
                    return "";
                break;
            }
        }

        return new SpannableStringBuilder(source, start, end);
    }
}
