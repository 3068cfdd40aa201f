/*
 * Checks the settings rows against SettingsPrefs and the formatter, along with the privacy and
 * about rows. It also checks the reset that clears both the transaction store and the daybook_db
 * database, and the feature-request mail on the updates screen. Most rows open a choice dialog or
 * toggle a value, and the tests then read the saved preference and the row's value text.
 */
package com.galvatia.moneyman;

import static com.galvatia.moneyman.TestUtil.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import app.db.DatabaseHelper;
import app.model.Transaction;

import com.afollestad.materialdialogs.DialogAction;
import com.galvatia.moneyman.activities.AboutActivity;
import com.galvatia.moneyman.activities.NextUpdates;
import com.galvatia.moneyman.activities.Settings;
import com.galvatia.moneyman.util.Formatter;
import com.galvatia.moneyman.util.SettingsPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static String text(Settings settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    @Test
    public void columnViewBalanceRowAndCurrencyFormatAreSavedAndShown() {
        Settings settings = start(Settings.class);
        assertEquals("Single-Column", text(settings, R.id.settingValueColumn));
        settings.findViewById(R.id.settingColumnView).performClick();
        // Item 1 of the choice list is the two-column layout, which is saved as 1.
        chooseItem(1);
        assertEquals(1, SettingsPrefs.getColumnView(context));
        assertEquals("Two-Column", text(settings, R.id.settingValueColumn));

        // The balance row starts on, so one click turns it off.
        settings.findViewById(R.id.settingBalanceView).performClick();
        assertFalse(SettingsPrefs.isBalanceView(context));
        assertEquals("OFF", text(settings, R.id.settingValueBalance));

        // The formatter reads the saved currency format: Lakh, item 0, prints 0.5 as 0.50, while
        // Million, item 1, prints it as .50.
        assertEquals("0.50", Formatter.formatAmount(context, 0.5f));
        settings.findViewById(R.id.settingCurrencyFormat).performClick();
        chooseItem(1);
        assertEquals("Million", text(settings, R.id.settingValueCurrencyFormat));
        assertEquals(".50", Formatter.formatAmount(context, 0.5f));
        settings.findViewById(R.id.settingCurrencyFormat).performClick();
        chooseItem(0);
        assertEquals("Lakh", text(settings, R.id.settingValueCurrencyFormat));
        assertEquals("0.50", Formatter.formatAmount(context, 0.5f));
    }

    @Test
    public void privacyRowSendsItsViewIntentAndAboutShowsTheAppName() {
        Settings settings = start(Settings.class);
        settings.findViewById(R.id.settingPrivacyPolicy).performClick();
        Intent view = next(settings);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://policy.example", view.getDataString());

        settings.findViewById(R.id.settingAbout).performClick();
        // Opens the about screen with the very intent Settings sent, so it starts as it would from
        // the row.
        AboutActivity about = start(AboutActivity.class, next(settings));
        assertTrue(((TextView) about.findViewById(R.id.about_text)).getText().toString().startsWith("Daybook"));
    }

    @Test
    public void resetDeletesTransactionsAndDaybookDbThenAsksForARestart() throws Exception {
        startMain();
        Transaction txn = addTxn(12, 1, 1700000000000L, "lunch", "Food");
        // Also writes the transaction into the daybook_db SQLite database, so the reset has both
        // stores to clear.
        new DatabaseHelper(context).insertTransaction(txn);
        assertTrue(context.getDatabasePath("daybook_db").exists());

        Settings settings = start(Settings.class);
        settings.findViewById(R.id.settingReset).performClick();
        press(DialogAction.POSITIVE);
        // The reset runs after the confirmation, so the test polls until the dialog title reports
        // completion; by then both stores must be empty.
        waitFor(() -> "Reset Complete!".equals(dialog().getTitleView().getText().toString()));
        assertTrue(transactions().isEmpty());
        assertFalse(context.getDatabasePath("daybook_db").exists());
        assertEquals("The app needs to be restarted.", dialog().getContentView().getText().toString());
    }

    @Test
    public void requestFeatureMailsTheAddressWithTheSubjectWhenAMailAppResolves() {
        NextUpdates updates = start(NextUpdates.class);
        updates.findViewById(R.id.button_req_feat).performClick();
        // No activity resolves a mailto SENDTO intent yet, so the button sends nothing.
        assertNull(next(updates));

        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        // Registers a fake mail app for the SENDTO mailto intent, so the next click finds a
        // handler and sends the mail intent with one address and the subject.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);
        updates.findViewById(R.id.button_req_feat).performClick();
        Intent mail = next(updates);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Feature Request for Daybook", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
