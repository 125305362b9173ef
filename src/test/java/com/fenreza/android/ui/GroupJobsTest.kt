/*
 * Drives group chats end to end under Robolectric. Most tests sign the app user in, create a
 * second account through the API and log it in over a plain Smack XMPP connection. That account
 * then creates a MUC Light room with the user as a member, and MessagingService is started. Each
 * test then acts from either side: the Smack connection sends room messages or changes
 * affiliations, while the app's activities are built and their views read. Assertions check Realm
 * rows, what the views show and what the Smack listener collected. The fields hold the per-test
 * peer number, room, received stanzas and service controller, which tearDown releases.
 */
package com.fenreza.android.ui

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenreza.android.R
import com.fenreza.android.StandIns
import com.fenreza.android.StandIns.png
import com.fenreza.android.models.realm.Chat
import com.fenreza.android.models.realm.Message
import com.fenreza.android.services.MessagingService
import com.fenreza.android.ui.adapters.GroupAffiliationsListAdapter
import com.fenreza.android.ui.adapters.MessagesAdapter
import com.fenreza.android.utilities.KUtils
import com.vicpin.krealmextensions.queryFirst
import com.yalantis.ucrop.UCropActivity
import java.io.File
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList
import org.jivesoftware.smack.ConnectionConfiguration
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration
import org.jivesoftware.smackx.muclight.MUCLightAffiliation
import org.jivesoftware.smackx.muclight.MultiUserChatLight
import org.jivesoftware.smackx.muclight.MultiUserChatLightManager
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.jxmpp.jid.Jid
import org.jxmpp.jid.impl.JidCreate
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.jivesoftware.smack.packet.Message as XMPPMessage

/**
 * Groups against the stand-in servers: the app's user is signed in, a second account (a plain Smack
 * client) owns a MUC Light room of the prosody component with the user as member.
 */
@RunWith(RobolectricTestRunner::class)
class GroupJobsTest {
    /**
     * The phone number gets an eight-digit suffix when nanoTime is non-negative: 10000000 plus a
     * remainder below 89999999, so at most 99999998. POST /users then makes a fresh account for
     * each instance rather than reusing an earlier run's.
     */
    private val peer = "+5731" + (10000000 + System.nanoTime() % 89999999)
    private val peerJid = KUtils.getContactJID(peer)
    /**
     * Smack's async listener adds stanzas on its own threads while the test thread scans the list
     * inside waitFor blocks. A copy-on-write list lets those scans run without a
     * ConcurrentModificationException.
     */
    private val received = CopyOnWriteArrayList<XMPPMessage>()
    /**
     * Stays null until groupWithUser connects, so the safe call in tearDown skips tests that never
     * built a group.
     */
    private var other: XMPPTCPConnection? = null
    /**
     * Reading roomJid before groupWithUser has run throws UninitializedPropertyAccessException.
     */
    private lateinit var room: MultiUserChatLight
    /**
     * Recomputed on each read from the room's bare JID. Both the Chat id and each message's chatId
     * in Realm are compared against it.
     */
    private val roomJid get() = room.room.toString()
    private var service: ServiceController<MessagingService>? = null

    /** The service would outlive the test on the shared EventBus and send the next test's rows as this user. */
    @After
    fun tearDown() {
        service?.destroy()
        // Disconnecting stops the listener from collecting further stanzas once the test is over.
        other?.disconnect()
    }

