// Stand-in for Realm's io.realm.OrderedRealmCollection (Realm does not load on a desktop JVM):
// the ordered list type shared by RealmResults and RealmList.
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {
    boolean isValid();

    boolean isManaged();
}
