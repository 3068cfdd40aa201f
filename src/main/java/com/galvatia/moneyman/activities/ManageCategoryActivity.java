/*
 * Category management screen built on CategoryManager. onCreate links the tabs to a pager of list
 * and picker fragments, opens a Realm and seeds default categories on first run. Clicks from
 * either fragment or from the adapter lead to showCategoryDetails, which branches to the edit
 * dialog or to a delete confirmation, while the toolbar's add action opens the add dialog for the
 * current tab's type. The add and edit dialogs share selectedColor, colorChanged and the
 * colorImage swatch with onColorSelection, so a color result lands in whichever dialog opened
 * last. After each save or delete, refreshFragments reloads both fragments.
 */
package com.galvatia.moneyman.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.db.CategoryManager;
import app.fragments.LabelListFragment;
import app.fragments.LabelPickerFragment;
import app.model.Category;
import app.model.Transaction;
import app.screens.CategoryAdapter;
import app.screens.OnItemClickListener;
import app.screens.CategoryPagerAdapter;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.google.android.material.tabs.TabLayout;
import com.galvatia.moneyman.R;
import com.galvatia.moneyman.util.Formatter;
import com.galvatia.moneyman.util.Logger;
import com.galvatia.moneyman.util.SettingsPrefs;

import io.realm.Realm;

import java.util.List;

/**
 * This screen shows categories in tabbed list and picker fragments and lets the user add, view,
 * edit or delete them. Color picks arrive through onColorSelection.
 */
