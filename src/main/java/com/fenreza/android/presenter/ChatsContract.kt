/*
 * Chat list contract: the presenter loads, searches and deletes chats and tracks typing; the view
 * shows chats, an empty state or query results.
 */
package com.fenreza.android.presenter

import com.fenreza.android.models.realm.Chat
import io.realm.OrderedRealmCollection

interface ChatsContract {

    interface View: BaseView {
        fun showChats(chats: List<Chat>)
        fun showEmptyView()
        fun showQueryResult(chats: OrderedRealmCollection<Chat>)
    }

    interface Presenter: BasePresenter<View> {
        fun deleteChat(id: String)
        fun getChats()
        fun query(text: String)
        fun updateTypingStatusIfNeeded(jid: String)
    }

}
