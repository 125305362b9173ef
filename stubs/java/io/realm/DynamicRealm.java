// Stand-in for Realm's io.realm.DynamicRealm (Realm does not load on a desktop JVM): handed to a
// RealmMigration. The in-memory store keeps no schema, so it only tells the version being migrated.
package io.realm;

public final class DynamicRealm {
    private final long version;

    DynamicRealm(long version) {
        this.version = version;
    }

    public long getVersion() {
        return version;
    }
}
