/*
 * Exercises the storage layer directly. The tests cover the SQLite row that DatabaseHelper writes,
 * TransactionWriter's insert and its per-field update flags, CategoryManager's update, and App's
 * date and category filters over Realm results. Each test starts main first so that default
 * categories such as "Food" and "Shopping" can be looked up by name.
 */
package com.galvatia.moneyman;

import static com.galvatia.moneyman.TestUtil.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;

import app.db.CategoryManager;
import app.db.DatabaseHelper;
import app.db.TransactionWriter;
import app.model.Category;
import app.model.Transaction;

import com.galvatia.moneyman.util.App;
import com.galvatia.moneyman.util.Formatter;

import io.realm.Realm;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void databaseHelperWritesARowWithTheFormattedDateAndTime() {
        startMain();
        // Type 1 makes addTxn store the source "Cash", which the row check below expects.
        Transaction txn = addTxn(12.5f, 1, 1700000000000L, "lunch", "Food");
        // The same transaction is also written to SQLite. An id of 1 means it is the first row in
        // a fresh database.
        long id = new DatabaseHelper(context).insertTransaction(txn);
        assertEquals(1, id);
        // The table name is quoted because TRANSACTION is an SQLite keyword.
        try (Cursor row = new DatabaseHelper(context).getReadableDatabase().rawQuery(
                "SELECT amount, date, time, type, source, category, desc FROM 'Transaction' WHERE id = ?", new String[]{"" + id})) {
            row.moveToFirst();
            assertEquals(12.5f, row.getFloat(0), 0.001);
            // Date and time are stored as formatted text, not as the epoch value, so they are
            // compared through the same Formatter calls.
            assertEquals(Formatter.formatDate("1700000000000"), row.getString(1));
            assertEquals(Formatter.formatTime24h("1700000000000"), row.getString(2));
            assertEquals(1, row.getInt(3));
            assertEquals("Cash", row.getString(4));
            assertEquals("Food", row.getString(5));
            assertEquals("lunch", row.getString(6));
        }
    }

    @Test
    public void eachUpdateFlagChangesItsFieldAloneAndAnEmptySourceIsLeftUnsetOnInsert() {
        startMain();
        TransactionWriter writer = new TransactionWriter(context);
        Realm realm = Realm.getDefaultInstance();
        // An empty source string is passed in, and the writer leaves the field unset, so it reads
        // back as null.
        writer.insertTransaction(realm, 10, "1", "100", 1, "", "desc", category("Food"));
        Transaction txn = transactions().get(0);
        assertNull(txn.getSource());

        // The names follow the order of the five flags that updateTransaction takes.
        String[] fields = {"amount", "category", "date", "source", "desc"};
        // Each pass turns on one flag, and txn is updated in place, so after pass k every field up
        // to k holds its new value. For example, on pass 2 the amount and category already changed
        // in passes 0 and 1, the date becomes "200", and the source and description are still old.
        for (int flag = 0; flag < fields.length; flag++) {
            // The amount is passed as the text "20.5" and stored as a float.
            writer.updateTransaction(realm, txn, flag == 0, flag == 1, flag == 2, flag == 3, flag == 4,
                    "20.5", category("Shopping"), "200", "Card", "new desc");
            assertEquals(20.5f, txn.getAmount(), 0.001);
            assertEquals(flag >= 1 ? "Shopping" : "Food", txn.getCategory().getName());
            assertEquals(flag >= 2 ? "200" : "100", txn.getDate());
            assertEquals(flag >= 3 ? "Card" : null, txn.getSource());
            assertEquals(flag >= 4 ? "new desc" : "desc", txn.getDescription());
        }
    }

    @Test
    public void aCaseOnlyRenameKeepsTheStoredName() {
        startMain();
        CategoryManager categories = new CategoryManager(context);
        Category food = category("Food");
        // "FOOD" differs from the stored name only in case, so the name stays "Food" while colour
        // and type still change to 7 and 2.
        categories.updateCategory(food, "FOOD", 7, 2);
        assertEquals("Food", food.getName());
        assertEquals(7, food.getColor());
        assertEquals(2, food.getType());
        // A name that really differs replaces the stored one.
        categories.updateCategory(food, "Meals", 7, 1);
        assertEquals("Meals", food.getName());
    }

    @Test
    public void filterTransactionsKeepsInclusiveDateBoundsAndACategoryInAnyCase() {
        startMain();
        addTxn(1, 1, 100, "first", "Food");
        addTxn(2, 1, 200, "second", "Shopping");
        addTxn(3, 1, 300, "third", "Food");
        App app = App.getInstance();
        Realm realm = Realm.getDefaultInstance();
        // Both bounds are inclusive: with 100 to 200, the transactions dated 100 and 200 pass and
        // the one dated 300 does not.
        app.setMinDate(100);
        app.setMaxDate(200);
        assertEquals(2, app.filterTransactions(realm.where(Transaction.class).findAll()).size());
        // The category filter matches regardless of case. Of the two transactions in range, only
        // "first" is Food.
        app.setCategoryFilter("fOOD");
        List<Transaction> food = app.filterTransactions(realm.where(Transaction.class).findAll());
        assertEquals(1, food.size());
        assertEquals("first", food.get(0).getDescription());
        // After the reset, the category "ALL" lets every transaction through, so all three are
        // kept.
        app.resetFilters();
        app.setCategoryFilter("ALL");
        assertEquals(3, app.filterTransactions(realm.where(Transaction.class).findAll()).size());
    }
}
