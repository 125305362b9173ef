/*
 * Exercises MessagingService over XMPP in one long test. It sets the Prefs that mark a user logged
 * in, saves a person's chat and starts the service, then acts as the peer through a second Smack
 * connection whose incoming messages collect in received. Each step writes to Realm or sends a
 * stanza, then waits on Realm, on received, on the typing list fed by EventBus or on the shadow
 * notification manager. The date_delta set midway also governs the later incoming and group
 * checks, so the steps depend on their order.
 */
package com.fenreza.android.services

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import com.fenreza.android.FenrezaApp
import com.fenreza.android.StandIns.waitFor
import com.fenreza.android.models.EventsForBus
import com.fenreza.android.models.realm.Chat
import com.fenreza.android.models.realm.Contact
import com.fenreza.android.models.realm.Message
import com.fenreza.android.utilities.KUtils
import com.pixplicity.easyprefs.library.Prefs
import com.vicpin.krealmextensions.queryFirst
import com.vicpin.krealmextensions.save
import io.realm.Realm
import io.realm.RealmList
import java.net.InetAddress
import java.net.Socket
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jivesoftware.smack.ConnectionConfiguration
import org.jivesoftware.smack.packet.StandardExtensionElement
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration
import org.jivesoftware.smackx.muclight.MultiUserChatLightManager
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.jxmpp.jid.impl.JidCreate
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.jivesoftware.smack.packet.Message as XMPPMessage

/**
 * MessagingService against the real prosody of stubs/ (started by stubs/servers.sh when nothing
 * listens yet): one account is the app, a second one is a plain Smack client. FenrezaApp hosts the
 * test, and it can be created once per JVM, so the four cases run in order in one test.
 */
@Config(application = FenrezaApp::class)
@RunWith(RobolectricTestRunner::class)
class MessagingServiceTest {
    private val me = "+573009990001"
    private val peer = "+573009990002"
    private val peerJid = KUtils.getContactJID(peer)
    /**
     * Filled from Smack's listener thread and from EventBus delivery while the test thread reads
     * them, hence copy-on-write lists.
     */
    private val received = CopyOnWriteArrayList<XMPPMessage>()
    private val typing = CopyOnWriteArrayList<String>()
    private var other: XMPPTCPConnection? = null
    private var service: ServiceController<MessagingService>? = null

    /**
     * Called only while the test is registered on the default EventBus, and records the JID of
     * each sender shown as typing.
     */
    @Subscribe
    fun onTyping(event: EventsForBus.ShowTypingIndicatorEvent) {
        typing.add(event.fromJid)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        other?.disconnect()
        service?.destroy()
    }

