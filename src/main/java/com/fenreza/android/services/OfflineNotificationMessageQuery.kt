/*
 * Realm query filter, usable as a query block, that narrows Message results to the one with id
 * equal to messageId.
 */
package com.fenreza.android.services

import com.fenreza.android.models.realm.Message
import io.realm.RealmQuery

internal class OfflineNotificationMessageQuery(private val messageId: String): (RealmQuery<Message>) -> Unit {
    override fun invoke(query: RealmQuery<Message>) {
        query.equalTo("id", messageId)

    }
}
