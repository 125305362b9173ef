// Stand-in for Realm's io.realm.Realm (Realm's native library does not load on a desktop JVM): an in-memory
// database, one store per configuration in the app's files dir, with transactions and live queries.
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

public class Realm implements Closeable {
    public interface Transaction {
        void execute(Realm realm);
    }

    private static String dir = "";
    private static RealmConfiguration defaultConfiguration;

    private final RealmConfiguration configuration;
    private final Store store;
    private boolean inTransaction;
    private volatile boolean closed;

    private Realm(RealmConfiguration configuration, Store store) {
        this.configuration = configuration;
        this.store = store;
    }

    /** Stores live under the files dir of the app: a new app (a new test) starts empty. */
    public static synchronized void init(Context context) {
        if (context == null) throw new IllegalArgumentException("Non-null context required.");
        String d = context.getFilesDir().getAbsolutePath();
        if (d.equals(dir)) return;
        // Moving to another files dir drops every in-memory store, so earlier data is gone; Realm
        // keeps its data in files on disk, where it survives this.
        Store.forget();
        dir = d;
        defaultConfiguration = null;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration c;
        synchronized (Realm.class) {
            // With no default set, this builds one here and carries on even before init; Realm
            // instead throws IllegalStateException when Realm.init has not been called.
            if (defaultConfiguration == null) defaultConfiguration = new RealmConfiguration.Builder().build();
            c = defaultConfiguration;
        }
        return getInstance(c);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        String path;
        synchronized (Realm.class) {
            path = dir + "/default.realm";
        }
        // Each call makes a new instance, unlike Realm, which hands back the same
        // reference-counted instance for a configuration on one thread until it is closed as often
        // as it was opened.
        return new Realm(configuration, Store.open(path, configuration));
    }

    /**
     * Only the closed flag is checked here; Realm also throws IllegalStateException when an
     * instance is used from a thread other than the one that opened it.
     */
    void checkOpen() {
        if (closed) throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
    }

    public boolean isClosed() {
        return closed;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, store, clazz, null);
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    public void beginTransaction() {
        checkOpen();
        if (inTransaction) throw new IllegalStateException("The Realm is already in a write transaction.");
        store.writeLock.lock();
        inTransaction = true;
        if (Store.isMain()) store.mainVersion = store.version;
    }

    public void commitTransaction() {
        if (!inTransaction) throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        try {
            store.commit();
        } finally {
            inTransaction = false;
            store.writeLock.unlock();
        }
    }

    /** Ends the transaction; what it already changed is kept (the in-memory store has no rollback). */
    public void cancelTransaction() {
        if (!inTransaction) throw new IllegalStateException("Can't cancel a non-existing write transaction");
        inTransaction = false;
        store.writeLock.unlock();
        store.postCheck();
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
        if (!configuration.allowWritesOnUiThread && Store.isMain()) throw new IllegalStateException("Running transactions on the UI thread has been disabled.");
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (inTransaction) cancelTransaction();
            throw e;
        }
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealm(E object) {
        checkOpen();
        store.checkWrite();
        return (E) store.copyIn(object, false, new IdentityHashMap<>());
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkOpen();
        store.checkWrite();
        if (object != null && Store.meta(object.getClass()).key == null) throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        return (E) store.copyIn(object, true, new IdentityHashMap<>());
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyFromRealm(E realmObject) {
        if (realmObject == null) throw new IllegalArgumentException("Null objects cannot be copied from Realm.");
        return (E) Store.copyOut(realmObject, new IdentityHashMap<>());
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> realmObjects) {
        List<E> out = new ArrayList<>();
        for (E o : realmObjects) out.add((E) Store.copyOut(o, new IdentityHashMap<>()));
        return out;
    }

    public void deleteAll() {
        checkOpen();
        store.checkWrite();
        store.deleteAll();
    }

    @Override
    public void close() {
        if (closed) return;
        if (inTransaction) cancelTransaction();
        closed = true;
        store.unwatch(this);
    }
}
