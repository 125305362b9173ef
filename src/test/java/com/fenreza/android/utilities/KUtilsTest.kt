/*
 * Robolectric tests of KUtils helpers. They check how contact, group and user JIDs are built from
 * Prefs' "PHONE" on the messaging domains, and that createId gives distinct canonical UUID
 * strings. They also cover company ids and links taken from text, SHA1's uppercase hex output, and
 * that the XMPP resource is computed once from the phone and then kept.
 */
package com.fenreza.android.utilities

import android.content.Context
import com.pixplicity.easyprefs.library.Prefs
import io.realm.Realm
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class KUtilsTest {

    @Test
    fun jidsAreBuiltOnTheMessagingDomains() {
        assertEquals("+573009998877@x.messaging.example", KUtils.getContactJID("+573009998877"))
        assertEquals("acme@x.messaging.example", KUtils.getContactJID("acme"))
        assertEquals("room1@muclight.x.messaging.example", KUtils.getGroupJID("room1"))
        Prefs.putString("PHONE", "+573001112233")
        assertEquals("+573001112233@x.messaging.example", KUtils.getUserJid())
        Prefs.remove("PHONE")
        // With PHONE removed, the user part is empty and only "@" and the domain remain.
        assertEquals("@x.messaging.example", KUtils.getUserJid())
    }

    @Test
    fun idsAreUniqueUuidsAndCompanyIdsComeFromLinks() {
        val ids = (1..100).map { KUtils.createId() }
        assertEquals(100, ids.toSet().size)
        // Parsing and reprinting each id must give it back unchanged, so ids are in UUID's
        // canonical lowercase form.
        ids.forEach { assertEquals(it, UUID.fromString(it).toString()) }
        assertNotEquals(KUtils.createId(), KUtils.createId())
        assertEquals("acme", KUtils.getCompanyIdFromUrl("https://go.links.example/acme"))
        assertEquals(listOf("https://links.example/acme", "links.example/shop"),
            KUtils.extractInstallCompaniesUrls("see https://links.example/acme and links.example/shop"))
        assertEquals("F7C3BC1D808E04732ADF679965CCC34CA7AE3441", KUtils.SHA1("123456789"))
    }

    @Test
    fun xmppResourceIsTheStoredHashOfThePhone() {
        Prefs.putString("PHONE", "+573001112233")
        // Removing the stored value makes the next call compute it afresh from PHONE.
        Prefs.remove("XMPP_RESOURCE")
        val resource = KUtils.getXMPPResource()
        assertEquals(KUtils.SHA1("+573001112233:Android"), resource)
        Prefs.putString("PHONE", "+570000000000")
        // A later change of PHONE does not change the result, because the first value is stored
        // and reused.
        assertEquals(resource, KUtils.getXMPPResource())
    }
}
