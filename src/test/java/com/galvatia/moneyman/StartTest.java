/*
 * Checks the start screen's first-run flow. Granting storage permission leads to the main screen,
 * which seeds the default categories and sources. A backup found at first run can be restored, and
 * a failed restore still lets main seed the defaults. Once the first-run flag is cleared, the
 * start screen forwards to main without any tap.
 */
package com.galvatia.moneyman;

import static com.galvatia.moneyman.TestUtil.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import app.db.CategoryManager;

import com.galvatia.moneyman.activities.BackupActivity;
import com.galvatia.moneyman.activities.MainActivity;
import com.galvatia.moneyman.activities.StarterActivity;
import com.galvatia.moneyman.util.App;
import com.galvatia.moneyman.util.SettingsPrefs;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Taps Allow and then hands the activity the permission answer directly, with request code
     * 201, because under Robolectric no system prompt answers by itself.
     */
    private static StarterActivity allow() {
        StarterActivity starter = start(StarterActivity.class);
        starter.findViewById(R.id.btn_allow).performClick();
        starter.onRequestPermissionsResult(201, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        return starter;
    }

    @Test
    public void firstRunWithPermissionReachesMainWhichSeedsDefaults() {
        // next() takes the intent Allow started without launching it, so the test starts main
        // itself with that same intent.
        Intent next = next(allow());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        start(MainActivity.class, next);
        // Five expense categories, with "Cash" first among the expense sources, are the seeded
        // defaults.
        assertEquals(5, new CategoryManager(RuntimeEnvironment.getApplication()).getExpenseCategories().size());
        assertEquals("Cash", SettingsPrefs.getExpenseSources(RuntimeEnvironment.getApplication()).get(0));
    }

    @Test
    public void firstRunWithBackupOffersRestoreAndRestoreBringsItIn() throws Exception {
        // Main runs first so the "Food" category exists for addTxn. The backup then writes the
        // file that the later first run finds.
        startMain();
        addTxn(12, 1, 1700000000000L, "lunch", "Food");
        start(BackupActivity.class).findViewById(R.id.btn_backup).performClick();
        // A new install: no data, no settings.
        App.getInstance().resetRealm();
        // Clearing the "DefPref" preferences puts the first-run flag back to its default, so the
        // start screen takes the first-run path again.
        RuntimeEnvironment.getApplication().getSharedPreferences("DefPref", 0).edit().clear().commit();

        StarterActivity starter = allow();
        // The skip button being present shows that the restore choice is offered.
        assertNotNull(starter.findViewById(R.id.btnSkip));
        starter.findViewById(R.id.btnRestore).performClick();
        // The restore runs as an AsyncTask, so the test polls until the start screen finishes.
        waitFor(starter::isFinishing);
        assertEquals(MainActivity.class.getName(), next(starter).getComponent().getClassName());
        // The transaction stored before the reset is back, so the data came from the backup.
        assertEquals("lunch", transactions().get(0).getDescription());
    }

    @Test
    public void aFailedFirstRunRestoreSaysSoAndMainStillSeedsTheDefaults() throws Exception {
        // A directory named export.realm sits in Downloads, so the restore is offered but has no
        // readable file to bring in.
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "export.realm").mkdirs();
        StarterActivity starter = allow();
        starter.findViewById(R.id.btnRestore).performClick();
        waitFor(starter::isFinishing);
        assertEquals("The backup could not be restored", ShadowToast.getTextOfLatestToast());
        start(MainActivity.class, next(starter));
        assertEquals(5, new CategoryManager(RuntimeEnvironment.getApplication()).getExpenseCategories().size());
    }

    @Test
    public void laterRunOpensMainAtOnce() {
        // With the first-run flag cleared, the start screen is already finishing after setup and
        // has started main.
        SettingsPrefs.setFirstRun(RuntimeEnvironment.getApplication(), false);
        StarterActivity starter = start(StarterActivity.class);
        assertTrue(starter.isFinishing());
        assertEquals(MainActivity.class.getName(), next(starter).getComponent().getClassName());
    }
}