    @Test
    fun sendsReceivesTypesAndTalksInGroups() {
        // Sends Robolectric's log output to standard output.
        ShadowLog.stream = System.out
        startServerAndRegister()
        // The phone becomes the account name, and API_PASS holds the same pw-plus-number password
        // used when the account was registered.
        Prefs.putString("PHONE", me)
        Prefs.putString("API_PASS", "pw$me")
        Prefs.putBoolean("IS_LOGGED", true)
        EventBus.getDefault().register(this)
        val peerConn = connect(peer).also { other = it }
        // The peer is saved as the only member of a chat, so messages from its JID can be matched
        // to this chat.
        val contact = Contact().apply { jid = peerJid; name = peer; phone = peer; type = 2; status = 1; hasFenreza = true; extraData = RealmList() }
        val chat = Chat(KUtils.createId()).apply {
            type = 1; status = 1; createdAt = Date(); updatedAt = Date(); notifyId = 7; members = RealmList<Contact>().apply { add(contact) }
        }
        chat.save()
        service = Robolectric.buildService(MessagingService::class.java).create().startCommand(0, 1)

        // a text written as ChatPresenter.sendTextMessage writes it reaches the peer; its status moves on
        val sent = write(chat.id, peerJid, 1, "hola")
        val out = waitFor("peer gets the text") { received.firstOrNull { it.stanzaId == sent } }
        assertEquals("hola", out.body)
        waitFor("status sent") { status(sent).takeIf { it in 2..6 } }
        assertTrue("server clock read at login", Prefs.contains("date_delta"))
        // The peer answers with a jabber:x:event element holding the sent id and an empty
        // delivered child, which must move the row to 5.
        peerConn.sendStanza(XMPPMessage(JidCreate.from(KUtils.getUserJid())).apply {
            addExtension(StandardExtensionElement.builder("x", "jabber:x:event").addElement("id", sent).addElement("delivered", "").build())
        })
        waitFor("status delivered") { status(sent).takeIf { it == 5 } }
        // with the device clock 10 minutes behind the server's, incoming messages are dated on the server's clock
        val delta = 10 * 60 * 1000L
        // Overwritten after login, so it sets the offset with which the following incoming
        // messages are dated.
        Prefs.putLong("date_delta", delta)

        // a message from the peer lands in Realm with its chat and a notification
        val incoming = XMPPMessage(JidCreate.from(KUtils.getUserJid()), "buenas").apply { type = XMPPMessage.Type.chat; stanzaId = "in${System.currentTimeMillis()}" }
        peerConn.sendStanza(incoming)
        val stored = waitFor("incoming stored") { Message().queryFirst { equalTo("id", incoming.stanzaId) } }
        assertEquals(chat.id, stored.chatId)
        assertEquals("buenas", stored.body)
        // 7 is the status the stored incoming message must have.
        assertEquals(7, stored.status)
        // createdAt must lie within a minute of device time plus the 10-minute delta; with the
        // device at 12:00, about 12:10 passes.
        assertTrue("dated by the server clock", Math.abs(System.currentTimeMillis() + delta - stored.createdAt.time) < 60 * 1000)
        waitFor("chat updated") { Chat().queryFirst { equalTo("id", chat.id) }?.lastMessage?.takeIf { it.id == incoming.stanzaId } }
        val notifications = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        waitFor("notification") { shadowOf(notifications).allNotifications.takeIf { it.isNotEmpty() } }
        // The peer must get back a stanza whose extension XML contains the incoming id.
        waitFor("delivered receipt back") { received.firstOrNull { r -> r.extensions.any { it.toXML(null).toString().contains(incoming.stanzaId) } } }

        // a typing notice from the peer reaches ShowTypingIndicatorEvent, and one is sent to it
        peerConn.sendStanza(XMPPMessage(JidCreate.from(KUtils.getUserJid())).apply {
            type = XMPPMessage.Type.chat
            addExtension(StandardExtensionElement("composing", "http://jabber.org/protocol/chatstates"))
        })
        waitFor("typing shown") { typing.firstOrNull { it == peerJid } }
        // The app side is triggered through EventBus, and the peer must then receive a stanza with
        // a composing extension.
        EventBus.getDefault().post(EventsForBus.SendTypingStanzaEvent(peerJid))
        waitFor("typing sent") { received.firstOrNull { r -> r.extensions.any { it.elementName == "composing" } } }

        // a group room's message reaches both members
        val room = MultiUserChatLightManager.getInstanceFor(peerConn)
            .getMultiUserChatLight(JidCreate.entityBareFrom("team${System.currentTimeMillis()}@muclight.x.messaging.example"))
        // The peer creates a MUC Light room, unique by time, with the app's user as member; the
        // service must then save a chat of type 2 whose id is the room JID, with affiliation 1 and
        // the room's name.
        room.create("Team", listOf(JidCreate.from(KUtils.getUserJid())))
        val roomJid = room.room.toString()
        waitFor("group set up") { Chat().queryFirst { equalTo("type", 2).equalTo("id", roomJid) }?.takeIf { it.affiliation == 1 && it.name == "Team" } }
        // Group text is written with xmppType 2 and the room as recipient, and the peer sees a
        // groupchat message whose JSON body contains the message id.
        val groupSent = write(roomJid, roomJid, 2, "hola grupo")
        val atPeer = waitFor("peer gets the group message") { received.firstOrNull { it.type == XMPPMessage.Type.groupchat && it.body?.contains(groupSent) == true } }
        assertEquals("hola grupo", JSONObject(atPeer.body).getString("body"))
        // The app's own group message must reach 3 to 6 once the room sends it back.
        waitFor("own group message echoed") { status(groupSent).takeIf { it in 3..6 } }
        // The peer's room message is JSON with id, created_at, type, body and content_type, and
        // the app must store it with source 2 and the peer as creator.
        room.sendMessage(JSONObject().put("id", "g${System.currentTimeMillis()}").put("created_at", System.currentTimeMillis())
            .put("type", "groupchat").put("body", "hola a todos").put("content_type", "text/plain").toString())
        val fromPeer = waitFor("app gets the group message") { Message().queryFirst { equalTo("chatId", roomJid).equalTo("source", 2) } }
        assertEquals("hola a todos", fromPeer.body)
        assertEquals(peerJid, fromPeer.creatorJid)
        assertTrue("dated by the server clock", Math.abs(System.currentTimeMillis() + delta - fromPeer.createdAt.time) < 60 * 1000)
    }

