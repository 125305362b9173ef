package com.fenreza.android.utilities

import io.realm.DynamicRealm
import io.realm.RealmMigration

/**
 * Migration for KUtils.DATABASE_VERSION (12). The schema is the one the models declare at that
 * version; no older-version steps exist, so opening a file of an older version changes nothing.
 */
class FenrezaMigration : RealmMigration {
    override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
    }

    // Realm compares configurations, and with them their migrations, when a file is opened twice
    override fun equals(other: Any?) = other is FenrezaMigration

    override fun hashCode() = FenrezaMigration::class.java.hashCode()
}
