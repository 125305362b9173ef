// Stand-in for Realm's io.realm.RealmResults (Realm does not load on a desktop JVM): the live result of a query,
// whose listeners are called on the main looper with what changed since their last call.
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** It follows the store; the main thread sees other threads' commits when their notifications run. */
public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {
    final Realm realm;
    private final Store store;
    private final RealmQuery<E> query;
    private boolean loaded;
    private List<E> rows = Collections.emptyList();
    private long at = -1;
    private final List<Entry> listeners = new CopyOnWriteArrayList<>();

    RealmResults(Realm realm, Store store, RealmQuery<E> query, boolean loaded) {
        this.realm = realm;
        this.store = store;
        this.query = query;
        this.loaded = loaded;
    }

    private List<E> rows() {
        if (loaded) {
            long v = store.visibleVersion();
            if (v != at) {
                at = v;
                rows = query.eval();
            }
        }
        return rows;
    }

    @Override
    public E get(int index) {
        return rows().get(index);
    }

    @Override
    public int size() {
        return rows().size();
    }

    /** Iterates over a snapshot, so rows may be changed or deleted while iterating. */
    @Override
    public Iterator<E> iterator() {
        return Collections.unmodifiableList(new ArrayList<>(rows())).iterator();
    }

    @Override
    public boolean isValid() {
        return realm == null || !realm.isClosed();
    }

    @Override
    public boolean isManaged() {
        return true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(realm, store, query.type, query::eval);
    }

    /** Sets one field on every row. */
    public void setValue(String fieldName, Object value) {
        store.checkWrite();
        for (E o : new ArrayList<>(rows())) {
            Field f = Store.field(o.getClass(), fieldName);
            Store.write(o, f, value);
        }
    }

    public boolean deleteAllFromRealm() {
        store.checkWrite();
        List<E> all = new ArrayList<>(rows());
        List<RealmObject> objects = new ArrayList<>();
        for (E o : all) objects.add((RealmObject) o);
        store.delete(objects);
        return !all.isEmpty();
    }

    /** A listener with the rows it was last told about. */
    private final class Entry {
        final Object listener;
        List<E> seen;
        Map<Object, Object> prints;

        Entry(Object listener) {
            this.listener = listener;
            if (loaded) see(new ArrayList<>(rows()), Store.prints(rows()));
        }

        void see(List<E> rows, Map<Object, Object> rowPrints) {
            seen = rows;
            prints = rowPrints;
        }

        @SuppressWarnings("unchecked")
        void call(OrderedCollectionChangeSet changes) {
            if (listener instanceof RealmChangeListener) ((RealmChangeListener<RealmResults<E>>) listener).onChange(RealmResults.this);
            else ((OrderedRealmCollectionChangeListener<RealmResults<E>>) listener).onChange(RealmResults.this, changes);
        }
    }

    private void listen(Object listener) {
        if (listener == null) throw new IllegalArgumentException("Listener should not be null");
        // This stub does not reject a thread without a looper, while Realm throws
        // IllegalStateException when a listener is added on such a thread.
        if (realm != null) realm.checkOpen();
        // A listener added twice gets two entries here and is called twice, while Realm keeps only
        // one.
        listeners.add(new Entry(listener));
        store.watch(this, true);
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listen(listener);
    }

    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        listen(listener);
    }

    private void unlisten(Object listener) {
        // A null listener is quietly ignored here, whereas Realm throws IllegalArgumentException.
        listeners.removeIf(e -> e.listener.equals(listener));
        if (listeners.isEmpty()) store.watch(this, false);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        unlisten(listener);
    }

    public void removeChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        unlisten(listener);
    }

    public void removeAllChangeListeners() {
        listeners.clear();
        store.watch(this, false);
    }

    /** The async query "completes": first call of the listeners. */
    void load() {
        if (!isValid()) return;
        loaded = true;
        at = -1;
        List<E> now = new ArrayList<>(rows());
        Map<Object, Object> prints = Store.prints(now);
        for (Entry e : listeners) e.see(now, prints);
        for (Entry e : listeners) if (listeners.contains(e)) e.call(OrderedCollectionChangeSet.INITIAL);
    }

    /** After commits: each listener hears what changed since its last call. */
    void deliver() {
        if (!loaded || !isValid()) return;
        List<E> now = new ArrayList<>(rows());
        Map<Object, Object> prints = Store.prints(now);
        for (Entry e : listeners) {
            if (!listeners.contains(e)) continue;
            OrderedCollectionChangeSet changes = OrderedCollectionChangeSet.diff(e.seen, e.prints, now, prints);
            e.see(now, prints);
            if (changes != null) e.call(changes);
        }
    }
}
