/*
 * Tests the app's entry points (invite links, app links, launcher shortcuts) and the XMPP
 * connection's life cycle, using real activities and MessagingService under Robolectric with the
 * servers StandIns reaches. Activities opened through open() are recorded in screens, so tearDown
 * can pause, stop and destroy them before destroying the service. started() drains an activity's
 * queue of started intents until one for the wanted class appears, and tests follow navigation
 * between screens with it.
 */
package com.fenreza.android.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.fenreza.android.FenrezaApp
import com.fenreza.android.R
import com.fenreza.android.StandIns
import com.fenreza.android.StandIns.waitFor
import com.fenreza.android.models.CheckServiceHealthEvent
import com.fenreza.android.models.ClockOffSetEvent
import com.fenreza.android.models.RequestXMPPDateEvent
import com.fenreza.android.models.StorageUtils
import com.fenreza.android.models.realm.Message
import com.fenreza.android.services.MessagingService
import com.fenreza.android.utilities.KUtils
import com.pixplicity.easyprefs.library.Prefs
import com.vicpin.krealmextensions.query
import com.vicpin.krealmextensions.queryFirst
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog

/** Invite link, app links, shortcuts and the connection's life, with the stand-in servers. */
@RunWith(RobolectricTestRunner::class)
class LinkJobsTest {
    private var service: ServiceController<MessagingService>? = null
    /**
     * Controllers for every screen built by a test, torn down in tearDown.
     */
    private val screens = mutableListOf<ActivityController<out Activity>>()
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        // Each teardown runs inside runCatching, so a controller that throws does not stop the
        // rest or the service's destroy.
        screens.forEach { runCatching { it.pause().stop().destroy() } }
        service?.destroy()
    }

    private fun <T : Activity> open(type: Class<T>, intent: Intent = Intent(app, type)): T =
        Robolectric.buildActivity(type, intent).setup().also { screens.add(it); shadowOf(Looper.getMainLooper()).idle() }.get()

    private fun startService() {
        service = Robolectric.buildService(MessagingService::class.java).create().startCommand(0, 1)
        // Waits until Prefs holds date_delta, the value this file treats as the sign that the
        // service has logged in.
        waitFor("XMPP login") { Prefs.contains("date_delta").takeIf { it } }
    }

    /** The next activity the given one started, of the given class. */
    private fun started(from: Activity, type: Class<*>): Intent = waitFor("${type.simpleName} started") {
        // generateSequence ends at the first null, so each poll consumes every intent started so
        // far. Intents for other classes are dropped and no later call sees them.
        generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.component?.className == type.name }
    }

    @Test
    fun anInviteLinkShowsTheCompanyAndOpensItsChatAfterSignIn() {
        // The servers are prepared without signing in, because the link is handled before sign-in.
        StandIns.ensureServers()
        val link = "https://fenreza.example/invite?cp=andescoffee&msg=" + Uri.encode(" hola ") + "&send=true"
        open(IntroActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("https://fenreza.page.link/?link=" + Uri.encode(link))))
        // IntroActivity keeps the link's chat id in Prefs under chatIL and the company name under
        // nameIL.
        val chatId = waitFor("the link's chat") { Prefs.getString("chatIL", "").takeIf { it.isNotEmpty() } }
        assertEquals("Andes Coffee", Prefs.getString("nameIL", ""))
        StandIns.signIn()
        val main = open(MainActivity::class.java)
        val chat = started(main, ChatActivity::class.java)
        assertEquals(chatId, chat.getStringExtra("EXTRA_CHAT_ID"))
        assertEquals("hola", chat.getStringExtra("EXTRA_INITIAL_MESSAGE"))
        assertTrue(chat.getBooleanExtra("EXTRA_AUTO_SEND", false))
        assertEquals(KUtils.getContactJID("andescoffee"), StorageUtils.getChatWithId(chatId)!!.p2PContact.jid)
        // the chat sends the link's message once, and not again when its screen is recreated
        val screen = Robolectric.buildActivity(ChatActivity::class.java, chat).setup().also { screens.add(it) }
        // Counts outgoing rows (source 1) with body "hola" in the link's chat.
        fun sent() = Message().query { equalTo("chatId", chatId).equalTo("source", 1).equalTo("body", "hola") }.size
        waitFor("the message sent") { sent().takeIf { it == 1 } }
        // After recreate, the chat must stay at one sent copy even though the auto-send extra is
        // still in its intent.
        screen.recreate()
        waitFor("the chat shown again") { screen.get().findViewById<TextView>(R.id.labName).text.toString().takeIf { it == "Andes Coffee" } }
        assertEquals(1, sent())
        // a link opened while signed in, by a screen that finishes at once, opens its company's chat too
        Robolectric.buildActivity(IntroActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("https://fenreza.example/invite?cp=novatelecom"))).create().destroy()
        val second = started(main, ChatActivity::class.java)
        assertEquals(KUtils.getContactJID("novatelecom"), StorageUtils.getChatWithId(second.getStringExtra("EXTRA_CHAT_ID")!!)!!.p2PContact.jid)
    }

    @Test
    fun anAppLinkOpensTheCompanyChatAndBackReturnsToTheCaller() {
        StandIns.signIn()
        val data = Bundle().apply {
            putString("app_link_jid", "novatelecom"); putString("app_package_name", "com.example.caller"); putString("app_activity_name", "com.example.caller.Home")
        }
        // The app link data is a bundle under al_applink_data naming the company's jid and the
        // calling app's package and activity.
        val main = open(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("al_applink_data", data))
        val intent = started(main, ChatActivity::class.java)
        assertEquals(KUtils.getContactJID("novatelecom"), StorageUtils.getChatWithId(intent.getStringExtra("EXTRA_CHAT_ID")!!)!!.p2PContact.jid)
        val chat = open(ChatActivity::class.java, intent)
        chat.findViewById<View>(R.id.back).performClick()
        // Back starts the caller's activity by its class name and finishes the chat.
        assertEquals("com.example.caller.Home", shadowOf(chat).nextStartedActivity.component!!.className)
        assertTrue(chat.isFinishing)
    }

    @Test
    fun shortcutsOpenTheCompanyChatOrTheCompaniesTab() {
        StandIns.signIn()
        // The OPEN_CHAT_SHORTCUT action with EXTRA_COMPANY_ID opens that company's chat.
        val pinned = open(MainActivity::class.java, Intent(app, MainActivity::class.java).setAction("OPEN_CHAT_SHORTCUT").putExtra("EXTRA_COMPANY_ID", "andescoffee"))
        val chatId = started(pinned, ChatActivity::class.java).getStringExtra("EXTRA_CHAT_ID")!!
        assertEquals(KUtils.getContactJID("andescoffee"), StorageUtils.getChatWithId(chatId)!!.p2PContact.jid)
        val businesses = open(MainActivity::class.java, Intent(app, MainActivity::class.java).setAction("com.fenreza.android.action.VIEW_BUSINESSES"))
        // Page 1 of the pager is the second tab, the companies tab in the order HomeTest checks.
        assertEquals(1, businesses.findViewById<ViewPager>(R.id.viewPager).currentItem)
    }

    @Test
    fun foregroundStartsTheServiceBackgroundDisconnectsAndTheHealthCheckReconnects() {
        StandIns.signIn()
        val started = shadowOf(app)
        // Drains services already started, so the next check sees only the one the foreground call
        // starts.
        while (started.nextStartedService != null) Unit
        FenrezaApp.AppLifecycleObserver().onEnterForeground()
        assertEquals(MessagingService::class.java.name, started.nextStartedService.component!!.className)
        startService()
        FenrezaApp.AppLifecycleObserver().onEnterBackground()
        // The pause gives the background disconnect time to happen before the server sends.
        Thread.sleep(1000)
        val id = "off${System.nanoTime()}"
        // The company endpoint sends to the user's phone a message with a fresh id, so it can be
        // found by that id alone.
        StandIns.call("POST", "/admin/companies/fenreza/send", JSONObject().put("to", KUtils.getPhoneNumber()).put("id", id).put("body", "¿sigues ahí?").toString())
        Thread.sleep(2000)
        // Two seconds plus an idle main looper give a still-connected service the chance to store
        // the message, which must not happen.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull("nothing arrives while disconnected", Message().queryFirst { equalTo("id", id) })
        // The health-check event must bring the connection back, after which the waiting message
        // is stored.
        EventBus.getDefault().post(CheckServiceHealthEvent())
        waitFor("reconnected and got the message") { Message().queryFirst { equalTo("id", id) } }
    }

    @Test
    fun aClockOffsetOverFiveMinutesShowsTheDialogThatOpensDateSettings() {
        StandIns.signIn()
        // 6 * 60 * 1000 - 1 is 359,999 ms; with this stored, no MaterialDialog may be shown.
        Prefs.putLong("date_delta", 6 * 60 * 1000L - 1)
        open(MainActivity::class.java)
        assertTrue(ShadowDialog.getShownDialogs().none { it is MaterialDialog })
        // The first MainActivity is removed from screens before destroying it, so tearDown does
        // not tear it down again.
        screens.removeAt(0).pause().stop().destroy()
        Prefs.putLong("date_delta", -6 * 60 * 1000L)
        val main = open(MainActivity::class.java)
        // the measurement that the resume asks for reports the same offset: still one dialog
        EventBus.getDefault().post(ClockOffSetEvent())
        // single() fails on both zero and two dialogs, which is how the duplicate check is made.
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<MaterialDialog>().single()
        assertTrue(dialog.isShowing)
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        // The positive button must open the system date settings.
        assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(main).nextStartedActivity.action)
        service = Robolectric.buildService(MessagingService::class.java).create().startCommand(0, 1)
        EventBus.getDefault().post(RequestXMPPDateEvent())
        // The measurement must replace -360,000 ms with an offset under one minute in absolute
        // value.
        waitFor("the offset measured against the server") { Prefs.getLong("date_delta", 0).takeIf { Math.abs(it) < 60 * 1000 } }
    }

    @Test
    fun aRefusedLoginSendsTheUserBackToTheIntro() {
        StandIns.signIn()
        val main = open(MainActivity::class.java)
        // The stored API password is replaced after sign-in, so the service's next login is
        // refused.
        Prefs.putString("API_PASS", "revoked")
        service = Robolectric.buildService(MessagingService::class.java).create().startCommand(0, 1)
        started(main, IntroActivity::class.java)
        assertFalse(KUtils.isLogged())
    }
}
