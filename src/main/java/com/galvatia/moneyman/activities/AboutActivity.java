/*
 * Shows the app name and the installed version name under a toolbar whose up arrow closes the
 * screen.
 */
package com.galvatia.moneyman.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galvatia.moneyman.R;

public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setSupportActionBar(findViewById(R.id.toolbar));
        // Works only after setSupportActionBar, which installs the toolbar that
        // getSupportActionBar returns.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("About");

        // Starts empty, so the text reads just "Version " when the package lookup fails.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.about_text)).setText(getString(R.string.app_name) + "\nVersion " + version);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true marks up navigation as handled.
        finish();
        return true;
    }
}
