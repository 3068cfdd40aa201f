/*
 * Checks the backup screen against the stored data. Restoring before any backup leaves the data
 * alone and shows a notice. A backup followed by a restore makes the app's default.realm match the
 * export byte for byte, and the re-opened store then holds only what existed at backup time. A
 * directory in place of the export file makes the restore report failure.
 */
package com.galvatia.moneyman;

import static com.galvatia.moneyman.TestUtil.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Environment;

import com.galvatia.moneyman.activities.BackupActivity;
import com.galvatia.moneyman.util.App;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    @Test
    public void backupWritesExportRealmAndRestoreBringsItBackOnAFreshOpen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        startMain();
        addTxn(12, 1, 1700000000000L, "lunch", "Food");
        BackupActivity backup = start(BackupActivity.class);
        // This restore runs before any backup, so the export in Downloads does not exist yet.
        backup.findViewById(R.id.btn_restore).performClick();
        assertEquals("No backup found in Downloads", ShadowToast.getTextOfLatestToast());
        // Re-opening the store shows that the failed restore left the one transaction in place.
        App.getInstance().initRealm();
        assertEquals(1, transactions().size());

        backup.findViewById(R.id.btn_backup).performClick();
        File export = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "export.realm");
        // This transaction is added after the backup, so a correct restore must drop it: there are
        // 2 now and 1 afterwards.
        addTxn(30, 1, 1700000000000L, "after the backup", "Food");
        assertEquals(2, transactions().size());

        backup.findViewById(R.id.btn_restore).performClick();
        assertArrayEquals(Files.readAllBytes(export.toPath()),
                Files.readAllBytes(new File(context.getFilesDir(), "default.realm").toPath()));
        // The next start of the app opens the restored file.
        App.getInstance().initRealm();
        assertEquals(1, transactions().size());
        assertEquals("lunch", transactions().get(0).getDescription());
    }

    @Test
    public void aBackupThatCannotBeReadIsNotReportedAsRestored() {
        startMain();
        // This creates a directory named export.realm at the backup path, which cannot be read as
        // a file.
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "export.realm").mkdirs();
        start(BackupActivity.class).findViewById(R.id.btn_restore).performClick();
        assertEquals("The backup could not be restored", ShadowToast.getTextOfLatestToast());
    }
}
