// Stand-in for Realm's io.realm.RealmObject (Realm does not load on a desktop JVM): base class of the models.
// A managed object is the stored instance itself; its listeners are called on the main looper after commits.
package io.realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class RealmObject {
    transient Store store;
    transient boolean deleted;
    private transient List<RealmChangeListener<RealmObject>> listeners;
    /** Set by findFirstAsync: the listeners get one first call once the query has "loaded". */
    transient boolean fresh;
    private transient boolean wasValid;
    private transient Object print;

    public final boolean isValid() {
        return store == null || !deleted;
    }

    public final boolean isManaged() {
        return store != null;
    }

    public final void deleteFromRealm() {
        if (store == null) throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        store.checkWrite();
        store.delete(Collections.singletonList(this));
    }

    @SuppressWarnings("unchecked")
    public final <E extends RealmObject> void addChangeListener(RealmChangeListener<E> listener) {
        if (listener == null) throw new IllegalArgumentException("Listener should not be null");
        if (store == null) throw new IllegalArgumentException("Only RealmObjects managed by Realm can be observed.");
        if (listeners == null) listeners = new ArrayList<>();
        if (listeners.isEmpty()) {
            wasValid = isValid();
            print = wasValid ? Store.print(this, 1) : null;
            store.watch(this, true);
        }
        listeners.add((RealmChangeListener<RealmObject>) (RealmChangeListener<?>) listener);
    }

    /**
     * Realm's removeChangeListener throws IllegalArgumentException for a null listener, but this
     * stub does nothing in that case because removing null from the list fails.
     */
    public final <E extends RealmObject> void removeChangeListener(RealmChangeListener<E> listener) {
        if (listeners != null && listeners.remove(listener) && listeners.isEmpty() && store != null) store.watch(this, false);
    }

    public final void removeAllChangeListeners() {
        if (listeners != null) listeners.clear();
        if (store != null) store.watch(this, false);
    }

    void deliver() {
        if (listeners == null || listeners.isEmpty()) {
            fresh = false;
            store.watch(this, false);
            return;
        }
        boolean valid = isValid();
        Object now = valid ? Store.print(this, 1) : null;
        boolean changed = fresh || (wasValid && !valid) || (valid && !now.equals(print));
        fresh = false;
        wasValid = valid;
        print = now;
        if (changed) for (RealmChangeListener<RealmObject> l : new ArrayList<>(listeners)) l.onChange(this);
    }
}
