/*
 * Runs one chat screen: it loads a Chat and its Message rows from Realm, keeps the attached view
 * in step through Realm change listeners and EventBus events, and turns user actions into new
 * Message rows. attachView must come first, because it opens the Realm instance and the EventBus
 * registration that every query, transaction and handler below uses. getChat then starts async
 * queries, and their listeners fill in currentChat, contactJid, p2pContact and allMessages. Each
 * send method builds a Message and stores it in Realm as the chat's lastMessage in one
 * transaction; media sends also start MediaUploader or MediaDownloader. detachView unregisters
 * from EventBus, drops listeners and closes the Realm.
 */
package com.fenreza.android.presenter

import android.content.Context
import android.graphics.Color
import android.media.MediaRecorder
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils

import androidx.core.app.NotificationManagerCompat
import androidx.core.graphics.ColorUtils
import androidx.core.net.toFile
import androidx.palette.graphics.Palette

import com.bumptech.glide.Glide
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.pixplicity.easyprefs.library.Prefs
import com.rommansabbir.networkx.core.NetworkXCore
import com.fenreza.android.R
import com.fenreza.android.FenrezaApp
import com.fenreza.android.models.EventsForBus
import com.fenreza.android.models.StorageUtils
import com.fenreza.android.models.realm.Chat
import com.fenreza.android.models.realm.Contact
import com.fenreza.android.models.realm.Message
import com.fenreza.android.net.ConversationsAPIClient
import com.fenreza.android.net.models.Company
import com.fenreza.android.services.MediaDownloader
import com.fenreza.android.services.MediaUploader
import com.fenreza.android.services.SyncCompaniesService
import com.fenreza.android.utilities.AnalyticsEvents
import com.fenreza.android.utilities.ChatsConstants
import com.fenreza.android.utilities.DateUtils
import com.fenreza.android.utilities.KUtils
import com.fenreza.android.utilities.Logger
import com.fenreza.android.utilities.MediaUtils
import com.fenreza.android.utilities.NotificationsUtils
import com.fenreza.android.utilities.ShortcutUtils
import com.fenreza.android.utilities.Utilities
import com.fenreza.android.utilities.logoUri
import com.fenreza.android.utilities.photoUri
import com.vicpin.krealmextensions.query

import io.realm.Realm
import io.realm.RealmChangeListener
import io.realm.RealmResults
import io.realm.Sort

import java.io.File
import java.io.IOException
import java.util.Date

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * One instance serves one view at a time; view is null after detachView, so every view?. call here
 * is a no-op until attachView runs again.
 */
class ChatPresenter : ChatContract.Presenter {

    var view: ChatContract.View? = null

    /**
     * Opened in attachView and closed in detachView; Realm instances and the objects and results
     * they return stay on the thread that opened them, which is why sendVideo moves back to the UI
     * thread before writing.
     */
    private var realm: Realm? = null

    /**
     * Starts as the unloaded findFirstAsync result from getChat, and mainChatListener replaces it
     * with the loaded object once it is valid.
     */
    private var currentChat: Chat? = null

    /**
     * Whose agents are shown: the company contact of a P2P company chat, the group admin of a
     * group chat, and null for other P2P chats; requestShortcut also reads it.
     */
    private var p2pContact: Contact? = null

    /**
     * This chat's messages with source 2; its listener only decides when verifyLastMessage runs
     * and whether it asks for a sound.
     */
    private var incomingMessages: RealmResults<Message>? = null

    /**
     * Every message of the current chat sorted by createdAt ascending, so last() is the newest;
     * checkInputInLastMessage and sendCancelBotFlowMessage read it.
     */
    private var allMessages: RealmResults<Message>? = null

    /**
     * Stays false until the first insertion or deletion in incomingMessages has been handled, so
     * that first pass is silent; getChat and detachView set it back to false.
     */
    private var playIncomingMessageSound = false

    /**
     * Lives from startAudioRecording to stopAudioRecording; attachListeners also releases any
     * recorder still held when the screen returns.
     */
    private var mediaRecorder: MediaRecorder? = null

    private var audioFile: File? = null

    /**
     * MediaRecorder.setMaxDuration takes milliseconds, so recordings stop at 60 seconds.
     */
    private val AUDIO_MAX_LIMIT = 60000

    private val AUDIO_MIN_LIMIT = 1000

    /**
     * Jid of the P2P contact, or empty for groups; notifyTyping and onTypingIndicatorEvent compare
     * against it, so both do nothing until mainChatListener has loaded a P2P chat.
     */
    private var contactJid: String = ""

    /**
     * Id from the last getChat call; it keys the cached tint colors in Prefs as "color_" plus the
     * id and "color_text_" plus the id.
     */
    private var currentChatId: String = ""

    /**
     * Handles only the first change of each allMessages query: it builds the date headers and
     * checks the newest message for bot input, then removes itself, so later messages do not
     * rebuild headers through it.
     */
    private val mainMessagesListener = object : RealmChangeListener<RealmResults<Message>> {
        override fun onChange(messagesList: RealmResults<Message>) {
            view?.showMessagesHeaders(KUtils.buildMessagesDateHeaders(messagesList))
            checkInputInLastMessage()
            allMessages?.removeChangeListener(this)
        }
    }

    /**
     * Notification id of the loaded chat, cancelled again in attachListeners; it stays 0 until
     * mainChatListener runs.
     */
    private var chatNotifyId: Int = 0

    /**
     * Jid of the loaded chat, copied into FenrezaApp.currentChatId; attachListeners restores the
     * app value from here after detachListeners cleared it.
     */
    private var currentChatJID = ""

