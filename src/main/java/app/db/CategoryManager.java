/*
 * Keeps category records in the default Realm store. It seeds five expense categories and one
 * income category, lists categories by type value (1 for expense, 2 for income), and adds, edits
 * and deletes them. Every write runs in realm.executeTransaction on the Realm opened in the
 * constructor. New ids are the current largest id plus one, so inserts must happen one after
 * another on that instance. Seeding also records "Food" and "Salary" as the default debit and
 * credit category names in SettingsPrefs.
 */
package app.db;

import android.content.Context;

import app.model.Category;

import com.galvatia.moneyman.R;
import com.galvatia.moneyman.util.SettingsPrefs;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

/**
 * Class to perform category level data query related operations
 */
public class CategoryManager {
    private Context context;
    private Realm realm;

    public CategoryManager(Context context) {
        this.context = context;
        // The Realm instance is held for the manager's lifetime, and every query and transaction
        // below goes through it.
        realm = Realm.getDefaultInstance();
    }

    /**
     * Reads the largest stored id and adds one; for example, with a largest id of 6 this returns
     * 7.
     */
    private int nextCategoryId() {
        return realm.where(Category.class).max("id").intValue() + 1;
    }

    /**
     * Must be called from inside a transaction; the realm argument is the instance that
     * transaction passes in.
     */
    private void insertCategory(String category, int type, int color,
                                Realm realm) {

        Category cat = realm.createObject(Category.class);
        cat.setId(nextCategoryId());
        cat.setName(category);
        cat.setType(type);
        cat.setColor(color);
    }

    public void seedDefaultCategories() {
        final String defaults[] = {
                "Food", "Shopping",
                "Household", "Transport",
                "Entertainment"
        };

        int colors[] = context.getResources().getIntArray(R.array.def_cat_colors);

        // Each default gets its own transaction, so the id read in the next pass sees the insert
        // already committed. colors[i] pairs with defaults[i], so def_cat_colors needs at least
        // five entries.
        for (int i = 0; i < defaults.length; i++) {

            // Copied into an effectively final local so the anonymous Transaction can capture it.
            final int index = i;

            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    Category cat = realm.createObject(Category.class);
                    cat.setId(nextCategoryId());
                    cat.setName(defaults[index]);
                    cat.setType(1);
                    cat.setColor(colors[index]);
                }
            });
        }
        // The income default named below.
        realm.executeTransaction(transactionRealm -> insertCategory("Salary", 2,
                context.getResources().getColor(R.color.credit), transactionRealm));

        // Defaults are stored by name, so they must match the names inserted above.
        SettingsPrefs.setDebitDefaultCategory(context, "Food");
        SettingsPrefs.setCreditDefaultCategory(context, "Salary");
    }

    public void deleteCategory(final Category category) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                category.deleteFromRealm();
            }
        });
    }

    public RealmResults<Category> getExpenseCategories() {
        RealmQuery<Category> catQuery = realm.where(Category.class);
        catQuery.equalTo("catType", 1);

        return catQuery.findAll();
    }

    public RealmResults<Category> getIncomeCategories() {
        RealmQuery<Category> catQuery = realm.where(Category.class);
        catQuery.equalTo("catType", 2);

        return catQuery.findAll();
    }

    public void addCategory(final String category, final int type,
                            final int color) {
        // Type 1 lists the category with expenses and type 2 with income, as the two queries above
        // select.
        realm.executeTransaction(transactionRealm -> insertCategory(category, type, color, transactionRealm));
    }

    public void updateCategory(final Category category, final String name,
                               final int color, final int type) {

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The name is rewritten only when it differs ignoring case, so a change of letter
                // case alone is not stored. Colour and type are always overwritten.
                if (!name.equalsIgnoreCase(category.getName())) {
                    category.setName(name);
                }

                category.setColor(color);
                category.setType(type);
            }
        });
    }
}
