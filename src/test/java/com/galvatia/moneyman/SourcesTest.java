/*
 * Drives the manage-sources screen under Robolectric and checks the stored expense and income
 * source lists after adding, renaming and deleting through its dialogs. Each test reads the lists
 * back through SettingsPrefs rather than from the chips, so the assertions see what was persisted.
 * A preset list written before the screen opens is kept as written, so tests can plant look-alike
 * names.
 */
package com.galvatia.moneyman;

import static com.galvatia.moneyman.TestUtil.*;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import app.db.TransactionWriter;

import com.afollestad.materialdialogs.DialogAction;
import com.galvatia.moneyman.activities.ManageSourcesActivity;
import com.galvatia.moneyman.util.SettingsPrefs;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import io.realm.Realm;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SourcesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Starts the main screen first. The first test relies on that start having stored the default
     * sources, since it expects the new source at index 5.
     */
    private static ManageSourcesActivity open() {
        startMain();
        return start(ManageSourcesActivity.class);
    }

    /** Taps the last chip with this text in the expense group. */
    private static void tap(ManageSourcesActivity activity, String name) {
        ChipGroup group = activity.findViewById(R.id.chipgroupExpense);
        // Scans from the end, so when several chips carry the same text the one nearest the end is
        // clicked. The comparison is exact, unlike the case-insensitive matching the app is tested
        // for below.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            if (((Chip) group.getChildAt(i)).getText().toString().equals(name)) {
                group.getChildAt(i).performClick();
                return;
            }
        }
        // Fails the test instead of tapping nothing when no chip has that text.
        throw new AssertionError("no chip " + name);
    }

    private List<String> expenseSources() {
        return SettingsPrefs.getExpenseSources(context);
    }

    /**
     * Five expense sources exist before the add, so the new one lands at index 5. A second add
     * that differs only in letter case is refused with a toast and leaves the count at 6.
     */
    @Test
    public void addRefusesADuplicateInAnyLetterCase() {
        ManageSourcesActivity activity = open();
        activity.findViewById(R.id.echipadd).performClick();
        input("Bank");
        assertEquals("Bank", expenseSources().get(5));
        activity.findViewById(R.id.echipadd).performClick();
        input("bANK");
        assertEquals("bANK already exists", ShadowToast.getTextOfLatestToast());
        assertEquals(6, expenseSources().size());
        // The income group has its own add chip and list, where three entries come before the new
        // one.
        activity.findViewById(R.id.ichipadd).performClick();
        input("Rent");
        assertEquals("Rent", SettingsPrefs.getIncomeSources(context).get(3));
    }

    /**
     * With "Bank" and "bank" both present, tapping the third chip renames the second entry: the
     * app acts on the first case-insensitive match, not on the chip that was tapped.
     */
    @Test
    public void renameAndDeleteTakeTheFirstMatchIgnoringCase() {
        SettingsPrefs.setExpenseSources(context, Arrays.asList("Cash", "Bank", "bank"));
        ManageSourcesActivity activity = open();
        tap(activity, "bank");
        input("Vault");
        assertEquals(Arrays.asList("Cash", "Vault", "bank"), expenseSources());
        // After the rename only the third entry reads "bank", so here the first match is also the
        // tapped chip, and the neutral button deletes it.
        tap(activity, "bank");
        press(DialogAction.NEUTRAL);
        assertEquals(Arrays.asList("Cash", "Vault"), expenseSources());
    }

    @Test
    public void aSourceInUseCannotBeDeletedAndTheDefaultsCannotBeEdited() {
        SettingsPrefs.setExpenseSources(context, Arrays.asList("Cash", "Bank"));
        ManageSourcesActivity activity = open();
        // Stores a transaction whose source is "Bank", which is what blocks the delete below and
        // leaves both sources in place.
        new TransactionWriter(context).insertTransaction(Realm.getDefaultInstance(), 5, "1", "1700000000000", 1,
                "Bank", "", category("Food"));
        tap(activity, "Bank");
        press(DialogAction.NEUTRAL);
        assertEquals("The source is used in a transaction, thus can't be deleted!", ShadowToast.getTextOfLatestToast());
        assertEquals(2, expenseSources().size());

        // "Cash" is one of the defaults, so tapping it only shows a toast.
        tap(activity, "Cash");
        assertEquals("Cannot edit default categories", ShadowToast.getTextOfLatestToast());
    }
}