    /**
     * Sets the screen up once the chat from getChat has loaded. findFirstAsync first hands back an
     * unloaded object, hence the isValid check, and the listener removes itself at the end, so
     * this setup runs once for each getChat call.
     */
    private val mainChatListener = object : RealmChangeListener<Chat> {
        override fun onChange(chat: Chat) {
            if (chat.isValid) {
                currentChat = chat
                chatNotifyId = chat.notifyId
                // Typing stanzas and typing indicators apply only to P2P chats; an empty jid
                // switches notifyTyping off.
                contactJid = if (chat.isP2P) chat.p2PContact.jid else ""
                NotificationsUtils.clearNotification(chat.notifyId)
                currentChatJID = chat.chatJid
                FenrezaApp.currentChatId = currentChatJID
                KUtils.runOnUiThread {
                    view?.apply {
                        // shortcutEnabled asks for a company P2P chat whose contact allows
                        // shortcuts, close to the check requestShortcut makes before adding one.
                        showChat(
                            name = chat.chatName,
                            photo = chat.logoUri,
                            muted = chat.status == ChatsConstants.STATUS_MUTED,
                            shortcutEnabled = chat.P2P2WithCompany() && chat.p2PContact != null && chat.p2PContact.isShortcutEnabled,
                            draft = chat.draft
                        )
                    }
                }
                // Plain P2P chats offer the add-contact button only when the contact has no
                // phoneId, and they never show FAQs; company P2P chats and groups go through the
                // FAQ, tint and lock branch.
                if (!chat.P2P2WithCompany() && chat.isP2P) {
                    view?.toggleAddContactButton(TextUtils.isEmpty(chat.p2PContact.phoneId))
                    view?.toggleFAQSButton(false)
                } else {
                    if (chat.P2P2WithCompany()) {
                        // faqs is read as a JSON array. [{"id":5}] shows the button with the
                        // array, [] hides it, [{"q":"x"}] leaves the button as it is and starts
                        // SyncCompaniesService, [1] hides it and starts the sync, and text that is
                        // not an array hides it.
                        val faqs = chat.p2PContact.getExtraPropertyValue("faqs")
                        if (!TextUtils.isEmpty(faqs)) {
                            try {
                                val jsonArray = JSONArray(faqs)
                                if (jsonArray.length() > 0) {
                                    try {
                                        if (jsonArray.getJSONObject(0).has("id")) {
                                            view?.toggleFAQSButton(true, jsonArray)
                                        } else {
                                            SyncCompaniesService.start(FenrezaApp.INSTANCE)
                                        }
                                    } catch (e: JSONException) {
                                        view?.toggleFAQSButton(false)
                                        SyncCompaniesService.start(FenrezaApp.INSTANCE)
                                    }
                                } else {
                                    view?.toggleFAQSButton(false)
                                }
                            } catch (e: JSONException) {
                                view?.toggleFAQSButton(false)
                                e.printStackTrace()
                            }
                        } else {
                            view?.toggleFAQSButton(false)
                        }
                    } else {
                        view?.toggleFAQSButton(false)
                    }
                    // P2P chats and groups without an admin take the palette from the chat logo;
                    // groups with an admin take it from the admin's photo.
                    val defaultLogo = if (chat.isP2P) {
                        chat.logoUri
                    } else {
                        if (chat.groupAdmin == null) {
                            chat.logoUri
                        } else {
                            chat.groupAdmin.photoUri
                        }
                    }
                    //Load the current downloaded chat logo image
                    AsyncTask.execute {
                        // Glide's submit().get() blocks until the bitmap is loaded, so this runs
                        // on an AsyncTask worker; a failed load or palette pass is only recorded
                        // in Crashlytics, and the tint stays as it was.
                        try {
                            val palette = Palette.from(
                                Glide.with(FenrezaApp.INSTANCE)
                                    .asBitmap()
                                    .load(defaultLogo)
                                    .submit()
                                    .get()
                            ).maximumColorCount(24).generate()
                            // Swatches are tried in the order vibrant, dark vibrant, muted; when
                            // none exists the tint is white and the title color black.
                            var swatch = palette.vibrantSwatch
                            if (swatch == null) {
                                swatch = palette.darkVibrantSwatch
                            }
                            if (swatch == null) {
                                swatch = palette.mutedSwatch
                            }
                            val color = if (swatch != null) swatch.rgb else Color.WHITE
                            val titleTextColor = if (swatch != null) swatch.titleTextColor else Color.BLACK
                            // When getChat already applied a cached tint, the new colors are only
                            // stored and show on the next visit; on the first visit they are
                            // applied at once.
                            if (!Prefs.contains("color_" + currentChatId)) {
                                KUtils.runOnUiThread {
                                    // A background with luminance above 0.7 takes the swatch's
                                    // title color, darker ones take white text; the white fallback
                                    // has luminance 1.0 and so gets black text.
                                    view?.applyTint(
                                        color,
                                        if (ColorUtils.calculateLuminance(color) > 0.7) titleTextColor else Color.WHITE
                                    )
                                }
                            }
                            // Both colors are written on every load, even when already cached, so
                            // a changed logo updates the stored tint.
                            Prefs.putInt("color_" + currentChatId, color)
                            Prefs.putInt(
                                "color_text_" + currentChatId,
                                if (ColorUtils.calculateLuminance(color) > 0.7) titleTextColor else Color.WHITE
                            )
                        } catch (e: Exception) {
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }
                    }
                    // Lock the UI depending on the user's group affiliation
                    if (!chat.isP2P && chat.affiliation == ChatsConstants.NONE) {
                        view?.lockUI()
                    }
                }
                // A fresh query for each load; the view receives the live RealmResults together
                // with whether the chat is a group, its contact and its affiliations.
                allMessages =
                    realm?.where(Message::class.java)?.equalTo("chatId", chat.id)?.sort("createdAt", Sort.ASCENDING)
                        ?.findAllAsync()
                allMessages?.let {
                    view?.showMessages(it, !chat.isP2P, chat.p2PContact, chat.affiliations)
                    it.addChangeListener(mainMessagesListener)
                }
                p2pContact = if (chat.P2P2WithCompany()) {
                    chat.p2PContact
                } else {
                    if (!chat.isP2P) {
                        chat.groupAdmin
                    } else {
                        null
                    }
                }
                // Shows the agents already stored on the contact right away; the listener below
                // keeps the list current afterward.
                p2pContact?.let {
                    it.agents?.let { list ->
                        view?.showAgentsList(list)
                    }
                }
                // Every later change to a company contact re-sends its agents; detachView removes
                // this listener with removeAllChangeListeners.
                p2pContact?.addChangeListener<Contact> { contact ->
                    if (contact.isValid && contact.isCompany) {
                        view?.showAgentsList(contact.agents)
                    }
                }
                // currentChat is the loaded chat assigned above, so this removes this listener,
                // and later chat changes are not applied through it.
                currentChat?.removeChangeListener(this)
            }
        }
    }

