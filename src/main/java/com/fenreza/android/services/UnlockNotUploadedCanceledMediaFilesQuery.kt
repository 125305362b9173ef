/*
 * Stateless singleton Realm query filter for messages with source 1 and status 8, ordered by
 * createdAt ascending so the oldest come first.
 */
package com.fenreza.android.services

import com.fenreza.android.models.realm.Message
import io.realm.RealmQuery
import io.realm.Sort

internal object UnlockNotUploadedCanceledMediaFilesQuery: (RealmQuery<Message>) -> Unit {
    override fun invoke(query: RealmQuery<Message>) {
        query.equalTo("source", 1)
            .equalTo("status", 8)
            .sort("createdAt", Sort.ASCENDING)

    }
}
