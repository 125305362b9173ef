/*
 * Keeps one XMPP connection for the logged-in user, sends the outgoing message queue, stores
 * incoming chat and group messages, and moves message statuses forward as receipts arrive. Every
 * entry point, whether a lifecycle callback, an EventBus event, a Smack listener or a Retrofit
 * callback, hands its work to work(), so connection and storage changes run one at a time in
 * arrival order on a single thread. connectIfNeeded builds the connection, logs in, then measures
 * the clock offset, syncs MUC Light rooms and flushes the queue. Outgoing rows go from status 1
 * through 2 to 6 via advance(), or to 9 when they fail. Incoming rows are stored with source 2 and
 * status 6 or 7.
 */
package com.fenreza.android.services

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.text.TextUtils
import android.webkit.URLUtil
import com.google.gson.JsonArray
import com.pixplicity.easyprefs.library.Prefs
import com.fenreza.android.BuildConfig
import com.fenreza.android.FenrezaApp
import com.fenreza.android.models.CheckServiceHealthEvent
import com.fenreza.android.models.ClockOffSetEvent
import com.fenreza.android.models.EventsForBus
import com.fenreza.android.models.KickOffUserEvent
import com.fenreza.android.models.RequestXMPPDateEvent
import com.fenreza.android.models.StorageUtils
import com.fenreza.android.models.bus.EventDisconnect
import com.fenreza.android.models.realm.Affiliation
import com.fenreza.android.models.realm.Chat
import com.fenreza.android.models.realm.Contact
import com.fenreza.android.models.realm.Message
import com.fenreza.android.models.xmpp.MessageStanza
import com.fenreza.android.models.xmpp.NewACKStanza
import com.fenreza.android.models.xmpp.TypingStanza
import com.fenreza.android.net.CompaniesListAPIClient
import com.fenreza.android.net.GroupsAPIClient
import com.fenreza.android.utilities.ChatsConstants
import com.fenreza.android.utilities.DateUtils
import com.fenreza.android.utilities.KConstants
import com.fenreza.android.utilities.KUtils
import com.fenreza.android.utilities.Logger
import com.fenreza.android.utilities.MediaUtils
import com.fenreza.android.utilities.NotificationsUtils
import com.vicpin.krealmextensions.query
import com.vicpin.krealmextensions.queryFirst
import com.vicpin.krealmextensions.querySorted
import com.vicpin.krealmextensions.save
import io.realm.Realm
import io.realm.RealmChangeListener
import io.realm.RealmList
import io.realm.RealmQuery
import io.realm.RealmResults
import io.realm.Sort
import java.net.InetAddress
import java.util.Date
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jivesoftware.smack.AbstractConnectionListener
import org.jivesoftware.smack.ConnectionConfiguration
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.filter.StanzaTypeFilter
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smack.packet.StandardExtensionElement
import org.jivesoftware.smack.packet.StreamError
import org.jivesoftware.smack.sasl.SASLError
import org.jivesoftware.smack.sasl.SASLErrorException
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration
import org.jivesoftware.smackx.chatstates.ChatState
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension
import org.jivesoftware.smackx.delay.packet.DelayInformation
import org.jivesoftware.smackx.muclight.MUCLightAffiliation
import org.jivesoftware.smackx.muclight.MultiUserChatLight
import org.jivesoftware.smackx.muclight.MultiUserChatLightManager
import org.jivesoftware.smackx.muclight.element.MUCLightElements
import org.jivesoftware.smackx.time.EntityTimeManager
import org.json.JSONObject
import org.jxmpp.jid.impl.JidCreate
import org.jxmpp.util.XmppStringUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import org.jivesoftware.smack.packet.Message as XMPPMessage

/**
 * The XMPP side of the app: keeps one Smack connection for the logged-in user, sends the outgoing
 * queue (messages with source 1 and status 1), stores what arrives, sends and reads receipts and
 * typing notices, and keeps the MUC Light groups in step. All XMPP and storage work runs on one
 * worker thread, in order.
 */
class MessagingService : Service() {

    /**
     * Single thread, so tasks never overlap and run in submission order; connection and Realm
     * writes rely on this.
     */
    private val worker: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Null while disconnected; disconnect() clears it before shutting the old connection, so the
     * next connectIfNeeded builds a fresh one.
     */
    private var connection: XMPPTCPConnection? = null
    /**
     * Opened on the main thread only for the async queue query; closed in onDestroy.
     */
    private var realm: Realm? = null
    /**
     * Held in a field so the results and their change listener stay referenced; Realm stops
     * notifying listeners of results that are garbage collected.
     */
    private var queue: RealmResults<Message>? = null
    /**
     * Set on the main thread in onDestroy and read on the worker, hence volatile; once true,
     * connectIfNeeded does nothing.
     */
    @Volatile private var stopped = false

