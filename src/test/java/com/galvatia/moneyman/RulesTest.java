/*
 * Checks small rules outside the screens: how DecimalInputFilter treats typed amounts, Formatter's
 * date, time and type-name strings, and how SettingsPrefs stores and returns source lists. type
 * feeds the filter an insertion at one cursor position with nothing selected.
 */
package com.galvatia.moneyman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.galvatia.moneyman.activities.DecimalInputFilter;
import com.galvatia.moneyman.util.Formatter;
import com.galvatia.moneyman.util.SettingsPrefs;

import java.util.Arrays;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** What typing text at position into dest leaves in the field. */
    private static String type(String dest, int position, String text) {
        CharSequence kept = new DecimalInputFilter().filter(text, 0, text.length(),
                new SpannableStringBuilder(dest), position, position);
        // An InputFilter that returns null accepts the text as typed; otherwise the returned text,
        // possibly empty, is inserted.
        return new StringBuilder(dest).insert(position, kept == null ? text : kept).toString();
    }

    @Test
    public void decimalInputAllowsTwoDecimalsAndOnePoint() {
        assertEquals("12.53", type("12.5", 4, "3"));
        // A third decimal is dropped, so 12.53 stays as it was; a second point is dropped too.
        assertEquals("12.53", type("12.53", 5, "4"));
        assertEquals("1.5", type("1.5", 3, "."));
        // A point at position 1 would leave 1.234, with three decimals, so it is dropped; at
        // position 2 it gives 12.34 and is kept.
        assertEquals("1234", type("1234", 1, "."));
        assertEquals("12.34", type("1234", 2, "."));
        // The minus sign is dropped and only 7 is kept.
        assertEquals("7", type("", 0, "-7"));
    }

    @Test
    public void formatterGivesDatesTimesAndTypeNames() {
        TimeZone zone = TimeZone.getDefault();
        // The zone is fixed to UTC so the formatted strings do not depend on the machine's zone;
        // the finally block puts the old zone back.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            String date = "1700000000000"; // 14 Nov 2023 22:13:20 UTC
            assertEquals("14 Nov 2023", Formatter.formatDate(date));
            assertEquals("14 Nov", Formatter.formatShortDate(date));
            assertEquals("14 Nov 2023  , 22:13", Formatter.formatDateTime(date));
            assertEquals("10:13 PM", Formatter.formatTime12h(date));
            assertEquals("22:13", Formatter.formatTime24h(date));
        } finally {
            TimeZone.setDefault(zone);
        }
        assertEquals("Debit", Formatter.getTxnTypeName(1));
        assertEquals("Credit", Formatter.getTxnTypeName(2));
        // Only types 1 and 2 have names; any other type gives null.
        assertNull(Formatter.getTxnTypeName(3));
    }

    @Test
    public void sourceListsAreEmptyUntilSavedAndComeBackInOrder() {
        assertTrue(SettingsPrefs.getExpenseSources(context).isEmpty());
        assertTrue(SettingsPrefs.getIncomeSources(context).isEmpty());
        // Fills the income list with the three defaults in this order.
        Formatter.initDefaultSources(context);
        assertEquals(Arrays.asList("Cash", "Online", "Other"), SettingsPrefs.getIncomeSources(context));
        SettingsPrefs.setExpenseSources(context, Arrays.asList("Cash", "Gold, Silver"));
        assertEquals(Arrays.asList("Cash", "Gold", " Silver"), SettingsPrefs.getExpenseSources(context));
    }
}
