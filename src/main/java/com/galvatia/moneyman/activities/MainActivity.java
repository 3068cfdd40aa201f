/*
 * Prepares the home screen when it is created. It seeds default categories on first run, fills
 * default sources when the expense source list is empty, starts the reminder service if it is
 * enabled, and shows the transaction list. Any result from a launched screen rebuilds that list,
 * and the options menu opens the settings, export and updates screens.
 */
package com.galvatia.moneyman.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.db.CategoryManager;
import app.fragments.SingleTxnListFragment;
import app.fragments.TxnSummaryFragment;

import com.galvatia.moneyman.R;
import com.galvatia.moneyman.receivers.NotifService;
import com.galvatia.moneyman.util.Formatter;
import com.galvatia.moneyman.util.SettingsPrefs;

/**
 * Home screen: the transactions in one or two columns, as the column view setting says.
 */
public class MainActivity extends AppCompatActivity {

    private void showTransactions() {
        // A column view of 0 picks SingleTxnListFragment; any other value, such as 1, picks
        // TxnSummaryFragment.
        Fragment list = SettingsPrefs.getColumnView(this) == 0 ? new SingleTxnListFragment() : new TxnSummaryFragment();
        // replace swaps out whatever list already sits in main_container, so repeated calls leave
        // a single list fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, list).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));

        if (SettingsPrefs.isFirstRun(this)) {
            new CategoryManager(this).seedDefaultCategories();
            // The flag is cleared only after seeding, so the defaults are added once.
            SettingsPrefs.setFirstRun(this, false);
        }
        // Both add forms preselect the first source, so the lists must exist before they open.
        if (SettingsPrefs.getExpenseSources(this).isEmpty()) {
            Formatter.initDefaultSources(this);
        }
        if (SettingsPrefs.isReminderEnabled(this)) {
            startService(new Intent(this, NotifService.class));
        }

        // Request code 100 is never checked, because onActivityResult reloads for every code.
        findViewById(R.id.btn_add).setOnClickListener(v -> startActivityForResult(new Intent(this, AddTxnActivity.class), 100));
        showTransactions();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Adds, edits, deletes and setting changes all come back here.
        showTransactions();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            // Settings is started for a result so a changed column view shows on return; export
            // and updates are plain starts with no reload.
            startActivityForResult(new Intent(this, Settings.class), 300);
        } else if (id == R.id.action_export) {
            startActivity(new Intent(this, PDFExport.class));
        } else if (id == R.id.action_updates) {
            startActivity(new Intent(this, NextUpdates.class));
        }
        return true;
    }
}
