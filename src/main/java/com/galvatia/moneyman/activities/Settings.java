/*
 * Shows the app's preferences and keeps each label in step with SettingsPrefs. onCreate reads the
 * saved values, fills the labels and wires one click handler per row. Those rows open choice
 * dialogs for column layout and number format, a switch for the balance view, other screens, and a
 * web page. The reminder screen is started for result 501, and onActivityResult reads its
 * isEnabled extra for the label. The reset row hands off to ResetClickListener, which runs the
 * confirm, delete and restart chain.
 */
package com.galvatia.moneyman.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;

import com.galvatia.moneyman.R;
import com.galvatia.moneyman.util.SettingsPrefs;

public class Settings extends AppCompatActivity {

    private TextView balanceValueText, columnValueText, currencyValueText, reminderValueText;
    /**
     * The saved column index, read once in onCreate; the column dialog reads the preference afresh
     * instead of using this field.
     */
    private int columnMode;
    private SwitchCompat balanceSwitch;
    /**
     * Tracks the balance switch. The row click and the switch listener both save it to
     * SettingsPrefs.
     */
    private boolean balanceViewEnabled;

    private void updateBalanceLabel(boolean preference) {
        if (preference) {
            balanceValueText.setText("ON");
        } else {
            balanceValueText.setText("OFF");
        }
    }

    /**
     * Only indexes 0 and 1 have a label; any other value leaves the text unchanged.
     */
    private void updateColumnLabel(int selectedIndex) {
        switch (selectedIndex) {
            case 0:
                columnValueText.setText("Single-Column");
                break;
            case 1:
                columnValueText.setText("Two-Column");
                break;
        }
    }

    /**
     * Unlike the other label helpers, this one also saves the Indian-format flag: index 0 (Lakh)
     * sets it true, 1 (Million) sets it false, and other values change nothing. onCreate calls it
     * with the saved format, so the flag is written again each time this screen is created.
     */
    private void updateCurrencyLabel(int i) {
        switch (i) {
            case 0:
                currencyValueText.setText("Lakh");
                SettingsPrefs.setIndianFormat(this, true);
                break;
            case 1:
                currencyValueText.setText("Million");
                SettingsPrefs.setIndianFormat(this, false);
                break;
        }
    }

