/*
 * Drives the transaction detail screen. The Edit button switches into edit mode and, pressed
 * again, saves and finishes. The Delete button cancels while editing and otherwise asks for
 * confirmation. Each test seeds the defaults through main, stores a transaction, hands it to the
 * screen through App's selected transaction, and checks what Realm holds afterwards.
 */
package com.galvatia.moneyman;

import static com.galvatia.moneyman.TestUtil.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import app.model.Transaction;

import com.afollestad.materialdialogs.DialogAction;
import com.galvatia.moneyman.activities.TxnDetailActivity;
import com.galvatia.moneyman.util.App;
import com.galvatia.moneyman.util.Formatter;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TxnDetailTest {

    private static TxnDetailActivity open(Transaction txn) {
        // The start intent carries no extras, so the transaction is set on App before the screen
        // is created.
        App.getInstance().setSelectedTxn(txn);
        return start(TxnDetailActivity.class);
    }

    private static String text(TxnDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void editSavesAmountCategorySourceDateAndDescription() {
        startMain();
        TxnDetailActivity detail = open(addTxn(12, 1, 1700000000000L, "lunch", "Food"));
        assertEquals(Formatter.formatDate("1700000000000"), text(detail, R.id.txnDate));

        // The first press enters edit mode; the second press below saves.
        detail.findViewById(R.id.btnEdit).performClick();
        ((EditText) detail.findViewById(R.id.txnAmount)).setText("81.05");
        detail.findViewById(R.id.view_cat).performClick();
        choosePopup("Shopping");
        detail.findViewById(R.id.view_source).performClick();
        choosePopup("Debit Card");
        // Month 1 is February because the picker counts months from 0, so the result is 05 Feb
        // 2026 at 09:15.
        pickDateTime(detail.findViewById(R.id.view_date), detail.findViewById(R.id.view_time), 2026, 1, 5, 9, 15);
        ((EditText) detail.findViewById(R.id.txnDesc)).setText("dinner");
        detail.findViewById(R.id.btnEdit).performClick();

        assertTrue(detail.isFinishing());
        Transaction saved = transactions().get(0);
        assertEquals(81.05f, saved.getAmount(), 0.001);
        assertEquals("Shopping", saved.getCategory().getName());
        assertEquals("Debit Card", saved.getSource());
        assertEquals("dinner", saved.getDescription());
        // The date is stored as an epoch-millisecond string, so it is checked through the
        // Formatter.
        assertEquals("05 Feb 2026", Formatter.formatDate(saved.getDate()));
        assertEquals("09:15", Formatter.formatTime24h(saved.getDate()));
    }

    @Test
    public void editInACommaDecimalLocaleKeepsTheAmount() {
        Locale locale = Locale.getDefault();
        try {
            // The German locale writes decimals with a comma. Saving without touching the amount
            // must still read the shown value back as 12.5.
            Locale.setDefault(Locale.GERMANY);
            startMain();
            TxnDetailActivity detail = open(addTxn(12.5f, 1, 1700000000000L, "lunch", "Food"));
            detail.findViewById(R.id.btnEdit).performClick();
            ((EditText) detail.findViewById(R.id.txnDesc)).setText("dinner");
            detail.findViewById(R.id.btnEdit).performClick();
            assertTrue(detail.isFinishing());
            assertEquals(12.5f, transactions().get(0).getAmount(), 0.001);
            assertEquals("dinner", transactions().get(0).getDescription());
        } finally {
            // Restores the default locale so that later tests run in it.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void cancelRestoresTheView() {
        startMain();
        TxnDetailActivity detail = open(addTxn(12, 1, 1700000000000L, "lunch", "Food"));
        detail.findViewById(R.id.btnEdit).performClick();
        ((EditText) detail.findViewById(R.id.txnAmount)).setText("99.99");
        // While editing, the delete button acts as cancel.
        detail.findViewById(R.id.btnDelete).performClick();
        // The amount is shown with two decimals: 12 becomes "12.00".
        assertEquals("12.00", text(detail, R.id.txnAmount));
        assertEquals("Edit", text(detail, R.id.btnEdit));
        assertFalse(detail.findViewById(R.id.txnAmount).isEnabled());
        // Cancelling leaves the stored amount as it was.
        assertEquals(12f, transactions().get(0).getAmount(), 0.001);
    }

    @Test
    public void deleteRemovesTheTransactionAfterItsConfirmation() {
        startMain();
        // The second transaction shows that only the selected one is removed.
        addTxn(30, 1, 1700000000000L, "kept", "Food");
        TxnDetailActivity detail = open(addTxn(12, 1, 1700000000000L, "lunch", "Food"));
        detail.findViewById(R.id.btnDelete).performClick();
        // Nothing is deleted until the dialog is confirmed.
        assertEquals(2, transactions().size());
        press(DialogAction.POSITIVE);
        assertEquals(1, transactions().size());
        assertEquals("kept", transactions().get(0).getDescription());
    }
}
