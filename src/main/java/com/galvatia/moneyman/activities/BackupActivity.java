/*
 * Backs up and restores the default Realm from two buttons. backup writes a fresh copy of the open
 * Realm to one fixed path under public Downloads; restore checks that the same path exists and
 * hands the work to BackupHelper. Toasts report the outcome.
 */
package com.galvatia.moneyman.activities;

import android.os.Bundle;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;

import com.galvatia.moneyman.R;
import com.galvatia.moneyman.util.BackupHelper;
import com.galvatia.moneyman.util.Logger;

import io.realm.Realm;

import java.io.File;

/**
 * Writes the data to Downloads/export.realm, the file StarterActivity and BackupHelper restore.
 */
public class BackupActivity extends AppCompatActivity {

    private File backupFile() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "export.realm");
    }

    private void backup() {
        File backupFile = backupFile();
        // The mkdirs result is ignored, so a directory that cannot be made only surfaces when the
        // copy is written.
        backupFile.getParentFile().mkdirs();
        // writeCopyTo refuses an existing file.
        backupFile.delete();
        // Copies the default Realm as it stands at the moment of the tap.
        Realm.getDefaultInstance().writeCopyTo(backupFile);
        Logger.showToast(this, "Backup saved to Downloads/export.realm");
    }

    private void restore() {
        // As StarterActivity, restore only when the file is there.
        if (!backupFile().exists()) {
            Logger.showToast(this, "No backup found in Downloads");
            return;
        }
        // Only the boolean from restoreBackup is used here; all file handling happens inside
        // BackupHelper.
        if (new BackupHelper(this).restoreBackup())
            Logger.showToast(this, "Backup restored. It shows after a restart.");
        else
            Logger.showToast(this, "The backup could not be restored");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Backup");

        findViewById(R.id.btn_backup).setOnClickListener(v -> backup());
        findViewById(R.id.btn_restore).setOnClickListener(v -> restore());
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
