/*
 * Application subclass that holds app-wide state: it exposes itself through getInstance once
 * onCreate has run, sets up the default Realm, and keeps the filter settings and selected
 * transaction that screens share. filterTransactions applies the stored date range and then the
 * category, and resetFilters restores the same defaults the fields start with.
 */
package com.galvatia.moneyman.util;

import app.model.Transaction;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class App extends androidx.multidex.MultiDexApplication {

    /**
     * Null until onCreate runs, so getInstance returns null before the application is created.
     */
    private static App instance = null;
    String categoryFilter = "All";
    long minDate = 0, maxDate = 9999999999000L;
    RealmConfiguration realmConfig;
    Transaction selectedTxn;
    boolean dateFilterOn, amountFilterOn;

    public static synchronized App getInstance() {
        return instance;
    }

    /**
     * Dates are held as strings of epoch milliseconds, and one that is not a number makes
     * parseLong throw. Both bounds are inclusive, and the category match ignores case, so with the
     * filter set to food a Food transaction is kept. The date and amount flags are not read here.
     */
    public List<Transaction> filterTransactions(RealmResults<Transaction> list) {

        List<Transaction> filtered = new ArrayList<>();

        //filter as per date
        for (Transaction txn : list) {
            long dateInLong = Long.parseLong(txn.getDate());
            if (dateInLong >= getMinDate() && dateInLong <= getMaxDate()) {
                filtered.add(txn);
            }
        }

        List<Transaction> inCategory = new ArrayList<>();

        //filter as per category
        if (!getCategoryFilter().equalsIgnoreCase("All")) {
            for (Transaction txn : filtered) {
                if (txn.getCategory().getName().equalsIgnoreCase(getCategoryFilter())) {
                    inCategory.add(txn);
                }
            }
            filtered = inCategory;
        }

        return filtered;
    }

    public String getCategoryFilter() {
        return categoryFilter;
    }

    public void setCategoryFilter(String select) {
        this.categoryFilter = select;
    }

    public long getMinDate() {
        return minDate;
    }

    public void setMinDate(long min) {
        this.minDate = min;
    }

    public Transaction getSelectedTxn() {
        return selectedTxn;
    }

    public void setSelectedTxn(Transaction txn) {
        this.selectedTxn = txn;
    }

    public long getMaxDate() {
        return maxDate;
    }

    public void setMaxDate(long max) {
        this.maxDate = max;
    }

    public void initRealm() {
        Realm.init(this);
        RealmConfiguration.Builder config = new RealmConfiguration.Builder();
        config.name("default.realm");
        realmConfig = config.build();
        Realm.setDefaultConfiguration(realmConfig);

    }

    public void resetRealm() {
        // Realm refuses to delete a file while any instance of it is still open, so callers must
        // close theirs first; initRealm then sets the configuration again and the next open starts
        // an empty database.
        Realm.deleteRealm(realmConfig);
        initRealm();
    }

    public void resetFilters() {
        setMinDate(0);
        setMaxDate(9999999999000L);
        setCategoryFilter("All");
    }

    public boolean isDateFilterOn() {
        return dateFilterOn;
    }

    public void setDateFilterOn(boolean dateFilterOn) {
        this.dateFilterOn = dateFilterOn;
    }

    public boolean isAmountFilterOn() {
        return amountFilterOn;
    }

    public void setAmountFilterOn(boolean amountFilterOn) {
        this.amountFilterOn = amountFilterOn;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        initRealm();
    }

    public void setReserved(boolean a) {

    }
}
