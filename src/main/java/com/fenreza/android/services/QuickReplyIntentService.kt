/*
 * Handles a reply typed directly into a chat notification. It reads the text from the RemoteInput
 * results, finds the chat named by the intent's "EXTRA_CHAT_ID" extra and stores the text as a new
 * Message that becomes the chat's last message. It then logs an analytics event and cancels the
 * chat's notification. If the results, the text, the chat id or the stored chat is missing,
 * nothing happens.
 */
package com.fenreza.android.services

import android.app.IntentService
import android.content.Intent
import android.text.TextUtils
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.RemoteInput
import com.google.firebase.analytics.FirebaseAnalytics
import com.fenreza.android.models.StorageUtils
import com.fenreza.android.models.realm.Chat
import com.fenreza.android.models.realm.Message
import com.fenreza.android.utilities.AnalyticsEvents
import com.fenreza.android.utilities.KUtils
import com.vicpin.krealmextensions.save

class QuickReplyIntentService : IntentService("QuickReplyIntentService")
{
	override fun onHandleIntent(intent: Intent?)
	{
		// Null when the intent carries no RemoteInput results, which ends the handler without
		// doing anything.
		val extras = RemoteInput.getResultsFromIntent(intent)

		extras?.let {
			val text: CharSequence? = it.getCharSequence(QUICK_REPLY_KEY);

			extras.let {
				// A null or empty reply is dropped here, so a blank message is never stored.
				if (intent?.extras != null && !TextUtils.isEmpty(text))
				{
					val extraChatId: String? = intent.extras?.getString("EXTRA_CHAT_ID")
					if (extraChatId != null)
					{
						val chat: Chat? = StorageUtils.getChatWithId(extraChatId)
						chat?.let {

							val message: Message = Message(KUtils.createId()).apply {
								status = 1
								body = text?.toString()
								contentType = 1
								isBotResponse = false
								// Chats that are not P2P get type 2 and P2P chats get type 1; the
								// !! throws if the stored chat has no P2P flag.
								xmppType = if (!it.isP2P!!) 2 else 1
								chatId = it.id
								// P2P messages are addressed to the contact's jid, and all others
								// to the chat id itself.
								recipientJid = if (it.isP2P) it.p2PContact!!.jid else chat.id
							}
							message.save()
							it.lastMessage = message;
							it.save()

							val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
							mFirebaseAnalytics.logEvent(AnalyticsEvents.PUSH_QUICK_REPLY_SENT, null)

							// Uses the chat's own notifyId, so only that chat's notification is
							// removed.
							NotificationManagerCompat.from(this).cancel(it.notifyId)
						}
					}
				}

			}
		}
	}

	companion object
	{
		val ACTION_RESPOND = "action_respond"
		// The key that onHandleIntent reads the reply text from in the RemoteInput results.
		val QUICK_REPLY_KEY = "QUICK_REPLAY"
	}
}