    /**
     * Only request 501, the reminder screen, is handled; 502 from backup and sources is ignored.
     * The label follows isEnabled and shows OFF when the extra is absent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 501) {
            if (data.getBooleanExtra("isEnabled", false)) {
                reminderValueText.setText("ON");
            } else
                reminderValueText.setText("OFF");
        }
    }

    /**
     * Reports RESULT_FIRST_USER to whichever activity started this one for a result; the up arrow
     * takes the same path.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_FIRST_USER);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below.
        setContentView(R.layout.activity_settings);
        // setup toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar refers to the toolbar only after setSupportActionBar installs it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Settings");

        // balance value label
        balanceValueText = findViewById(R.id.settingValueBalance);
        // column value label
        columnValueText = findViewById(R.id.settingValueColumn);
        // currency value
        currencyValueText = findViewById(R.id.settingValueCurrencyFormat);
        reminderValueText = findViewById(R.id.settingValueReminder);

        // Read once here; later changes arrive through onActivityResult.
        if (SettingsPrefs.isReminderEnabled(this))
            reminderValueText.setText("ON");
        else
            reminderValueText.setText("OFF");

        // getting view column preference
        columnMode = SettingsPrefs.getColumnView(this);
        // update column label with current value
        updateColumnLabel(columnMode);

        /*
        ------------------------------------------------
        COLUMN VIEW
        ------------------------------------------------
         */
        findViewById(R.id.settingColumnView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // create builder for showing dialog
                MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(Settings.this);
                // Preselects the stored index from SettingsPrefs rather than columnMode, so the
                // dialog shows changes made since onCreate. Returning true from onSelection lets
                // the choice be checked.
                dialogBuilder.items(R.array.items)
                        .itemsCallbackSingleChoice(SettingsPrefs.getColumnView(Settings.this), new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View view, int i, CharSequence text) {
                                // saving the current value
                                SettingsPrefs.setColumnView(Settings.this, i);
                                // updating the column view label
                                updateColumnLabel(i);
                                return true;
                            }
                        })
                        .show();
            }
        });


        /*
        ------------------------------------------------
        balance view
        ------------------------------------------------
         */
        // switch setup
        balanceSwitch = findViewById(R.id.switchBalanceView);
        // getting saved value
        balanceViewEnabled = SettingsPrefs.isBalanceView(this);
        // set balance switch to value set
        balanceSwitch.setChecked(balanceViewEnabled);
        // update balance label
        updateBalanceLabel(balanceViewEnabled);
        // balance view layout click
        findViewById(R.id.settingBalanceView).setOnClickListener(new View.OnClickListener() {
            // Sets the switch from the field, then reads the field back. setChecked also fires the
            // switch listener below, which saves and relabels, so this handler repeats that work.
            @Override
            public void onClick(View v) {
                // change switch position too
                balanceSwitch.setChecked(!balanceViewEnabled);
                // changing preference
                balanceViewEnabled = balanceSwitch.isChecked();
                // saving preference
                SettingsPrefs.setBalanceView(Settings.this, balanceViewEnabled);
                // updating label
                updateBalanceLabel(balanceViewEnabled);
            }
        });
        // balance change listener
        balanceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Runs on both a direct toggle and the row click's setChecked. It is attached after
            // the initial setChecked, so loading the saved value does not write it back.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                balanceViewEnabled = isChecked;
                // saving preference
                SettingsPrefs.setBalanceView(Settings.this, balanceViewEnabled);
                // updating label
                updateBalanceLabel(balanceViewEnabled);
            }
        });

        /*
        ------------------------------------------------
        currency
        ------------------------------------------------
         */
        updateCurrencyLabel(SettingsPrefs.getFormat(Settings.this));
        // currency layout
        findViewById(R.id.settingCurrencyFormat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(Settings.this);
                builder.items(R.array.format)
                        .itemsCallbackSingleChoice(SettingsPrefs.getFormat(Settings.this), new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                // Two prefs change together: the format index here and the
                                // Indian-format flag inside updateCurrencyLabel.
                                SettingsPrefs.setFormat(Settings.this, which);
                                updateCurrencyLabel(which);
                                return true;
                            }
                        })
                        .show();
            }
        });


        /*
        ------------------------------------------------
        OTHERS
        ------------------------------------------------
         */
        findViewById(R.id.settingManageCategories).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.this, ManageCategoryActivity.class));
            }
        });
        findViewById(R.id.settingAbout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Settings.this, AboutActivity.class));
            }
        });
        findViewById(R.id.settingPrivacyPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the privacy policy page in whichever app handles ACTION_VIEW for that
                // address.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://policy.example"));
                startActivity(i);
            }
        });
        findViewById(R.id.settingReminder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 501 is the one onActivityResult matches to refresh the reminder
                // label.
                startActivityForResult(new Intent(Settings.this, ReminderSetting.class), 501);
            }
        });
        findViewById(R.id.settingBackup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares request code 502 with the sources screen, and onActivityResult does
                // nothing for it.
                startActivityForResult(new Intent(Settings.this, BackupActivity.class), 502);
            }
        });
        findViewById(R.id.settingManageSources).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Settings.this, ManageSourcesActivity.class), 502);
            }
        });
        // The listener keeps this activity so that the later dialogs, the database deletion and
        // the restart can use it as their context.
        findViewById(R.id.settingReset).setOnClickListener(new ResetClickListener(Settings.this));
    }

    /**
     * The up arrow goes through onBackPressed, so it returns the same result, and every item is
     * reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
