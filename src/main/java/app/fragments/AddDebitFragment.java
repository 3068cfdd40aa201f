/*
 * Collects one expense entry (amount, category, source, description, date and time) and writes it
 * through TransactionWriter when Save is tapped. onCreateView binds the views and then calls
 * setupListeners, which loads the expense categories and sources, preselects the first of each,
 * and wires the pickers and text watchers. The watchers and pickers keep amount, description,
 * selectedCategory, selectedSource and calendar current, and saveTransaction reads those fields,
 * so it relies on setupListeners having run. The category and source popups list the stored
 * entries followed by one extra item that opens the matching manage screen.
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

import io.realm.Realm;

import org.apache.commons.lang3.StringUtils;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AddDebitFragment extends Fragment {

    private ImageView categoryIcon;
    private TextView categoryName, sourceName;
    private TextView timeText;
    private TextView dateText;
    private EditText amountInput, descriptionInput;

    private View categoryView, sourceView, dateView, timeView;

    /**
     * Holds the last parsed amount; 0 also means no valid amount was entered, and saveTransaction
     * refuses that.
     */
    private float amount = 0;
    /**
     * txnDate and createdAt start as the same epoch-millisecond string set in setupListeners;
     * createdAt keeps that value, while saveTransaction replaces txnDate with calendar's time.
     */
    private String txnDate, createdAt, selectedSource, description;
    private Category selectedCategory;
    View colorBar;

    CategoryManager categoryRepo;
    List<Category> categories;
    List<String> sources;

    /**
     * Starts at the moment the fragment is created and gathers the picked date and time; its
     * millisecond value becomes the stored transaction date.
     */
    Calendar calendar = Calendar.getInstance();

    /**
     * Reformats a "d-M-yyyy" string for display, so day 5 with month index 2 arrives as "5-3-"
     * plus the year and comes out as "05 Mar" plus the year. If parsing fails, the input string is
     * returned unchanged.
     */
    private String formatDisplayDate(String date){

        SimpleDateFormat old = new SimpleDateFormat("dd-MM-yyyy");

        try {
            Date date_ = old.parse(date);
            date = (new SimpleDateFormat("dd MMM yyyy").format(date_));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Parses a "d-M-yyyy" string to the epoch milliseconds of midnight on that day in the default
     * time zone and returns it as a decimal string, or null if parsing fails.
     */
    private String toTimestamp(String date){
        DateFormat f = new SimpleDateFormat("dd-MM-yyyy");
        String result = null;
        try {
            Date d = f.parse(date);
            result=d.getTime()+"";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    private void bindViews(View view){

        amountInput = view.findViewById(R.id.txnAmount);
        // The decimal filter limits what can be typed, and the amount watcher depends on that when
        // it parses the text.
        amountInput.setFilters(new InputFilter[] {new DecimalInputFilter()});


        categoryIcon = view.findViewById(R.id.catIcon);
        categoryName = view.findViewById(R.id.catName);
        categoryView = view.findViewById(R.id.view_cat);
        sourceView = view.findViewById(R.id.view_source);
        sourceName = view.findViewById(R.id.catSource);

        descriptionInput = view.findViewById(R.id.txnDesc);

        dateView = view.findViewById(R.id.view_date);
        timeView = view.findViewById(R.id.view_time);

        timeText = (TextView) view.findViewById(R.id.txnTime);

        dateText= (TextView) view.findViewById(R.id.catDate);

        colorBar = view.findViewById(R.id.cat_color_bar);

        view.findViewById(R.id.btnSave).setOnClickListener(this::onSaveClicked);
        view.findViewById(R.id.btnCancel).setOnClickListener(this::onCancelClicked);

    }

    private void onSaveClicked(View view){

        saveTransaction();

    }

    private void onCancelClicked(View view){

        getActivity().finish();

    }

    /**
     * Callback for the time dialog: writes the hour and minute into calendar, keeps the date
     * already picked, and shows the result in 12-hour form.
     */
    private void onTimeSet(TimePicker view,int hourOfDay,int minute){

        calendar.set(Calendar.HOUR_OF_DAY,hourOfDay);
        calendar.set(Calendar.MINUTE,minute);
        timeText.setText(Formatter.formatTime12h(calendar.getTimeInMillis()+""));

    }

    private void showTimePicker(View view){

        Calendar currentTime = Calendar.getInstance();
        int hour = currentTime.get(Calendar.HOUR_OF_DAY);
        int minute = currentTime.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), this::onTimeSet,hour,minute, false);
        timePickerDialog.show();
        // The dialog is built with the current time and then moved to calendar's hour and minute,
        // so reopening it shows the last picked time.
        timePickerDialog.updateTime(calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE));

    }

    /**
     * Adds one item per category, with an item id equal to its index in categories, then a last
     * item with id categories.size() for adding a category. With three categories the ids are 0,
     * 1, 2 and 3, and the click handler relies on this mapping.
     */
    private void buildCategoryMenu(PopupMenu popup){

        Menu menu = popup.getMenu();
        menu.clear();
        MenuItem item;

        if(categories.size()!=0){

            for (int i = 0; i < categories.size(); i++) {

                menu.add(Menu.NONE,i, Menu.NONE,categories.get(i).getName());
                MenuItem temp = menu.getItem(i);
                temp.setIcon(Formatter.getCategoryIcon(getActivity(),categories.get(i)));

            }
            // Both branches leave item pointing at the add entry, which is then given a plus icon.
            menu.add(Menu.NONE,categories.size(), Menu.NONE,"Add new Category");
            item = menu.getItem(categories.size());

        }else{

            menu.add(Menu.NONE,0, Menu.NONE,"Add new Category");
            item = menu.getItem(0);

        }

        MaterialDrawableBuilder iconize = MaterialDrawableBuilder.with(getActivity());
        iconize.setIcon(MaterialDrawableBuilder.IconValue.PLUS);
        item.setIcon(iconize.build());

    }

    /**
     * Uses the same layout as the category menu: ids 0 to sources.size()-1 are the sources in
     * order, and id sources.size() is the add entry.
     */
    private void buildSourceMenu(PopupMenu popup){

        Menu menu = popup.getMenu();
        menu.clear();
        MenuItem item;

        if(sources.size()!=0){

            for (int i = 0; i < sources.size(); i++) {

                menu.add(Menu.NONE,i, Menu.NONE,sources.get(i));

            }
            menu.add(Menu.NONE,sources.size(), Menu.NONE,"Add new Source");
            item = menu.getItem(sources.size());

        }else{

            menu.add(Menu.NONE,0, Menu.NONE,"Add new Source");
            item = menu.getItem(0);

        }

        MaterialDrawableBuilder iconize = MaterialDrawableBuilder.with(getActivity());
        iconize.setIcon(MaterialDrawableBuilder.IconValue.PLUS);
        item.setIcon(iconize.build());


    }

    private void setupListeners(){

        // Both timestamps are set to now as epoch-millisecond strings.
        createdAt = txnDate = System.currentTimeMillis()+"";

        categoryRepo = new CategoryManager(getActivity());

        categories = categoryRepo.getExpenseCategories();

        // With no categories, selectedCategory stays null, the header keeps its layout defaults,
        // and saving is refused until a category is picked.
        if(categories!=null && categories.size()!=0){
            selectedCategory = categories.get(0);
        }

        if(selectedCategory!=null){
            // Names longer than 12 characters are cut to 9 characters plus "...", so
            // "Entertainment" shows as "Entertain...".
            categoryName.setText(StringUtils.abbreviate(selectedCategory.getName(), 12));
            categoryIcon.setBackground(Formatter.getCategoryIcon(getActivity(),selectedCategory));
            colorBar.setBackgroundColor(selectedCategory.getColor());
        }

        sources = SettingsPrefs.getExpenseSources(getActivity());
        // The first source is preselected, so a save made without opening the source picker uses
        // it.
        selectedSource = sources.get(0);

        sourceName.setText(selectedSource);

        categoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                showCategoryMenu(view);

            }
        });

        sourceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showSourceMenu(v);

            }
        });

        dateView.setOnClickListener(new View.OnClickListener() {

            // Callback for the date dialog. Month is zero-based, hence month+1 in the string that
            // formatDisplayDate and toTimestamp parse; calendar keeps its hour and minute.
            private void setDate(DatePicker view,int year,int month,int dayOfMonth){

                calendar.set(Calendar.YEAR,year);
                calendar.set(Calendar.MONTH,month);
                calendar.set(Calendar.DAY_OF_MONTH,dayOfMonth);
                dateText.setText(formatDisplayDate(dayOfMonth+"-"+(month+1)+"-"+year));
                txnDate = toTimestamp(dayOfMonth+"-"+(month+1)+"-"+year);

            }

            @Override
            public void onClick(View v) {

                Calendar currentTime = Calendar.getInstance();
                int year = currentTime.get(Calendar.YEAR);
                int month = currentTime.get(Calendar.MONTH);
                int day = currentTime.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this::setDate,year,month, day);

                datePickerDialog.show();

                // As with the time dialog, this moves the dialog from today to the date already
                // held in calendar.
                datePickerDialog.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

            }
        });

        timeView.setOnClickListener(this::showTimePicker);

        descriptionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The description is set only when the text changes, so it stays null if the field
                // is never edited.
                description = s.toString();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Empty text, a lone "." and any value above 99999999 all give 0, and
                // saveTransaction reports that with one message. For example, "12.5" sets 12.5,
                // while "100000000" sets 0.
                if(!s.toString().equalsIgnoreCase("")
                        && !s.toString().equalsIgnoreCase(".")
                        && !(Float.parseFloat(s.toString())>99999999)) {
                    amount = Float.parseFloat(s.toString());
                }else{
                    amount = 0;
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void showCategoryMenu(View view){

        // Reloaded on each open so that categories added in the manage screen appear, and so that
        // the ids built next match the list the click handler indexes.
        categories = categoryRepo.getExpenseCategories();

        PopupMenu popup = new PopupMenu(getActivity(), view);
        popup.inflate(R.menu.album_overflow_menu);
        buildCategoryMenu(popup);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // The last id means add new and starts ManageCategoryActivity with request code
                // 501; any other id is an index into categories.
                if(item.getItemId() == categories.size()){

                    startActivityForResult(new Intent(getActivity(), ManageCategoryActivity.class),501);

                }else{

                    selectedCategory = categories.get(item.getItemId());
                    categoryName.setText(StringUtils.abbreviate(selectedCategory.getName(), 12));
                    categoryIcon.setBackground(Formatter.getCategoryIcon(getActivity(),selectedCategory));
                    colorBar.setBackgroundColor(selectedCategory.getColor());

                }

                return true;
            }
        });

        // Force the popup's internal helper to display the item icons
        try {

            // Reaches the popup's private helper by reflection to call setForceShowIcon(true). If
            // any step throws, a warning is logged and the popup is shown without icons.
            Field mFieldPopup = PopupMenu.class.getDeclaredField("mPopup");
            mFieldPopup.setAccessible(true);
            Object mPopup = mFieldPopup.get(popup);
            Class<?> mClasPopupHelper = mPopup.getClass();
            Method mMethodSetForceIcons = mClasPopupHelper.getDeclaredMethod("setForceShowIcon", boolean.class);
            mMethodSetForceIcons.invoke(mPopup, true);

        } catch (Exception e) {
            Log.w("AVI", "error forcing menu icons to show", e);
            popup.show();
            return;
        }

        popup.show();

    }

    private void showSourceMenu(View view){

        final PopupMenu popup = new PopupMenu(getActivity(), view);
        popup.inflate(R.menu.menu_paidby);

        // Sources are reloaded from the settings before the menu is built, so the ids line up with
        // this list.
        sources = SettingsPrefs.getExpenseSources(getActivity());
        buildSourceMenu(popup);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if(item.getItemId() == sources.size()){

                    // The add entry opens ManageSourcesActivity with the same request code, 501,
                    // that the category screen uses.
                    startActivityForResult(new Intent(getActivity(), ManageSourcesActivity.class),501);

                }else{

                    selectedSource = sources.get(item.getItemId());
                    sourceName.setText(selectedSource);

                }

                return true;
            }
        });

        popup.show();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_debit,container,false);

        bindViews(view);

        // setupListeners uses the views that bindViews assigns, so these two calls must run in
        // this order.
        setupListeners();

        return view;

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
     * Checks run in order: a zero amount sets an error on the field and stops; otherwise the error
     * is cleared, and a missing category shows a toast and stops.
     */
    public void saveTransaction(){

        if(amount==0){

            amountInput.setError("Can't be blank/0/. or more than 99999999");
            return;

        }
        amountInput.setError(null);
        if(selectedCategory==null){

            Logger.showToast(getActivity(),"Select a category");
            return;

        }

        TransactionWriter writer = new TransactionWriter(getActivity());
        // The stored date is taken from calendar, combining the picked date and time; the string
        // set by the date dialog is replaced here.
        txnDate = calendar.getTimeInMillis()+"";

        // The 1 is the type code that TxnSummaryFragment lists as a debit. The host then gets
        // RESULT_FIRST_USER and is finished, and the toast is shown through the fragment's
        // context.
        writer.insertTransaction(Realm.getDefaultInstance(),amount,createdAt,txnDate,1,selectedSource,description,selectedCategory);

        getActivity().setResult(Activity.RESULT_FIRST_USER);
        getActivity().finish();

        Logger.showToast(getContext(),"Transaction Record Added !");
    }

}
