/*
 * Hosts the add-record screen: a ViewPager filled by AddTransactionPagerAdapter, with a TabLayout
 * tied to it for switching pages, and an up arrow that finishes the activity.
 */
package com.galvatia.moneyman.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.screens.AddTransactionPagerAdapter;

import com.galvatia.moneyman.R;
import com.google.android.material.tabs.TabLayout;

/**
 * The expense and income forms, one tab each.
 */
public class AddTxnActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same toolbar, tabs and pager as the category screen.
        setContentView(R.layout.activity_manage_labels);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Add Record");

        ViewPager viewPager = findViewById(R.id.viewpager);
        // The adapter gets this activity as well as the fragment manager; setupWithViewPager on
        // the next line builds one tab per page from the adapter's page titles.
        viewPager.setAdapter(new AddTransactionPagerAdapter(getSupportFragmentManager(), this));
        ((TabLayout) findViewById(R.id.sliding_tabs)).setupWithViewPager(viewPager);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing without setResult leaves the result as canceled for the caller.
        finish();
        return true;
    }
}