    /**
     * Started, never bound.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    /** Runs on the worker; a failure is logged, never thrown (an uncaught one would end the app). */
    private fun work(block: () -> Unit) {
        // After worker.shutdown() in onDestroy, execute throws RejectedExecutionException; it is
        // swallowed so late events and callbacks are simply dropped.
        try {
            worker.execute {
                // The inner catch keeps one failing task from killing the single worker thread, so
                // later tasks still run.
                try {
                    block()
                } catch (e: Exception) {
                    Logger.d("MessagingService: $e")
                }
            }
        } catch (e: RejectedExecutionException) {
            // the service is gone
        }
    }

    /**
     * EventBus registration comes before any work, so events posted while the first connection is
     * being made are still queued behind it.
     */
    override fun onCreate() {
        super.onCreate()
        // Subscribers are the @Subscribe methods below; each only enqueues work.
        EventBus.getDefault().register(this)
        work {
            // Uploads left at status 8 were cut off (the app or the service died): offer the retry
            Message().query(UnlockNotUploadedCanceledMediaFilesQuery).forEach { it.status = 9; it.save() }
            // Runs after the status 8 to 9 reset, so the first flush never sees rows still marked
            // as uploading.
            connectIfNeeded()
        }
        // Presenters, MediaUploader and QuickReplyIntentService only write rows: watch them
        realm = Realm.getDefaultInstance()
        // findAllAsync needs a Looper, which the main thread has; the listener fires after the
        // first load and on every change, and a non-empty result triggers a connect and a flush on
        // the worker.
        queue = realm!!.where(Message::class.java).equalTo("source", 1).equalTo("status", 1)
            .sort("createdAt", Sort.ASCENDING).findAllAsync()
        // A row queued while disconnected (a quick reply in the background) connects to be sent
        queue!!.addChangeListener(RealmChangeListener { if (it.isNotEmpty()) work { connectIfNeeded(); flushQueue() } })
    }

    /**
     * Each start, including the one from the companion start(), only ensures the connection;
     * repeated starts are harmless because connectIfNeeded returns early when already
     * authenticated.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        work { connectIfNeeded() }
        // Asks the system to recreate the service after it is killed.
        return START_STICKY
    }

    /**
     * Order matters: stopped first, so queued connectIfNeeded calls become no-ops, then the
     * disconnect is queued before shutdown, which still runs already-submitted tasks.
     */
    override fun onDestroy() {
        stopped = true
        EventBus.getDefault().unregister(this)
        queue?.removeAllChangeListeners()
        realm?.close()
        work { disconnect(true) }
        worker.shutdown()
        super.onDestroy()
    }

    // ---- connection

