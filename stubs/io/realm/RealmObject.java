/*
 * Stand-in for Realm's RealmObject: the base of the model classes, stored by the io.realm
 * stand-in's object store.
 */
package io.realm;

import java.io.Serializable;

public abstract class RealmObject implements Serializable {

    transient Realm realm;

    public void deleteFromRealm() {
        (realm != null ? realm : Realm.getDefaultInstance()).remove(this);
    }
}
