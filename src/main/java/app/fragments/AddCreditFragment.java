/*
 * Collects one income entry (amount, description, income category, source, date and time) and
 * records it as a credit transaction when Save is tapped. onCreateView binds the views, preselects
 * the first income category and the first income source, and wires each row to a popup menu or a
 * picker dialog. Text watchers keep the amount and description fields in step with what is typed.
 * The date and time pickers both write into the shared calendar field, and saveTransaction reads
 * that calendar for the stored timestamp. Save checks the amount and the category, inserts through
 * TransactionWriter, sets RESULT_FIRST_USER and finishes the host activity.
 */
package app.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import app.db.CategoryManager;
import app.db.TransactionWriter;
import app.model.Category;

import com.galvatia.moneyman.R;
import com.galvatia.moneyman.activities.DecimalInputFilter;
import com.galvatia.moneyman.activities.ManageCategoryActivity;
import com.galvatia.moneyman.activities.ManageSourcesActivity;
import com.galvatia.moneyman.util.Formatter;
import com.galvatia.moneyman.util.Logger;
import com.galvatia.moneyman.util.SettingsPrefs;

import io.realm.RealmResults;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;

import org.apache.commons.lang3.StringUtils;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AddCreditFragment extends Fragment {

    private ImageView categoryIcon;
    private TextView categoryNameView;

    private TextView sourceNameView;
    /**
     * These inputs are only read through their text watchers; saveTransaction uses the amount and
     * description fields, not the views.
     */
    private EditText amountInput, descriptionInput;
    private Category selectedCategory;
    /**
     * txnId is fixed once in onCreateView to the creation time in milliseconds; dateMillis is
     * rewritten from the calendar at save time.
     */
    private String dateMillis, txnId;
    /**
     * Mirror of the parsed amount text; 0 stands for blank, a lone ".", or a value above
     * 100000000, and blocks saving.
     */
    private float amount = 0;
    private String description = "";
    /**
     * Replaced in onCreateView by the first configured income source, so this literal only holds
     * until the view is created.
     */
    private String source = "CASH";
    /**
     * Starts at construction time and gathers the picked date and time; any field not picked keeps
     * its construction value, including seconds and milliseconds.
     */
    private Calendar calendar;
    private TextView dateView, timeView;
    private View categoryRow, sourceRow, dateRow;
    private View timeRow;
    View colorBar;

    /**
     * Reloaded each time the source menu opens, so a menu item id is always an index into the list
     * that built that menu.
     */
    List<String> sourceNames;

    public AddCreditFragment() {
        // Required empty public constructor
        calendar = Calendar.getInstance();
    }

    CategoryManager categoryRepository;
    /**
     * Reloaded each time the category menu opens; item ids 0..size-1 index this result and id ==
     * size is the add entry.
     */
    private RealmResults<Category> categories;

    /**
     * Turns the "day-month-year" text built by the date picker into display form. For example, day
     * 7 and month 3 become "07" followed by the short month name and the year. If parsing fails,
     * the input string is returned unchanged.
     */
    private String formatDisplayDate(String date) {

        SimpleDateFormat parser = new SimpleDateFormat("dd-MM-yyyy");

        try {
            Date d = parser.parse(date);
            SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
            date = formatter.format(d);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;


    }

    /**
     * Returns the start of the given day in the default time zone, as a millisecond count in a
     * string; returns null when parsing fails.
     */
    private String parseDateToMillis(String date) {

        SimpleDateFormat parser = new SimpleDateFormat("dd-MM-yyyy");
        String millis = null;
        try {
            Date d = parser.parse(date);

            millis = d.getTime() + "";

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return millis;

    }


    /**
     * Looks up every view the fragment uses and wires Save and Cancel; the category, source, date
     * and time rows are wired later in onCreateView.
     */
    private void bindViews(View v) {

        categoryIcon =  v.findViewById(R.id.catIcon);
        categoryNameView =  v.findViewById(R.id.catName);

        sourceNameView =  v.findViewById(R.id.catSource);

        categoryRow =  v.findViewById(R.id.view_cat);
        sourceRow =  v.findViewById(R.id.view_source);

        dateView =  v.findViewById(R.id.catDate);
        dateRow =  v.findViewById(R.id.view_date);

        amountInput =  v.findViewById(R.id.txnAmount);

        // Android applies input filters before text changes, so the amount watcher only ever sees
        // text this filter accepted.
        amountInput.setFilters(new InputFilter[]{new DecimalInputFilter()});

        descriptionInput =  v.findViewById(R.id.txnDesc);

        colorBar = v.findViewById(R.id.cat_color_bar);

        View btnSave = v.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this::onSaveClicked);

        View btnCancel = v.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this::onCancelClicked);

        timeRow =  v.findViewById(R.id.view_time);
        timeView = (TextView) v.findViewById(R.id.txnTime);

    }

    private void onSaveClicked(View v) {
        saveTransaction();
    }

    /**
     * Finishes without calling setResult, so the caller gets the default canceled result and
     * nothing is stored.
     */
    private void onCancelClicked(View v) {
          getActivity().finish();
    }

    /**
     * The dialog is built with today's date, then moved to the calendar's date after show, so
     * reopening it shows the last pick. The listener changes only year, month and day, which keeps
     * any hour and minute already picked.
     */
    private void showDatePicker(View v) {

        final Calendar c = Calendar.getInstance();

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog d = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // Calendar months are 0-based but the "dd-MM-yyyy" parser expects 1-based months,
                // hence the +1 (monthOfYear 2 becomes "3").
                dateView.setText(formatDisplayDate(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year));
                // This value is overwritten in saveTransaction from the calendar, which already
                // holds the same date plus the picked time.
                dateMillis = parseDateToMillis(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
            }
        }, year, month, day);

        d.show();

        // Called after show so the dialog displays the stored calendar date rather than today.
        d.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

    }

    /**
     * Sets only hour and minute on the shared calendar and leaves the date alone; the label is
     * formatted from the calendar's full millisecond value.
     */
    private void onTimeSet(TimePicker view, int hourOfDay, int minute) {

        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);

        String time = "" + calendar.getTimeInMillis();
        timeView.setText(Formatter.formatTime12h(time));
    }

    private void showTimePicker(View v) {

        final Calendar c = Calendar.getInstance();

        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        // false selects the 12-hour dialog, matching the 12-hour label written in onTimeSet.
        TimePickerDialog d = new TimePickerDialog(getActivity(), this::onTimeSet, hour, minute, false);

        d.show();

        d.updateTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));

    }


    /**
     * Item ids are the positions assigned in buildCategoryMenu. An id equal to the list size is
     * the "Add new Category" entry, which opens ManageCategoryActivity with request code 401; the
     * next opening of the menu reloads the list. Any other id selects that category and refreshes
     * the name, icon and color bar.
     */
    private boolean onCategoryMenuItemClick(MenuItem item) {

        if (item.getItemId() == categories.size()) {

            Intent intent = new Intent(getActivity(), ManageCategoryActivity.class);
            startActivityForResult(intent, 401);


        } else {

            Category category = categories.get(item.getItemId());

            selectedCategory = category;
            // abbreviate caps the label at 12 characters; a 15-character name shows as its first 9
            // characters plus "...".
            categoryNameView.setText(StringUtils.abbreviate(selectedCategory.getName(), 12));
            categoryIcon.setBackground(Formatter.getCategoryIcon(getActivity(), selectedCategory));
            colorBar.setBackgroundColor(selectedCategory.getColor());
        }

        return true;
    }

    /**
     * Clears the inflated items and adds one item per category, with id and order both equal to
     * its index, then the add entry with id == size. With 3 categories, ids 0 to 2 are categories
     * and 3 is "Add new Category".
     */
    private void buildCategoryMenu(PopupMenu popup) {

        Menu menu = popup.getMenu();
        menu.clear();
        MenuItem addCategoryItem = null;

        // With no categories the add entry gets id 0, which still equals size 0, so the click
        // handler treats it as the add entry.
        if (categories.size() != 0) {

            for (int i = 0; i < categories.size(); i++) {
                menu.add(Menu.NONE, i, Menu.NONE, categories.get(i).getName());

                // getItem(i) returns the item just added because the menu was cleared first and
                // the items are added in index order.
                menu.getItem(i).setIcon(Formatter.getCategoryIcon(getActivity(), categories.get(i)));
            }


            int last = categories.size();

            menu.add(Menu.NONE, last, Menu.NONE, "Add new Category");
            addCategoryItem = menu.getItem(last);


        } else {
            // Both branches assign addCategoryItem, so the icon call below always has an item.
            menu.add(Menu.NONE, 0, Menu.NONE, "Add new Category");
            addCategoryItem = menu.getItem(0);
        }

        MaterialDrawableBuilder addIcon= MaterialDrawableBuilder.with(getActivity());
        addIcon.setIcon(MaterialDrawableBuilder.IconValue.PLUS);

        addCategoryItem.setIcon(addIcon.build());

    }

    /**
     * Same id scheme as the category menu: ids 0..size-1 are sources and id == size is "Add new
     * Source"; source items get no icon.
     */
    private void buildSourceMenu(PopupMenu popup, List<String> sourceNames) {

        Menu menu = popup.getMenu();
        menu.clear();
        MenuItem addSourceItem = null;

        if (sourceNames.size() != 0) {

            for (int i = 0; i < sourceNames.size(); i++) {
                menu.add(Menu.NONE, i, Menu.NONE, sourceNames.get(i));
            }


            int last = sourceNames.size();

            menu.add(Menu.NONE, last, Menu.NONE, "Add new Source");
            addSourceItem = menu.getItem(last);


        } else {
            menu.add(Menu.NONE, 0, Menu.NONE, "Add new Source");
            addSourceItem = menu.getItem(0);
        }

        MaterialDrawableBuilder addIcon= MaterialDrawableBuilder.with(getActivity());
        addIcon.setIcon(MaterialDrawableBuilder.IconValue.PLUS);

        addSourceItem.setIcon(addIcon.build());

    }


    /**
     * Reloads the categories right before building, so the ids in the menu match the list the
     * click handler indexes.
     */
    private void showCategoryMenu(View anchor) {

        PopupMenu popup = new PopupMenu(getActivity(), anchor);
        popup.inflate(R.menu.album_overflow_menu);

        // Reassigning here keeps onCategoryMenuItemClick and buildCategoryMenu on the same result.
        categories = categoryRepository.getIncomeCategories();
        buildCategoryMenu(popup);
        popup.setOnMenuItemClickListener(item -> onCategoryMenuItemClick(item));


        // Force the popup's helper to show item icons
        try {
            // Reaches PopupMenu's private mPopup helper by reflection and calls its
            // setForceShowIcon(true) so the category icons are drawn. If any step throws, the
            // warning is logged and the menu is still shown, without icons.
            Field popupField = PopupMenu.class.getDeclaredField("mPopup");
            popupField.setAccessible(true);
            Object menuPopupHelper = popupField.get(popup);
            menuPopupHelper.getClass().getDeclaredMethod("setForceShowIcon", boolean.class).invoke(menuPopupHelper, true);
        } catch (Exception e) {
            // Logs under the tag "AVI".
            Log.w("AVI", "error forcing menu icons to show", e);
            popup.show();
            return;
        }
        popup.show();
    }

    /**
     * The click handler reads the sourceNames field, which this method has just reloaded for this
     * menu.
     */
    private void showSourceMenu(View anchor) {

        PopupMenu popup = new PopupMenu(getActivity(), anchor);
        popup.inflate(R.menu.menu_source);
        sourceNames = SettingsPrefs.getIncomeSources(getActivity());
        buildSourceMenu(popup, sourceNames);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // id == size is the add entry and opens ManageSourcesActivity with request code
                // 501; any other id selects that source name.
                if (item.getItemId() == sourceNames.size()) {

                    Intent intent = new Intent(getActivity(), ManageSourcesActivity.class);
                    startActivityForResult(intent, 501);

                } else {
                    source = sourceNames.get(item.getItemId());
                    sourceNameView.setText(source);

                }

                return true;
            }
        });
        popup.show();


    }

   @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The amount check runs before the category check, so a blank amount is reported on the field
     * before any category toast appears.
     */
    public void saveTransaction() {


        // The amount watcher stores 0 for blank, ".", or over-limit text, so all three cases stop
        // here.
        if (amount == 0) {

            amountInput.setError("Can't be blank or 0 or .");
            return;
        } else {

            amountInput.setError(null);

        }
        // selectedCategory stays null only when no income category existed at creation and none
        // has been picked since.
        if (selectedCategory == null) {

            Logger.showToast(getActivity(), "Select a category");
            return;
        }


        // The stored timestamp comes from the calendar, combining the picked date, the picked time
        // and construction-time values for any field left unpicked.
        dateMillis = calendar.getTimeInMillis() + "";

        TransactionWriter transactionWriter = new TransactionWriter(getActivity());
        // 2 marks a credit
        transactionWriter.insertTransaction(io.realm.Realm.getDefaultInstance(), amount, txnId, dateMillis, 2, source, description, selectedCategory);

        // RESULT_FIRST_USER is set before finish so the caller receives it.
        getActivity().setResult(Activity.RESULT_FIRST_USER);
        getActivity().finish();
        Logger.showToast(getContext(), "Transaction Record Added !");

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_frag_credit, container, false);
        bindViews(v);

        // Both fields get the same creation-time string; txnId keeps it, and dateMillis is
        // replaced at save.
        dateMillis = txnId = "" + System.currentTimeMillis();

        categoryRepository = new CategoryManager(getActivity());

        categories = categoryRepository.getIncomeCategories();
        // A null or empty result leaves selectedCategory null, and saving is refused until a
        // category is picked.
        if (categories != null && categories.size() != 0) {
            selectedCategory = categories.get(0);

        }

        if (selectedCategory != null) {

            categoryNameView.setText(StringUtils.abbreviate(selectedCategory.getName(), 12));
            categoryIcon.setBackground(Formatter.getCategoryIcon(getActivity(), selectedCategory));
            colorBar.setBackgroundColor(selectedCategory.getColor());


        }

        sourceNames = SettingsPrefs.getIncomeSources(getActivity());
        // Expects getIncomeSources to return at least one name, since index 0 is read without a
        // size check.
        source = sourceNames.get(0);
        sourceNameView.setText(source);


        if (categoryRow != null) {
            categoryRow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    showCategoryMenu(v);


                }
            });


        }

        if (sourceRow != null) {
            sourceRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showSourceMenu(v);
                }
            });


        }

        if (dateRow != null) {
            dateRow.setOnClickListener(view -> {

                showDatePicker(view);
            });


        }


        timeRow.setOnClickListener((view) -> {

            showTimePicker(view);
        });


        descriptionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {


                description = s.toString();

            }
        });

        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Blank text, a lone ".", or a value above 100000000 all store 0 so saving is
                // refused; otherwise the parsed value is kept, for example "12.5" gives 12.5f.
                if (s.toString().equalsIgnoreCase("") || (s.toString().equalsIgnoreCase("."))
                        || (Float.parseFloat(s.toString()) > 100000000)) {

                    amount = 0;

                } else {

                    amount = Float.parseFloat(s.toString());

                }

            }
        });


        return v;
    }


}