    /** Signs the user in, makes the room (with [archive] entries in the API's group archive) and starts MessagingService. */
    private fun groupWithUser(vararg archive: JSONObject): Chat {
        StandIns.signIn()
        StandIns.call("POST", "/users", JSONObject().put("phoneNumber", peer).toString())
        // The SMS code fetched for the peer is passed as the otp, and the "+" in the number is
        // sent as %2B. The response's second element is parsed as JSON for the password.
        val password = JSONObject(StandIns.call("GET", "/users/${peer.replace("+", "%2B")}/devices/peer/password?otp=${StandIns.smsCode(peer)}").second).getString("password")
        other = XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setXmppDomain(MessagingService.DOMAIN)
            .setHostAddress(InetAddress.getByName(System.getProperty("fenreza.xmpp.host", "127.0.0.1"))).setPort(Integer.getInteger("fenreza.xmpp.port", 5222))
            .setUsernameAndPassword(peer, password).setResource("test").setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build()).apply {
            // The filter admits only Message stanzas, so the cast in the listener cannot fail.
            // Every message the peer receives lands in received.
            addAsyncStanzaListener({ received.add(it as XMPPMessage) }, { it is XMPPMessage })
            connect().login()
        }
        // A nanoTime in the local part gives each test its own room on the MessagingService.GROUPS
        // domain.
        room = MultiUserChatLightManager.getInstanceFor(other!!).getMultiUserChatLight(JidCreate.entityBareFrom("team${System.nanoTime()}@${MessagingService.GROUPS}"))
        // The creating connection becomes the owner; only the user's JID is passed as an occupant.
        // The details test checks that the peer is listed as owner.
        room.create("Team", listOf(JidCreate.from(KUtils.getUserJid())))
        room.changeSubject("Weekend plans") // Smack 4.3's create() drops the subject
        // Archive entries are posted as one JSON array under the room's local part, and only when
        // the caller passed some.
        if (archive.isNotEmpty()) StandIns.call("POST", "/admin/rooms/${room.room.localpart}/messages", JSONArray(archive.toList()).toString())
        // The service is started last, after the room, its subject and any archive entries already
        // exist on the servers.
        service = Robolectric.buildService(MessagingService::class.java).create().startCommand(0, 1)
        // Ready once a Chat row of type 2 with the room's id carries affiliation 1, which is the
        // member code per the mapping checked in the last test.
        return StandIns.waitFor("group set up") { Chat().queryFirst { equalTo("type", 2).equalTo("id", roomJid) }?.takeIf { it.affiliation == 1 } }
    }

    /**
     * setup() takes the activity through create, start and resume, with the room's JID as
     * EXTRA_CHAT_ID.
     */
    private fun open(): ChatActivity = Robolectric.buildActivity(ChatActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ChatActivity::class.java).putExtra("EXTRA_CHAT_ID", roomJid)).setup().get()

    /** Lays the chat's list out and returns the shown rows' views of [id]. */
    private fun <V : View> shown(activity: ChatActivity, id: Int): List<V> {
        // The list only has child rows after a measure and layout pass, so one is forced on each
        // call. Width is exactly 1080 and height at most 1920.
        val list = activity.findViewById<RecyclerView>(R.id.messagesList)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        // mapNotNull drops rows that lack the view id, such as rows laid out for other message
        // kinds.
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<V>(id) }
    }

    /**
     * Builds one archive entry as sent by the peer, with created_at in epoch milliseconds.
     */
    private fun entry(id: String, body: String, at: Long) =
        JSONObject().put("id", id).put("from", peerJid).put("body", body).put("content_type", "text/plain").put("created_at", at)

    @Test
    fun groupIsSetUpFromTheRoomWithItsArchiveStoredOnce() {
        // A nanoTime-based id keeps the row from matching any stored by an earlier test.
        val id = "a${System.nanoTime()}"
        val now = System.currentTimeMillis()
        // the same archive entry twice: the one stored first stays
        val chat = groupWithUser(entry(id, "first copy", now - 2000), entry(id, "second copy", now - 1000))
        assertEquals("Team", chat.name)
        assertEquals("Weekend plans", chat.subject)
        // The row's chat and creator are checked on the first copy to be stored.
        val stored = StandIns.waitFor("archive stored") { Message().queryFirst { equalTo("id", id) } }
        assertEquals(roomJid, stored.chatId)
        assertEquals(peerJid, stored.creatorJid)
        // The half-second pause gives a later write of the duplicate entry time to land before the
        // body is read again. A body of "second copy" would mean the second entry replaced the
        // first.
        Thread.sleep(500)
        assertEquals("first copy", Message().queryFirst { equalTo("id", id) }!!.body)
    }

    @Test
    fun groupChatShowsTheSenderAndSendsToTheOtherMember() {
        groupWithUser()
        val activity = open()
        val id = "g${System.nanoTime()}"
        // The room message body is itself a JSON string carrying the id, created_at, type, text
        // and content_type fields the app reads.
        room.sendMessage(JSONObject().put("id", id).put("created_at", System.currentTimeMillis()).put("type", "groupchat")
            .put("body", "hola a todos").put("content_type", "text/plain").toString())
        StandIns.waitFor("message from the peer stored") { Message().queryFirst { equalTo("id", id) } }
        // Waits until some shown sender label is non-empty, and yields that text.
        val name = StandIns.waitFor("sender shown") { shown<TextView>(activity, R.id.labNameTextGroup).map { it.text.toString() }.firstOrNull { it.isNotEmpty() } }
        val member = Chat().queryFirst { equalTo("id", roomJid) }!!.affiliations.first { it.contact.jid == peerJid }
        // The expected label follows a fallback chain: the contact's name, else the affiliation's
        // own name, else the raw phone number.
        assertEquals(member.contact.name.ifEmpty { member.name.ifEmpty { peer } }, name)
        // the peer's next message shows no time of its own; its row, recycled for the first, shows the first one's
        val next = "g${System.nanoTime()}"
        room.sendMessage(JSONObject().put("id", next).put("created_at", System.currentTimeMillis()).put("type", "groupchat")
            .put("body", "otra").put("content_type", "text/plain").toString())
        val list = activity.findViewById<RecyclerView>(R.id.messagesList)
        // The adapter is returned only once it holds the second message, so the position lookups
        // below find both ids.
        val adapter = StandIns.waitFor("both shown") { (list.adapter as MessagesAdapter).takeIf { a -> (0 until a.itemCount).any { a.getItem(it)!!.id == next } } }
        // Gives the adapter position of a message id; first() throws if the id is not in the
        // adapter.
        fun at(message: String) = (0 until adapter.itemCount).first { adapter.getItem(it)!!.id == message }
        // Reads the time label of the row StandIns.recycled returns for the next message's
        // position after the first message's position.
        assertEquals(View.VISIBLE, StandIns.recycled(list, at(next), at(id)).findViewById<View>(R.id.labTimeTextGroup).visibility)

        activity.findViewById<EditText>(R.id.txtMessage).setText("hola equipo")
        // The message goes out through the activity's own send button, not through the room
        // object.
        activity.findViewById<View>(R.id.butSendText).performClick()
        // Stanza bodies are the app's JSON, so the text is first found with contains and then
        // checked exactly after parsing.
        val atPeer = StandIns.waitFor("peer gets the group message") {
            received.firstOrNull { it.type == XMPPMessage.Type.groupchat && it.body?.contains("hola equipo") == true }
        }
        assertEquals("hola equipo", JSONObject(atPeer.body).getString("body"))
    }

    @Test
    fun aPhotoSentInTheGroupGoesThroughS3ToTheOtherMember() {
        groupWithUser()
        val app = RuntimeEnvironment.getApplication()
        // The storage permission is granted on the shadow application before the chat opens.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val chat = open()
        // Writes png() bytes to a cache file and hands its file Uri to the chat as a pick tagged
        // "photoPicker".
        chat.onSingleImageSelected(Uri.fromFile(File(app.cacheDir, "p.png").apply { writeBytes(png()) }), "photoPicker")
        val crop = shadowOf(chat).nextStartedActivityForResult.intent
        val cropper = Robolectric.buildActivity(UCropActivity::class.java, crop).setup().get()
        // Collects views whose text or content description matches "OK" and clicks the first;
        // first() throws if the crop screen shows none.
        ArrayList<View>().also { cropper.window.decorView.findViewsWithText(it, "OK", View.FIND_VIEWS_WITH_TEXT or View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }.first().performClick()
        shadowOf(chat).receiveResult(crop, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)
        // Content type 2 with source 1 picks out the outgoing photo row this test created in the
        // room.
        val sent = StandIns.waitFor("photo row") { Message().queryFirst { equalTo("chatId", roomJid).equalTo("contentType", 2).equalTo("source", 1) } }
        val retries = StandIns.UploadRetries(chat)
        // Each poll first runs the upload retries, then looks for a groupchat stanza whose body
        // mentions the row's id. The second argument raises this wait's limit.
        val atPeer = StandIns.waitFor("peer gets the photo", 30) {
            retries.run()
            received.firstOrNull { it.type == XMPPMessage.Type.groupchat && it.body?.contains(sent.id) == true }
        }
        val body = JSONObject(atPeer.body)
        assertEquals("image", body.getJSONObject("info").getString("media"))
        // The stanza's src attribute must be the row's id, the same key the object is fetched
        // under below.
        assertEquals(sent.id, body.getJSONObject("contentAttributes").getString("src"))
        assertTrue(body.getString("contentBody").isNotEmpty())
        val s3 = (System.getProperty("fenreza.s3.endpoint") ?: "http://127.0.0.1:4568") + "/twnelusermedia/"
        (URL(s3 + sent.id).openConnection() as HttpURLConnection).apply { assertEquals(200, responseCode); disconnect() }
    }

    @Test
    fun aVideoFromTheOtherMemberShowsItsPreviewInTheGroupRow() {
        groupWithUser()
        val activity = open()
        val id = "v${System.nanoTime()}"
        // The video arrives as an attachment: content_type video/mp4, src equal to the id with
        // size 256, and info.media set to video. Its contentBody is the PNG bytes in Base64, with
        // NO_WRAP keeping line breaks out of the JSON string.
        room.sendMessage(JSONObject().put("id", id).put("created_at", System.currentTimeMillis()).put("type", "groupchat").put("body", "Video Message.")
            .put("content_type", "video/mp4").put("contentTag", "attachment").put("contentAttributes", JSONObject().put("src", id).put("size", 256))
            .put("contentBody", Base64.encodeToString(png(), Base64.NO_WRAP)).put("info", JSONObject().put("media", "video")).toString())
        val video = StandIns.waitFor("video stored") { Message().queryFirst { equalTo("id", id) } }
        // File.length() is 0 for a missing file, so this fails both when mediaData points nowhere
        // and when it points to an empty file.
        assertTrue(File(video.mediaData).length() > 0)
        // Glide replaces the layout's placeholder with the preview file
        StandIns.waitFor("preview shown") {
            // Only a BitmapDrawable not created from ic_image_placeholder counts. The safe cast
            // makes any other drawable type count as not shown yet.
            shown<ImageView>(activity, R.id.imgPictureGroup).firstOrNull { (it.drawable as? BitmapDrawable)?.let { d -> shadowOf(d).createdFromResId != R.drawable.ic_image_placeholder } == true }
        }
    }

    @Test
    fun groupDetailsListMembersByAffiliationThenName() {
        groupWithUser()
        // The details screen takes the room's JID under EXTRA_GROUP_ID.
        val details = Robolectric.buildActivity(GroupDetailsActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), GroupDetailsActivity::class.java).putExtra("EXTRA_GROUP_ID", roomJid)).setup().get()
        StandIns.waitFor("details shown") { details.findViewById<TextView>(R.id.labName).text.toString().takeIf { it == "Team" } }
        assertEquals("Weekend plans", details.findViewById<TextView>(R.id.labSubject).text.toString())
        // The safe cast yields null while no adapter is set, and takeIf waits for both members.
        val members = StandIns.waitFor("members listed") {
            (details.findViewById<RecyclerView>(R.id.membersList).adapter as? GroupAffiliationsListAdapter)?.takeIf { it.itemCount == 2 }
        }
        // the owner (2) first, then the member (1)
        assertEquals(listOf(peerJid, KUtils.getUserJid()), (0..1).map { members.affiliations[it]!!.contact.jid })
        // the user's row, bound where the other member's photo was, does not keep that photo
        var otherPhoto: Drawable? = null
        // The callback paints a red ColorDrawable into the owner's photo view and records it. The
        // row then bound for position 1 is checked by identity, so an equal but distinct drawable
        // would still pass.
        val row = StandIns.recycled(details.findViewById(R.id.membersList), 0, 1) { otherPhoto = it.findViewById<ImageView>(R.id.imgPhoto).apply { setImageDrawable(ColorDrawable(Color.RED)) }.drawable }
        assertTrue(row.findViewById<ImageView>(R.id.imgPhoto).drawable !== otherPhoto)
    }

    @Test
    fun removedFromTheGroupLocksTheChatAndAddedBackUnlocksIt() {
        groupWithUser()
        val activity = open()
        val me: Jid = JidCreate.from(KUtils.getUserJid())
        // As owner, the peer sets the user's affiliation to none, which the app should show as a
        // locked chat.
        room.changeAffiliations(HashMap<Jid, MUCLightAffiliation>().apply { put(me, MUCLightAffiliation.none) })
        StandIns.waitFor("chat locked") { activity.findViewById<View>(R.id.labLeftGroup).takeIf { it.visibility == View.VISIBLE } }
        // 3 is the code the last test maps from none.
        assertEquals(3, Chat().queryFirst { equalTo("id", roomJid) }!!.affiliation)

        // Setting member again must clear the lock and restore code 1.
        room.changeAffiliations(HashMap<Jid, MUCLightAffiliation>().apply { put(me, MUCLightAffiliation.member) })
        StandIns.waitFor("chat unlocked") { activity.findViewById<View>(R.id.labLeftGroup).takeIf { it.visibility == View.GONE } }
        assertEquals(1, Chat().queryFirst { equalTo("id", roomJid) }!!.affiliation)
    }

    @Test
    fun roomAffiliationsMapToOwnerMemberNone() {
        // Owner, member and none must map to 2, 1 and 3, the codes the other tests compare
        // Chat.affiliation against.
        assertEquals(listOf(2, 1, 3), listOf(MUCLightAffiliation.owner, MUCLightAffiliation.member, MUCLightAffiliation.none).map { KUtils.getAffiliationType(it) })
    }
}
