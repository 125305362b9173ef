package com.fenreza.android.fcm

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import androidx.core.app.RemoteInput
import com.fenreza.android.FenrezaApp
import com.fenreza.android.StandIns
import com.fenreza.android.StandIns.waitFor
import com.fenreza.android.models.StorageUtils
import com.fenreza.android.models.realm.Chat
import com.fenreza.android.models.realm.Message
import com.fenreza.android.net.CompaniesListAPIClient
import com.fenreza.android.presenter.MainPresenter
import com.fenreza.android.services.MessagingService
import com.fenreza.android.services.QuickReplyIntentService
import com.fenreza.android.utilities.KUtils
import com.google.firebase.messaging.RemoteMessage
import com.pixplicity.easyprefs.library.Prefs
import com.vicpin.krealmextensions.query
import com.vicpin.krealmextensions.queryFirst
import com.vicpin.krealmextensions.save
import io.realm.RealmList
import java.util.Date
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Data pushes, the notification's quick reply and the push token, with the stand-in servers. */
@RunWith(RobolectricTestRunner::class)
class PushJobsTest {
    /**
     * Read again on each use from the current test's application.
     */
    private val notifications get() = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Builds a new listener service for each push and puts each pair into the RemoteMessage's
     * Bundle as a string.
     */
    private fun push(vararg data: Pair<String, String>) = Robolectric.buildService(GCMServiceListener::class.java).create().get()
        .onMessageReceived(RemoteMessage(Bundle().apply { data.forEach { putString(it.first, it.second) } }))

    @Test
    fun pushesAreStoredOnceWithTheirCompanyOrGroupAndNotified() {
        StandIns.signIn()
        val text = "p${System.nanoTime()}"
        push("id" to text, "origin" to "novatelecom", "message" to "hola push")
        // The same id comes a second time with a new text; the assertions below need exactly one
        // stored row that still holds the first text.
        push("id" to text, "origin" to "novatelecom", "message" to "otra vez")
        val stored = Message().query { equalTo("id", text) }
        assertEquals(1, stored.size)
        assertEquals("hola push", stored[0].body)
        // The chat is found from the origin turned into a contact JID.
        assertEquals(KUtils.getContactJID("novatelecom"), StorageUtils.getChatWithId(stored[0].chatId)!!.p2PContact.jid)
        assertTrue(shadowOf(notifications).allNotifications.isNotEmpty())
        val image = "p${System.nanoTime()}"
        // This push uses the key "body" rather than "message", and its info marks the media as an
        // image, which is stored as content type 2.
        push("id" to image, "origin" to "novatelecom", "body" to "Image Message.",
            "info" to JSONObject().put("media", "image").put("filename", "http://127.0.0.1:4568/media/none.jpg").put("size", "10").toString())
        assertEquals(2, Message().queryFirst { equalTo("id", image) }!!.contentType)
        // a group message goes to the group whose JID is built from groupId
        val room = KUtils.getGroupJID("team${System.nanoTime()}")
        // The group chat is stored before the push, with type 2.
        Chat(room).apply {
            type = 2; status = 1; createdAt = Date(); updatedAt = Date(); draft = ""; notifyId = 9; members = RealmList(); affiliations = RealmList()
        }.save()
        val group = "p${System.nanoTime()}"
        push("id" to group, "origin" to "x", "message" to "hola grupo",
            "info" to JSONObject().put("groupId", room.substringBefore("@")).put("user", "+573001110009").toString())
        val inGroup = Message().queryFirst { equalTo("id", group) }!!
        assertEquals(room, inGroup.chatId)
        assertEquals(2, inGroup.xmppType)
        assertEquals(KUtils.getContactJID("+573001110009"), inGroup.creatorJid)
        // logged out, a push is ignored
        Prefs.putBoolean("IS_LOGGED", false)
        val late = "p${System.nanoTime()}"
        push("id" to late, "origin" to "novatelecom", "message" to "nadie")
        assertNull(Message().queryFirst { equalTo("id", late) })
    }

    @Test
    fun quickReplySendsTheTextAndClearsTheNotification() {
        StandIns.signIn()
        val service = Robolectric.buildService(MessagingService::class.java).create().startCommand(0, 1)
        // Waits until the date_delta pref exists, which the test takes as the sign that the XMPP
        // login has finished.
        waitFor("XMPP login") { Prefs.contains("date_delta").takeIf { it } }
        val company = FenrezaApp.retrofit.create(CompaniesListAPIClient.CompaniesAPI::class.java)
            .getCompanyDetails("fenreza", KUtils.getXMPPToken()).execute().body()!!
        // Stores the local chat with the company before it sends its message.
        StorageUtils.getChatWithCompany(company)
        StandIns.call("POST", "/admin/companies/fenreza/send", JSONObject().put("to", KUtils.getPhoneNumber()).put("body", "¿algo más?").toString())
        val shown = waitFor("notified") { shadowOf(notifications).allNotifications.firstOrNull() }
        // the reply is written from the notification while the app is in the background, disconnected
        FenrezaApp.AppLifecycleObserver().onEnterBackground()
        // The reply action is the first one that has remote inputs.
        val reply = shown.actions.first { it.remoteInputs?.isNotEmpty() == true }
        val intent = shadowOf(reply.actionIntent).savedIntent
        // Puts the typed text under QUICK_REPLY_KEY, as the system does when a user replies from
        // the notification.
        RemoteInput.addResultsToIntent(arrayOf(RemoteInput.Builder(QuickReplyIntentService.QUICK_REPLY_KEY).build()), intent,
            Bundle().apply { putCharSequence(QuickReplyIntentService.QUICK_REPLY_KEY, "nada, gracias") })
        // handleIntent runs the service's work on the test thread.
        Robolectric.buildIntentService(QuickReplyIntentService::class.java, intent).create().handleIntent()
        waitFor("the company gets the reply") {
            val all = JSONArray(StandIns.call("GET", "/admin/companies/fenreza/messages").second)
            (0 until all.length()).map { all.getJSONObject(it) }.firstOrNull { it.optString("from").startsWith(KUtils.getUserJid()) && it.optString("body") == "nada, gracias" }
        }
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())
        service.destroy()
    }

    @Test
    fun aNewTokenAndTheMainScreensUpdateRegisterTheDevice() {
        StandIns.signIn()
        Prefs.remove("DEVICE_REGISTERED")
        Robolectric.buildService(GCMServiceListener::class.java).create().get().onNewToken("token-" + System.nanoTime())
        // Checked right after onNewToken returns, without waiting, so registration must set the
        // flag inside that call.
        assertTrue(Prefs.getBoolean("DEVICE_REGISTERED", false))
        Prefs.remove("DEVICE_REGISTERED")
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Drains the services that were already started, so the next one read is the one that
        // updatePushToken starts.
        while (app.nextStartedService != null) Unit
        MainPresenter().updatePushToken(RuntimeEnvironment.getApplication())
        val start = app.nextStartedService
        assertEquals(DeviceRegistrationService::class.java.name, start.component!!.className)
        Robolectric.buildIntentService(DeviceRegistrationService::class.java, start).create().handleIntent()
        // Here the flag is set only after the service's work, so the test polls for it.
        waitFor("registered") { Prefs.getBoolean("DEVICE_REGISTERED", false).takeIf { it } }
    }
}
