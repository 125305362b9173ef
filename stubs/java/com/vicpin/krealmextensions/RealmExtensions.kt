// Stand-in for krealmextensions (com.vicpin.krealmextensions, not served): each call opens the default Realm,
// runs there and closes it; queries hand back unmanaged copies, save() writes by primary key when there is one.
package com.vicpin.krealmextensions

import io.realm.Realm
import io.realm.RealmObject
import io.realm.RealmQuery
import io.realm.Sort
import io.realm.annotations.PrimaryKey

typealias Query<T> = RealmQuery<T>.() -> Unit

private fun <R> onDefault(block: (Realm) -> R): R = Realm.getDefaultInstance().use(block)

private fun <T : RealmObject> T.where(realm: Realm, q: Query<T>): RealmQuery<T> = realm.where(javaClass).apply(q)

private fun hasPrimaryKey(c: Class<*>): Boolean =
    generateSequence(c) { it.superclass }.any { k -> k.declaredFields.any { it.isAnnotationPresent(PrimaryKey::class.java) } }

private fun Realm.write(o: RealmObject) {
    if (hasPrimaryKey(o.javaClass)) copyToRealmOrUpdate(o) else copyToRealm(o)
}

fun <T : RealmObject> T.query(q: Query<T>): List<T> = onDefault { it.copyFromRealm(where(it, q).findAll()) }

fun <T : RealmObject> T.queryFirst(q: Query<T>): T? = onDefault { realm -> where(realm, q).findFirst()?.let { realm.copyFromRealm(it) } }

fun <T : RealmObject> T.querySorted(fieldName: String, order: Sort, q: Query<T>): List<T> =
    onDefault { it.copyFromRealm(where(it, q).sort(fieldName, order).findAll()) }

fun <T : RealmObject> T.save() = onDefault { realm -> realm.executeTransaction { it.write(this) } }

fun <T : Collection<out RealmObject>> T.saveAll() = onDefault { realm -> realm.executeTransaction { r -> forEach { r.write(it) } } }

fun <T : RealmObject> T.delete(q: Query<T>) = onDefault { realm -> realm.executeTransaction { where(it, q).findAll().deleteAllFromRealm() } }
