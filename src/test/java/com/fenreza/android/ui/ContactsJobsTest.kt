/*
 * Robolectric tests for the contacts tab, chats with members, invitations to companies and text or
 * images shared into the app. PhoneBook acts as the device address book through a content provider
 * that setUp fills on every test. Two members, ana and zoe, are created on the servers from
 * StandIns for each test instance. contactsTab reaches the synced contact list by way of the
 * permission request and SyncContactsService, and runStarted executes the services Robolectric
 * only records. recordRequests swaps FenrezaApp.retrofit for a client that logs each request, so
 * posted bodies can be checked.
 */
package com.fenreza.android.ui

import android.Manifest
import android.app.Service
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.fenreza.android.FenrezaApp
import com.fenreza.android.R
import com.fenreza.android.StandIns
import com.fenreza.android.StandIns.waitFor
import com.fenreza.android.models.StorageUtils
import com.fenreza.android.models.realm.Chat
import com.fenreza.android.models.realm.Contact
import com.fenreza.android.net.models.Company
import com.fenreza.android.services.SyncContactsService
import com.fenreza.android.ui.adapters.ContactsListAdapter
import com.fenreza.android.ui.fragments.ContactsListFragment
import com.fenreza.android.ui.fragments.InviteDialogFragment
import com.fenreza.android.utilities.KUtils
import com.fenreza.android.utilities.NotNullSingleValueVar
import com.pixplicity.easyprefs.library.Prefs
import com.vicpin.krealmextensions.query
import com.vicpin.krealmextensions.queryFirst
import com.vicpin.krealmextensions.save
import io.realm.RealmList
import okhttp3.OkHttpClient
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.CopyOnWriteArrayList

/** The contacts tab, chatting with a member, invitations and sharing into the app, on the stand-in API. */
@RunWith(RobolectricTestRunner::class)
class ContactsJobsTest {

    /** The phone's address book: Robolectric serves it through this provider under the contacts authority. */
    class PhoneBook : ContentProvider() {
        /**
         * Returning true tells the framework the provider is ready to serve queries.
         */
        override fun onCreate() = true
        /**
         * Queries on Contacts.CONTENT_URI get one row per person. Any other URI is treated as a
         * phone-number lookup for the contact id in args[0].
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            if (uri == ContactsContract.Contacts.CONTENT_URI) MatrixCursor(arrayOf("_id", "display_name", "photo_uri", "has_phone_number")).apply {
                // _id is the index plus one, photo_uri is always null, and has_phone_number is "0"
                // only for a person with no numbers.
                people.forEachIndexed { i, (name, numbers) -> addRow(arrayOf("${i + 1}", name, null, if (numbers.isEmpty()) "0" else "1")) }
            } else MatrixCursor(arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER)).apply {
                // Turns the id back into a list index (id 2 is people[1]); this relies on the
                // caller passing the contact id as the first selection argument.
                people[args!![0].toInt() - 1].second.forEach { addRow(arrayOf(it)) }
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

        /**
         * Kept in the companion because Robolectric creates the provider instance itself; the test
         * reaches the data only through this shared list.
         */
        companion object { val people = mutableListOf<Pair<String, List<String>>>() }
    }

    /**
     * Gives "+5730" followed by eight digits, 13 characters in all, for example "+573012345678".
     * Numbers come from nanoTime, so each call is very likely to be new.
     */
    private fun newPhone() = "+5730" + (10000000 + (System.nanoTime() % 89999999)).toString()

    /** A user signed up and in on the stand-in, not on this app. */
    private fun member(): String = newPhone().also {
        // Signs up with POST /users, then fetches a password for device d1 with the SMS code,
        // escaping "+" as %2B in the path.
        StandIns.ensureServers()
        StandIns.call("POST", "/users", """{"phoneNumber":"$it"}""")
        StandIns.call("GET", "/users/${it.replace("+", "%2B")}/devices/d1/password?otp=" + StandIns.smsCode(it))
    }

    /**
     * JUnit makes a new instance for each test, so every test gets its own two members.
     */
    private val ana = member()
    private val zoe = member()

