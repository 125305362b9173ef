/*
 * Drives the chat list screen from Realm. attachView opens the Realm that getChats, query and
 * detachView rely on, so it must be called first. detachView removes the list listener and closes
 * that Realm. A P2P chat is flagged as typing when its member's jid reports activity, and a
 * countdown timer clears stale flags.
 */
package com.fenreza.android.presenter

import android.os.CountDownTimer
import com.fenreza.android.models.realm.Chat
import com.fenreza.android.models.realm.Message
import com.fenreza.android.utilities.ChatsConstants
import com.fenreza.android.utilities.KUtils
import com.vicpin.krealmextensions.delete
import com.vicpin.krealmextensions.query
import com.vicpin.krealmextensions.queryFirst
import com.vicpin.krealmextensions.save
import io.realm.Case
import io.realm.Realm
import io.realm.RealmChangeListener
import io.realm.RealmResults
import io.realm.Sort
import java.util.concurrent.TimeUnit

class ChatsPresenter: ChatsContract.Presenter {

    private var view: ChatsContract.View? = null
    private lateinit var realm: Realm
    private var chatsList: RealmResults<Chat>? = null

    /**
     * Runs when the async query first loads and on each later change, pushing the list and, when
     * it has no chats, the empty view.
     */
    private val MainChatsListener = object : RealmChangeListener<RealmResults<Chat>> {
        override fun onChange(chats: RealmResults<Chat>) {
            view?.showChats(chats)

            if(chats.isEmpty()){
                view?.showEmptyView()
            }
        }
    }

    /**
     * Ticks about once a second for three seconds, sweeping stale typing flags on each tick and
     * again at the end.
     */
    private val TypingIndicatorCleanerTimer = object : CountDownTimer(3000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            clearTypingIndicatorIfNeeded()
        }

        override fun onFinish() {
            clearTypingIndicatorIfNeeded()
        }
    }

    private fun clearTypingIndicatorIfNeeded() {
        // toSeconds truncates, so a flag set 2500 ms ago (2 s) is cleared, while one set 1900 ms
        // ago (1 s) survives until a later sweep.
        Chat().query { equalTo("typing", true) }
                .forEach {
                    // Typing flag expires after two seconds without updates
                    if (TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - it.typingTime) >= 2L){
                        it.isTyping = false
                        it.save()
                    }
                }
    }

    override fun attachView(v: ChatsContract.View) {
        view = v
        realm = Realm.getInstance(KUtils.DatabaseConfig)
    }

    override fun detachView() {
        view = null
        chatsList?.removeChangeListener(MainChatsListener)
        realm.close()
    }

    override fun deleteChat(id: String) {
        Chat().delete { equalTo("id", id) }
        Message().delete { equalTo("chatId", id) }
    }

    override fun getChats() {
        chatsList = realm.where(Chat::class.java).sort("updatedAt", Sort.DESCENDING)?.findAllAsync()
        chatsList?.addChangeListener(MainChatsListener)
    }

    override fun query(text: String) {
        realm.where(Chat::class.java)?.contains("members.name", text, Case.INSENSITIVE)
                ?.findAll()?.let {
                    view?.showQueryResult(it)
                }
    }

    override fun updateTypingStatusIfNeeded(jid: String) {
        Chat().queryFirst { equalTo("type", ChatsConstants.P2P).equalTo("members.jid", jid) }?.let {
            it.isTyping = true
            it.typingTime = System.currentTimeMillis()
            it.save()
        }
        // The timer starts even when no matching chat exists.
        TypingIndicatorCleanerTimer.start()
    }

}
