/*
 * Stand-in for Realm's RealmResults: the list of objects a query found.
 */
package io.realm;

import java.util.ArrayList;
import java.util.Comparator;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {

    private final Realm realm;

    RealmResults(Realm realm) {
        this.realm = realm;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        RealmResults<E> sorted = new RealmResults<>(realm);
        sorted.addAll(this);
        Comparator<E> order = Comparator.comparing(o -> (Comparable) RealmQuery.read(o, fieldName),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        sorted.sort(sortOrder == Sort.DESCENDING ? order.reversed() : order);
        return sorted;
    }

    /**
     * Deletes without needing a write transaction, unlike Realm, which throws
     * IllegalStateException outside one.
     */
    public boolean deleteAllFromRealm() {
        for (E object : this) {
            realm.remove(object);
        }
        boolean deleted = !isEmpty();
        clear();
        return deleted;
    }
}
