/*
 * Stand-in for Realm's RealmConfiguration: names the file in the app's files dir and holds the
 * store once it has been opened.
 */
package io.realm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RealmConfiguration {

    private final File file;
    private Store store;

    private RealmConfiguration(File file) {
        this.file = file;
    }

    File getFile() {
        return file;
    }

    /**
     * Unlike Realm, whose file stays live, this stub reads the whole file into memory once and
     * keeps it until drop, so later changes to the file are not seen.
     */
    synchronized Store open() {
        if (store == null) {
            store = file.exists() ? Store.readFrom(file) : new Store();
        }
        return store;
    }

    synchronized void drop() {
        store = null;
    }

    public static class Builder {
        private String name = "default.realm";

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(new File(Realm.getFilesDir(), name));
        }
    }

    /** The objects of each model class, by class name. */
    static class Store {
        private HashMap<String, ArrayList<RealmObject>> objects = new HashMap<>();

        @SuppressWarnings("unchecked")
        synchronized <E extends RealmObject> List<E> objects(Class<E> clazz) {
            return (List<E>) objects.computeIfAbsent(clazz.getName(), k -> new ArrayList<>());
        }

        synchronized void writeTo(File destination) throws IOException {
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(destination))) {
                out.writeObject(objects);
            }
        }

        @SuppressWarnings("unchecked")
        static Store readFrom(File source) {
            try (InputStream in = new FileInputStream(source); ObjectInputStream objectIn = new ObjectInputStream(in) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws ClassNotFoundException {
                    return Class.forName(desc.getName(), false, Store.class.getClassLoader());
                }
            }) {
                Store store = new Store();
                store.objects = (HashMap<String, ArrayList<RealmObject>>) objectIn.readObject();
                return store;
            } catch (IOException | ClassNotFoundException e) {
                throw new IllegalStateException("Could not read " + source, e);
            }
        }
    }
}
