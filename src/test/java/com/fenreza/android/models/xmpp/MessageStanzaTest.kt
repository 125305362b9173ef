/*
 * Checks the XML that MessageStanza.buildFromMessage produces for text, image and location
 * messages, in one-to-one chats and in groups. Each test builds a Message row, serializes it with
 * toXML, and parses the text with the JDK's DOM parser. The header is asserted the same way for
 * every kind. One-to-one stanzas put the content into typed child elements, while group stanzas
 * put everything into a JSON document inside the body.
 */
package com.fenreza.android.models.xmpp

import android.content.Context
import com.pixplicity.easyprefs.library.Prefs
import com.fenreza.android.models.realm.Message
import com.fenreza.android.utilities.DateUtils
import io.realm.Realm
import java.util.Date
import javax.xml.parsers.DocumentBuilderFactory
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.w3c.dom.Element

@RunWith(RobolectricTestRunner::class)
class MessageStanzaTest {

    /**
     * Must match the PHONE pref set in setUp, because every stanza's from attribute is compared
     * with it.
     */
    private val me = "+573001112233@x.messaging.example"
    private val peer = "+573009998877@x.messaging.example"
    private val room = "room1@muclight.x.messaging.example"
    /**
     * A fixed instant, compared exactly after a round trip through the stanza's date attribute.
     */
    private val date = Date(1714566600000L)
    private val place = """{"lat":4.6,"lng":-74.08,"address":"Calle 1"}"""

    @Before
    fun setUp() {
        Prefs.putString("PHONE", "+573001112233")
    }

    /**
     * The id is "m-" plus the content type, so each kind gets its own id; a group message is sent
     * to the room, and a one-to-one message to the peer.
     */
    private fun message(contentType: Int, group: Boolean, body: String?) = Message("m-$contentType").apply {
        this.contentType = contentType
        this.body = body
        xmppType = if (group) 2 else 1
        chatId = if (group) room else "chat-1"
        recipientJid = if (group) room else peer
        xmppDate = date
    }

    private fun xml(message: Message): Element {
        val text = MessageStanza.buildFromMessage(message).toXML(null).toString()
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(text.byteInputStream()).documentElement
    }

    /**
     * getElementsByTagName searches all descendants, so this returns the first match at any depth,
     * or null when there is none.
     */
    private fun Element.child(name: String): Element? = getElementsByTagName(name).item(0) as Element?

    private fun assertHeader(stanza: Element, to: String, type: String, id: String) {
        assertEquals("message", stanza.tagName)
        assertEquals(to, stanza.getAttribute("to"))
        assertEquals(me, stanza.getAttribute("from"))
        assertEquals(type, stanza.getAttribute("type"))
        assertEquals(id, stanza.getAttribute("id"))
        assertEquals(id, stanza.child("id")!!.textContent)
        assertEquals(date, DateUtils.parseISODate(stanza.getAttribute("date")))
        val events = stanza.child("x")!!
        assertEquals("jabber:x:event", events.getAttribute("xmlns"))
        // The event element must hold exactly these three children, in this order.
        assertEquals(listOf("offline", "delivered", "displayed"),
            (0 until events.childNodes.length).map { events.childNodes.item(it).nodeName })
    }

    @Test
    fun oneToOneMessagesCarryTypedChildren() {
        val text = xml(message(1, false, "hola"))
        assertHeader(text, peer, "chat", "m-1")
        assertEquals("hola", text.child("body")!!.textContent)
        assertNull(text.child("info"))

        val image = xml(message(2, false, "/files/a.jpg").apply { mediaId = "m-2"; mediaSize = "2048"; extraData = "VGh1bWI=" })
        assertHeader(image, peer, "chat", "m-2")
        // The body holds the fixed image text and not the file path; the size, the media id and
        // the extra data go into the attachment element.
        assertEquals(MessageStanza.IMAGE_MESSAGE, image.child("body")!!.textContent)
        assertEquals("image", JSONObject(image.child("info")!!.textContent).getString("media"))
        val attachment = image.child("attachment")!!
        assertEquals("2048", attachment.getAttribute("size"))
        assertEquals("m-2", attachment.getAttribute("src"))
        assertEquals("VGh1bWI=", attachment.textContent)

        val location = xml(message(5, false, place))
        assertHeader(location, peer, "chat", "m-5")
        // The body becomes the fixed map text, and the place JSON moves into info.
        assertEquals(MessageStanza.MAP_MESSAGE, location.child("body")!!.textContent)
        assertEquals("Calle 1", JSONObject(location.child("info")!!.textContent).getString("address"))
        assertNull(location.child("attachment"))
    }

    @Test
    fun groupMessagesCarryTheirContentAsJsonBody() {
        val text = xml(message(1, true, "hola"))
        assertHeader(text, room, "groupchat", "m-1")
        JSONObject(text.child("body")!!.textContent).let {
            assertEquals("hola", it.getString("body"))
            assertEquals("text/plain", it.getString("content_type"))
            assertEquals("groupchat", it.getString("type"))
            assertEquals("m-1", it.getString("id"))
            // created_at is the message date in milliseconds.
            assertEquals(date.time, it.getLong("created_at"))
            assertFalse(it.getBoolean("push"))
        }
        assertNull(text.child("info"))

        val image = xml(message(2, true, "/files/a.jpg").apply { mediaId = "m-2"; mediaSize = "2MB"; extraData = "VGh1bWI=" })
        JSONObject(image.child("body")!!.textContent).let {
            assertEquals("image/jpeg", it.getString("content_type"))
            assertEquals("m-2", it.getJSONObject("contentAttributes").getString("src"))
            // A size that is not a plain number, here "2MB", comes out as 0.
            assertEquals(0, it.getJSONObject("contentAttributes").getInt("size"))
            assertEquals("VGh1bWI=", it.getString("contentBody"))
            assertEquals("image", it.getJSONObject("info").getString("media"))
        }
        // Group stanzas carry the attachment fields inside the JSON body, so no attachment element
        // appears.
        assertNull(image.child("attachment"))

        val location = xml(message(5, true, place))
        JSONObject(location.child("body")!!.textContent).let {
            assertEquals(MessageStanza.MAP_MESSAGE, it.getString("body"))
            // The location keeps its coordinates in the JSON info; the delta 0.0 requires an exact
            // match.
            assertEquals(-74.08, it.getJSONObject("info").getDouble("lng"), 0.0)
        }
    }
}
