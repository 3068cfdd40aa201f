/*
 * Shows one stored transaction, taken from App.getInstance().getSelectedTxn(), and lets the user
 * edit or delete it. onCreate opens a Realm, finds the views, and calls loadTxn only when a
 * transaction is selected; loadTxn fills the views and attaches every click and text listener. The
 * Edit button first switches to editing mode, then on a second press compares each field with the
 * stored transaction and passes the change flags and new values to
 * TransactionWriter.updateTransaction. A shared Calendar holds the date and time: it is loaded
 * from the stored epoch milliseconds, changed by the date and time pickers, and read again when
 * saving.
 */
package com.galvatia.moneyman.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import app.db.TransactionWriter;
import app.model.Category;
import app.model.Transaction;

import com.galvatia.moneyman.R;
import com.galvatia.moneyman.util.App;
import com.galvatia.moneyman.util.Formatter;
import com.galvatia.moneyman.util.Logger;
import com.galvatia.moneyman.util.SettingsPrefs;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;

import org.apache.commons.lang3.StringUtils;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TxnDetailActivity extends AppCompatActivity {


    /**
     * False in view mode. The first Edit press sets it, so the same two buttons act as Save and
     * Cancel. Cancel clears it again.
     */
    private boolean editing;
    private View catView, sourceView, dateView, timeView;
    private EditText amountInput, descInput;
    private TextView catNameText, dateText, timeText;
    private Realm realm;
    private RealmResults<Category> categories;
    /**
     * Taken from the stored transaction. 1 selects catType 1 categories and expense sources; other
     * values select catType 2 and income sources.
     */
    private int txnType;
    private Button editButton, deleteButton;
    /**
     * txnTimeMillis is a decimal epoch-milliseconds string set by setDate, setTime and the save
     * path. sourceName is set only by setSource and stays null until a source is picked.
     */
    private String sourceName, txnTimeMillis;
    private TextView sourceText;
    private ImageView catIcon, chevCat, chevDate, chevSource, chevTime;
    /**
     * Shared by loadTxn, both pickers and the save path, so a date pick keeps the stored time of
     * day and a time pick keeps the stored date.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Kept in step with the amount field by the text watcher. It is 0 when the text is empty, ".",
     * or above 100000000.
     */
    private float amount;
    private Transaction txn;
    View catColorBar;
    /**
     * Null until a category is picked from the popup. categoryChanged reports false while it is
     * null.
     */
    private Category category;

    /**
     * Compares the field's text with the stored amount, as text, so "12.50" in the field against
     * a stored 12.5 (rendered "12.5") counts as changed. The comparison ignores case.
     */
    private boolean amountChanged() {
        return !amountInput.getText().toString().equalsIgnoreCase(String.valueOf(txn.getAmount()));
    }

    /**
     * Compares by name, ignoring case, so picking a category whose name differs only in letter
     * case counts as unchanged.
     */
    private boolean categoryChanged() {
        return category != null && !txn.getCategory().getName().equalsIgnoreCase(category.getName());
    }

    private boolean dateChanged() {
        // Compares the picked date with the stored one. It is false until the date or time
        // picker has set txnTimeMillis.
        return txnTimeMillis != null && !txnTimeMillis.equalsIgnoreCase(txn.getDate());
    }

    private boolean descriptionChanged() {
        // Ignores case, so "Lunch" against a stored "lunch" counts as unchanged.
        return !descInput.getText().toString().equalsIgnoreCase(txn.getDescription());

    }

    /**
     * Parses a day-month-year string with dashes and reformats it with an abbreviated month name
     * from the default locale. SimpleDateFormat parses leniently by default, so unpadded input
     * such as "7-3-…" from setDate is accepted. If parsing fails, it prints the stack trace and
     * returns the input unchanged.
     */
    private String formatDate(String time) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");
        try {
            Date date = inputFormat.parse(time);

            SimpleDateFormat outPutFormat = new SimpleDateFormat("dd MMM yyyy");
            String result = outPutFormat.format(date);
            return result;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Runs before loadTxn, which writes into these views.
     */
    private void initViews() {
        amountInput = (EditText) findViewById(R.id.txnAmount);
        catNameText = (TextView) findViewById(R.id.catName);
        sourceText = (TextView) findViewById(R.id.catSource);
        dateText = (TextView) findViewById(R.id.txnDate);
        timeText = (TextView) findViewById(R.id.txnTime);
        descInput = (EditText) findViewById(R.id.txnDesc);
        catIcon = (ImageView) findViewById(R.id.catIcon);
        editButton = (Button) findViewById(R.id.btnEdit);
        deleteButton = (Button) findViewById(R.id.btnDelete);
        catColorBar = findViewById(R.id.cat_color_bar);
        chevCat = (ImageView) findViewById(R.id.chev_cat);
        chevDate = (ImageView) findViewById(R.id.chev_date);
        chevSource = (ImageView) findViewById(R.id.chev_source);
        chevTime = (ImageView) findViewById(R.id.chev_time);
        catView = findViewById(R.id.view_cat);
        sourceView = findViewById(R.id.view_source);
        dateView = findViewById(R.id.view_date);
        timeView = findViewById(R.id.view_time);
        // The four picker rows start disabled so clicks are ignored in view mode. Edit enables
        // them.
        catView.setEnabled(false);
        sourceView.setEnabled(false);
        dateView.setEnabled(false);
        timeView.setEnabled(false);
        // setFilters replaces the field's whole filter array, so DecimalInputFilter is the only
        // filter left. It limits input to digits and a point, with at most two decimals.
        amountInput.setFilters(new InputFilter[]{new DecimalInputFilter()});
    }

    /**
     * Callback for the date picker. The picker's month is zero-based, so the text adds 1: March
     * arrives as 2 and is shown as month 3. Only the year, month and day fields change, so the
     * hour and minute already in the calendar stay as they are.
     */
    private void setDate(DatePicker view, int year, int month, int day) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, day);
        dateText.setText(formatDate(day + "-" + (month + 1) + "-" + year));
        txnTimeMillis = calendar.getTimeInMillis() + "";
    }

    /**
     * The dialog is built with today's date and then moved to the shared calendar's date once
     * shown, so it opens on the transaction's current date.
     */
    private void showDatePicker(View v) {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, this::setDate, year, month, day);
        datePickerDialog.show();
        datePickerDialog.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Callback for the time picker. It changes only the hour and minute, so the calendar's date
     * and seconds stay as they are.
     */
    private void setTime(TimePicker view, int hourOfDay, int minute) {
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        timeText.setText(Formatter.formatTime12h(calendar.getTimeInMillis() + ""));
        txnTimeMillis = calendar.getTimeInMillis() + "";
    }

    /**
     * Built with the current time and then moved to the calendar's time. The false argument
     * selects a 12-hour picker.
     */
    private void showTimePicker(View v) {
        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, this::setTime, hour, minute, false);
        timePickerDialog.show();
        timePickerDialog.updateTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_txn_detail);
        // Opened here and closed in onDestroy. All queries and the category results in this
        // activity belong to this instance.
        realm = Realm.getDefaultInstance();
        txn = App.getInstance().getSelectedTxn();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Details");
        initViews();
        // Without a selected transaction the fields stay empty and no button or row listener is
        // ever attached.
        if (txn != null)
            loadTxn();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
    }

    /**
     * The index is a popup item id. populateCategoryMenu assigns ids as positions in a query with
     * the same filter, so this query must return categories in the same order.
     * StringUtils.abbreviate caps the name at 12 characters including the ellipsis: a 15-character
     * name becomes 9 characters plus "...".
     */
    private void selectCategory(int index) {
        RealmQuery<Category> catRealmQuery;
        if (txnType == 1)
            catRealmQuery = realm.where(Category.class).equalTo("catType", 1);
        else catRealmQuery = realm.where(Category.class).equalTo("catType", 2);

        RealmResults<Category> categories = catRealmQuery.findAll();

        catIcon.setImageDrawable(Formatter.getCategoryIcon(this, categories.get(index)));
        catColorBar.setBackgroundColor(categories.get(index).getColor());
        catNameText.setText(StringUtils.abbreviate(categories.get(index).getName(), 12));
        category = categories.get(index);
    }

    /**
     * Sets the bar only when a category of the current type has the same name, ignoring case. It
     * uses the colour of the passed category. If nothing matches, the bar keeps its layout colour.
     */
    private void updateColorBar(Category cat) {
        RealmQuery<Category> catRealmQuery;
        if (txnType == 1)
            catRealmQuery = realm.where(Category.class).equalTo("catType", 1);
        else catRealmQuery = realm.where(Category.class).equalTo("catType", 2);
        for (Category category : catRealmQuery.findAll()) {
            if (category.getName().equalsIgnoreCase(cat.getName()))
                catColorBar.setBackgroundColor(cat.getColor());
        }
    }

    /**
     * sourceChanged reads the text view, while updateTransaction receives sourceName, so both are
     * set together.
     */
    private void setSource(String src) {
        sourceText.setText(src);
        sourceName = src;
    }

    /**
     * clear() removes the items inflated from the menu resource, leaving only the categories. Item
     * ids are list positions 0 to n-1, and "Add new Category" gets id n. The click handler relies
     * on this to tell it apart: with 3 categories, id 3 is the add item.
     */
    private void populateCategoryMenu(PopupMenu popup, RealmResults<Category> categories) {
        Menu menu = popup.getMenu();
        menu.clear();
        MenuItem addNew;
        if (categories.size() != 0) {
            for (int i = 0; i < categories.size(); i++)
                menu.add(Menu.NONE, i, Menu.NONE, categories.get(i).getName());

            // At this point menu.size() equals categories.size(), so every icon index has a
            // matching category.
            for (int e = 0; e < menu.size(); e++) {
                menu.getItem(e).setIcon(Formatter.getCategoryIcon(this, categories.get(e)));
            }
            menu.add(Menu.NONE, categories.size(), Menu.NONE, "Add new Category");
            addNew = menu.getItem(categories.size());

        } else {
            // With an empty list the add item's id 0 equals the list size 0, so the handler still
            // treats it as "add new".
            menu.add(Menu.NONE, 0, Menu.NONE, "Add new Category");
            addNew = menu.getItem(0);
        }
        MaterialDrawableBuilder iconBuilder = MaterialDrawableBuilder.with(this);
        iconBuilder.setIcon(MaterialDrawableBuilder.IconValue.PLUS);
        addNew.setIcon(iconBuilder.build());
    }

    /**
     * Uses the same id scheme as the category menu: sources take ids 0 to n-1, and the add item
     * takes id n, or 0 when the list is empty. Source items get no icons.
     */
    private void populateSourceMenu(PopupMenu popup, List<String> sources) {
        Menu menu = popup.getMenu();
        menu.clear();
        MenuItem addNew;
        if (sources.size() != 0) {
            for (int i = 0; i < sources.size(); i++)
                menu.add(Menu.NONE, i, Menu.NONE, sources.get(i));

            menu.add(Menu.NONE, sources.size(), Menu.NONE, "Add new Source");
            addNew = menu.getItem(sources.size());
        } else {
            menu.add(Menu.NONE, 0, Menu.NONE, "Add new Source");
            addNew = menu.getItem(0);
        }
        MaterialDrawableBuilder iconBuilder = MaterialDrawableBuilder.with(this);
        iconBuilder.setIcon(MaterialDrawableBuilder.IconValue.PLUS);
        addNew.setIcon(iconBuilder.build());
    }

    /**
     * Puts the stored values into the views in display format, sets the title and source label by
     * type, leaves the inputs read-only, and registers all listeners.
     */
    private void loadTxn() {
        // The stored date must be a decimal string of epoch milliseconds; Long.parseLong
        // throws on anything else.
        calendar.setTimeInMillis(Long.parseLong(txn.getDate()));
        // Shown in Formatter's display form while read-only. Edit swaps in a plain number the
        // input filter accepts, and Cancel restores this form.
        amountInput.setText(Formatter.formatAmount(this, txn.getAmount()));
        catNameText.setText(StringUtils.abbreviate(txn.getCategory().getName(), 12));
        catIcon.setImageDrawable(Formatter.getCategoryIcon(this, txn.getCategory()));
        sourceText.setText(txn.getSource());
        descInput.setText(txn.getDescription());
        dateText.setText(Formatter.formatDate(txn.getDate()));
        timeText.setText(Formatter.formatTime12h(txn.getDate()));
        amountInput.setEnabled(false);
        descInput.setEnabled(false);
        txnType = txn.getType();
        updateColorBar(txn.getCategory());
        // For type 1 the source row is relabelled "Paid by" and the expense title is used. Other
        // types get the income title.
        if (txnType == 1) {
            TextView label_source = (TextView) findViewById(R.id.label_source);
            label_source.setText("Paid by");
            getSupportActionBar().setTitle(R.string.title_exp);
        } else getSupportActionBar().setTitle(R.string.title_inc);
        // One listener serves both modes: the first press unlocks the fields, and the next press
        // saves.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!editing) {

                    chevCat.setVisibility(View.VISIBLE);
                    chevDate.setVisibility(View.VISIBLE);
                    chevSource.setVisibility(View.VISIBLE);
                    chevTime.setVisibility(View.VISIBLE);

                    amountInput.setEnabled(true);
                    catNameText.setEnabled(true);
                    sourceText.setEnabled(true);
                    descInput.setEnabled(true);

                    catView.setEnabled(true);
                    sourceView.setEnabled(true);
                    dateView.setEnabled(true);
                    timeView.setEnabled(true);

                    editButton.setText("Save");
                    deleteButton.setText("Cancel");
                    editing = true;
                    // Replaces the formatted display with a plain two-decimal number that passes
                    // DecimalInputFilter, with a point whatever the locale. The watcher fires on
                    // this, so amount now holds the stored value.
                    amountInput.setText(String.format(Locale.US, "%.2f", txn.getAmount()));
                } else {
                    // Writes only if some field differs. Otherwise it just returns
                    // RESULT_FIRST_USER and closes.
                    if (amountChanged() ||
                            categoryChanged() ||
                            dateChanged() ||
                            sourceChanged() ||
                            descriptionChanged()) {

                        // Rejects a blank amount, a lone ".", or one that parses to zero, such as
                        // "0.00". Because the watcher stores 0 for values above 100000000, those
                        // amounts are rejected with the same message.
                        if (amount == 0 ||
                                amountInput == null ||
                                amountInput.getText().toString().isEmpty() ||
                                amountInput.getText().toString().equalsIgnoreCase(".") ||
                                amountInput.getText().toString() != null && Float.parseFloat(amountInput.getText().toString()) == 0) {
                            amountInput.setError("Can't be blank,0, or .");
                            return;

                        }

                        TransactionWriter writer = new TransactionWriter(TxnDetailActivity.this);
                        // Refreshes txnTimeMillis from the calendar, so it is set even if no
                        // picker was used.
                        txnTimeMillis = calendar.getTimeInMillis() + "";
                        // The flags are computed again here, after txnTimeMillis is set.
                        // dateChanged therefore compares the calendar's milliseconds with the
                        // stored date. An untouched calendar still gives the loaded value, so the
                        // flag stays false.
                        writer.updateTransaction(realm, txn,
                                amountChanged(),
                                categoryChanged(),
                                dateChanged(),
                                sourceChanged(),
                                descriptionChanged(),
                                amountInput.getText().toString(),
                                category,
                                txnTimeMillis,
                                sourceName,
                                descInput.getText().toString());
                    }

                    // Set on every save press, whether or not anything was written.
                    setResult(RESULT_FIRST_USER);
                    finish();
                }
            }
        });
        // In editing mode this button is Cancel: it locks the fields again and restores the
        // formatted amount. In view mode it asks for confirmation before deleting.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editing) {
                    chevCat.setVisibility(View.GONE);
                    chevDate.setVisibility(View.GONE);
                    chevSource.setVisibility(View.GONE);
                    chevTime.setVisibility(View.GONE);

                    catView.setEnabled(false);
                    sourceView.setEnabled(false);
                    dateView.setEnabled(false);
                    timeView.setEnabled(false);

                    amountInput.setEnabled(false);
                    catNameText.setEnabled(false);
                    sourceText.setEnabled(false);
                    descInput.setEnabled(false);
                    editButton.setText("Edit");
                    deleteButton.setText("Delete");
                    editing = false;
                    amountInput.setText(Formatter.formatAmount(TxnDetailActivity.this, txn.getAmount()));
                } else {

                    // Nothing is deleted unless YES is pressed. NO only dismisses the dialog.
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(TxnDetailActivity.this);
                    builder.title("Delete Record");
                    builder.content("You sure want to delete this record?");
                    builder.positiveText("YES");
                    builder.negativeText("NO");
                    builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // The callback opens its own Realm instance and closes it after
                            // deleting. The activity's instance is left open.
                            Realm realm = Realm.getDefaultInstance();
                            TransactionWriter writer = new TransactionWriter(TxnDetailActivity.this);
                            // Passes the transaction's timestamp to deleteTransactionsByTimestamp.
                            writer.deleteTransactionsByTimestamp(realm, txn.getTimestamp());
                            realm.close();
                            Logger.showToast(TxnDetailActivity.this, "Deleted!");
                            setResult(RESULT_FIRST_USER);
                            finish();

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
            }
        });

        // Keeps amount in step with every change to the field, including the setText calls made by
        // loadTxn, Edit and Cancel.
        amountInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The input filter allows only digits and a point, so parseFloat sees numeric text
                // here. For example, "12.5" stores 12.5 and "150000000" stores 0.
                if (s.toString().equalsIgnoreCase("") ||
                        s.toString().equalsIgnoreCase(".") ||
                        Float.parseFloat(s.toString()) > 100000000) {
                    amount = 0;
                } else amount = Float.parseFloat(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Reloads the category list for the current type on each click. The field categories is
        // also read by the item listener below, so it must be assigned before the popup can fire.
        catView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (txnType == 2) {
                    categories = realm.where(Category.class).equalTo("catType", 2).findAll();
                } else {
                    categories = realm.where(Category.class).equalTo("catType", 1).findAll();
                }

                PopupMenu popup = new PopupMenu(TxnDetailActivity.this, v);
                popup.inflate(R.menu.album_overflow_menu);

                populateCategoryMenu(popup, categories);

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int itemIndex = item.getItemId();
                        // The id equal to the list size is the "Add new Category" item.
                        // ManageCategoryActivity is started without a result, and new categories
                        // show up the next time the popup is opened, because the query runs again.
                        if (itemIndex == categories.size()) {
                            Intent intent = new Intent(TxnDetailActivity.this, ManageCategoryActivity.class);
                            startActivity(intent);
                        } else selectCategory(itemIndex);
                        return true;
                    }
                });

                // Force the popup to show the item icons
                try {
                    // Reads the private mPopup field of the androidx PopupMenu and calls its
                    // setForceShowIcon(true) so item icons are drawn. On any reflection failure it
                    // logs a warning and shows the popup without icons.
                    Field field = PopupMenu.class.getDeclaredField("mPopup");
                    field.setAccessible(true);
                    Object menuHelper = field.get(popup);
                    Class[] arg = new Class[1];
                    arg[0] = boolean.class;
                    menuHelper.getClass()
                            .getDeclaredMethod("setForceShowIcon", arg)
                            .invoke(menuHelper, true);
                } catch (Exception e) {
                    Log.w("AVI", "error forcing menu icons to show", e);
                    popup.show();
                    return;
                }
                popup.show();
            }
        });
        sourceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> sources = new ArrayList<>();
                PopupMenu popup = new PopupMenu(TxnDetailActivity.this, v);
                // For income types menu_source is inflated as well, but populateSourceMenu clears
                // all inflated items, so only the source list and the add item appear.
                popup.inflate(R.menu.menu_paidby);
                if (txnType == 1)
                    sources = SettingsPrefs.getExpenseSources(TxnDetailActivity.this);
                else {
                    sources = SettingsPrefs.getIncomeSources(TxnDetailActivity.this);
                    popup.inflate(R.menu.menu_source);
                }


                populateSourceMenu(popup, sources);

                // The anonymous listener needs an effectively final reference, and sources is
                // reassigned above.
                List<String> finalSources = sources;

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int itemIndex = item.getItemId();
                        // The id equal to the list size is "Add new Source", which starts
                        // ManageSourcesActivity with request code 501. Any other item sets the
                        // source from the item's title.
                        if (itemIndex == finalSources.size()) {
                            Intent intent = new Intent(TxnDetailActivity.this, ManageSourcesActivity.class);
                            startActivityForResult(intent, 501);
                        } else setSource(item.getTitle().toString());
                        return true;
                    }
                });
                popup.show();
            }
        });

        // Bound only in loadTxn, and the rows stay disabled until Edit enables them.
        dateView.setOnClickListener(v -> TxnDetailActivity.this.showDatePicker(v));
        timeView.setOnClickListener(v -> TxnDetailActivity.this.showTimePicker(v));
    }

    /**
     * Compares the displayed source, either the loaded text or the one set by setSource, with the
     * stored source, ignoring case.
     */
    private boolean sourceChanged() {
        return !txn.getSource().equalsIgnoreCase(sourceText.getText().toString());
    }


    /**
     * The toolbar's up arrow acts like Back. Every item returns true, so no selection reaches the
     * superclass handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