    override fun attachListeners() {
        // Returning to the screen clears this chat's notification and releases any recorder left
        // from before. It also sets FenrezaApp.currentChatId again, which detachListeners cleared.
        NotificationManagerCompat.from(FenrezaApp.INSTANCE).cancel(chatNotifyId)
        // reset before release returns the recorder to its idle state and frees it; audioFile is
        // left as it is.
        mediaRecorder?.reset()
        mediaRecorder?.release()
        mediaRecorder = null
        // Before any chat has loaded, the jid is empty and the app value stays as detachListeners
        // left it.
        if (!TextUtils.isEmpty(currentChatJID)) {
            FenrezaApp.currentChatId = currentChatJID
        }
    }

    /**
     * Picks the input widget or the normal room widgets from the newest message. An outgoing bot
     * response shows an empty input_response input. An incoming message whose io has close_chat
     * shows the widgets with the bot list. io such as {"input":{"data":[...]}} shows that input,
     * while an input without data, any other io, or no io shows the widgets. Empty results leave
     * the view unchanged, and malformed io only prints the error.
     */
    override fun checkInputInLastMessage() {
        if (allMessages != null && !allMessages!!.isEmpty()) {
            allMessages?.last()?.let { lastMessage ->
                try {
                    if (lastMessage.isOutgoing && lastMessage.isBotResponse) {
                        val initObject = JSONObject("{\"type\":\"input_response\",\"data\":[]}")
                        view?.toggleRoomWidgets(false)
                        view?.showInput(initObject)
                    } else if (lastMessage.isIncoming && !TextUtils.isEmpty(lastMessage.io)) {
                        val root = JSONObject(lastMessage.io)
                        if (root.has("close_chat")) {
                            view?.toggleRoomWidgets(show = true, displayBotList = true)
                        } else if (root.has("input")) {
                            // io is parsed a second time here; root already holds the same object.
                            val inputObject = JSONObject(lastMessage.io).getJSONObject("input")
                            if(inputObject.has("data")){
                                view?.toggleRoomWidgets(false)
                                view?.showInput(inputObject)
                            }else{
                                view?.toggleRoomWidgets(true)
                            }
                        } else {
                            view?.toggleRoomWidgets(true)
                        }
                    } else {
                        view?.toggleRoomWidgets(true)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * The message must be managed by this Realm; deleteFromRealm has to run inside a write
     * transaction, and live results such as allMessages then drop the row.
     */
    override fun deleteMessage(message: Message) {
        FenrezaApp.firebaseAnalytics.logEvent(AnalyticsEvents.CHAT_DELETE_MESSAGE,Bundle.EMPTY)
        realm?.executeTransaction {
            message.deleteFromRealm()
        }
    }

    /**
     * Only clears the open-chat marker; listeners and the Realm stay active until detachView.
     */
    override fun detachListeners() {
        FenrezaApp.currentChatId = ""
    }

    /**
     * The view goes first so that late callbacks reach nothing; closing the Realm last makes every
     * object and result taken from it invalid, so getChat must follow a new attachView.
     */
    override fun detachView() {
        view = null
        EventBus.getDefault().unregister(this)
        FenrezaApp.currentChatId = ""
        playIncomingMessageSound = false
        incomingMessages?.removeAllChangeListeners()
        p2pContact?.removeAllChangeListeners()
        realm?.close()
    }

    override fun getChat(chatId: String) {
        // A second call (a redirect or a new intent) drops the listeners of the chat shown before.
        currentChat?.removeAllChangeListeners()
        incomingMessages?.removeAllChangeListeners()
        currentChatId = chatId
        // A tint saved on an earlier visit is applied before the chat loads; mainChatListener
        // later refreshes the stored colors.
        if (Prefs.contains("color_" + currentChatId)) {
            val color = Prefs.getInt("color_" + currentChatId, Color.WHITE)
            val textColor = Prefs.getInt("color_text_" + currentChatId, Color.WHITE)
            view?.applyTint(color, textColor)
        }
        playIncomingMessageSound = false
        // findFirstAsync returns at once, and mainChatListener does the rest of the setup when the
        // row arrives.
        currentChat = realm?.where(Chat::class.java)?.equalTo("id", chatId)?.findFirstAsync()
        currentChat?.addChangeListener(mainChatListener)
        // Marking as read and starting downloads run on a background thread, and this call does
        // not wait for them.
        markMessagesAsReadIfNeeded(chatId)
        incomingMessages =
            realm?.where(Message::class.java)?.equalTo("chatId", chatId)
                ?.equalTo("source", 2)?.sort("createdAt", Sort.ASCENDING)?.findAllAsync()
        // Only changes that add or remove rows count; field updates alone, such as a status
        // change, trigger nothing. The first counted change calls verifyLastMessage without sound
        // and sets the flag, and later ones ask for a sound.
        incomingMessages?.addChangeListener { messages, changeSet ->
            if (messages.isNotEmpty()) {
                val insertions = changeSet.insertionRanges
                val deletions = changeSet.deletionRanges
                if (!insertions.isEmpty() || !deletions.isEmpty()) {
                    view?.verifyLastMessage(playSound = playIncomingMessageSound)
                    if (!playIncomingMessageSound) {
                        playIncomingMessageSound = true
                    }
                }
            }
        }
    }

    override fun getContactProfile() {
        // Does nothing before a chat is set; P2P chats open the contact profile by jid, groups
        // open their details by chat id.
        if (currentChat != null) {
            if (currentChat!!.isP2P) {
                view?.showContactProfile(currentChat!!.p2PContact.jid)
            } else {
                view?.showGroupDetails(currentChat!!.id)
            }
        }
    }

    override fun notifyTyping() {
        // Empty for group chats and before the chat loads, so typing stanzas go only to a P2P
        // contact.
        if (contactJid.isNotEmpty()) {
            EventBus.getDefault().post(EventsForBus.SendTypingStanzaEvent(contactJid))
        }
    }

    /**
     * Joining the group shown on screen unlocks input; it matches by chat id, as
     * onRemovedFromGroupEvent does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddedToGroupEvent(event: EventsForBus.AddedToGroupEvent) {
        if (currentChat != null && !TextUtils.isEmpty(currentChat!!.id) && event.roomJid.equals(currentChat!!.id)) {
            view?.unlockUI()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRemovedFromGroupEvent(event: EventsForBus.RemovedFromGroupEvent) {
        // Losing membership of the shown group locks input, the same state mainChatListener sets
        // when the affiliation is NONE.
        if (currentChat != null && !TextUtils.isEmpty(currentChat!!.id) && event.roomJid.equals(currentChat!!.id)) {
            view?.lockUI()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTypingIndicatorEvent(event: EventsForBus.ShowTypingIndicatorEvent) {
        // Shows the indicator only for the current P2P contact's jid.
        if (event.fromJid.equals(contactJid)) {
            view?.showTypingIndicator()
        }
    }

    /**
     * Reads a company card from the message body and switches this presenter to the chat with that
     * company. id, name, logo, welcomeMessage and worldwide are required, so a missing key throws
     * JSONException and nothing changes; description, faqs and chatbots may be absent, and faqs
     * and chatbots then default to an empty object. Bad faqs or chatbots JSON is caught as
     * JsonSyntaxException.
     */
    override fun redirectToCompanyChat(message: Message) {
        try {
            val jsonObject = JSONObject(message.body)
            val company = Company(jsonObject.getString("id")).apply {
                name = jsonObject.getString("name")
                logo = jsonObject.getString("logo")
                welcomeMessage = jsonObject.getString("welcomeMessage")
                setWorldwide(jsonObject.getBoolean("worldwide"))
                description = jsonObject.optString("description")
                faqs =
                    Gson().fromJson(jsonObject.optString("faqs", "{}"), JsonObject::class.java)
                chatbots =
                    Gson().fromJson(jsonObject.optString("chatbots", "{}"), JsonObject::class.java)
            }
            val chat = StorageUtils.getChatWithCompany(company)
            // The chat id from StorageUtils goes through the same getChat and attachListeners
            // steps as opening a chat, and hideFASection runs after them.
            getChat(chat.id)
            attachListeners()
            view?.hideFASection()
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        }
    }

    /**
     * Adds a launcher shortcut only for a company contact that allows one. The id is the jid's
     * part before "@": "123@server" gives "123", and a jid without "@" is used whole.
     */
    override fun requestShortcut(context: Context) {
        FenrezaApp.firebaseAnalytics.logEvent(AnalyticsEvents.CHAT_REQUEST_SHORTCUT,Bundle.EMPTY)
        if (p2pContact != null && p2pContact!!.isCompany) {
            if (p2pContact!!.isShortcutEnabled) {
                ShortcutUtils.addShortcut(
                    companyId = p2pContact!!.jid.substringBefore("@"),
                    companyName = p2pContact!!.name,
                    photoUrl = p2pContact!!.photo,
                    context = context
                )
            }
        }
    }

    override fun resendMessage(message: Message) {
        FenrezaApp.firebaseAnalytics.logEvent(AnalyticsEvents.CHAT_RESEND_MESSAGE, Bundle.EMPTY)
        // Offline, nothing is changed and the view shows the not-connected notice instead.
        if (NetworkXCore.getNetworkX().isInternetConnected()) {
            // The message is stamped with the current time and status 1 in one transaction;
            // allMessages sorts by createdAt, so the message moves to the end of the list.
            realm?.executeTransaction {
                val date = DateUtils.now()
                message.apply {
                    createdAt = date
                    xmppDate = date
                    status = 1
                }
            }
        } else {
            view?.showMessage(
                FenrezaApp.INSTANCE.getString(R.string.msg_not_connected),
                MessagesType.INFO
            )
        }
    }

    /**
     * Ends the current bot flow with a contentType 9 message whose io holds a transfer or cancel
     * action. With transferToAgent true and chatbot_id "b1" in the last message's io, io becomes
     * {"type":"control","data":[{"action":"transfer"}],"chatbot_id":"b1"}. Nothing happens before
     * a chat is set.
     */
    override fun sendCancelBotFlowMessage(transferToAgent: Boolean) {
        FenrezaApp.firebaseAnalytics.logEvent(AnalyticsEvents.CHAT_CANCEL_BOT_SENT,Bundle.EMPTY)
        currentChat?.let { chat ->
            val cancelMessage = Message(KUtils.createId())
            cancelMessage.apply {
                status = 1
                contentType = 9
                xmppType = if (chat.isP2P) 1 else 2
                chatId = chat.id
                recipientJid = if (chat.isP2P) chat.p2PContact!!.jid else chat.id
                isBotResponse = false
                threadId = chat.lastMessage.threadId
                body = FenrezaApp.INSTANCE.getString(R.string.msg_bot_cancelled)
                // If the last message's io is missing or not JSON, botId stays empty and the
                // chatbot_id key is left out; JSONObject.quote escapes the id as a JSON string.
                var botId = ""
                try {
                    val root = JSONObject(chat.lastMessage.io)
                    botId = root.optString("chatbot_id", "")
                } catch (e: Exception) {
                }
                if (transferToAgent) {
                    io = if (botId.isEmpty()) {
                        "{\"type\":\"control\",\"data\":[{\"action\":\"transfer\"}]}"
                    } else {
                        "{\"type\":\"control\",\"data\":[{\"action\":\"transfer\"}],\"chatbot_id\":" + JSONObject.quote(botId) + "}"
                    }
                } else {
                    io = if (botId.isEmpty()) {
                        "{\"type\":\"control\",\"data\":[{\"action\":\"cancel\"}]}"
                    } else {
                        "{\"type\":\"control\",\"data\":[{\"action\":\"cancel\"}],\"chatbot_id\":" + JSONObject.quote(botId) + "}"
                    }
                }
            }

            realm?.executeTransaction {
                // Narrows the live allMessages, so only this chat's messages with source 1 and
                // status below 2 are moved to status 2, in the same transaction that stores the
                // cancel message.
                allMessages?.where()
                    ?.equalTo("source", 1)
                    ?.lessThan("status", 2)?.findAll()
                    ?.forEach { message ->
                        message.status = 2
                    }
                // The newest message that has a threadId marks the bot thread being cancelled. Its
                // id is added to FenrezaApp.ignoredBotsId.
                val lastBotMessage = allMessages?.where()?.isNotNull("threadId")?.sort("createdAt", Sort.DESCENDING)?.findFirst()
                // The thread id is added only when it is non-empty, so messages stored with an
                // empty threadId add nothing.
                if (lastBotMessage != null && !TextUtils.isEmpty(lastBotMessage.threadId)) {
                    FenrezaApp.ignoredBotsId.add(lastBotMessage.threadId)
                    Logger.d("DEBUG Bot cancelado thread id: " + lastBotMessage.threadId)
                }
                // copyToRealm stores the unmanaged message and returns the managed copy the chat
                // links to; updatedAt takes its creation time.
                chat.lastMessage = it.copyToRealm(cancelMessage)
                chat.updatedAt = cancelMessage.createdAt
            }
            view?.clearMessagesBox()
            view?.playMessageSentSound()
            view?.scrollToBottom()
            checkInputInLastMessage()
        }
    }

    /**
     * Stores an image message with status 8 when connected or 9 when not, the path in body and
     * mediaData, and a base64 thumbnail in extraData, then starts MediaUploader for it. As a bot
     * reply it takes the last message's threadId and, when output is not empty, stores output as
     * io with the last io's chatbot_id added; an empty output leaves io unset.
     */
    override fun sendImage(uri: Uri, isBotResponse: Boolean, output: JSONObject, compress: Boolean) {
        if (isBotResponse) {
            FenrezaApp.firebaseAnalytics.logEvent(AnalyticsEvents.CHAT_INPUT_IMAGE_MESSAGE_SENT,Bundle.EMPTY)
        } else {
            FenrezaApp.firebaseAnalytics.logEvent(AnalyticsEvents.CHAT_IMAGE_MESSAGE_SENT,Bundle.EMPTY)
        }
        currentChat?.let { chat ->
            try {
                // file: URIs map straight to a File; other URIs, such as content: ones, are
                // resolved to a path by MediaUtils.getPath.
                val file: File = if (uri.toString().startsWith("file")) {
                    uri.toFile()
                } else {
                    File(MediaUtils.getPath(FenrezaApp.INSTANCE, uri))
                }
                if (compress) {
                    // compressImage runs in a GlobalScope coroutine that this method does not wait
                    // for before reading the thumbnail and size.
                    GlobalScope.launch {
                        compressImage(file)
                    }
                }
                val thumbnail: String? = MediaUtils.getThumbnailBase64(file.path)
                val message = Message(Utilities.getRandomId()).apply {
                    status = if (NetworkXCore.getNetworkX().isInternetConnected()) 8 else 9
                    body = file.absolutePath
                    contentType = 2
                    mediaSize = file.length().toString()
                    mediaData = file.absolutePath
                    extraData = thumbnail
                    mediaId = id
                    recipientJid = if (chat.isP2P) {
                        chat.p2PContact!!.jid
                    } else {
                        chat.id
                    }
                    chatId = chat.id
                    xmppType = if (chat.isP2P) 1 else 2
                    if (isBotResponse) {
                        this.isBotResponse = true
                        threadId = chat.lastMessage.threadId
                        if (output.length() > 0) {
                            var botId: CharSequence = ""
                            try {
                                val jsonObject = JSONObject(chat.lastMessage.io)
                                botId = jsonObject.optString("chatbot_id", "")
                                if (botId.length > 0) {
                                    // This also writes chatbot_id into the caller's output object.
                                    output.put("chatbot_id", botId)
                                }
                            } catch (e: Exception) {
                            }
                            io = output.toString()
                        }
                    }
                }
                realm?.executeTransaction {
                    // The managed copy becomes the chat's lastMessage, and the upload is keyed by
                    // mediaId, which equals the message id.
                    chat.lastMessage = it.copyToRealm(message)
                    chat.updatedAt = message.createdAt
                    view?.playMessageSentSound()
                    view?.scrollToBottom()
                    if (isBotResponse) {
                        checkInputInLastMessage()
                    }
                    MediaUploader.startMediaUpload(
                        applicationContext = FenrezaApp.INSTANCE,
                        mediaId = message.mediaId,
                        mediaUri = message.mediaData
                    )
                }
            } catch (e: IOException) {
                // Any failure to resolve, read or store the file leaves no message, because
                // executeTransaction cancels the write when its block throws.
                e.printStackTrace()
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } catch (e: NullPointerException) {
                e.printStackTrace()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    /**
     * Starts a bot flow from a FAQ entry: bot's "message" becomes the body of a contentType 7
     * message with a fresh threadId, and io names the bot. For {"id":"f1","message":"Hi"} io is
     * {"type":"input_response","data":[],"chatbot_id":"f1"}; an entry without id gives chatbot_id
     * "", and one without message makes getString throw JSONException.
     */
    override fun sendInitBotMessage(bot: JSONObject) {
        FenrezaApp.firebaseAnalytics.logEvent(AnalyticsEvents.CHAT_FAQ_MESSAGE_SENT,Bundle.EMPTY)
        currentChat?.let { chat ->
            val message = Message(KUtils.createId())
            message.apply {
                status = 1
                body = bot.getString("message")
                contentType = 7
                xmppType = if (chat.isP2P) 1 else 2
                chatId = chat.id
                recipientJid = if (chat.isP2P) chat.p2PContact!!.jid else chat.id
                isBotResponse = true
                threadId = KUtils.createId()
                io = "{\"type\":\"input_response\",\"data\":[],\"chatbot_id\":" + JSONObject.quote(bot.optString("id", "")) + "}"
            }
            realm?.executeTransaction {
                chat.lastMessage = it.copyToRealm(message)
                chat.updatedAt = message.createdAt
                view?.clearMessagesBox()
                view?.playMessageSentSound()
                view?.scrollToBottom()
                checkInputInLastMessage()
            }
        }
    }

    /**
     * Sends a typed answer to a bot input as a contentType 1 bot response in the last message's
     * thread; data, with the last io's chatbot_id added, becomes io.
     */
    override fun sendInputMessage(text: String, data: JSONObject) {
        FenrezaApp.firebaseAnalytics.logEvent(AnalyticsEvents.CHAT_INPUT_TEXT_MESSAGE_SENT,Bundle.EMPTY)
        currentChat?.let { chat ->
            val message = Message(KUtils.createId())
            message.apply {
                status = 1
                body = text
                contentType = 1
                xmppType = if (chat.isP2P) 1 else 2
                chatId = chat.id
                recipientJid = if (chat.isP2P) chat.p2PContact!!.jid else chat.id
                isBotResponse = true
                threadId = chat.lastMessage.threadId
                var botId: CharSequence = ""
                try {
                    val jsonObject = JSONObject(chat.lastMessage.io)
                    botId = jsonObject.optString("chatbot_id", "")
                    if (botId.length > 0) {
                        // The chatbot_id goes into the caller's data object itself, not into a
                        // copy.
                        data.put("chatbot_id", botId)
                    }
                } catch (e: Exception) {
                }
                io = data.toString()
            }
            realm?.executeTransaction {
                chat.lastMessage = it.copyToRealm(message)
                chat.updatedAt = message.createdAt
                view?.clearMessagesBox()
                view?.playMessageSentSound()
                view?.scrollToBottom()
                checkInputInLastMessage()
            }
        }
    }

    /**
     * Stores a contentType 5 message whose body is JSON such as
     * {"media":"map","data":{"lat":10.0,"lng":20.0,"address":"...","image":"<message id>"}}. A bot
     * reply also gets chatbot_id and output in that body, takes the last message's threadId and
     * uses output alone as io. extraData holds the map image URL from MediaUtils, and
     * MediaDownloader is started for the new message.
     */
    override fun sendLocationMessage(address: String, latitude: Double, longitude: Double, isBotResponse: Boolean, output: JSONObject) {
        if (isBotResponse) {
            FenrezaApp.firebaseAnalytics.logEvent(AnalyticsEvents.CHAT_INPUT_LOCATION_MESSAGE_SENT,Bundle.EMPTY)
        } else {
            FenrezaApp.firebaseAnalytics.logEvent(AnalyticsEvents.CHAT_LOCATION_MESSAGE_SENT,Bundle.EMPTY)
        }
        currentChat?.let { chat ->
            val itemId = KUtils.createId()
            val locationsTag = JSONObject()
            // A JSONException while building the body prints the error and still sends whatever
            // keys were set before it.
            try {
                locationsTag.put("media", "map")
                val content = JSONObject().apply {
                    put("lat", latitude)
                    put("lng", longitude)
                    put("address", address)
                    put("image", itemId)
                }
                locationsTag.put("data", content)
                if (isBotResponse) {
                    var botId: CharSequence = ""
                    try {
                        val jsonObject = JSONObject(chat.lastMessage.io)
                        botId = jsonObject.optString("chatbot_id", "")
                        if (botId.length > 0) {
                            locationsTag.put("chatbot_id", botId)
                        }
                    } catch (e: Exception) {
                    }
                    try {
                        locationsTag.put("output", output)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            val message = Message(itemId).apply {
                // As with images, status 8 or 9 follows connectivity at the moment of sending.
                status = if (NetworkXCore.getNetworkX().isInternetConnected()) 8 else 9
                body = locationsTag.toString()
                contentType = 5
                xmppType = if (chat.isP2P) 1 else 2
                chatId = chat.id
                mediaId = id
                extraData = MediaUtils.getGoogleMapImageUrl(latitude, longitude)
                recipientJid = if (chat.isP2P) chat.p2PContact!!.jid else chat.id
                if (isBotResponse) {
                    this.isBotResponse = true
                    threadId = chat.lastMessage.threadId
                    io = output.toString()
                }
            }
            realm?.executeTransaction {
                chat.lastMessage = it.copyToRealm(message)
                chat.updatedAt = message.createdAt
                if (isBotResponse) {
                    checkInputInLastMessage()
                }
                view?.playMessageSentSound()
                view?.scrollToBottom()
                MediaDownloader.startMediaDownload(
                    context = FenrezaApp.INSTANCE,
                    message = message
                )
            }
        }
    }

    /**
     * Stores a contentType 8 message with the file name as body and the full path as mediaData,
     * then uploads from that path; there is no bot variant.
     */
    override fun sendPDFFile(file: File) {
        FenrezaApp.firebaseAnalytics.logEvent(AnalyticsEvents.CHAT_PDF_MESSAGE_SENT,Bundle.EMPTY)
        currentChat?.let { chat ->
            val message = Message(KUtils.createId()).apply {
                status = if (NetworkXCore.getNetworkX().isInternetConnected()) 8 else 9
                body = file.name //Nombre del archivo
                contentType = 8
                xmppType = if (chat.isP2P) 1 else 2
                chatId = chat.id
                mediaData = file.path
                mediaId = id
                extraData = ""
                recipientJid = if (chat.isP2P) chat.p2PContact!!.jid else chat.id
            }
            realm?.executeTransaction {
                chat.lastMessage = it.copyToRealm(message)
                chat.updatedAt = message.createdAt
                view?.playMessageSentSound()
                view?.scrollToBottom()
                MediaUploader.startMediaUpload(
                    applicationContext = FenrezaApp.INSTANCE,
                    mediaId = message.mediaId,
                    mediaUri = message.mediaData
                )
            }
        }
    }

    /**
     * Text goes out as contentType 1 with status 1. As a bot response it also gets an
     * input_response io, with the last io's chatbot_id when one is present, plus the last
     * message's threadId; chatbot_id "b1" gives
     * {"type":"input_response","data":[],"chatbot_id":"b1"}.
     */
    override fun sendTextMessage(message: String, isBotResponse: Boolean) {
        FenrezaApp.firebaseAnalytics.logEvent(AnalyticsEvents.CHAT_TEXT_MESSAGE_SENT,Bundle.EMPTY)
        currentChat?.let { chat ->
            val newMessage = Message(KUtils.createId()).apply {
                status = 1
                body = message
                contentType = 1
                if (chat.isP2P) {
                    xmppType = 1
                    recipientJid = chat.p2PContact!!.jid
                } else {
                    xmppType = 2
                    recipientJid = chat.id
                }
                chatId = chat.id
                this.isBotResponse = isBotResponse
                if (isBotResponse) {
                    var botId: CharSequence = ""
                    try {
                        val jsonObject = JSONObject(chat.lastMessage.io)
                        botId = jsonObject.optString("chatbot_id", "")
                    } catch (e: Exception) {
                    }
                    // A missing or unparseable last io leaves botId empty, and the plain
                    // input_response form is used.
                    if (botId.length == 0) {
                        io = "{\"type\":\"input_response\",\"data\":[]}"
                    } else {
                        io = "{\"type\":\"input_response\",\"data\":[],\"chatbot_id\":" + JSONObject.quote(botId.toString()) + "}"
                    }
                    threadId = chat.lastMessage.threadId
                }
            }
            realm?.executeTransaction {
                chat.lastMessage = it.copyToRealm(newMessage)
                chat.updatedAt = newMessage.createdAt
                view?.clearMessagesBox()
                view?.playMessageSentSound()
                view?.scrollToBottom()
                if (isBotResponse) {
                    checkInputInLastMessage()
                }
            }
        }
    }

    /**
     * Makes the micro thumbnail on an AsyncTask worker, then returns to the UI thread to write
     * with the presenter's Realm. A null uri path or a null thumbnail sends nothing. mediaData
     * holds the thumbnail file path, extraData its base64 form, and the upload starts from body,
     * the video path.
     */
    override fun sendVideo(uri: Uri) {
        FenrezaApp.firebaseAnalytics.logEvent(AnalyticsEvents.CHAT_VIDEO_MESSAGE_SENT,Bundle.EMPTY)
        currentChat?.let { chat ->
            AsyncTask.execute {
                // Only the uri's path is used, so the uri has to point at a file path rather than
                // a content entry.
                uri.path?.let { path ->
                    val videoFile = File(path)
                    val thumbnail = ThumbnailUtils
                        .createVideoThumbnail(
                            videoFile.absolutePath,
                            MediaStore.Images.Thumbnails.MICRO_KIND
                        )
                    if (thumbnail != null) {
                        val thumbnailString = MediaUtils.thumbnailBitmapToStringBase64(thumbnail)
                        val thumbnailFilePath = MediaUtils.getVideoThumbnailFilePath(thumbnail)
                        KUtils.runOnUiThread {
                            val message = Message(Utilities.getRandomId()).apply {
                                status = if (NetworkXCore.getNetworkX().isInternetConnected()) 8 else 9
                                body = videoFile.absolutePath
                                contentType = 4
                                mediaSize = videoFile.length().toString()
                                mediaData = thumbnailFilePath
                                extraData = thumbnailString

                                mediaId = id
                                recipientJid = if (chat.isP2P) chat.p2PContact!!.jid else chat.id
                                chatId = chat.id
                                xmppType = if (chat.isP2P) 1 else 2
                            }
                            realm?.executeTransaction {
                                chat.lastMessage = it.copyToRealm(message)
                                chat.updatedAt = message.createdAt
                                view?.playMessageSentSound()
                                view?.scrollToBottom()
                                // The upload is given the video path from body, not mediaData,
                                // which here holds the thumbnail path.
                                MediaUploader.startMediaUpload(
                                    applicationContext = FenrezaApp.INSTANCE,
                                    mediaId = message.mediaId,
                                    mediaUri = message.body
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    override fun setDraft(text: String) {
        // Writes the draft only while the chat object is valid, so it does nothing when the async
        // chat has not loaded or matched no row; the empty transaction still runs.
        realm?.executeTransaction { _ ->
            currentChat?.let { chat ->
                if (chat.isValid) {
                    chat.draft = text
                }
            }
        }
    }

    /**
     * MediaRecorder needs the source, then the format, then the encoder and output file, then
     * prepare and start, in that order. Any failure deletes the file and clears audioFile, so a
     * later stopAudioRecording stores nothing.
     */
    override fun startAudioRecording() {
        try {
            val id = Utilities.getRandomId()
            audioFile = MediaUtils.generateAudioFile(id)
            mediaRecorder = MediaRecorder().apply {
                setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION)
                setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setAudioEncodingBitRate(163840)
                setMaxDuration(AUDIO_MAX_LIMIT)
                setOutputFile(audioFile?.absolutePath)
                prepare()
                start()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            audioFile?.delete()
            audioFile = null
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            audioFile?.delete()
            audioFile = null
        } catch (e: RuntimeException) {
            e.printStackTrace()
            audioFile?.delete()
            audioFile = null
        }
    }

    /**
     * Stops the recorder and either deletes the file or stores a contentType 3 message: body is
     * the file path, mediaData the duration MediaUtils reads from the file, extraData the caller's
     * durationString, and the upload starts from the path. audioFile is not cleared after a send.
     */
    override fun stopAudioRecording(discard: Boolean, durationString: String) {
        try {
            mediaRecorder?.apply {
                // MediaRecorder.stop throws a RuntimeException when no valid audio was captured,
                // for instance when stopped right after start; that lands in the catches below.
                stop()
                release()
            }
            mediaRecorder = null
            if (discard) {
                audioFile?.delete()
            } else {
                audioFile?.let { audioFile ->
                    FenrezaApp.firebaseAnalytics.logEvent(AnalyticsEvents.CHAT_AUDIO_MESSAGE_SENT,Bundle.EMPTY)
                    currentChat?.let { chat ->
                        val message = Message(KUtils.createId()).apply {
                            status = if (NetworkXCore.getNetworkX().isInternetConnected()) 8 else 9
                            body = audioFile.absolutePath
                            contentType = 3
                            xmppType = if (chat.isP2P) 1 else 2
                            chatId = chat.id
                            mediaSize = audioFile.length().toString()
                            mediaData = MediaUtils.getAudioDuration(audioFile.absolutePath).toString()
                            mediaId = id
                            extraData = durationString
                            recipientJid = if (chat.isP2P) chat.p2PContact!!.jid else chat.id
                        }
                        realm?.executeTransaction {
                            chat.lastMessage = it.copyToRealm(message)
                            chat.updatedAt = message.createdAt
                            view?.playMessageSentSound()
                            view?.scrollToBottom()
                            MediaUploader.startMediaUpload(
                                applicationContext = FenrezaApp.INSTANCE,
                                mediaId = message.mediaId,
                                mediaUri = audioFile.absolutePath
                            )
                        }
                    }
                }
            }
        } catch (e: IllegalStateException) {
            // On this path mediaRecorder keeps its value, while the RuntimeException path below
            // also releases it and clears it.
            audioFile?.delete()
            audioFile = null
            e.printStackTrace()
        } catch (e: RuntimeException) {
            e.printStackTrace()
            audioFile?.delete()
            audioFile = null
            mediaRecorder?.release()
            mediaRecorder = null
        }
    }

    /**
     * Switches between ACTIVE and MUTED in one transaction and updates the icon; any other status
     * is left alone, but updateChats on a new ConversationsAPIClient still runs whenever a chat is
     * set.
     */
    override fun toggleNotifications() {
        currentChat?.let { chat ->
            when (chat.status) {
                ChatsConstants.STATUS_ACTIVE -> {
                    FenrezaApp.firebaseAnalytics.logEvent(AnalyticsEvents.CHAT_MUTE,Bundle.EMPTY)
                    realm?.executeTransaction {
                        chat.status = ChatsConstants.STATUS_MUTED
                        view?.toggleNotificationIcon(true)
                    }
                }
                ChatsConstants.STATUS_MUTED -> {
                    FenrezaApp.firebaseAnalytics.logEvent(AnalyticsEvents.CHAT_UNMUTE,Bundle.EMPTY)
                    realm?.executeTransaction {
                        chat.status = ChatsConstants.STATUS_ACTIVE
                        view?.toggleNotificationIcon(false)
                    }
                }
            }
            ConversationsAPIClient().updateChats()
        }
    }

    override fun attachView(v: ChatContract.View) {
        view = v
        realm = Realm.getInstance(KUtils.DatabaseConfig)
        EventBus.getDefault().register(this)
    }

    /**
     * Runs on an AsyncTask worker with its own Realm, closed in finally, because Realm instances
     * cannot cross threads. Each of this chat's source 2 messages not yet at status 6 gets a
     * SendACKEvent with status 6, oldest XMPPDate first, and then all of them are set to 6 in one
     * transaction. After that MediaDownloader is started for source 2 rows that still lack their
     * media.
     */
    private fun markMessagesAsReadIfNeeded(chatId: String) {
        AsyncTask.execute {
            val localRealm = Realm.getInstance(KUtils.DatabaseConfig)
            try {
                val results = localRealm.where(Message::class.java).equalTo("chatId", chatId).equalTo("source", 2).notEqualTo("status", 6).sort("XMPPDate", Sort.ASCENDING).findAll()
                results.forEach { message ->
                    EventBus.getDefault().post(EventsForBus.SendACKEvent(message.id, 6, message.creatorJid))
                }
                // setValue updates every row of the results in one go; the ACK events are posted
                // before this write, so they are sent even if it fails.
                localRealm.executeTransaction { results.setValue("status", 6) }
                // Image rows (contentType 2, as sendImage writes) count as missing media when body
                // is null or empty, the same test the next query makes for audio (3).
                Message().query {
                    equalTo("chatId", chatId).equalTo("source", 2).equalTo("contentType", 2).beginGroup().isNull("body").or().isEmpty("body").endGroup()
                }.forEach { message ->
                    MediaDownloader.startMediaDownload(FenrezaApp.INSTANCE, message)
                }
                Message().query {
                    equalTo("chatId", chatId).equalTo("source", 2).equalTo("contentType", 3).beginGroup().isNull("body").or().isEmpty("body").endGroup()
                }.forEach { message ->
                    MediaDownloader.startMediaDownload(FenrezaApp.INSTANCE, message)
                }
                // PDF rows (contentType 8) are tested on mediaData instead, since sendPDFFile
                // keeps the file name in body.
                Message().query {
                    equalTo("chatId", chatId).equalTo("source", 2).equalTo("contentType", 8).beginGroup().isNull("mediaData").or().isEmpty("mediaData").endGroup()
                }.forEach { message ->
                    MediaDownloader.startMediaDownload(FenrezaApp.INSTANCE, message)
                }
            } finally {
                localRealm.close()
            }
        }
    }
}
