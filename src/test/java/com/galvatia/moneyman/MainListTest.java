/*
 * Checks the main screen in both layouts. The one-column list orders transactions newest first and
 * opens the detail screen on a tap. The two-column layout splits debits and credits and shows
 * totals and a balance row that the settings can hide. The add button and the menu items launch
 * their screens, and rowText builds a fresh row through the adapter to read one field.
 */
package com.galvatia.moneyman;

import static com.galvatia.moneyman.TestUtil.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvatia.moneyman.activities.AddTxnActivity;
import com.galvatia.moneyman.activities.MainActivity;
import com.galvatia.moneyman.activities.NextUpdates;
import com.galvatia.moneyman.activities.PDFExport;
import com.galvatia.moneyman.activities.Settings;
import com.galvatia.moneyman.activities.TxnDetailActivity;
import com.galvatia.moneyman.util.App;
import com.galvatia.moneyman.util.SettingsPrefs;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainListTest {

    private static String rowText(ListView list, int position, int id) {
        // Passing null as the recycled view makes the adapter inflate and bind a new row for
        // position.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void oneColumnListsEveryTransactionNewestFirstAndATapOpensTheDetail() {
        startMain();
        addTxn(10, 1, 1700000000000L, "older", "Food");
        addTxn(20, 1, 1710000000000L, "newer", "Shopping");
        // The screen is started again after the transactions were added, so its list is built with
        // both of them.
        MainActivity main = startMain();
        ListView list = main.findViewById(R.id.listViewTxnOne);
        assertEquals(2, list.getAdapter().getCount());
        // 1710000000000 is later than 1700000000000, so newer sits at position 0 and older, a
        // debit of 10, sits at 1 and shows a minus sign.
        assertEquals("newer", rowText(list, 0, R.id.txnDesc));
        assertEquals("- 10.00", rowText(list, 1, R.id.txnAmount));

        list.performItemClick(null, 1, 0);
        assertEquals(TxnDetailActivity.class.getName(), next(main).getComponent().getClassName());
        // The tapped row's transaction is handed to the detail screen through the app-wide
        // selected transaction.
        assertEquals("older", App.getInstance().getSelectedTxn().getDescription());
    }

    @Test
    public void twoColumnsShowDebitsCreditsTotalsAndBalance() {
        startMain();
        addTxn(150, 2, 1700000000000L, "pay", "Salary");
        addTxn(40, 1, 1700000001000L, "", "Food");
        // Value 1 selects the two-column layout, which is read on the next start.
        SettingsPrefs.setColumnView(RuntimeEnvironment.getApplication(), 1);
        MainActivity main = startMain();
        assertEquals("40.00", ((TextView) main.findViewById(R.id.totalDebit)).getText().toString());
        assertEquals("150.00", ((TextView) main.findViewById(R.id.totalCredit)).getText().toString());
        // The balance is credits minus debits: 150 - 40 = 110.
        assertEquals("110.00", ((TextView) main.findViewById(R.id.totalBalance)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.balanceView).getVisibility());
        ListView debits = main.findViewById(R.id.listViewDebit);
        // The debit was saved with an empty description, and its row shows the category name Food
        // in that field.
        assertEquals("Food", rowText(debits, 0, R.id.txnDesc));

        SettingsPrefs.setBalanceView(RuntimeEnvironment.getApplication(), false);
        assertEquals(View.GONE, startMain().findViewById(R.id.balanceView).getVisibility());
    }

    @Test
    public void addOpensTheFormsTheListShowsTheAddOnReturnAndTheMenuOpensItsScreens() {
        MainActivity main = startMain();
        main.findViewById(R.id.btn_add).performClick();
        Intent add = next(main);
        assertEquals(AddTxnActivity.class.getName(), add.getComponent().getClassName());
        addTxn(10, 1, 1700000000000L, "new", "Food");
        // Delivers the add form's result with code 1 as if the form had returned; the list then
        // reloads and shows the one new transaction.
        shadowOf(main).receiveResult(add, 1, null);
        idle();
        assertEquals(1, ((ListView) main.findViewById(R.id.listViewTxnOne)).getAdapter().getCount());

        int[] items = {R.id.action_settings, R.id.action_export, R.id.action_updates};
        Class<?>[] screens = {Settings.class, PDFExport.class, NextUpdates.class};
        // items and screens are paired by index, so each menu item must open the screen at the
        // same position.
        for (int i = 0; i < items.length; i++) {
            shadowOf(main).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(), next(main).getComponent().getClassName());
        }
    }

    @Test
    public void withNoTransactionTheBlankViewShows() {
        assertEquals(View.VISIBLE, startMain().findViewById(R.id.viewBlank).getVisibility());
    }
}
