// Stand-in for Realm's io.realm.RealmList (Realm does not load on a desktop JVM): a list field of a model.
// A managed list copies the unmanaged objects added to it into its Realm.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

public class RealmList<E> extends AbstractList<E> implements OrderedRealmCollection<E> {
    final List<E> items = new ArrayList<>();
    transient Store store;

    public RealmList() {
    }

    @SuppressWarnings("unchecked")
    private E adopt(E e) {
        if (store == null) return e;
        store.checkWrite();
        return e instanceof RealmObject ? (E) store.copyIn((RealmObject) e, true, new IdentityHashMap<>()) : e;
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public E set(int index, E element) {
        return items.set(index, adopt(element));
    }

    @Override
    public void add(int index, E element) {
        items.add(index, adopt(element));
        modCount++;
    }

    @Override
    public E remove(int index) {
        if (store != null) store.checkWrite();
        modCount++;
        return items.remove(index);
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean isManaged() {
        return store != null;
    }

    /** A live sorted view of a managed list. */
    public RealmResults<E> sort(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        if (store == null) throw new UnsupportedOperationException("This method is only available in managed mode.");
        RealmQuery<E> q = new RealmQuery<>(null, store, null, () -> new ArrayList<>(items));
        return q.sort(fieldName1, sortOrder1, fieldName2, sortOrder2).findAll();
    }
}