    @Before
    fun setUp() {
        // Registers PhoneBook under the contacts authority, so ContactsContract queries reach it.
        Robolectric.setupContentProvider(PhoneBook::class.java, ContactsContract.AUTHORITY)
        // The list lives in the companion and outlives each test, so it is cleared before
        // refilling.
        PhoneBook.people.clear()
        // members first (by name), then the rest
        PhoneBook.people += listOf("Zoe Member" to listOf("(" + zoe.substring(3, 6) + ") " + zoe.substring(6, 9) + "-" + zoe.substring(9)),
            "Bruno Friend" to listOf("+57 300 000 0001"), "Ana Member" to listOf(ana.substring(0, 3) + " " + ana.substring(3)),
            "Carla Friend" to listOf("300.000.0002"), "No Number" to listOf())
    }

    /** Home on the contacts tab: READ_CONTACTS is asked for, granted, and the contacts are synced. */
    private fun contactsTab(): Pair<MainActivity, RecyclerView> {
        StandIns.signIn()
        Prefs.putBoolean("RECOMMENDATIONS_SHOWED", true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Page 2 of the pager is the contacts tab.
        main.findViewById<ViewPager>(R.id.viewPager).currentItem = 2
        // Idling the main looper lets the tab's fragment start and ask for READ_CONTACTS.
        shadowOf(Looper.getMainLooper()).idle()
        val asked = shadowOf(main).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_CONTACTS), asked.requestedPermissions.toList())
        // The permission is granted in the shadow application before the result is delivered, so
        // checks made after the result pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS)
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // The granted result starts SyncContactsService, and runStarted runs it to its end.
        runStarted(SyncContactsService::class.java)
        val list = contactsFragment(main).requireView().findViewById<RecyclerView>(R.id.contactsList)
        // Four rows: the five people less the one without a number.
        waitFor("synced contacts") { list.adapter?.itemCount?.takeIf { it == 4 } }
        return main to list
    }

    private fun contactsFragment(main: MainActivity) = main.supportFragmentManager.fragments.filterIsInstance<ContactsListFragment>().single()

    /**
     * Maps the adapter's current data to contact names in display order.
     */
    private fun names(list: RecyclerView) = (list.adapter as ContactsListAdapter).data!!.map { it.name }

    @Test
    fun contactsTabSyncsThePhonesContactsMembersFirstAndSearches() {
        val (main, list) = contactsTab()
        // Members come first and are sorted by name among themselves, then the non-members are
        // sorted by name.
        assertEquals(listOf("Ana Member", "Zoe Member", "Bruno Friend", "Carla Friend"), names(list))
        assertEquals(listOf(true, true, false, false), (list.adapter as ContactsListAdapter).data!!.map { it.hasFenreza() })

        val search = main.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search).actionView as SearchView
        // Passing false only sets the text without submitting it; the list filters on the text
        // change.
        search.setQuery("member", false)
        waitFor("filtered") { names(list).takeIf { it == listOf("Ana Member", "Zoe Member") } }
        search.setQuery("", false)
        waitFor("all again") { list.adapter!!.itemCount.takeIf { it == 4 } }

        // A new person added to PhoneBook shows up only after the sync runs from the menu item.
        PhoneBook.people += "Dan Friend" to listOf("3000000003")
        contactsFragment(main).onOptionsItemSelected(RoboMenuItem(R.id.action_sync_contacts))
        runStarted(SyncContactsService::class.java)
        // The new non-member sorts after the other two non-members, at index 4.
        waitFor("synced again") { names(list).takeIf { it.size == 5 && it[4] == "Dan Friend" } }
    }

    @Test
    fun tappingAMemberOpensAChatWithThem() {
        val (main, list) = contactsTab()
        // Row 0 is the member sorted first, ana.
        waitFor("rows") { list.findViewHolderForAdapterPosition(0) }.itemView.performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, started.component!!.className)
        val chat = Chat().queryFirst { equalTo("id", started.getStringExtra("EXTRA_CHAT_ID")!!) }!!
        // The opened chat is of type 1, a one-to-one chat whose only member is ana.
        assertEquals(1, chat.type)
        assertEquals(KUtils.getContactJID(ana), chat.members!!.single().jid)
    }

    @Test
    fun invitingANonMemberToACompanyPostsTheInvitation() {
        val (main, list) = contactsTab()
        // Recording starts before the company is stored and the sheet opens, so the later POST is
        // captured.
        val sent = recordRequests()
        // The invite sheet lists stored companies, so one is stored first.
        StorageUtils.getChatWithCompany(Company("andescoffee", "Andes Coffee", "", "", "", false))
        // Row 2 is the first non-member, which has an invite button.
        waitFor("rows") { list.findViewHolderForAdapterPosition(2) }.itemView.findViewById<View>(R.id.butInvite).performClick()
        val sheet = waitFor("the invite sheet") {
            contactsFragment(main).childFragmentManager.findFragmentByTag("InviteDialogFragment") as InviteDialogFragment?
        }
        val companies = sheet.requireView().findViewById<RecyclerView>(R.id.companiesList)
        // Choosing a company writes its name into the invitation message.
        waitFor("companies") { companies.findViewHolderForAdapterPosition(0) }.itemView.performClick()
        assertTrue(sheet.requireView().findViewById<TextView>(R.id.labMessage).text.contains("Andes Coffee"))
        sheet.requireView().findViewById<View>(R.id.butSendInvitation).performClick()
        // The toast appears as soon as send is clicked, before the POST is logged.
        assertEquals(FenrezaApp.INSTANCE.getString(R.string.msg_invitation_sent_success), ShadowToast.getTextOfLatestToast())
        // Each entry reads "METHOD path code body", so the prefix requires a 200 answer from POST
        // /users/invite.
        val post = waitFor("posted") { sent.firstOrNull { it.startsWith("POST /users/invite 200 ") } }
        // The number "+57 300 000 0001" is sent normalised as "+573000000001".
        assertTrue(post, post.contains("\"companyId\":\"andescoffee\"") && post.contains("\"numbers\":[\"+573000000001\"]"))
    }

    @Test
    fun textSharedFromAnotherAppLandsAsADraftInTheChosenChat() {
        StandIns.signIn()
        StorageUtils.getChatWithCompany(Company("andescoffee", "Andes Coffee", "", "", "", false))
        // The member is saved straight to Realm, with no contacts sync.
        memberContact(ana, "Ana Member")
        // The shared text ends in a space that the draft does not keep.
        val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "look at this ")
        val picker = Robolectric.buildActivity(ContactsListActivity::class.java, share).setup().get()
        val list = picker.findViewById<RecyclerView>(R.id.recyclerview)
        assertEquals(4, list.adapter!!.itemCount) // the companies header, the company, the people header, the member
        waitFor("rows") { list.findViewHolderForAdapterPosition(3) }.itemView.performClick()
        val started = shadowOf(picker).nextStartedActivity
        // The picker finishes once a chat is chosen.
        assertTrue(picker.isFinishing)
        assertEquals("text/plain", started.getStringExtra("EXTRA_SHARE_DATA_TYPE"))
        val chat = Chat().queryFirst { equalTo("id", started.getStringExtra("EXTRA_CHAT_ID")!!) }!!
        assertEquals(KUtils.getContactJID(ana), chat.members!!.single().jid)
        val opened = Robolectric.buildActivity(ChatActivity::class.java, started).setup().get()
        // The text arrives in the message box with its trailing space removed.
        assertEquals("look at this", opened.findViewById<EditText>(R.id.txtMessage).text.toString())
    }

    @Test
    fun sharedImagesGoToACompanyNewChatSharesNothingAndLoggedOutUsersGoToTheIntro() {
        // With no user signed in, the picker sends the user to IntroActivity and finishes.
        val out = Robolectric.buildActivity(ContactsListActivity::class.java, Intent("com.fenreza.android.action.NEW_CHAT")).setup().get()
        assertEquals(IntroActivity::class.java.name, shadowOf(out).nextStartedActivity.component!!.className)
        assertTrue(out.isFinishing)

        StandIns.signIn()
        StorageUtils.getChatWithCompany(Company("andescoffee", "Andes Coffee", "", "", "", false))
        val image = Uri.parse("file:///sdcard/photo.jpg")
        val share = Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, image)
        val picker = Robolectric.buildActivity(ContactsListActivity::class.java, share).setup().get()
        // Row 1 is the company, just under the companies header.
        waitFor("rows") { picker.findViewById<RecyclerView>(R.id.recyclerview).findViewHolderForAdapterPosition(1) }.itemView.performClick()
        val started = shadowOf(picker).nextStartedActivity
        // The image Uri is passed unchanged as EXTRA_SHARE_DATA.
        assertEquals(image, started.getParcelableExtra<Uri>("EXTRA_SHARE_DATA"))
        // The chat id is the id of the chat stored for that company.
        assertEquals(StorageUtils.getChatWithContact(StorageUtils.getCompany("andescoffee")!!).id, started.getStringExtra("EXTRA_CHAT_ID"))

        // The NEW_CHAT action carries no shared data, so neither share extra is set.
        val newChat = Robolectric.buildActivity(ContactsListActivity::class.java, Intent("com.fenreza.android.action.NEW_CHAT")).setup().get()
        waitFor("rows") { newChat.findViewById<RecyclerView>(R.id.recyclerview).findViewHolderForAdapterPosition(1) }.itemView.performClick()
        val plain = shadowOf(newChat).nextStartedActivity
        assertFalse(plain.hasExtra("EXTRA_SHARE_DATA"))
        assertNull(plain.getStringExtra("EXTRA_SHARE_DATA_TYPE"))
    }

    @Test
    fun numbersAreNormalisedToE164WithTheUsersCountryAndSplitByTheServersAnswer() {
        // me.substring(3) drops "+57", leaving the user's own national number, which must not be
        // stored as a contact.
        val me = StandIns.signIn()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS)
        PhoneBook.people += listOf("Me" to listOf(me.substring(3)), "Abroad" to listOf("+1 (415) 555-0100"),
            "Same as Bruno" to listOf("3000000001"), "Bad" to listOf("+0 123"))
        // The service runs directly, without the contacts tab.
        Robolectric.buildService(SyncContactsService::class.java, Intent()).create().startCommand(0, 1)
        waitFor("stored") { KUtils.contactsUpdated().takeIf { it } }
        val stored = Contact().query { equalTo("type", 2) }.associate { it.phone to it }
        // The user's own number and the malformed "+0 123" are left out. "3000000001" equals the
        // first friend's number after normalising, so one entry stands for both, and "+1 (415)
        // 555-0100" keeps its own country code.
        assertEquals(setOf(zoe, ana, "+573000000001", "+573000000002", "+14155550100"), stored.keys)
        // The duplicate number keeps the name of the person listed first.
        assertEquals("Bruno Friend", stored["+573000000001"]!!.name)
        assertEquals(setOf(zoe, ana), stored.values.filter { it.hasFenreza() }.map { it.phone }.toSet())
        // A non-member contact still gets a JID made from its phone number.
        assertEquals(KUtils.getContactJID("+14155550100"), stored["+14155550100"]!!.jid)
    }

    private fun memberContact(phone: String, name: String) = Contact(phone).apply {
        // Type 2, status 1 and hasFenreza = true describe a member contact, as the synced members
        // have; extraData is an empty RealmList.
        jid = KUtils.getContactJID(phone); this.name = name; this.phone = phone; type = 2; status = 1; hasFenreza = true; extraData = RealmList()
    }.save()

    /** Runs the started intents of one service class as Android would (Robolectric only records them), to their end. */
    private fun runStarted(service: Class<out Service>) {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // nextStartedService pops recorded intents until it returns null, and toList drains them
        // all first, so intents for other services are dropped.
        generateSequence { app.nextStartedService }.filter { it.component?.className == service.name }.toList().forEach {
            val started = Robolectric.buildService(service, it).create().startCommand(0, 1).get()
            // takeIf gives null until the service has called stopSelf, so the wait ends only then.
            waitFor<Boolean>("${service.simpleName} done") { shadowOf(started).isStoppedBySelf.takeIf { done -> done } }
        }
    }

    /** Hands the app a REST client that also notes each request it sends: method, path, answer code and body. */
    private fun recordRequests(): List<String> {
        // OkHttp threads add entries while the test reads the list in waitFor;
        // CopyOnWriteArrayList lets it be read while entries are added.
        val seen = CopyOnWriteArrayList<String>()
        val retrofit = FenrezaApp.retrofit
        // Builds on the app's OkHttpClient, so its other settings stay and only the interceptor is
        // added.
        val client = (retrofit.callFactory() as OkHttpClient).newBuilder().addInterceptor { chain ->
            val body = Buffer().also { chain.request().body?.writeTo(it) }.readUtf8()
            // The entry is added after the answer comes back, so it can include the status code.
            chain.proceed(chain.request()).also { seen.add("${chain.request().method} ${chain.request().url.encodedPath} ${it.code} $body") }
        }.build()
        // retrofit is a delegated property, so its delegate is the static field
        // "retrofit$delegate".
        val field = FenrezaApp::class.java.getDeclaredField("retrofit\$delegate").apply { isAccessible = true }
        // Clears the delegate's stored value to null before the assignment below gives it a new
        // client.
        NotNullSingleValueVar::class.java.getDeclaredField("value").apply { isAccessible = true }.set(field.get(null), null)
        FenrezaApp.retrofit = retrofit.newBuilder().client(client).build()
        return seen
    }
}
