/*
 * Realm query filter for the messages of the chat whose id is roomJid, sorted by XMPPDate
 * ascending so the newest comes last.
 */
package com.fenreza.android.services

import com.fenreza.android.models.realm.Message
import io.realm.RealmQuery
import io.realm.Sort

internal class FetchGroupMessagesLastMessageQuery(private val roomJid: String): (RealmQuery<Message>) -> Unit {
    override fun invoke(query: RealmQuery<Message>) {
        query.equalTo("chatId", roomJid)
            .sort("XMPPDate", Sort.ASCENDING)

    }
}
