/*
 * Realm query filter that matches only chats of the GROUP_CHAT type whose id equals roomJid; both
 * conditions must hold together.
 */
package com.fenreza.android.services

import com.fenreza.android.models.realm.Chat
import com.fenreza.android.utilities.ChatsConstants
import io.realm.RealmQuery

internal class FetchGroupAffiliationsChatQuery(private val roomJid: String): (RealmQuery<Chat>) -> Unit {
    override fun invoke(query: RealmQuery<Chat>) {
        query.equalTo("type", ChatsConstants.GROUP_CHAT)
            .equalTo("id", roomJid)
    }
}