    private fun connectIfNeeded() {
        // Also stops reconnection after kickOff has cleared IS_LOGGED.
        if (stopped || !KUtils.isLogged()) return
        // A connected and authenticated connection is reused; anything else, such as a connection
        // that is connected but not logged in, is torn down and rebuilt.
        connection?.let { if (it.isConnected && it.isAuthenticated) return }
        disconnect(false)
        // The host and port can be overridden by the JVM system properties fenreza.xmpp.host and
        // fenreza.xmpp.port; otherwise the build's values are used.
        val conn = XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
            .setXmppDomain(DOMAIN)
            .setHostAddress(InetAddress.getByName(System.getProperty("fenreza.xmpp.host", BuildConfig.XMPP)))
            .setPort(Integer.getInteger("fenreza.xmpp.port", KConstants.XMPP_PORT))
            .setUsernameAndPassword(KUtils.getPhoneNumber(), KUtils.getXMPPToken())
            .setResource(KUtils.getXMPPResource())
            .setSecurityMode(ConnectionConfiguration.SecurityMode.ifpossible)
            .build())
        // Stock Smack cannot parse type="ack"; read the state from the raw stanza instead of dropping the stream
        conn.setParsingExceptionCallback { onUnparsable(it.content.toString()) }
        // Smack calls stanza listeners on its own threads; handing each one to the worker keeps
        // incoming messages ordered with outgoing work.
        conn.addAsyncStanzaListener({ stanza -> work { onMessage(stanza as XMPPMessage) } }, StanzaTypeFilter.MESSAGE)
        // Only a stream conflict, meaning another session took this resource, signs the user out;
        // other errors just leave the connection down until the next connectIfNeeded.
        conn.addConnectionListener(object : AbstractConnectionListener() {
            override fun connectionClosedOnError(e: Exception) {
                // The identity check ignores errors from connections that have since been
                // replaced.
                if (conn === connection && e is XMPPException.StreamErrorException && e.streamError.condition == StreamError.Condition.conflict) {
                    work { kickOff() }
                }
            }
        })
        try {
            // Assigned before connect so the listener's identity check above matches, and so a
            // failed attempt is still torn down by the next disconnect.
            connection = conn
            conn.connect()
            conn.login()
        } catch (e: SASLErrorException) {
            val error = e.saslFailure.saslError
            // Only refused credentials or a disabled account sign the user out; other SASL errors
            // just end this attempt.
            if (error == SASLError.not_authorized || error == SASLError.account_disabled) kickOff()
            return
        } catch (e: Exception) {
            Logger.d("XMPP connect failed: $e")
            return
        }
        // These run only after a successful login, in this order: clock, rooms, then queued
        // messages.
        measureClock(false)
        syncGroups()
        flushQueue()
    }

    /**
     * With instant true nothing is written to the socket; otherwise an unavailable presence is
     * sent first so contacts see the user go offline.
     */
    private fun disconnect(instant: Boolean) {
        val conn = connection ?: return
        connection = null
        try {
            if (instant) conn.instantShutdown() else conn.disconnect(Presence(Presence.Type.unavailable))
        } catch (e: Exception) {
            Logger.d("XMPP disconnect: $e")
        }
    }

    /** The password was refused or another login took this resource: the user is signed out. */
    private fun kickOff() {
        // Instant, since the stream or credentials are already unusable.
        disconnect(true)
        Prefs.putBoolean("IS_LOGGED", false)
        Prefs.remove("API_PASS")
        EventBus.getDefault().post(KickOffUserEvent())
        // Leads to onDestroy, which sets stopped so no reconnect follows.
        stopSelf()
    }

    /**
     * Estimates server time minus local time in milliseconds and stores it as date_delta; when
     * report is true, an offset over five minutes posts ClockOffSetEvent.
     */
    private fun measureClock(report: Boolean) {
        val conn = connection ?: return
        try {
            val before = System.currentTimeMillis()
            // Sends an entity-time query to the domain; a missing time ends the measurement
            // without storing anything.
            val server = EntityTimeManager.getInstanceFor(conn).getTime(JidCreate.domainBareFrom(DOMAIN)).time ?: return
            // Compares against the midpoint of the round trip: with before 1000, after 1200 and
            // server 1400, the midpoint is 1100 and delta is 300.
            val delta = server.time - (before + System.currentTimeMillis()) / 2
            Prefs.putLong("date_delta", delta)
            // 5 * 60 * 1000 is 300000 ms, so a delta of -300001 reports and 300000 does not.
            if (report && Math.abs(delta) > 5 * 60 * 1000) EventBus.getDefault().post(ClockOffSetEvent())
        } catch (e: Exception) {
            Logger.d("XMPP time: $e")
        }
    }

    // ---- events from the app

    @Subscribe
    fun onSendPresenceEvent(event: EventsForBus.SendPresenceEvent) {
        // Connects first so the presence is not lost when the service was idle.
        work {
            connectIfNeeded()
            try {
                // A null connection, after a failed connect, silently drops the presence.
                connection?.sendStanza(Presence(event.presenceType))
            } catch (e: Exception) {
                Logger.d("XMPP presence: $e")
            }
        }
    }

    /** totally = the network is gone, so nothing is written; otherwise "unavailable" goes first. */
    @Subscribe
    fun onEventDisconnect(event: EventDisconnect) {
        // Runs on the worker, so work already queued finishes before the connection is dropped.
        work { disconnect(event.totally) }
    }

    /**
     * Used as a nudge: reconnects if needed, then retries any rows still at status 1.
     */
    @Subscribe
    fun onCheckServiceHealthEvent(event: CheckServiceHealthEvent) {
        work {
            connectIfNeeded()
            flushQueue()
        }
    }

    @Subscribe
    fun onRequestXMPPDateEvent(event: RequestXMPPDateEvent) {
        work {
            connectIfNeeded()
            // Reports the offset to the app, unlike the measurement made at login.
            measureClock(true)
        }
    }

    @Subscribe
    fun onSendTypingStanzaEvent(event: EventsForBus.SendTypingStanzaEvent) {
        // Typing notices are not queued; send() drops them when not authenticated.
        work {
            send(TypingStanza().apply {
                // Gives the notice its own fresh id; the recipient comes from the event as given,
                // without taking the bare JID.
                setStanzaId()
                to = JidCreate.from(event.toJid)
            })
        }
    }

    @Subscribe
    fun onSendACKEvent(event: EventsForBus.SendACKEvent) {
        work { sendAck(event.messageId, event.ack, event.toJid) }
    }

    /**
     * The ack reuses the original message id as its stanza id so the sender can match it; ack is
     * the status number to report, 5 delivered or 6 read, sent to the bare JID.
     */
    private fun sendAck(messageId: String, ack: Int, toJid: String) {
        send(NewACKStanza(ack).apply {
            stanzaId = messageId
            to = JidCreate.bareFrom(toJid)
        })
    }

    /**
     * Best effort: without an authenticated connection the stanza is dropped, not retried.
     */
    private fun send(stanza: org.jivesoftware.smack.packet.Stanza) {
        try {
            connection?.takeIf { it.isAuthenticated }?.sendStanza(stanza)
        } catch (e: Exception) {
            Logger.d("XMPP send: $e")
        }
    }

    // ---- outgoing queue

    private fun flushQueue() {
        // Re-queries instead of iterating the main-thread results, since Realm results cannot
        // cross threads; the order is oldest first.
        val conn = connection ?: return
        if (!conn.isAuthenticated) return
        for (message in Message().querySorted("createdAt", Sort.ASCENDING) { equalTo("source", 1).equalTo("status", 1) }) {
            val stanza = try {
                // A row that cannot be turned into a stanza goes to 9 (failed) and the loop moves
                // on, so one bad row does not block the rest.
                MessageStanza.buildFromMessage(message)
            } catch (e: Exception) {
                message.status = 9
                message.save()
                continue
            }
            // With stream management the server confirms each stanza: the row is marked 2 now and
            // moved to 3 when the ack listener fires; without it, the row goes straight to 3.
            val acked = conn.isSmEnabled
            // The listener is registered before sending so an early ack is not missed; it runs
            // advance on the worker.
            if (acked) conn.addStanzaIdAcknowledgedListener(message.id) { work { advance(message.id, 3) } }
            try {
                conn.sendStanza(stanza)
            } catch (e: Exception) {
                Logger.d("XMPP send failed, kept in the queue: $e")
                // Stops at the first failure and leaves this row and all later ones at status 1,
                // so they are retried in their original order.
                return
            }
            message.status = if (acked) 2 else 3
            message.save()
        }
    }

    /** Outgoing statuses only move forward: 2 sent, 3 on the server, 4 stored offline, 5 delivered, 6 read. */
    private fun advance(query: (RealmQuery<Message>) -> Unit, status: Int) {
        // The first row matching the query; no match does nothing.
        val message = Message().queryFirst(query) ?: return
        // Changes only the user's own sent messages, and only upward: a row at 3 advanced to 5
        // moves, a row at 5 advanced to 4 stays, and rows at 1 (queued) or 9 (failed) are never
        // touched.
        if (message.source == 1 && message.status in 2 until status) {
            message.status = status
            message.save()
        }
    }

    /**
     * Shorthand for looking up a row by message id.
     */
    private fun advance(id: String, status: Int) = advance({ q: RealmQuery<Message> -> q.equalTo("id", id) }, status)

    /**
     * Handles stanzas Smack failed to parse: a type ack stanza carrying an id and a numeric state
     * advances that message; anything else is only logged.
     */
    private fun onUnparsable(content: String) {
        if (!Regex("""type=['"]ack['"]""").containsMatchIn(content)) return Logger.d("XMPP unparsable: $content")
        // The leading whitespace keeps attributes that only end in id= from matching; for a raw
        // stanza with id 'abc' and state '5', message abc is advanced to 5.
        val id = Regex("""\sid=['"]([^'"]+)['"]""").find(content)?.groupValues?.get(1) ?: return
        val state = Regex("""state=['"](\d+)['"]""").find(content)?.groupValues?.get(1)?.toInt() ?: return
        // Called on a Smack thread, so the Realm write goes to the worker.
        work { advance(id, state) }
    }

    // ---- incoming

    private fun onMessage(stanza: XMPPMessage) {
        try {
            val from = stanza.from ?: return
            // An error bounce of one of the user's sent or server-held messages (status 2 or 3) is
            // marked failed (9); later statuses are left as they are.
            if (stanza.type == XMPPMessage.Type.error) {
                // Refused by the server or the room (no such user, not a member): offer the retry
                val failed = stanza.stanzaId?.let { id -> Message().queryFirst { equalTo("id", id) } } ?: return
                if (failed.source == 1 && failed.status in 2..3) {
                    failed.status = 9
                    failed.save()
                }
                return
            }
            // Every stanza from the MUC Light domain, error bounces aside, goes to the group path
            // and never reaches the one-to-one handling below.
            if (from.domain.toString() == GROUPS) return onGroupStanza(stanza)
            val event = stanza.extensions.firstOrNull { it.namespace == "jabber:x:event" } as? StandardExtensionElement
            val receiptId = event?.getFirstElement("id")?.text
            // A receipt carries the id of the message it refers to and is never stored as a
            // message; displayed is checked before delivered, and delivered before offline.
            if (!receiptId.isNullOrEmpty()) {
                when {
                    event.getFirstElement("displayed") != null -> advance(DisplayedNotificationMessageQuery(receiptId), 6)
                    event.getFirstElement("delivered") != null -> advance(DeliveredNotificationMessageQuery(receiptId), 5)
                    event.getFirstElement("offline") != null -> advance(OfflineNotificationMessageQuery(receiptId), 4)
                }
                return
            }
            // Typing is signalled even when the same stanza also carries a body.
            if (stanza.extensions.any { it.namespace == ChatStateExtension.NAMESPACE && it.elementName == ChatState.composing.name }) {
                EventBus.getDefault().post(EventsForBus.ShowTypingIndicatorEvent(from.asBareJid().toString()))
            }
            // Group chat type from outside the groups domain and body-less stanzas are not stored.
            if (stanza.type != XMPPMessage.Type.groupchat && !stanza.body.isNullOrEmpty()) {
                onChatMessage(stanza)
            }
        } catch (e: Exception) {
            // Any failure while parsing or storing drops this one stanza; no ack is sent, so the
            // sender's status stays where it was.
            Logger.d("XMPP incoming dropped: $e")
        }
    }

    /**
     * The first extension with this element name, or null if it is missing or not a
     * StandardExtensionElement.
     */
    private fun child(stanza: XMPPMessage, name: String): StandardExtensionElement? =
        stanza.extensions.firstOrNull { it.elementName == name } as? StandardExtensionElement

    /** A one-to-one message: the fields of MessageStanza, stored the way GCMServiceListener stores a push. */
    private fun onChatMessage(stanza: XMPPMessage) {
        // Without an id the message is dropped, since the id is the row key and is needed for the
        // ack.
        val id = stanza.stanzaId ?: child(stanza, "id")?.text ?: return
        val from = stanza.from.asBareJid().toString()
        // A duplicate is re-acked as delivered in case the first ack was lost, but not stored
        // again.
        if (Message().queryFirst { equalTo("id", id) } != null) return sendAck(id, 5, from)
        // info is a JSON string in its own child element; a missing one becomes an empty object,
        // while malformed JSON throws and drops the message.
        val info = JSONObject(child(stanza, "info")?.text ?: "{}")
        val threadId = stanza.thread ?: info.optString("thread")
        // Messages in threads listed in ignoredBotsId are dropped without an ack.
        if (!TextUtils.isEmpty(threadId) && FenrezaApp.ignoredBotsId.contains(threadId)) return
        // No local or fetched contact drops the message unacked; for companies this call may hit
        // the network synchronously.
        val creator = contactFor(from) ?: return
        val chat = StorageUtils.getChatWithContact(creator)
        // The open chat reads it at once, as the chat does when it opens
        val open = FenrezaApp.currentChatId == chat.chatJid
        // Dated on the server clock, as Message's constructor dates the user's own
        val now = DateUtils.now()
        val attachment = child(stanza, "attachment")
        val message = Message(id).apply {
            recipientJid = KUtils.getUserJid()
            createdAt = now
            updatedAt = now
            xmppDate = DelayInformation.from(stanza)?.stamp ?: now
            chatId = chat.id
            creatorJid = creator.jid
            xmppType = 1
            source = 2
            // 6 means read, for a chat already on screen; 7 means unread.
            status = if (open) 6 else 7
            isFromBroadcast = info.optBoolean("isBroadcast")
            if (!TextUtils.isEmpty(threadId)) this.threadId = threadId
            // The whole info JSON is kept only when it holds input or close_chat.
            if (info.has("input") || info.has("close_chat")) io = info.toString()
            agentJid = info.optString("agent")
        }
        // The attachment element's attributes win over the info fields; its text is the thumbnail.
        fillContent(message, info, stanza.body, attachment?.getAttributeValue("src") ?: info.optString("filename"),
            attachment?.getAttributeValue("size") ?: info.optString("size"), attachment?.text)
        message.save()
        chat.lastMessage = message
        chat.updatedAt = now
        chat.isTyping = false
        chat.save()
        NotificationsUtils.showForChat(chat, true)
        // Image, audio, video and PDF are downloaded at once.
        if (message.contentType in listOf(2, 3, 4, 8)) MediaDownloader.startMediaDownload(this, message)
        // Delivered is always sent; read follows at once only when the chat is open.
        sendAck(id, 5, from)
        if (open) sendAck(id, 6, from)
    }

    /** Content type, body and media fields from the info media kind, for chat and group messages alike. */
    private fun fillContent(message: Message, info: JSONObject, body: String?, src: String?, size: String?, thumbnail: String?) {
        // A missing body, or one ending in " Message.", counts as placeholder text and is not
        // copied into text for broadcasts.
        val placeholder = body == null || body.endsWith(" Message.")
        val media = if (info.has("media")) info.optString("media") else ""
        // An absent or unknown media value makes plain text (1); map gives 5 and both PDF
        // spellings give 8.
        message.contentType = when (media) {
            "image" -> 2
            "audio" -> 3
            "video" -> 4
            "map" -> 5
            "pdf", "application/pdf" -> 8
            else -> 1
        }
        when (message.contentType) {
            1 -> message.body = body
            5 -> {
                // A map needs a data object with numeric lat and lng, otherwise a JSONException
                // drops the message; the URL built from them is used when data has no image
                // string.
                val data = info.getJSONObject("data")
                // For maps the body holds the whole info JSON, not the text body.
                message.body = info.toString()
                message.mediaData = data.optString("image", MediaUtils.getGoogleMapImageUrl(data.getDouble("lat"), data.getDouble("lng")))
            }
            else -> {
                message.mediaId = src
                message.mediaSize = size
                // Reset to empty; for video it may be replaced below by a thumbnail file path.
                message.mediaData = ""
                if (!TextUtils.isEmpty(thumbnail)) message.extraData = thumbnail
                // video rows show their preview from a file (mediaData), as ChatPresenter.sendVideo keeps it
                if (message.contentType == 4 && !TextUtils.isEmpty(thumbnail)) runCatching { android.util.Base64.decode(thumbnail, android.util.Base64.DEFAULT) }.getOrNull()
                    ?.let { android.graphics.BitmapFactory.decodeByteArray(it, 0, it.size) }?.let { message.mediaData = MediaUtils.getVideoThumbnailFilePath(it) }
                // src may be a full http(s) URL or a bare file name.
                val url = URLUtil.isHttpsUrl(src) || URLUtil.isHttpUrl(src)
                when {
                    // For a PDF whose src is a URL ending in report.pdf, the body becomes
                    // report.pdf; otherwise it is the body, else info's name, else PDF.
                    message.contentType == 8 -> message.body = if (url) android.net.Uri.parse(src).lastPathSegment else body ?: info.optString("name", "PDF")
                    message.contentType == 2 && url -> message.body = src
                }
                // For media sent as a broadcast, a real caption body is kept in text; PDFs are
                // excluded because their body already holds the name.
                if (message.isFromBroadcast && !placeholder && message.contentType != 8) message.text = body
            }
        }
    }

    /**
     * JIDs starting with + are looked up as phone contacts; any other JID is treated as a company.
     */
    private fun contactFor(jid: String): Contact? =
        if (jid.startsWith("+")) StorageUtils.getContactWithJid(jid) else companyWithJid(jid)

    /** A company is looked up locally, else fetched and stored, as GCMServiceListener does. */
    private fun companyWithJid(jid: String): Contact? = Contact().queryFirst(GetCompanyWithJidContactQuery(jid)) ?: try {
        // Runs synchronously on the worker; any failure or empty body yields null, and the caller
        // drops the message.
        FenrezaApp.retrofit.create(CompaniesListAPIClient.CompaniesAPI::class.java)
            .getCompanyDetails(XmppStringUtils.parseLocalpart(jid), KUtils.getXMPPToken()).execute().body()
            ?.let { StorageUtils.buildContactWithCompany(it) }
    } catch (e: Exception) {
        null
    }

    // ---- groups (MUC Light)

    private fun room(roomJid: String): MultiUserChatLight? = connection?.let {
        // Null while disconnected; only builds a handle and performs no network request.
        MultiUserChatLightManager.getInstanceFor(it).getMultiUserChatLight(JidCreate.entityBareFrom(roomJid))
    }

    /**
     * Refreshes every room the server lists for this user, including the archived messages of
     * each.
     */
    private fun syncGroups() {
        val conn = connection ?: return
        val rooms = try {
            // A failure here skips the whole sync, including the removal below, so a network error
            // never marks groups as left.
            MultiUserChatLightManager.getInstanceFor(conn).getOccupiedRooms(JidCreate.domainBareFrom(GROUPS)).map { it.asBareJid().toString() }
        } catch (e: Exception) {
            return Logger.d("MUC Light rooms: $e")
        }
        rooms.forEach { refreshGroup(it, true) }
        // Rooms that no longer list this user: removed while offline
        Chat().query { equalTo("type", ChatsConstants.GROUP_CHAT) }.filter { it.id !in rooms && it.affiliation != ChatsConstants.NONE }.forEach {
            it.affiliation = ChatsConstants.NONE
            it.save()
        }
    }

    /**
     * The steps run in order because affiliations and messages need the chat row that
     * setupGroupChat creates; an error stops the later steps for this room only.
     */
    private fun refreshGroup(roomJid: String, archive: Boolean) {
        try {
            setupGroupChat(roomJid)
            fetchGroupAffiliations(roomJid)
            if (archive) fetchGroupMessages(roomJid)
        } catch (e: Exception) {
            Logger.d("MUC Light $roomJid: $e")
        }
    }

    private fun setupGroupChat(roomJid: String) {
        val config = room(roomJid)?.configuration ?: return
        val now = Date()
        // An existing chat keeps its fields and only has its name, subject and logo refreshed.
        val chat = Chat().queryFirst(SetupGroupChatQuery(roomJid)) ?: Chat(roomJid).apply {
            type = ChatsConstants.GROUP_CHAT
            status = ChatsConstants.STATUS_ACTIVE
            createdAt = now
            updatedAt = now
            draft = ""
            // The low 32 bits of the current time, used as the chat's notification id.
            notifyId = System.currentTimeMillis().toInt()
            members = RealmList()
            affiliations = RealmList()
        }
        chat.name = config.roomName
        chat.subject = config.subject
        // The logo custom config is used when present, otherwise photo; with neither, the stored
        // logo stays.
        config.customConfigs?.let { custom -> (custom["logo"] ?: custom["photo"])?.let { chat.logo = it } }
        chat.save()
    }

    private fun fetchGroupAffiliations(roomJid: String) {
        val affiliations = room(roomJid)?.affiliations ?: return
        val chat = Chat().queryFirst(FetchGroupAffiliationsChatQuery(roomJid)) ?: return
        val list = RealmList<Affiliation>()
        affiliations.forEach { (jid, affiliation) ->
            val bare = jid.asBareJid().toString()
            // When the company lookup fails, the phone-contact lookup is used as the fallback.
            val contact = contactFor(bare) ?: StorageUtils.getContactWithJid(bare)
            list.add(Affiliation(contact, KUtils.getAffiliationType(affiliation), roomJid).apply {
                name = contact.name
                photo = contact.photo
            })
        }
        // Replaces the whole list each time, so members who left disappear.
        chat.affiliations = list
        // The user's own role in the room, or NONE when the room does not list them.
        chat.affiliation = affiliations.entries.firstOrNull { it.key.asBareJid().toString() == KUtils.getUserJid() }
            ?.let { KUtils.getAffiliationType(it.value) } ?: ChatsConstants.NONE
        chat.save()
    }

    /** Messages the room got since the newest one stored, from the REST archive. */
    private fun fetchGroupMessages(roomJid: String) {
        // Needs the chat row; without it the archive has nowhere to go.
        if (Chat().queryFirst(FetchGroupMessagesChatQuery(roomJid)) == null) return
        val last = Message().query(FetchGroupMessagesLastMessageQuery(roomJid)).lastOrNull()
        val api = FenrezaApp.retrofit.create(GroupsAPIClient.GroupsAPI::class.java)
        val roomId = XmppStringUtils.parseLocalpart(roomJid)
        // With no stored message the whole archive is requested; otherwise only entries since the
        // newest stored xmppDate, in milliseconds.
        val call = if (last == null) api.getMessagesArchive(roomId, KUtils.getXMPPToken())
                   else api.getMessagesArchive(roomId, KUtils.getXMPPToken(), last.xmppDate.time)
        // Asynchronous, so a slow API does not hold up the XMPP work; the entries are stored on the worker
        call.enqueue(object : Callback<JsonArray> {
            // Retrofit calls back on its own thread; storing runs through work() like everything
            // else.
            override fun onResponse(call: Call<JsonArray>, response: Response<JsonArray>) = work {
                val stored = response.body()?.mapNotNull { entry ->
                    val json = JSONObject(entry.toString())
                    // Not live: archive entries never mark the chat read nor send read acks.
                    storeGroupMessage(roomJid, json, json.optString("from"), false)
                }
                // One notification per archive batch, and only when at least one new message was
                // stored.
                if (!stored.isNullOrEmpty()) Chat().queryFirst(FetchGroupMessagesChatQuery(roomJid))?.let { NotificationsUtils.showForChat(it, false) }
            }

            override fun onFailure(call: Call<JsonArray>, t: Throwable) = Logger.d("Group archive of $roomJid: $t")
        })
    }

    /**
     * Handles, in order: membership changes, configuration changes, then chat messages, whose
     * author is the occupant JID carried as the resource of the room JID.
     */
    private fun onGroupStanza(stanza: XMPPMessage) {
        val roomJid = stanza.from.asBareJid().toString()
        val change = MUCLightElements.AffiliationsChangeExtension.from(stanza)
        if (change != null) return onAffiliationsChange(roomJid, change.affiliations)
        // A configuration change refreshes the name, subject, logo and members but fetches no
        // archive.
        if (MUCLightElements.ConfigurationsChangeExtension.from(stanza) != null) return refreshGroup(roomJid, false)
        val author = stanza.from.resourceOrNull?.toString() ?: return
        if (stanza.type != XMPPMessage.Type.groupchat || stanza.body.isNullOrEmpty()) return
        val json = try {
            // A body that is not JSON is wrapped as a plain text message.
            JSONObject(stanza.body)
        } catch (e: Exception) {
            JSONObject().put("body", stanza.body).put("content_type", "text/plain")
        }
        // The stanza id serves as the message id when the JSON lacks one.
        if (!json.has("id")) json.put("id", stanza.stanzaId)
        // A message from a room not yet stored creates its chat first, so storeGroupMessage does
        // not drop it.
        if (Chat().queryFirst(FetchGroupMessagesChatQuery(roomJid)) == null) refreshGroup(roomJid, false)
        storeGroupMessage(roomJid, json, author, true)
    }

    private fun onAffiliationsChange(roomJid: String, changes: Map<org.jxmpp.jid.Jid, MUCLightAffiliation>) {
        // Null when the change does not concern this user.
        val mine = changes.entries.firstOrNull { it.key.asBareJid().toString() == KUtils.getUserJid() }?.value
        // Being removed only updates the stored chat, if there is one, and tells the app; the chat
        // itself is kept.
        if (mine == MUCLightAffiliation.none) {
            Chat().queryFirst(FetchGroupAffiliationsChatQuery(roomJid))?.let {
                it.affiliation = ChatsConstants.NONE
                it.save()
            }
            EventBus.getDefault().post(EventsForBus.RemovedFromGroupEvent(roomJid))
            return
        }
        // Read before refreshGroup, which overwrites the affiliation.
        val wasOut = Chat().queryFirst(FetchGroupAffiliationsChatQuery(roomJid))?.affiliation ?: ChatsConstants.NONE
        // The archive is fetched only when this user's own membership changed.
        refreshGroup(roomJid, mine != null)
        // Posted only when the user was absent before, with no stored chat also counting as
        // absent.
        if (mine != null && wasOut == ChatsConstants.NONE) EventBus.getDefault().post(EventsForBus.AddedToGroupEvent(roomJid))
    }

    /**
     * One group message, as the JSON body MessageStanza writes (or an archive entry of that shape);
     * this user's own message coming back from the room only moves its status on. Returns the stored message.
     */
    private fun storeGroupMessage(roomJid: String, json: JSONObject, author: String, live: Boolean): Message? {
        // Entries without an id are skipped.
        val id = json.optString("id").takeIf { it.isNotEmpty() } ?: return null
        if (author == KUtils.getUserJid()) {
            // The room echoes the user's own message back, which confirms the server has it (3).
            advance(id, 3)
            return null
        }
        if (Message().queryFirst(FetchGroupMessagesMessageQuery(id)) != null) return null
        val chat = Chat().queryFirst(FetchGroupMessagesChatQuery(roomJid)) ?: return null
        // Same contact rules as one-to-one messages; no contact means the entry is skipped.
        val creator = contactFor(author) ?: return null
        val open = live && FenrezaApp.currentChatId == chat.chatJid
        val now = DateUtils.now()
        val attributes = json.optJSONObject("contentAttributes")
        val info = json.optJSONObject("info") ?: JSONObject()
        val message = Message(id).apply {
            recipientJid = roomJid
            createdAt = now
            updatedAt = now
            // Archive entries carry created_at in milliseconds; live messages are dated now.
            xmppDate = if (json.has("created_at")) Date(json.getLong("created_at")) else now
            chatId = roomJid
            creatorJid = creator.jid
            xmppType = 2
            source = 2
            status = if (open) 6 else 7
            agentJid = ""
        }
        // contentAttributes gives src and size, and contentBody gives the thumbnail.
        fillContent(message, info, json.optString("body", ""), attributes?.optString("src"),
            attributes?.opt("size")?.toString(), json.optString("contentBody").takeIf { it.isNotEmpty() })
        message.save()
        chat.lastMessage = message
        chat.updatedAt = now
        chat.save()
        if (live) NotificationsUtils.showForChat(chat, true)
        if (message.contentType in listOf(2, 3, 4, 8)) MediaDownloader.startMediaDownload(this, message)
        // Read acks go to the author's JID, not to the room.
        if (open) sendAck(id, 6, creator.jid)
        return message
    }

    companion object {
        /**
         * The XMPP domain used for login and for the time query.
         */
        const val DOMAIN = "x.messaging.example"
        /**
         * Stanzas from this domain are treated as group traffic.
         */
        const val GROUPS = "muclight.$DOMAIN"

        @JvmStatic
        fun start(context: Context) {
            try {
                // A failure to start is only logged; nothing retries here.
                context.startService(Intent(context, MessagingService::class.java))
            } catch (e: IllegalStateException) {
                // Android 8+ refuses background starts; the next foreground presence starts it
                Logger.d("MessagingService not started: $e")
            }
        }
    }
}
