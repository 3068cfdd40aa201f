/*
 * Restores data by copying a file named export.realm from the public Downloads folder into the
 * app's private files folder under default.realm, the name App gives its Realm configuration.
 * restoreBackup first asks for storage permission, then copies and reports whether the copy
 * succeeded.
 */
package com.galvatia.moneyman.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BackupHelper {

    private static String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private File downloadsDir;
    private String exportFileName;
    private String realmFileName;
    private Activity activity;

    public BackupHelper(Activity activity) {
        this.activity = activity;
        downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        exportFileName = "export.realm";
        realmFileName = "default.realm";
    }

    private void requestStoragePermission(Activity activity) {
        int permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Only the write permission is checked, while the request asks for both read and write,
        // with request code 1 passed back to the activity's permission callback.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, storagePermissions, 1);
        }
    }

    private String copyFile(String inputPath, String outputName) {
        // An existing file with this name is overwritten by the output stream.
        File file = new File(activity.getApplicationContext().getFilesDir(), outputName);

        try (InputStream in = new FileInputStream(new File(inputPath));
             OutputStream out = new FileOutputStream(file)) {

            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at end of file, which ends the loop, and each pass writes only the
            // bytes actually read.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }

            return file.getAbsolutePath();

        } catch (IOException e) {
            e.printStackTrace();
            Log.d("MoneyMan", "exception found: " + e);
            // Any failure, such as a missing source file, is logged and turned into null instead
            // of an exception; try-with-resources still closes whichever streams were opened.
            return null;
        }
    }

    /**
     * Returns false when nothing was restored.
     */
    public boolean restoreBackup() {
        requestStoragePermission(activity);

        String oldPath = downloadsDir + "/" + exportFileName;
        Log.d("MoneyMan", "oldFilePath = " + oldPath);

        String newPath = copyFile(oldPath, realmFileName);
        Log.d("MoneyMan", "Data restore to " + newPath);
        return newPath != null;
    }
}
