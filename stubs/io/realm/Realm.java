/*
 * Stand-in for Realm's Realm class, whose native core does not load on a desktop JVM: a small
 * object store holding the objects of each model class per configured file. The file is written
 * at each commit and read back when a configuration is first opened.
 */
package io.realm;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static File filesDir;
    private static RealmConfiguration defaultConfiguration;
    private final RealmConfiguration configuration;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    static File getFilesDir() {
        return filesDir;
    }

    public static void init(Context context) {
        filesDir = context.getFilesDir();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    /**
     * Unlike Realm, which returns a cached, reference-counted instance per thread, this stub makes
     * a new one on each call; all share the configuration's store.
     */
    public static Realm getDefaultInstance() {
        return new Realm(defaultConfiguration);
    }

    public static boolean deleteRealm(RealmConfiguration configuration) {
        configuration.drop();
        return configuration.getFile().delete();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    <E extends RealmObject> List<E> objects(Class<E> clazz) {
        return configuration.open().objects(clazz);
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            object.realm = this;
            objects(clazz).add(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getName(), e);
        }
    }

    public void delete(Class<? extends RealmObject> clazz) {
        objects(clazz).clear();
    }

    void remove(RealmObject object) {
        List<? extends RealmObject> list = objects(object.getClass());
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == object) {
                list.remove(i);
                return;
            }
        }
    }

    /**
     * This stub does nothing here and does not refuse writes made outside a transaction, unlike
     * Realm, which throws on them.
     */
    public void beginTransaction() {
    }

    public void commitTransaction() {
        writeCopyTo(configuration.getFile());
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        transaction.execute(this);
        commitTransaction();
    }

    public void writeCopyTo(File destination) {
        try {
            configuration.open().writeTo(destination);
        } catch (IOException e) {
            throw new IllegalStateException("Could not write " + destination, e);
        }
    }

    public void refresh() {
    }

    public void close() {
    }
}