    /** Stores an outgoing text the way ChatPresenter.sendTextMessage does, and returns its id. */
    private fun write(chatId: String, recipient: String, xmppType: Int, text: String): String {
        val message = Message(KUtils.createId()).apply {
            status = 1; body = text; contentType = 1; this.xmppType = xmppType; recipientJid = recipient; this.chatId = chatId
        }
        // The Realm opened here is closed after one transaction that both copies the message in
        // and makes it the chat's last message.
        val realm = Realm.getDefaultInstance()
        realm.executeTransaction {
            // The chat must exist already, because !! throws when findFirst returns null.
            val chat = it.where(Chat::class.java).equalTo("id", chatId).findFirst()!!
            chat.lastMessage = it.copyToRealm(message)
            // createdAt is read from the unmanaged message, so the chat's updatedAt takes the same
            // instant.
            chat.updatedAt = message.createdAt
        }
        realm.close()
        return message.id
    }

    private fun status(id: String) = Message().queryFirst { equalTo("id", id) }?.status ?: -1

    private fun connect(user: String) = XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
        .setXmppDomain(MessagingService.DOMAIN).setHostAddress(InetAddress.getByName(host)).setPort(port)
        .setUsernameAndPassword(user, "pw$user").setResource("test")
        .setSecurityMode(ConnectionConfiguration.SecurityMode.ifpossible).build()).apply {
        // Logs in with the same password scheme used at registration and TLS if the server offers
        // it; the filter passes only message stanzas into received.
        addAsyncStanzaListener({ received.add(it as XMPPMessage) }, { it is XMPPMessage })
        connect().login()
    }

    companion object {
        /**
         * Writing the default back sets the property for the rest of the JVM, and the port does
         * the same.
         */
        val host: String = System.getProperty("fenreza.xmpp.host") ?: "localhost".also { System.setProperty("fenreza.xmpp.host", it) }
        val port: Int = Integer.getInteger("fenreza.xmpp.port") ?: 5222.also { System.setProperty("fenreza.xmpp.port", "$it") }

        /** Starts the servers when prosody does not answer yet, then registers both accounts with prosodyctl. */
        fun startServerAndRegister() {
            // A plain TCP connect tells whether something is listening.
            fun up() = try { Socket(host, port).close(); true } catch (e: Exception) { false }
            // Waits at most five minutes for the script, then checks again.
            if (!up()) ProcessBuilder("bash", "stubs/servers.sh").inheritIO().start().waitFor(5, TimeUnit.MINUTES)
            assertTrue("prosody is not listening on $host:$port", up())
            val config = System.getProperty("fenreza.prosody.config") ?: "stubs/prosody/prosody.cfg.lua"
            // Each account's password is pw followed by its number, the scheme that connect and
            // the Prefs use.
            for (user in listOf("+573009990001", "+573009990002")) {
                ProcessBuilder("prosodyctl", "--config", config, "register", user, MessagingService.DOMAIN, "pw$user").inheritIO().start().waitFor()
            }
        }
    }
}
