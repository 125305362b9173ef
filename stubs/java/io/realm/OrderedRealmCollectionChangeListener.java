// Stand-in for Realm's io.realm.OrderedRealmCollectionChangeListener (Realm does not load on a desktop JVM).
package io.realm;

public interface OrderedRealmCollectionChangeListener<T> {
    void onChange(T t, OrderedCollectionChangeSet changeSet);
}
