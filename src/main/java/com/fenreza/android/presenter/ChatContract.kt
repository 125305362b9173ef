/*
 * Declares the view and presenter pair for a single chat screen. The presenter loads a chat by id
 * and handles drafts, typing notices, notifications and shortcuts. It sends text, image, video,
 * audio, location, PDF and bot-flow messages. The view renders messages, headers, agent lists,
 * inputs, tint and UI locks. Many parameters have defaults, so Kotlin callers can pass only the
 * required ones.
 */
package com.fenreza.android.presenter

import android.content.Context
import android.net.Uri
import com.fenreza.android.models.realm.Affiliation
import com.fenreza.android.models.realm.Agent
import com.fenreza.android.models.realm.Contact
import com.fenreza.android.models.realm.Message
import io.realm.RealmList
import java.io.File
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

interface ChatContract {

    interface View: BaseView {

        fun showMessages(messages: List<Message>, isGroupChat: Boolean, p2pContact: Contact? = null,
                         groupAffiliations: RealmList<Affiliation>? = null)
        /**
         * muted defaults to false, so callers need only supply name, photo, shortcutEnabled and
         * draft.
         */
        fun showChat(name: String, photo: Uri, muted: Boolean = false, shortcutEnabled: Boolean, draft: String)
        fun showContactProfile(jid: String)
        fun showAgentsList(agents: RealmList<Agent>)
        fun showMessagesHeaders(headers: MutableMap<Int, String>)
        fun showGroupDetails(id: String)
        fun showTypingIndicator()
        fun verifyLastMessage(playSound: Boolean)
        fun toggleNotificationIcon(visible: Boolean)
        @Throws(JSONException::class)
        fun showInput(input: JSONObject)
        fun playMessageSentSound()
        fun scrollToBottom()
        fun clearMessagesBox()
        fun toggleAddContactButton(visible: Boolean)
        fun toggleRoomWidgets(show: Boolean, displayBotList: Boolean = false)
        fun lockUI()
        fun unlockUI()
        fun applyTint(primaryColor: Int, accentColor: Int)
        fun hideFASection()
        /**
         * Callers that only hide the button can omit faqs, which defaults to an empty JSONArray.
         */
        fun toggleFAQSButton(visible: Boolean, faqs: JSONArray = JSONArray())
    }

    interface Presenter: BasePresenter<View> {

        fun getChat(chatId: String)
        fun sendTextMessage(message: String, isBotResponse: Boolean = false)
        fun requestShortcut(context: Context)
        fun setDraft(text: String)
        fun deleteMessage(message: Message)
        fun notifyTyping()
        fun checkInputInLastMessage()
        fun attachListeners()
        fun detachListeners()
        fun toggleNotifications()
        fun getContactProfile()
        fun resendMessage(message: Message)
        fun redirectToCompanyChat(message: Message)
        /**
         * With only a uri, isBotResponse and compress are false and output is an empty JSONObject.
         */
        fun sendImage(uri: Uri, isBotResponse: Boolean = false, output: JSONObject = JSONObject(), compress: Boolean = false)
        fun sendVideo(uri: Uri)
        fun startAudioRecording()
        /**
         * durationString defaults to empty, so a caller discarding a recording can pass just the
         * flag.
         */
        fun stopAudioRecording(discard: Boolean, durationString: String = "")
        fun sendInputMessage(text: String, data: JSONObject)
        fun sendInitBotMessage(bot: JSONObject = JSONObject())
        fun sendCancelBotFlowMessage(transferToAgent: Boolean = false)
        fun sendLocationMessage(address: String = "", latitude: Double, longitude: Double, isBotResponse: Boolean = false, output: JSONObject = JSONObject())
        fun sendPDFFile(file: File)
    }

}
