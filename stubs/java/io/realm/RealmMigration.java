// Stand-in for Realm's io.realm.RealmMigration (Realm does not load on a desktop JVM): called when a
// configuration asks for a newer schema version than the in-memory store holds.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