public class ManageCategoryActivity extends AppCompatActivity
        implements ColorChooserDialog.ColorCallback, OnItemClickListener,
        LabelPickerFragment.LabelSelectListener, LabelListFragment.LabelListener {

    private Toolbar toolbar;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private CategoryManager categoryRepository;
    private Realm realm;
    private CategoryAdapter adapter;
    /**
     * Color handed to the repository on add and on an edited save where colorChanged is set; reset
     * to steel gray each time the add dialog opens and overwritten by onColorSelection.
     */
    private int selectedColor = 0;
    // 1 = expense, 2 = income
    private int categoryType = 1;
    private ImageView colorImage;
    private TextView colorLabel;
    private TextView saveButton;
    /**
     * Set only by onColorSelection for a non-zero color; the edit dialog clears it on open so a
     * pick made for an earlier dialog cannot replace the category's stored color.
     */
    private boolean colorChanged;

    //region Category
    private void initCategories()
    {
        // Seeding runs before the flag is cleared, so if seeding throws, the next launch tries
        // again; after a successful seed, later launches skip it.
        if (SettingsPrefs.isFirstRun(getThisContext()))
        {
            categoryRepository.seedDefaultCategories();
            SettingsPrefs.setFirstRun(getThisContext(), false);
        }
    }

    private Context getThisContext()
    {
        return this;
    }

    /**
     * Assumes the fragment manager lists the LabelListFragment at index 0 and the
     * LabelPickerFragment at index 1; both reload so a change shows on either tab.
     */
    private void refreshFragments()
    {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        ((LabelListFragment) fragmentList.get(0)).refreshLabels();
        ((LabelPickerFragment) fragmentList.get(1)).refreshLabels();
    }


    private void showAddCategoryDialog(boolean isExpense) {
        // Each add starts from steel gray, so a color picked for an earlier dialog is not reused
        // unless the user picks again.
        selectedColor = getResources().getColor(R.color.steelgray);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getThisContext());
        builder.title("Add a new category");
        builder.customView(R.layout.layout_add_category, true);
        final MaterialDialog dialog = builder.build();

        View view = dialog.getCustomView();

        RadioButton radioButtonIncome = view.findViewById(R.id.radio_income);
        // Only the income case is set here; for the expense tab the radio group keeps the layout's
        // initial state.
        if (!isExpense)
            radioButtonIncome.setChecked(true);

        final EditText name = view.findViewById(R.id.etCatName);
        // These views are stored in fields rather than locals so the color callback updates the
        // swatch of whichever dialog opened last.
        colorLabel = view.findViewById(R.id.tvCatColor);
        saveButton = view.findViewById(R.id.btnSaveCat);
        colorImage = view.findViewById(R.id.catcolorimage);
        colorLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorChooserDialog.Builder builder = new ColorChooserDialog.Builder(ManageCategoryActivity.this, R.string.choose_color);

                builder.dynamicButtonColor(false);
                builder.accentMode(false);
                builder.doneButton(R.string.md_done_label);
                builder.cancelButton(R.string.md_cancel_label);
                builder.backButton(R.string.md_back_label);
                builder.show();
            }
        });

        dialog.show();
        View cancel = view.findViewById(R.id.btnCancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order, empty first and then length: a 69-character name passes and
                // a 70-character name is rejected, and each failure returns before anything is
                // stored.
                if (name.getText().toString().isEmpty()) {
                    name.setError("Can't be Empty");
                    return;
                } else {
                    name.setError(null);
                }

                if (name.getText().toString().length() > 69) {
                    name.setError("Name shouldn't exceed 69 characters");
                    return;
                } else {
                    name.setError(null);
                }
                // The radio button decides the stored type, not the tab that opened the dialog, so
                // choosing income on the expense tab still saves type 2.
                if (radioButtonIncome != null && radioButtonIncome.isChecked())
                    categoryType = 2;
                else
                    categoryType = 1;
                // selectedColor is steel gray unless onColorSelection replaced it while this
                // dialog was open.
                categoryRepository.addCategory(name.getText().toString(), categoryType, selectedColor);
                dialog.dismiss();
                Toast.makeText(ManageCategoryActivity.this, "Category Created !", Toast.LENGTH_SHORT).show();
                refreshFragments();
            }
        });
    }


    /**
     * Second step of deletion; detailsDialog is passed in so it can be dismissed together with the
     * confirm dialog and the deleted category's details do not stay on screen.
     */
    private void showDeleteConfirm(final Category category, final MaterialDialog detailsDialog) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getThisContext());
        builder.title("Delete ?");
        builder.content("Are you sure to delete " + category.getName() + " category");
        builder.positiveText("YES");
        builder.negativeText("NO");
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                categoryRepository.deleteCategory(category);
                dialog.dismiss();
                detailsDialog.dismiss();
                refreshFragments();
                Toast.makeText(ManageCategoryActivity.this, "Category Deleted !", Toast.LENGTH_SHORT).show();
            }
        });

        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }


    private void showCategoryDetails(final Category category) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getThisContext());
        builder.title("Category Details");
        builder.customView(R.layout.layout_catgeory_details, true);
        final MaterialDialog detailsDialog = builder.build();
        View view = detailsDialog.getCustomView();

        TextView catlabel = view.findViewById(R.id.catlabel);
        TextView cattype = view.findViewById(R.id.cattype);
        ImageView caticon = view.findViewById(R.id.caticon);

        catlabel.setText(category.getName());
        // Type name and icon both come from Formatter, keyed on the stored type and on the
        // category itself.
        cattype.setText(Formatter.getTxnTypeName(category.getType()));
        caticon.setImageDrawable(Formatter.getCategoryIcon(ManageCategoryActivity.this, category));

        //Edit
        view.findViewById(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditCategoryDialog(category);
                detailsDialog.dismiss();
            }
        });

        // A category named Other, in any letter case, shows neither edit nor delete; the listeners
        // below are still attached, but their buttons are hidden.
        if (category.getName().equalsIgnoreCase("Other")) {

            detailsDialog.getCustomView().findViewById(R.id.btn_delete).setVisibility(View.GONE);
            detailsDialog.getCustomView().findViewById(R.id.btn_edit).setVisibility(View.GONE);
        }
        //delete
        detailsDialog.getCustomView().findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Usage is matched by category name ignoring case, scanning every transaction; the
                // first match shows a toast and returns before the confirm dialog opens.
                for (Transaction transaction : realm.where(Transaction.class).findAll()
                        ) {
                    if (transaction.getCategory().getName().equalsIgnoreCase(category.getName())) {
                        Logger.showToast(ManageCategoryActivity.this, "The category is used in a transaction, thus can't be deleted!");
                        return;
                    }
                }

                showDeleteConfirm(category, detailsDialog);
            }
        });
        detailsDialog.show();
    }

    private void showEditCategoryDialog(final Category category) {

        // Only a color picked in this dialog replaces the category's color
        colorChanged = false;

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getThisContext());
        builder.title("Edit category");
        builder.customView(R.layout.layout_add_category, true);
        final MaterialDialog dialog = builder.build();

        View view = dialog.getCustomView();

        RadioButton radioButtonIncome = view.findViewById(R.id.radio_income);
        final EditText name = view.findViewById(R.id.etCatName);
        colorLabel = view.findViewById(R.id.tvCatColor);
        saveButton = view.findViewById(R.id.btnSaveCat);
        colorImage = view.findViewById(R.id.catcolorimage);


        name.setText(category.getName());
        colorImage.setBackgroundColor(category.getColor());
        // Any stored type other than 1, such as 2, pre-checks income.
        if (category.getType() != 1)
            radioButtonIncome.setChecked(true);


        colorLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorChooserDialog.Builder builder = new ColorChooserDialog.Builder(ManageCategoryActivity.this, R.string.choose_color);
                builder.dynamicButtonColor(false);
                builder.accentMode(false);
                builder.doneButton(R.string.md_done_label);
                builder.cancelButton(R.string.md_cancel_label);
                builder.backButton(R.string.md_back_label);
                builder.show();
            }
        });

        View cancel = view.findViewById(R.id.btnCancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        View save = view.findViewById(R.id.btnSaveCat);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String  cateName = name.getText().toString();
                // The same name rules as the add dialog.
                if (cateName.isEmpty() || cateName.length() > 69) {
                    name.setError(cateName.isEmpty() ? "Can't be Empty" : "Name shouldn't exceed 69 characters");
                    return;
                }
                // Starts from the stored color and type so an unpicked color is kept; the type,
                // however, is recomputed from the radio state on every save.
                int   cateColor  = category.getColor();
                int type = category.getType();

                if (colorChanged) cateColor = selectedColor;
                if (radioButtonIncome.isChecked()) type = 2;
                else type = 1;


                // Name, color and type are all written together, even when only one of them
                // changed.
                categoryRepository.updateCategory(category,cateName, cateColor, type);
                dialog.dismiss();
                refreshFragments();
            }
        });

        dialog.show();


    }

    //endregion

    @Override
    public void onItemClick(View view, int position) {
        // Maps the clicked row position into the adapter's category list.
        showCategoryDetails(adapter.getCategories().get(position));
    }

    @Override
    public void onLabelPicked(Category category) {
        // Both fragment callbacks open the same details dialog as a row click.
        showCategoryDetails(category);
    }

    @Override
    public void onCategoryPicked(Category category) {
        showCategoryDetails(category);
    }

    @Override
    public void onColorSelection(ColorChooserDialog dialog, int color) {

        // The swatch shows the raw chosen color, but a 0 result stores steel gray and leaves
        // colorChanged untouched, so in the edit dialog it is saved only if an earlier pick
        // already set the flag.
        colorImage.setBackgroundColor(color);
        if (color != 0) {
            selectedColor = color;
            colorChanged = true;
        } else {
            selectedColor = getResources().getColor(R.color.steelgray);
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_labels);

        toolbar = findViewById(R.id.toolbar);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.sliding_tabs);


        // setupWithViewPager takes its tabs from this adapter; tab position 0 is read as the
        // expense tab in onOptionsItemSelected.
        viewPager.setAdapter(new CategoryPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);

        // Must exist before initCategories, which seeds through it.
        categoryRepository = new CategoryManager(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Manage Categories");


        // This instance serves the transaction scan in the delete check and is closed in
        // onDestroy.
        realm = Realm.getDefaultInstance();
        initCategories();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_label, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_add:
                // Tab 0 opens the add dialog preset to expense; any other tab presets income.
                boolean isExpense = tabLayout.getSelectedTabPosition() == 0;
                showAddCategoryDialog(isExpense);
                break;
        }

        // Returns true for every item, including ones not handled by the switch.
        return true;
    }


}
