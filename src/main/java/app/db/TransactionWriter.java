/*
 * Creates, edits and deletes Transaction objects in a Realm passed in by the caller, each in its
 * own executeTransaction. The constructor keeps nothing, so instances hold no state. Deletion
 * matches on the exact timestamp string, which acts as the key for removing entries. Updates take
 * one boolean per field and write only the fields whose flag is set.
 */
package app.db;

import android.content.Context;

import app.model.Category;
import app.model.Transaction;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

/**
 * Class to perform operations on Transaction level
 */
public class TransactionWriter {

    public TransactionWriter(Context context) {
    }

    /**
     * Every transaction with an equal timestamp is removed, so duplicates all go. With no match
     * the results are empty and nothing is deleted. The query runs before the write transaction,
     * and its live results are deleted inside it.
     */
    public void deleteTransactionsByTimestamp(Realm realm,
                                              String timestamp) {
        final RealmQuery<Transaction> query =
                realm.where(Transaction.class);
        query.equalTo("timestamp", timestamp);

        final RealmResults<Transaction> results = query.findAll();

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                results.deleteAllFromRealm();
            }
        });
    }

    public void insertTransaction(Realm realm, final float amount,
                                  final String timestamp, final String date,
                                  final int type, final String source,
                                  final String desc, final Category category) {

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                final Transaction t = realm.createObject(Transaction.class);
                t.setAmount(amount);
                t.setTimestamp(timestamp);
                t.setDate(date);
                t.setType(type);
                t.setDesc(desc);

                // A null or empty source is not written, so the field keeps whatever value the new
                // object started with instead of "".
                if (source != null && !source.equalsIgnoreCase("")) {
                    t.setSource(source);
                }

                t.setCategory(category);
            }
        });
    }

    public void updateTransaction(Realm realm, final Transaction transaction,
                                  final boolean changeAmount,
                                  final boolean changeCategory,
                                  final boolean changeDate,
                                  final boolean changeSource,
                                  final boolean changeDesc,
                                  final String newAmount,
                                  final Category newCategory,
                                  final String newDate, final String newSource,
                                  final String newDesc) {

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {

                if (changeAmount) {
                    // newAmount is parsed only when changeAmount is true; "12.5" becomes 12.5f.
                    // Text that is not a number throws NumberFormatException inside the
                    // transaction, which cancels the whole update.
                    transaction.setAmount(Float.parseFloat(newAmount));
                }

                if (changeCategory) {
                    transaction.setCategory(newCategory);
                }

                if (changeDate) {
                    transaction.setDate(newDate);
                }

                if (changeDesc) {
                    transaction.setDesc(newDesc);
                }

                // Unlike insertTransaction, the new source is written as given, even when it is
                // null or empty.
                if (changeSource) {
                    transaction.setSource(newSource);
                }
            }
        });
    }
}
