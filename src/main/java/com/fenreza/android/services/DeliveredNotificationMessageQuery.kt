/*
 * Realm query filter, usable as a query block, that narrows Message results to the one whose id
 * equals messageId.
 */
package com.fenreza.android.services

import com.fenreza.android.models.realm.Message
import io.realm.RealmQuery

internal class DeliveredNotificationMessageQuery(private val messageId: String): (RealmQuery<Message>) -> Unit {
    override fun invoke(it: RealmQuery<Message>) {
        it.equalTo("id", messageId)
    }
}
