/*
 * Robolectric tests that drive the add-record screen through its views. form opens AddTxnActivity
 * and returns the root view of the chosen page. fill types an amount, picks a category and a
 * source from popups, sets a date and time and taps save, and assertStored checks the first stored
 * transaction. Each test begins with startMain, which comes from TestUtil along with start, idle,
 * choosePopup, pickDateTime, transactions and category.
 */
package com.galvatia.moneyman;

import static com.galvatia.moneyman.TestUtil.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.db.CategoryManager;
import app.fragments.AddDebitFragment;
import app.fragments.AddCreditFragment;
import app.model.Transaction;

import com.galvatia.moneyman.activities.AddTxnActivity;
import com.galvatia.moneyman.util.Formatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddTransactionTest {

    private static View form(Class<? extends Fragment> page) {
        AddTxnActivity activity = start(AddTxnActivity.class);
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(page == AddDebitFragment.class ? 0 : 1);
        // Runs pending work so the selected page's fragment exists before the fragment manager is
        // searched.
        idle();
        // Takes the first fragment of the requested class, because getFragments can hold both
        // pages.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page");
    }

    private static void fill(View form, String amount, String category, String source, String desc) {
        ((EditText) form.findViewById(R.id.txnAmount)).setText(amount);
        form.findViewById(R.id.view_cat).performClick();
        choosePopup(category);
        form.findViewById(R.id.view_source).performClick();
        choosePopup(source);
        // assertStored expects these values to read back as 05 Mar 2026 at 14:30.
        pickDateTime(form.findViewById(R.id.view_date), form.findViewById(R.id.view_time), 2026, 2, 5, 14, 30);
        ((EditText) form.findViewById(R.id.txnDesc)).setText(desc);
        // Save comes last, because the form reads its fields at save time.
        form.findViewById(R.id.btnSave).performClick();
    }

    private static void assertStored(int type, float amount, String category, String source, String desc) {
        // Only get(0) is read, so each test stores at most one transaction.
        Transaction stored = transactions().get(0);
        assertEquals(type, stored.getType());
        // Amounts are floats, so they are compared within 0.001.
        assertEquals(amount, stored.getAmount(), 0.001);
        assertEquals(category, stored.getCategory().getName());
        assertEquals(source, stored.getSource());
        assertEquals(desc, stored.getDescription());
        assertEquals("05 Mar 2026", Formatter.formatDate(stored.getDate()));
        assertEquals("14:30", Formatter.formatTime24h(stored.getDate()));
    }

    @Test
    public void anExpenseIsStoredWithEveryField() {
        startMain();
        fill(form(AddDebitFragment.class), "250.5", "Transport", "Debit Card", "bus pass");
        assertStored(1, 250.5f, "Transport", "Debit Card", "bus pass");
    }

    @Test
    public void anIncomeIsStoredWithEveryField() {
        startMain();
        // Type 2 makes Bonus an income category, so the credit form's category menu lists it.
        new CategoryManager(RuntimeEnvironment.getApplication()).addCategory("Bonus", 2, 0);
        fill(form(AddCreditFragment.class), "1200", "Bonus", "Online", "march");
        assertStored(2, 1200f, "Bonus", "Online", "march");
    }

    @Test
    public void aBlankAmountShowsTheErrorAndStoresNothing() {
        startMain();
        View form = form(AddDebitFragment.class);
        form.findViewById(R.id.btnSave).performClick();
        assertNotNull(((EditText) form.findViewById(R.id.txnAmount)).getError());
        assertTrue(transactions().isEmpty());
    }

    @Test
    public void withNoCategoryItAsksForOne() {
        startMain();
        // The test expects Salary to be the only income category, so after this the credit form
        // has nothing to preselect.
        new CategoryManager(RuntimeEnvironment.getApplication()).deleteCategory(category("Salary"));
        View form = form(AddCreditFragment.class);
        ((EditText) form.findViewById(R.id.txnAmount)).setText("5");
        form.findViewById(R.id.btnSave).performClick();
        // The toast confirms that the category check stopped the save after the amount check
        // passed.
        assertEquals("Select a category", ShadowToast.getTextOfLatestToast());
        assertTrue(transactions().isEmpty());
    }
}
