/*
 * Stores transactions in a SQLite table named 'Transaction' in the "daybook_db" database, at
 * schema version 1. The table is created on first open. On any version upgrade it is dropped and
 * recreated, which discards its rows. insertTransaction flattens a Transaction into one row: it
 * splits the date into formatted date text and 24-hour time text, and keeps only the category's
 * name.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.model.Transaction;

import com.galvatia.moneyman.util.Formatter;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "daybook_db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE 'Transaction' (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "amount FLOAT,timestamp TEXT,date TEXT,time TEXT," +
                "type INTEGER,source TEXT,category TEXT," +
                "tag TEXT,desc TEXT,person TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS 'Transaction'");
        onCreate(sqLiteDatabase);
    }

    public long insertTransaction(Transaction t) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("amount", t.getAmount());
        cv.put("timestamp", t.getTimestamp());
        // The date and time columns both come from the same date value through Formatter.
        cv.put("date", Formatter.formatDate(t.getDate()));
        cv.put("time", Formatter.formatTime24h(t.getDate()));
        cv.put("type", t.getType());
        cv.put("desc", t.getDescription());
        cv.put("source", t.getSource());
        cv.put("category", t.getCategory().getName());

        // The table name is quoted because Transaction is an SQL keyword. insert returns the new
        // row id, or -1 if the insert failed.
        long id = db.insert("'Transaction'", null, cv);

        Log.d("hua", id + "");

        db.close();

        return id;
    }
}
