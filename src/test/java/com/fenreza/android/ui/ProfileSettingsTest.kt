/*
 * Exercises the profile, settings, company-management and delete-account screens under
 * Robolectric. Profile edits go through MaterialDialog input dialogs and the uCrop screen and are
 * checked against the server's contact search. Settings clicks are checked against Prefs, the
 * notification NotificationsUtils builds and the intents the fragment starts. Blocking is checked
 * in Realm and through a CompaniesPresenter attached to a recording view. Account deletion is
 * checked on both its success and refused paths.
 */
package com.fenreza.android.ui

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.preference.Preference
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.input.getInputField
import com.fenreza.android.BuildConfig
import com.fenreza.android.R
import com.fenreza.android.StandIns
import com.fenreza.android.models.realm.Chat
import com.fenreza.android.models.realm.Contact
import com.fenreza.android.models.realm.Message
import com.fenreza.android.net.models.Company
import com.fenreza.android.presenter.CompaniesContract
import com.fenreza.android.presenter.CompaniesPresenter
import com.fenreza.android.presenter.MessagesType
import com.fenreza.android.services.MessagingService
import com.fenreza.android.ui.fragments.SettingsFragment
import com.fenreza.android.utilities.KUtils
import com.fenreza.android.utilities.NotificationsUtils
import com.pixplicity.easyprefs.library.Prefs
import com.vicpin.krealmextensions.query
import com.vicpin.krealmextensions.queryFirst
import com.vicpin.krealmextensions.save
import com.yalantis.ucrop.UCropActivity
import io.realm.RealmList
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ProfileSettingsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Reads all contacts from the search endpoint and returns the one whose phoneNumber matches;
     * first() throws when none does.
     */
    private fun profileOnServer(phone: String): JSONObject = JSONObject(StandIns.call("GET", "/contacts/search").second)
        .getJSONArray("contacts").let { all -> (0 until all.length()).map { all.getJSONObject(it) }.first { it.getString("phoneNumber") == phone } }

    private fun answerDialog(text: String) {
        // The latest dialog must be a MaterialDialog with an input field, or the cast or the field
        // lookup fails.
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        dialog.getInputField().setText(text)
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
    }

    @Test
    fun profileEditsNameStatusAndPhotoOnTheServer() {
        // signIn returns the phone number it signed in with, which the profile's phone label must
        // show.
        val phone = StandIns.signIn()
        val activity = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        assertEquals(phone, activity.findViewById<TextView>(R.id.labPhone).text.toString())

        activity.findViewById<View>(R.id.name).performClick()
        answerDialog(" Ana Pérez ")
        activity.findViewById<View>(R.id.status).performClick()
        answerDialog("En la oficina")
        // Waits until the server reports both the new name and the new status together.
        StandIns.waitFor("name and status on the server") { profileOnServer(phone).takeIf { it.getString("name") == "Ana Pérez" && it.getString("status") == "En la oficina" } }
        assertEquals("Ana Pérez", activity.findViewById<TextView>(R.id.labName).text.toString())
        assertEquals("En la oficina", Prefs.getString("STATUS", ""))

        // the picked image goes through the square crop, then up
        val picked = File(app.cacheDir, "picked.png").apply {
            // A 300×200 red bitmap, not square, written as PNG at quality 100.
            outputStream().use { Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        activity.onSingleImageSelected(Uri.fromFile(picked), "photoPicker")
        // The picked image must first go to UCropActivity, started for a result.
        val cropRequest = shadowOf(activity).nextStartedActivityForResult
        assertEquals(UCropActivity::class.java.name, cropRequest.intent.component!!.className)
        val crop = Robolectric.buildActivity(UCropActivity::class.java, cropRequest.intent).setup().get()
        (crop.window.decorView.findViewById<View>(android.R.id.content) as android.view.ViewGroup).let { root ->
            fun buttons(v: View): List<ImageButton> = if (v is ImageButton) listOf(v) else if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { buttons(v.getChildAt(it)) } else emptyList()
            buttons(root).single().performClick()
        }
        assertEquals(Activity.RESULT_OK, shadowOf(crop).resultCode)
        // The crop's own result intent is delivered back to the profile with RESULT_OK.
        shadowOf(activity).receiveResult(cropRequest.intent, Activity.RESULT_OK, shadowOf(crop).resultIntent)
        // Waits until PROFILE_PICTURE holds an http URL, which must then equal the photo the
        // server reports.
        val url = StandIns.waitFor("the new photo URL") { Prefs.getString("PROFILE_PICTURE", "").takeIf { it.startsWith("http") } }
        assertEquals(url, profileOnServer(phone).getString("photo"))
        // the profile opened again shows the saved photo, loaded from its URL
        val again = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        // The reopened profile passes once its picture view holds a BitmapDrawable, with a raised
        // limit for the download.
        StandIns.waitFor("the photo shown back", 8) { again.findViewById<ImageView>(R.id.picture).drawable as? BitmapDrawable }
    }

    @Test
    fun settingsSwitchesAreHonouredAndItsEntriesOpenTheirScreens() {
        StandIns.ensureServers()
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // Exactly one SettingsFragment must be attached.
        val settings = activity.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().single()
        fun click(key: String) = settings.findPreference<Preference>(key)!!.performClick()
        fun next() = shadowOf(activity).nextStartedActivity

        // sound off, LED on: an alerting notification makes no sound but lights up
        click("pref_notification_sounds")
        // The preference defaults to true when unset, so false shows the click turned sound off.
        assertFalse(Prefs.getBoolean("NOTIFICATION_SOUND", true))
        // An unsaved chat with notifyId 41, one member contact and a last message gives
        // showForChat something to render. The notification is later looked up by that id.
        val chat = Chat(KUtils.createId()).apply {
            type = 1; status = 1; notifyId = 41
            members = RealmList<Contact>().apply { add(Contact().apply { jid = KUtils.getContactJID("+573001110000"); name = "Ana"; type = 2; status = 1; extraData = RealmList() }) }
            createdAt = Date(); updatedAt = Date()
            lastMessage = Message().apply { id = KUtils.createId(); text = "hola"; createdAt = Date() }
        }
        NotificationsUtils.showForChat(chat, true)
        val shown = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotification(41)
        // The sound bit must be clear in defaults while the lights bit is set.
        assertEquals(0, shown.defaults and Notification.DEFAULT_SOUND)
        assertEquals(Notification.DEFAULT_LIGHTS, shown.defaults and Notification.DEFAULT_LIGHTS)
        click("pref_notification_led")
        assertFalse(Prefs.getBoolean("NOTIFICATION_LED", true))
        click("pref_chat_bubbles")
        assertTrue(Prefs.getBoolean("NOTIFICATION_BUBBLES", false))
        // Taking this intent off the queue lets the following next() calls see the entries' own
        // intents.
        next() // the overlay permission screen

        click("pref_my_businesses")
        assertEquals(ManageCompaniesActivity::class.java.name, next().component!!.className)
        click("pref_share_app")
        // Sharing starts a chooser whose wrapped EXTRA_INTENT is the ACTION_SEND.
        assertEquals(Intent.ACTION_SEND, (next().getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.action)
        click("pref_dev_support")
        // The support mail uses a mailto URI with the inbox address URI-encoded.
        assertEquals(Uri.parse("mailto:" + Uri.encode(SettingsFragment.EMAIL_INBOX)), next().data)
        assertEquals(BuildConfig.VERSION_NAME, settings.findPreference<Preference>("pref_app_version")!!.summary)
        // the settings view rebuilt (detached, then attached again) still opens the support chat
        activity.supportFragmentManager.beginTransaction().detach(settings).commitNow()
        // commitNow applies detach and attach at once, so the click below reaches the rebuilt
        // view.
        activity.supportFragmentManager.beginTransaction().attach(settings).commitNow()
        click("pref_support")
        val support = StandIns.waitFor("the support chat") { next() }
        assertEquals(ChatActivity::class.java.name, support.component!!.className)
        val supportChat = Chat().queryFirst { equalTo("id", support.getStringExtra("EXTRA_CHAT_ID")) }!!
        // The support chat must be with the contact JID built from "fenreza".
        assertEquals(KUtils.getContactJID("fenreza"), supportChat.chatJid)
    }

    @Test
    fun manageCompaniesBlocksAndUnblocksAndBlockedOnesLeaveTheCompaniesTab() {
        val company = Contact().apply { jid = KUtils.getContactJID("andescoffee"); name = "Andes Coffee"; phone = "andescoffee"; type = 1; status = 1; extraData = RealmList() }
        // The company is saved with status 1 before the screen opens, so its row is listed.
        company.save()
        val activity = Robolectric.buildActivity(ManageCompaniesActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.companiesList)
        // measure(0, 0) is unspecified in both dimensions; layout at 480×800 then gives the list
        // its first row.
        fun row() = StandIns.waitFor("the company row") { list.measure(0, 0); list.layout(0, 0, 480, 800); list.getChildAt(0) }
        val shownInTab = mutableListOf<List<Contact>>()
        // The presenter's view only records each list passed to showCompanies; the other callbacks
        // do nothing.
        val companies = CompaniesPresenter().apply {
            attachView(object : CompaniesContract.View {
                override fun navigateToChat(chatId: String, initialMessage: String, autoSend: Boolean) {}
                override fun showSuggestedCompanies(companies: List<Company>) {}
                override fun showCompanies(companies: List<Contact>) { shownInTab.add(companies) }
                override fun showGroups(groups: List<Chat>) {}
                override fun showMessage(message: String, type: MessagesType) {}
            })
        }

        row().findViewById<View>(R.id.status).performClick()
        // One click on the status control moves the contact from 1 to 3, and the next click moves
        // it back to 1.
        assertEquals(3, Contact().queryFirst { equalTo("jid", company.jid) }!!.status)
        companies.getCompanies()
        // Waits for a companies list without the blocked contact after asking the presenter to
        // reload.
        StandIns.waitFor("the tab's list") { shownInTab.lastOrNull()?.takeIf { it.none { c -> c.jid == company.jid } } }

        row().findViewById<View>(R.id.status).performClick()
        assertEquals(1, Contact().queryFirst { equalTo("jid", company.jid) }!!.status)
        companies.getCompanies()
        StandIns.waitFor("back in the tab") { shownInTab.lastOrNull()?.takeIf { it.any { c -> c.jid == company.jid } } }
    }

    @Test
    fun deleteAccountClearsEverythingAndGoesBackToTheIntro() {
        val phone = StandIns.signIn()
        Chat(KUtils.createId()).apply { type = 1; status = 1; createdAt = Date(); updatedAt = Date() }.save()
        val activity = Robolectric.buildActivity(DeleteAccountActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.butDeleteAccount).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        val intro = StandIns.waitFor("back to the intro") { shadowOf(activity).nextStartedActivity }
        assertEquals(IntroActivity::class.java.name, intro.component!!.className)
        // Both NEW_TASK and CLEAR_TASK must be set, so the intro replaces the whole task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, intro.flags and (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        assertFalse(KUtils.isLogged() || Prefs.contains("PHONE"))
        // Deletion must stop MessagingService.
        assertEquals(MessagingService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        assertTrue(Chat().query { }.isEmpty())
        // The API's admin SMS lookup for the deleted phone must answer 404.
        assertEquals(404, StandIns.call("GET", "/admin/sms/" + phone.replace("+", "%2B")).first)
    }

    @Test
    fun aRefusedDeleteShowsItsMessageAndKeepsEverything() {
        StandIns.ensureServers()
        // Signed-in state is set by hand with a wrong API password, so the server refuses the
        // deletion.
        Prefs.putString("PHONE", "+573009990099")
        Prefs.putString("API_PASS", "not-the-password")
        Prefs.putBoolean("IS_LOGGED", true)
        Chat(KUtils.createId()).apply { type = 1; status = 1; createdAt = Date(); updatedAt = Date() }.save()
        val activity = Robolectric.buildActivity(DeleteAccountActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.butDeleteAccount).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        // Waits for a toast with exactly the error-deleting-account text.
        StandIns.waitFor("the refusal") { ShadowToast.getTextOfLatestToast()?.takeIf { it == activity.getString(R.string.msg_error_deleting_account) } }
        assertTrue(KUtils.isLogged())
        assertEquals(1, Chat().query { }.size)
        // After the refusal the login, the one stored chat and a hidden progress bar must all
        // remain.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progressBar).visibility)
    }
}
