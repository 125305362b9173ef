/*
 * Checks how StorageUtils turns a company into a stored contact, a chat and a welcome message, and
 * how it picks the company's bots by the user's country. setUp stores the user's phone and dial
 * code as prefs and empties Realm, so every test starts with no rows. The company fixture has one
 * bot list keyed by country code and one for worldwide.
 */
package com.fenreza.android.models

import android.content.Context
import com.pixplicity.easyprefs.library.Prefs
import com.fenreza.android.FenrezaApp
import com.fenreza.android.models.realm.Chat
import com.fenreza.android.models.realm.Contact
import com.fenreza.android.net.models.Company
import com.fenreza.android.utilities.KUtils
import com.google.gson.JsonParser
import com.vicpin.krealmextensions.query
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StorageUtilsTest {

    @Before
    fun setUp() {
        Prefs.putString("PHONE", "+573001112233")
        Prefs.putString("DIAL_CODE", "+57")
        // deleteAll runs inside a transaction, as Realm requires for writes.
        Realm.getDefaultInstance().use { realm -> realm.executeTransaction { it.deleteAll() } }
    }

    private fun company() = Company("acme", "Acme", "Hardware", "https://cdn.example/acme.png", "Welcome to Acme", false).apply {
        chatbots = JsonParser.parseString("""{"co":[{"id":"b1"}],"worldwide":[{"id":"b0"}]}""").asJsonObject
    }

    @Test
    fun chatWithANewCompanyStoresContactChatAndWelcomeMessage() {
        val chat = StorageUtils.getChatWithCompany(company())

        val contact = Contact().query { equalTo("jid", "acme@x.messaging.example") }.single()
        assertEquals("Acme", contact.name)
        assertEquals(1, contact.type)
        assertEquals(1, contact.status)
        assertTrue(contact.hasFenreza())
        assertEquals("Hardware", contact.getExtraPropertyValue("description"))
        // With dial code +57, the "co" list is chosen over the worldwide list.
        assertEquals("""[{"id":"b1"}]""", contact.getExtraPropertyValue("faqs"))

        val stored = Chat().query { equalTo("id", chat.id) }.single()
        assertEquals(1, stored.type)
        assertEquals(1, stored.status)
        assertEquals("acme@x.messaging.example", stored.chatJid)
        assertEquals("Acme", stored.chatName)
        stored.lastMessage.let {
            assertEquals("Welcome to Acme", it.body)
            assertEquals(1, it.contentType)
            assertEquals(2, it.source)
            assertEquals(7, it.status)
            assertEquals(chat.id, it.chatId)
            assertEquals("acme@x.messaging.example", it.creatorJid)
            // The recipient JID is built from the PHONE pref set in setUp.
            assertEquals("+573001112233@x.messaging.example", it.recipientJid)
            assertTrue(it.isP2P)
        }
    }

    @Test
    fun aCompanysBotsFollowTheCountryOfTheUsersDialCode() {
        val company = company().apply { chatbots = JsonParser.parseString("""{"bn":[{"id":"b2"}],"so":[{"id":"b3"}],"worldwide":[{"id":"b0"}]}""").asJsonObject }
        // Each pair maps a dial code to the bot list expected for its country: +673 to "bn" and
        // +252 to "so".
        for ((dialCode, bots) in listOf("+673" to """[{"id":"b2"}]""", "+252" to """[{"id":"b3"}]""")) {
            Prefs.putString("DIAL_CODE", dialCode)
            assertEquals(bots, StorageUtils.buildContactWithCompany(company).getExtraPropertyValue("faqs"))
        }
    }

    @Test
    fun anExistingCompanyChatIsReused() {
        val first = StorageUtils.getChatWithCompany(company())
        // A different welcome message on the second call must change neither the chat nor its last
        // message, and only one company chat may exist.
        val second = StorageUtils.getChatWithCompany(company().apply { welcomeMessage = "Other" })
        assertEquals(first.id, second.id)
        assertEquals(1, Chat().query { equalTo("type", 1) }.size)
        assertEquals("Welcome to Acme", Chat().query { equalTo("id", first.id) }.single().lastMessage.body)
    }
}
