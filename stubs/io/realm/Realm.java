// Stand-in for Realm Java's io.realm.Realm: Realm's runtime needs Android's native library, so here
// every Realm handle works on one in-memory store shared by all threads (RealmStore). Data lives as
// long as the app's files folder that init is given (Realm keeps its file there), so a new install
// starts empty. Handles are cheap and close() does nothing.
package io.realm;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Realm {
    static final RealmStore STORE = new RealmStore();
    private static RealmConfiguration defaultConfiguration;
    private static File filesDir;

    private final RealmConfiguration configuration;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    public static synchronized void init(Context context) {
        if (context == null) throw new IllegalArgumentException("Non-null context required.");
        File dir = context.getFilesDir();
        if (!dir.equals(filesDir)) {
            filesDir = dir;
            STORE.clearAll();
        }
        if (defaultConfiguration == null) defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return new Realm(defaultConfiguration);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    public void beginTransaction() {
        STORE.begin();
    }

    public void commitTransaction() {
        STORE.commit();
    }

    public void cancelTransaction() {
        STORE.cancel();
    }

    /** Runs the transaction and commits it; on a throw it is cancelled and the throw passed on. */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (STORE.inTransaction()) cancelTransaction();
            throw e;
        }
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        return STORE.add(object);
    }

    public void insert(Collection<? extends RealmObject> objects) {
        for (RealmObject o : objects) STORE.add(o);
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return STORE.addOrUpdate(object);
    }

    public void insertOrUpdate(RealmObject object) {
        STORE.addOrUpdate(object);
    }

    /** A detached copy of a stored object, whose changes don't reach the store. */
    public <E extends RealmObject> E copyFromRealm(E object) {
        if (!object.managed || object.removed) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        return RealmStore.copyOf(object);
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> list = new ArrayList<>();
        for (E o : objects) list.add(copyFromRealm(o));
        return list;
    }

    public void delete(Class<? extends RealmObject> clazz) {
        STORE.clear(clazz);
    }

    public void close() {
    }
}
