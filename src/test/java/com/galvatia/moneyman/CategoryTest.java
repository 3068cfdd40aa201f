/*
 * Drives the category screen through its tabs and dialogs. open starts the main screen and then
 * the category screen, and list picks a tab's RecyclerView by fragment index. tap finds a row by
 * its label and clicks it, and pickFirstColour works the colour chooser. The tests check the
 * seeded lists, the name checks on save, editing, and that deleting is refused for a category a
 * transaction uses. In these checks type 1 is expense and type 2 is income.
 */
package com.galvatia.moneyman;

import static com.galvatia.moneyman.TestUtil.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.db.CategoryManager;
import app.model.Category;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.galvatia.moneyman.activities.ManageCategoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    private static ManageCategoryActivity open() {
        startMain();
        return start(ManageCategoryActivity.class);
    }

    private static RecyclerView list(ManageCategoryActivity activity, int tab) {
        // Fragment 0 is the expense tab and fragment 1 the income tab; each fragment's root view
        // is taken to be the list itself.
        return (RecyclerView) activity.getSupportFragmentManager().getFragments().get(tab).getView();
    }

    /** Taps the category's row in the expense tab, which opens its details. */
    private static void tap(ManageCategoryActivity activity, String name) {
        RecyclerView rows = list(activity, 0);
        // Checks every adapter position in turn; the first row whose catName text equals name is
        // clicked, and idle runs before returning so the details dialog is showing for the caller.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(R.id.catName)).getText().toString().equals(name)) {
                row.performClick();
                idle();
                return;
            }
        }
        // Reached only when no row's label matches.
        throw new AssertionError("no row " + name);
    }

    private static GridView grid(View view) {
        // Searches the view tree depth first and returns the first GridView found, or null when
        // there is none; this is how the colour swatches are found inside the dialog's window.
        if (view instanceof GridView) {
            return (GridView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GridView found = grid(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int pickFirstColour(ManageCategoryActivity activity, View form) {
        form.findViewById(R.id.tvCatColor).performClick();
        idle();
        ColorChooserDialog chooser = ColorChooserDialog.findVisible(activity, ColorChooserDialog.TAG_PRIMARY);
        GridView colours = grid(chooser.getDialog().getWindow().getDecorView());
        // Builds and clicks the view of swatch 0, then confirms the chooser; the colour is then
        // read from the preview's ColorDrawable background, and the save is checked against that
        // value.
        colours.getAdapter().getView(0, null, colours).performClick();
        press(DialogAction.POSITIVE);
        return ((android.graphics.drawable.ColorDrawable) form.findViewById(R.id.catcolorimage).getBackground()).getColor();
    }

    @Test
    public void theSeededDefaultsAreListedAsExpenseCategoriesAndSalaryAsIncome() {
        ManageCategoryActivity activity = open();
        // Five expense defaults, and one income default, Salary.
        assertEquals(5, list(activity, 0).getAdapter().getItemCount());
        assertEquals(1, list(activity, 1).getAdapter().getItemCount());
        assertEquals(2, category("Salary").getType());
    }

    @Test
    public void addRefusesAnEmptyOrTooLongNameAndStoresTypeAndColour() {
        ManageCategoryActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.action_add);
        View form = dialog().getCustomView();
        EditText name = form.findViewById(R.id.etCatName);
        // First an empty name, then a 70-character one; each save must leave an error on the
        // field.
        form.findViewById(R.id.btnSaveCat).performClick();
        assertNotNull(name.getError());
        name.setText("x".repeat(70));
        form.findViewById(R.id.btnSaveCat).performClick();
        assertNotNull(name.getError());

        name.setText("Pets");
        form.findViewById(R.id.radio_income).performClick();
        int colour = pickFirstColour(activity, form);
        form.findViewById(R.id.btnSaveCat).performClick();
        Category pets = category("Pets");
        assertEquals(2, pets.getType());
        assertEquals(colour, pets.getColor());
        // The picked colour must differ from the steelgray resource, so the match above shows that
        // the pick took effect rather than matching that colour.
        assertNotEquals(activity.getResources().getColor(R.color.steelgray), colour);
        // Pets joins Salary in the income tab, giving 2 rows.
        assertEquals(2, list(activity, 1).getAdapter().getItemCount());
    }

    @Test
    public void aTappedCategoryOpensItsDetailsAndCanBeEdited() {
        ManageCategoryActivity activity = open();
        tap(activity, "Household");
        View details = dialog().getCustomView();
        assertEquals("Household", ((TextView) details.findViewById(R.id.catlabel)).getText().toString());
        details.findViewById(R.id.btn_edit).performClick();
        View form = dialog().getCustomView();
        EditText name = form.findViewById(R.id.etCatName);
        name.setText("");
        form.findViewById(R.id.btnSaveCat).performClick();
        assertNotNull(name.getError());
        // The refused save left the category under its old name and with expense type 1.
        assertEquals(1, category("Household").getType());
        name.setText("Home");
        form.findViewById(R.id.radio_income).performClick();
        form.findViewById(R.id.btnSaveCat).performClick();
        assertEquals(2, category("Home").getType());
    }

    @Test
    public void deleteIsRefusedForACategoryInUseAndWorksForAnUnusedOne() {
        ManageCategoryActivity activity = open();
        addTxn(5, 1, 1700000000000L, "", "Food");
        tap(activity, "Food");
        dialog().getCustomView().findViewById(R.id.btn_delete).performClick();
        // The transaction just added uses Food, so deletion is refused with a toast and the
        // category stays.
        assertEquals("The category is used in a transaction, thus can't be deleted!", ShadowToast.getTextOfLatestToast());
        assertNotNull(category("Food"));

        tap(activity, "Transport");
        dialog().getCustomView().findViewById(R.id.btn_delete).performClick();
        // Transport has no transactions, so confirming the prompt removes it and leaves 4 of the 5
        // expense categories.
        press(DialogAction.POSITIVE);
        assertEquals(4, new CategoryManager(RuntimeEnvironment.getApplication()).getExpenseCategories().size());
    }
}
