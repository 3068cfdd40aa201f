package com.galvatia.moneyman.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.galvatia.moneyman.R;
import com.galvatia.moneyman.util.App;
import com.galvatia.moneyman.util.BackupHelper;
import com.galvatia.moneyman.util.Logger;
import com.galvatia.moneyman.util.SettingsPrefs;

import java.io.File;

/**
 * Entry screen. On first run it offers to restore "export.realm" from the public Downloads folder.
 * Otherwise it goes straight to MainActivity.
 */
public class StarterActivity extends AppCompatActivity {
    /**
     * These initializers run at construction, before onCreate.
     */
    File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    String backupFileName = "export.realm";
    File backupFile = new File(downloadDir, backupFileName);
    Button skipButton, restoreButton;
    Context context;

    /**
     * Checks only that the file exists, not its contents.
     */
    private boolean isBackupFilePresent() {
        return backupFile.exists();
    }

    private void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * On M and later, a first run keeps the permission layout shown, and later runs open main
     * directly. Below M there is no runtime permission step, so on a first run the restore choice
     * follows at once.
     */
    private void checkPermissionAndProceed() {
        boolean isFirstRun = SettingsPrefs.isFirstRun(context);
        // check sdk version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (isFirstRun) {
                // starter activity launches normally
            } else {
                openMainActivity();
            }
        } else if (isFirstRun)
            showRestoreChoice();
        else
            openMainActivity();
    }

    /**
     * With no backup file, main opens and the first-run flag is not changed. With one, the layout
     * is replaced by the restore and skip buttons.
     */
    private void showRestoreChoice() {
        // check for restorable backup file
        if (!isBackupFilePresent()) {
            openMainActivity();
        } else { // Backup file found

            setContentView(R.layout.activity_starter);
            restoreButton = findViewById(R.id.btnRestore);
            skipButton = findViewById(R.id.btnSkip);

            // on restore clicked
            restoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // restore the db
                    new AsyncTask<Void, Void, Void>() {
                        ProgressDialog progressDialog = new ProgressDialog(context);
                        boolean restored;

                        @Override
                        protected Void doInBackground(Void... voids) {
                            try {
                                // Pauses one second before restoring. Only the sleep throws
                                // InterruptedException here.
                                Thread.sleep(1000);
                                BackupHelper backupHelper = new BackupHelper(StarterActivity.this);
                                restored = backupHelper.restoreBackup();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            progressDialog.dismiss();
                            // set first run false, unless nothing was restored: then main still
                            // seeds the defaults
                            App.getInstance().setReserved(true);
                            if (restored)
                                SettingsPrefs.setFirstRun(context, false);
                            else
                                Logger.showToast(context, "The backup could not be restored");
                            // open main
                            openMainActivity();
                        }

                        @Override
                        protected void onPreExecute() {
                            progressDialog.setMessage("Please Wait");
                            progressDialog.show();
                        }
                    }.execute();
                }
            });
            // on skip clicked
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // set first run to true
                    SettingsPrefs.setFirstRun(context, true);
                    openMainActivity();
                }
            });
        }
    }

    /**
     * On M and later it asks for the storage permission, and the answer goes on to the restore
     * choice. Below M it shows the restore choice. It always returns true.
     */
    public boolean onAllowPermissionClick() {
        // check if sdk version is m and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 201);
        } else { // proceed without permission
            showRestoreChoice();
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout stays visible unless checkPermissionAndProceed navigates away. context is
        // assigned before that call because the call passes it to SettingsPrefs.
        setContentView(R.layout.permission_activity);

        // handling button clicks
        findViewById(R.id.btn_allow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAllowPermissionClick();
            }
        });

        //  required context for operation
        context = this;
        // checking and proceeding
        checkPermissionAndProceed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 201) {
            showRestoreChoice();
        }
    }

}
