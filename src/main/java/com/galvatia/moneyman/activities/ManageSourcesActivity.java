/*
 * Edits the user's expense and income source names, which are kept as two string lists in
 * SettingsPrefs, not as database records. Each chip group is rebuilt from those lists after every
 * add, rename or delete, and its tag, Expense or Income, tells a chip's listener which list to
 * change. Name checks ignore letter case, so a new or renamed source that clashes with an existing
 * one is refused, and a source still named by any Realm transaction cannot be deleted. A fixed set
 * of built-in names opens no edit dialog at all.
 */
package com.galvatia.moneyman.activities;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.model.Transaction;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.galvatia.moneyman.R;
import com.galvatia.moneyman.util.Logger;
import com.galvatia.moneyman.util.SettingsPrefs;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class ManageSourcesActivity extends AppCompatActivity {

    private ChipGroup expenseGroup;
    private ChipGroup incomeGroup;
    private Chip addExpenseChip;
    private Chip addIncomeChip;
    private Toolbar toolbar;

    /**
     * Reads the whole list, changes it in memory and writes the whole list back; the duplicate
     * check runs first, so renaming Bank to Cash while Cash exists shows a toast and stores
     * nothing.
     */
    final void renameSource(boolean isExpense, String oldName, String newName) {
        List<String> changelist = new ArrayList<>();
        if (isExpense) {
            changelist = SettingsPrefs.getExpenseSources(this);

        } else {
            changelist = SettingsPrefs.getIncomeSources(this);
        }
        // As when adding, a name already in the list is refused.
        for (String s : changelist)
            if (s.equalsIgnoreCase(newName)) {
                Toast.makeText(this, newName + " already exists", Toast.LENGTH_SHORT).show();
                return;
            }
        for (String s : changelist) {
            if (s.equalsIgnoreCase(oldName)) {
                // Replaces in place, keeping the source's position in the list; indexOf finds the
                // slot because s was taken from this same list.
                changelist.set(changelist.indexOf(s), newName);
                break;
            }
        }

        if (isExpense) {
            SettingsPrefs.setExpenseSources(this, changelist);
        } else {
            SettingsPrefs.setIncomeSources(this, changelist);
        }
        // Each chip captured its name when it was built, so the groups are rebuilt to pick up the
        // new name.
        refreshChips();
        Toast.makeText(this, oldName + " changed to " + newName + " successfully", Toast.LENGTH_SHORT).show();
    }

    /**
     * The tags set here are what ChipClickListener and DeleteChipCallback compare against to
     * choose the expense or income list.
     */
    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        expenseGroup = findViewById(R.id.chipgroupExpense);
        expenseGroup.setTag("Expense");
        incomeGroup = findViewById(R.id.chipgroupIncome);
        incomeGroup.setTag("Income");
        addIncomeChip = findViewById(R.id.ichipadd);
        addExpenseChip = findViewById(R.id.echipadd);

    }

    final void deleteSource(boolean isExpense, String name) {

        // A fresh Realm is opened just for this check and is closed on both the early return and
        // the normal path.
        Realm realm = Realm.getDefaultInstance();

        for (Transaction transaction : realm.where(Transaction.class).findAll()) {
            // Usage is matched by source name, ignoring case, across all transactions.
            if (transaction.getSource().equalsIgnoreCase(name)) {
                Logger.showToast(this, "The source is used in a transaction, thus can't be deleted!");
                realm.close();
                return;
            }
        }
        realm.close();

        List<String> changelist = new ArrayList<>();
        if (isExpense) {
            changelist = SettingsPrefs.getExpenseSources(this);

        } else {
            changelist = SettingsPrefs.getIncomeSources(this);
        }
        for (String s : changelist) {
            if (s.equalsIgnoreCase(name)) {
                // Removing inside the for-each is sound only because the loop breaks right after;
                // continuing would risk a ConcurrentModificationException on the next step. Only
                // the first case-insensitive match is removed.
                changelist.remove(s);
                break;
            }
        }

        if (isExpense) {
            SettingsPrefs.setExpenseSources(this, changelist);
        } else {
            SettingsPrefs.setIncomeSources(this, changelist);
        }
        refreshChips();
        Toast.makeText(this, name + " deleted successfully", Toast.LENGTH_SHORT).show();
    }

    /**
     * Appends to the end of the stored expense list after a case-insensitive duplicate check, so
     * adding cash while Cash exists is refused.
     */
    private void addExpenseSource(String name) {

        List<String> list = SettingsPrefs.getExpenseSources(this);
        for (String s : list)
            if (s.equalsIgnoreCase(name)) {
                Toast.makeText(this, name + " already exists", Toast.LENGTH_SHORT).show();
                return;
            }
        list.add(name);
        SettingsPrefs.setExpenseSources(this, list);
        refreshChips();
    }

    /**
     * Same steps as addExpenseSource, applied to the income list.
     */
    private void addIncomeSource(String name) {

        List<String> list = SettingsPrefs.getIncomeSources(this);
        for (String s : list)
            if (s.equalsIgnoreCase(name)) {
                Toast.makeText(this, name + " already exists", Toast.LENGTH_SHORT).show();
                return;
            }
        list.add(name);
        SettingsPrefs.setIncomeSources(this, list);
        refreshChips();
    }

    private void populateChips(List<String> sources, ChipGroup chipGroup) {
        // Clears the old chips first so each refresh rebuilds the group instead of appending
        // duplicates.
        chipGroup.removeAllViews();
        for (int i = 0; i < sources.size(); i++) {
            String name = sources.get(i);
            Chip chip = new Chip(this);
            int paddingDp = 10;
            // Converts 10 dp to pixels for the screen density, e.g. 20 px on a display with
            // density 2.0.
            int paddingPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingDp, getResources().getDisplayMetrics());
            chip.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel);
            chip.setText(name);

            // Each chip gets its own listener holding its name and group, so a click knows which
            // entry and which list to edit.
            chip.setOnClickListener(new ChipClickListener(this, name, chipGroup));
            chip.setOnCloseIconClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            chipGroup.addView(chip);
        }
    }

    private void refreshChips() {
        // Both groups are rebuilt even when only one list changed.
        populateChips(SettingsPrefs.getExpenseSources(this), expenseGroup);
        populateChips(SettingsPrefs.getIncomeSources(this), incomeGroup);
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Manage Sources");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_sources);


        // initViews must run first: setupToolbar needs toolbar and refreshChips needs both groups.
        initViews();
        setupToolbar();
        refreshChips();
        addExpenseChip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(ManageSourcesActivity.this);

                builder.title("Add Expense Source");
                // The false argument disallows empty input, so Save stays disabled until text is
                // typed; the input callback runs when Save is pressed.
                builder.input("Source name", null, false,
                        new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                addExpenseSource(input.toString());
                            }
                        });
                builder.positiveText("Save");
                builder.negativeText("Cancel");
                builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                });
                builder.build().show();
            }
        });

        // Mirrors the expense chip's dialog but feeds addIncomeSource.
        addIncomeChip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(ManageSourcesActivity.this);
                builder.title("Add Income Source");
                builder.input("Source name", null, false,
                        new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                addIncomeSource(input.toString());
                            }
                        });
                builder.positiveText("Save");
                builder.negativeText("Cancel");
                builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                });
                builder.build().show();
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    /**
     * As an inner class it calls renameSource and deleteSource on the enclosing activity; the
     * activity field serves as the toast and dialog context.
     */
    private class ChipClickListener implements View.OnClickListener {

        final String name;
        final ChipGroup group;
        final ManageSourcesActivity activity;

        private ChipClickListener(ManageSourcesActivity activity, String name, ChipGroup group) {
            this.activity = activity;
            this.name = name;
            this.group = group;

        }

        @Override
        public void onClick(View view) {
            // Seven built-in names, matched ignoring case, can be neither renamed nor deleted,
            // since the dialog never opens for them.
            if (name.equalsIgnoreCase("Cash") || name.equalsIgnoreCase("Debit Card") || name.equalsIgnoreCase("Credit Card") || name.equalsIgnoreCase("Net Banking") || name.equalsIgnoreCase("Digital Wallet") || name.equalsIgnoreCase("Online") || name.equalsIgnoreCase("Other")) {
                Toast.makeText(activity, "Cannot edit default categories", Toast.LENGTH_SHORT).show();
                return;
            }
            MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);

            builder.title("Edit Source");
            // The input is prefilled with the chip's current name.
            builder.input("Source name", name, false,
                    new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(MaterialDialog dialog, CharSequence input) {
                            // Saving the same name, even in another letter case, changes nothing,
                            // so renameSource's duplicate check never finds the name clashing with
                            // itself.
                            if (name.equalsIgnoreCase(input.toString())) {
                                return;
                            }
                            renameSource(group.getTag().equals("Expense"), name, input.toString());
                        }
                    });
            builder.positiveText("Save");
            builder.neutralText("Delete");
            builder.negativeText("Cancel");
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    dialog.dismiss();
                }
            });

            // The neutral Delete button goes straight to deleteSource with no confirmation step.
            builder.onNeutral(new DeleteChipCallback());

            builder.build().show();
        }

        private class DeleteChipCallback implements MaterialDialog.SingleButtonCallback {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // The group's tag picks the list: Expense selects the expense list, and anything
                // else selects the income list.
                deleteSource(group.getTag().equals("Expense"), name);
            }
        }
    }
}
