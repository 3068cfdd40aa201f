/*
 * Static helpers the tests share for starting activities, working the app's dialogs, pickers and
 * popup menus, and reading or writing Realm data. Most actions click a view and then idle the
 * paused main looper, so that posted work runs before the next assertion. The dialog helpers act
 * on the latest dialog Robolectric recorded, so they must be called right after the click that
 * opens it.
 */
package com.galvatia.moneyman;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import app.db.TransactionWriter;
import app.model.Category;
import app.model.Transaction;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galvatia.moneyman.activities.MainActivity;

import io.realm.Realm;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives the app's screens and dialogs in the tests. */
final class TestUtil {

    static void idle() {
        // Robolectric's paused main looper does not run posted messages on its own; this runs
        // every message that is due.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds: AsyncTasks run on a background thread. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Allows up to 200 rounds of 50 ms, about ten seconds, before giving up.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        // The condition is checked once more, so one that became true in the last round still
        // passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    static <T extends Activity> T start(Class<T> activity) {
        return start(activity, new Intent(RuntimeEnvironment.getApplication(), activity));
    }

    static <T extends Activity> T start(Class<T> activity, Intent intent) {
        // setup() takes the activity through create, start, resume and visible. The idle then runs
        // whatever those steps posted.
        T started = Robolectric.buildActivity(activity, intent).setup().get();
        idle();
        return started;
    }

    /** A first start of the main screen seeds the default categories and sources. */
    static MainActivity startMain() {
        return start(MainActivity.class);
    }

    static Intent next(Activity activity) {
        // Returns the next intent the activity started and removes it from Robolectric's queue
        // without starting it.
        return shadowOf(activity).getNextStartedActivity();
    }

    static MaterialDialog dialog() {
        // The cast fails if the latest dialog is not a MaterialDialog, for example a date picker.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    static void press(DialogAction action) {
        dialog().getActionButton(action).performClick();
        idle();
    }

    static void input(String text) {
        dialog().getInputEditText().setText(text);
        // Confirms the typed text with the positive button, as a user would.
        press(DialogAction.POSITIVE);
    }

    static void chooseItem(int index) {
        RecyclerView list = dialog().getRecyclerView();
        // Without a measure and layout pass the list has bound no item views, and
        // findViewHolderForAdapterPosition would return null. A fixed 480 by 800 area is enough to
        // lay out the items.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(index).itemView.performClick();
        idle();
    }

    /** Picks the item with this title in the popup menu shown last. */
    static void choosePopup(String title) {
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup content is either the list itself or a container that holds it under
        // android.R.id.list.
        ListView list = content instanceof ListView ? (ListView) content : content.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are matched by their toString text, exactly.
            if (list.getAdapter().getItem(i).toString().equals(title)) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no item " + title);
    }

    /** Sets a date in the date picker dialog that the view opens. */
    static void pickDate(View row, int year, int month, int day) {
        row.performClick();
        // The click must have opened a DatePickerDialog. Its month is zero-based, so 1 means
        // February.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month, day);
        // No idle is done here; pickDateTime idles once after the time is also set.
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Sets a date and a time in the date and time picker dialogs that the views open. */
    static void pickDateTime(View dateRow, View timeRow, int year, int month, int day, int hour, int minute) {
        pickDate(dateRow, year, month, day);
        timeRow.performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static Category category(String name) {
        // Matches names exactly, including case, over every stored category, and fails when none
        // matches.
        for (Category category : Realm.getDefaultInstance().where(Category.class).findAll()) {
            if (category.getName().equals(name)) {
                return category;
            }
        }
        throw new AssertionError("no category " + name);
    }

    static List<Transaction> transactions() {
        return Realm.getDefaultInstance().where(Transaction.class).findAll();
    }

    /** Stores a transaction as the add forms do, created now and dated date (epoch milliseconds). */
    static Transaction addTxn(float amount, int type, long date, String desc, String category) {
        // The nanoTime value serves as a key to find the object just stored.
        String createdAt = "" + System.nanoTime();
        // Type 1 is stored with the source "Cash", any other type with "Online".
        new TransactionWriter(RuntimeEnvironment.getApplication()).insertTransaction(Realm.getDefaultInstance(),
                amount, createdAt, "" + date, type, type == 1 ? "Cash" : "Online", desc, category(category));
        // Looks the new object up by its timestamp key.
        return Realm.getDefaultInstance().where(Transaction.class).equalTo("timestamp", createdAt).findAll().get(0);
    }

    private TestUtil() {
    }
}
