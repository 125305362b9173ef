/*
 * Covers the chats list and company chats. Most tests call companyChat, which signs in, starts
 * MessagingService, waits until date_delta is in Prefs and fetches the company through Retrofit to
 * get its Chat; open then builds ChatActivity on a chat id. Effects that reach the company are
 * checked through the admin API with companyGot, incoming traffic is produced with companySends,
 * and Realm statuses are read with status. Every activity built is kept in screens and the service
 * in service, so tearDown can stop them and leave EventBus after each test.
 */
package com.fenreza.android.ui

import android.app.Activity
import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutManager
import android.media.MediaPlayer
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.internal.list.PlainListDialogAdapter
import com.afollestad.materialdialogs.list.getListAdapter
import com.fenreza.android.FenrezaApp
import com.fenreza.android.R
import com.fenreza.android.StandIns
import com.fenreza.android.StandIns.waitFor
import com.fenreza.android.models.CheckServiceHealthEvent
import com.fenreza.android.models.EventsForBus
import com.fenreza.android.models.StorageUtils
import com.fenreza.android.models.realm.Agent
import com.fenreza.android.models.realm.Chat
import com.fenreza.android.models.realm.Contact
import com.fenreza.android.models.realm.Message
import com.fenreza.android.net.CompaniesListAPIClient
import com.fenreza.android.presenter.ChatsContract
import com.fenreza.android.presenter.ChatsPresenter
import com.fenreza.android.presenter.MessagesType
import com.fenreza.android.services.MediaDownloader
import com.fenreza.android.services.MessagingService
import com.fenreza.android.services.SyncContactsService
import com.fenreza.android.ui.adapters.ChatsListAdapter
import com.fenreza.android.ui.adapters.MessagesAdapter
import com.fenreza.android.ui.fragments.ChatsFragment
import com.fenreza.android.utilities.KUtils
import com.pixplicity.easyprefs.library.Prefs
import com.vicpin.krealmextensions.queryFirst
import com.vicpin.krealmextensions.save
import io.realm.OrderedRealmCollection
import io.realm.RealmList
import io.realm.RealmRecyclerViewAdapter
import java.util.Date
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

/** The chats list and a text chat with a company of the API stand-in, through ChatActivity and ChatPresenter. */
@RunWith(RobolectricTestRunner::class)
class ChatJobsTest {
    private var service: ServiceController<MessagingService>? = null
    private val screens = mutableListOf<ActivityController<*>>()
    /**
     * Filled only while a test has registered this object on EventBus.
     */
    private val healthChecks = mutableListOf<CheckServiceHealthEvent>()

    @Subscribe
    fun onHealthCheck(event: CheckServiceHealthEvent) {
        healthChecks.add(event)
    }

    @After
    fun tearDown() {
        // isRegistered is checked first because only one test registers.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        // runCatching lets each remaining screen be torn down even when one controller cannot
        // step, such as the chat the draft test already paused and stopped.
        screens.forEach { runCatching { it.pause().stop().destroy() } }
        service?.destroy()
    }

    /** A signed-in user with the messaging service online and the chat with a company of companies.json. */
    private fun companyChat(company: String): Chat {
        StandIns.signIn()
        service = Robolectric.buildService(MessagingService::class.java).create().startCommand(0, 1)
        // date_delta in Prefs is taken as the sign of XMPP login, and takeIf turns false into null
        // so the wait goes on.
        waitFor("XMPP login") { Prefs.contains("date_delta").takeIf { it } }
        // The company is fetched with the user's XMPP token and then turned into its chat.
        val details = FenrezaApp.retrofit.create(CompaniesListAPIClient.CompaniesAPI::class.java)
            .getCompanyDetails(company, KUtils.getXMPPToken()).execute().body()!!
        return StorageUtils.getChatWithCompany(details)
    }

    private fun open(chatId: String): ChatActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ChatActivity::class.java).putExtra("EXTRA_CHAT_ID", chatId)
        val screen = Robolectric.buildActivity(ChatActivity::class.java, intent).setup()
        screens.add(screen)
        // Idling the main looper runs what setup posted before the test looks at the screen.
        shadowOf(Looper.getMainLooper()).idle()
        return screen.get()
    }

    /** What the company received from this user (messages, receipts, chat states). */
    private fun companyGot(company: String, match: (JSONObject) -> Boolean): JSONObject? {
        // Reads everything the company received and keeps entries whose from starts with this
        // user's JID, so a JID with a resource still matches.
        val all = JSONArray(StandIns.call("GET", "/admin/companies/$company/messages").second)
        return (0 until all.length()).map { all.getJSONObject(it) }
            .firstOrNull { it.optString("from").startsWith(KUtils.getUserJid()) && match(it) }
    }

    private fun companySends(company: String, fields: JSONObject) =
        assertEquals(200, StandIns.call("POST", "/admin/companies/$company/send", fields.put("to", KUtils.getPhoneNumber()).toString()).first)

    private fun status(id: String) = Message().queryFirst { equalTo("id", id) }?.status ?: -1

    /**
     * The adapter's data, which is the Realm collection the list shows now.
     */
    @Suppress("UNCHECKED_CAST")
    private fun shown(activity: ChatActivity): OrderedRealmCollection<Message> =
        (activity.findViewById<RecyclerView>(R.id.messagesList).adapter as RealmRecyclerViewAdapter<Message, *>).data!!

    @Test
    fun chatsListSortsSearchesDeletesAndMarksTyping() {
        StandIns.signIn()
        // The person's chat is dated 1000 ms after the epoch, so the company chat made next sorts
        // ahead of it in the expected order.
        val person = StorageUtils.getChatWithContact(StorageUtils.getContactWithJid(KUtils.getContactJID("+573001110001")))
        person.updatedAt = Date(1000)
        person.save()
        val company = FenrezaApp.retrofit.create(CompaniesListAPIClient.CompaniesAPI::class.java)
            .getCompanyDetails("novatelecom", KUtils.getXMPPToken()).execute().body()!!
        val companyChat = StorageUtils.getChatWithCompany(company)
        val lists = mutableListOf<List<Chat>>()
        val found = mutableListOf<List<Chat>>()
        val presenter = ChatsPresenter()
        // A view that records every list and every search result it is given.
        presenter.attachView(object : ChatsContract.View {
            override fun showChats(chats: List<Chat>) { lists.add(chats.toList()) }
            override fun showEmptyView() {}
            override fun showQueryResult(chats: OrderedRealmCollection<Chat>) { found.add(chats.toList()) }
            override fun showMessage(message: String, type: MessagesType) {}
        })
        presenter.getChats()
        // Waits for a list with both chats, since earlier calls may show fewer.
        val list = waitFor("the chats") { lists.lastOrNull()?.takeIf { it.size == 2 } }
        assertEquals(listOf(companyChat.id, person.id), list.map { it.id })
        presenter.query("NOVA")
        assertEquals(listOf(companyChat.id), found.last().map { it.id })
        presenter.updateTypingStatusIfNeeded(KUtils.getContactJID("+573001110001"))
        assertTrue(StorageUtils.getChatWithId(person.id)!!.isTyping)
        // Deleting the chat must also remove its messages.
        presenter.deleteChat(companyChat.id)
        assertNull(StorageUtils.getChatWithId(companyChat.id))
        assertNull(Message().queryFirst { equalTo("chatId", companyChat.id) })
        presenter.detachView()
    }

    @Test
    fun chatsListAvatarsOpenTheProfileOrTheGroupAndTheRowShowsTyping() {
        StandIns.signIn()
        val jid = KUtils.getContactJID("+573001110003")
        val person = StorageUtils.getChatWithContact(StorageUtils.getContactWithJid(jid))
        // The contact is renamed, so the profile screen and the search can be checked by that
        // name.
        val contact = Contact().queryFirst<Contact> { equalTo("jid", jid) }!!.apply { name = "Luisa" }
        contact.save()
        val group = Chat("equipo${System.nanoTime()}").apply { type = 2; name = "Equipo"; status = 1; createdAt = Date(); updatedAt = Date() }
        group.save()
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        screens.add(home)
        val main = home.get()
        val list = main.findViewById<RecyclerView>(R.id.chatsList)
        // Both chats must be in the adapter before rows are looked up.
        waitFor("both chats listed") { list.adapter?.itemCount?.takeIf { it == 2 } }
        // Lays the list out at phone size so holders are bound, then returns the row of that chat
        // id; it throws if the chat is not in the adapter.
        fun row(id: String): View {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
            list.layout(0, 0, 1080, list.measuredHeight)
            val adapter = list.adapter as ChatsListAdapter
            return list.findViewHolderForAdapterPosition((0 until adapter.itemCount).first { adapter.getItem(it)!!.id == id })!!.itemView
        }
        // nextStartedActivity removes what it returns, so this drains earlier starts and the next
        // read is the one the click starts.
        while (shadowOf(main).nextStartedActivity != null) Unit
        row(person.id).findViewById<View>(R.id.logo).performClick()
        val profile = Robolectric.buildActivity(ContactProfileActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals("Luisa", profile.findViewById<TextView>(R.id.labName).text.toString())
        assertEquals(contact.phone, profile.findViewById<TextView>(R.id.labPhone).text.toString())
        row(group.id).findViewById<View>(R.id.logo).performClick()
        val details = shadowOf(main).nextStartedActivity
        assertEquals(GroupDetailsActivity::class.java.name, details.component!!.className)
        assertEquals(group.id, details.getStringExtra("EXTRA_GROUP_ID"))
        // a search shows its result; a chat that changes meanwhile brings back the whole list, every row bound
        (main.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search).actionView as SearchView).setQuery("luisa", false)
        waitFor("the search result") { list.adapter?.itemCount?.takeIf { it == 1 } }
        // A newer updatedAt saved on the group changes the chats, and the full list of two must
        // come back while the query is still set.
        group.updatedAt = Date()
        group.save()
        waitFor("the whole list") { list.adapter?.itemCount?.takeIf { it == 2 } }
        // Every bound row must show its chat's chatName.
        for (id in listOf(group.id, person.id)) assertEquals(StorageUtils.getChatWithId(id)!!.chatName, row(id).findViewById<TextView>(R.id.name).text.toString())
        // A typing event for the person's JID must turn that row's last-message text into
        // lab_typing.
        EventBus.getDefault().post(EventsForBus.ShowTypingIndicatorEvent(jid))
        val typing = main.getString(R.string.lab_typing)
        waitFor("typing in the row") { row(person.id).findViewById<TextView>(R.id.lastMessage).text.toString().takeIf { it == typing } }
        // the tab's view rebuilt (detached, then attached again) lists the chats again
        val tab = main.supportFragmentManager.fragments.filterIsInstance<ChatsFragment>().single()
        // commitNow runs each transaction at once, so the view is gone and rebuilt before the new
        // list is looked up.
        main.supportFragmentManager.beginTransaction().detach(tab).commitNow()
        main.supportFragmentManager.beginTransaction().attach(tab).commitNow()
        val rebuilt = tab.requireView().findViewById<RecyclerView>(R.id.chatsList)
        waitFor("the chats on the new view") { rebuilt.adapter?.itemCount?.takeIf { it == 2 } }
    }

    @Test
    fun sentTextReachesTheCompanyIsMarkedReadAndTheDraftIsKept() {
        val chat = companyChat("fenreza")
        // opening a chat fetches its own pictures still to come, not another chat's row without a body
        val elsewhere = Message(KUtils.createId()).apply { source = 2; contentType = 1; body = ""; chatId = "elsewhere" }
        elsewhere.save()
        // An incoming picture of this chat that is not downloaded yet, with an empty body and a
        // media id.
        val picture = Message(KUtils.createId()).apply { source = 2; contentType = 2; body = ""; mediaId = "p"; chatId = chat.id; creatorJid = chat.p2PContact.jid }
        picture.save()
        val activity = open(chat.id)
        val fetches = mutableListOf<String?>()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // nextStartedService removes each service start, so the MESSAGE_ID extras are gathered
        // until the picture's id is among them.
        waitFor("the picture fetched") { fetches.addAll(generateSequence { app.nextStartedService }.map { it.getStringExtra(MediaDownloader.MESSAGE_ID) }); fetches.takeIf { picture.id in it } }
        assertTrue(elsewhere.id !in fetches)
        val box = activity.findViewById<EditText>(R.id.txtMessage)
        box.setText("hola")
        activity.findViewById<View>(R.id.butSendText).performClick()
        // Found right after the click by chat, source 1 and body, so the send writes the row at
        // once.
        val sent = Message().queryFirst { equalTo("chatId", chat.id).equalTo("source", 1).equalTo("body", "hola") }!!
        assertEquals("", box.text.toString())
        waitFor("the company gets it") { companyGot("fenreza") { it.optString("id") == sent.id && it.optString("body") == "hola" } }
        // 6 is the status after the company's read receipt.
        waitFor("read receipt") { status(sent.id).takeIf { it == 6 } }
        assertTrue(shown(activity).any { it.id == sent.id })
        box.setText("luego")
        // Pausing and stopping the screen must store the text left in the box as the chat's draft.
        screens.last().pause().stop()
        assertEquals("luego", StorageUtils.getChatWithId(chat.id)!!.draft)
    }

    @Test
    fun incomingTextIsNotifiedThenShownAndReadWhenTheChatOpens() {
        val chat = companyChat("fenreza")
        // An id unique to this run, which the receipt lookup matches.
        val first = "in${System.nanoTime()}"
        companySends("fenreza", JSONObject().put("id", first).put("body", "buenas"))
        waitFor("stored") { Message().queryFirst { equalTo("id", first) } }
        val notifications = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        waitFor("notified") { shadowOf(notifications).allNotifications.takeIf { it.isNotEmpty() } }
        val activity = open(chat.id)
        // Opening the chat must send a displayed receipt for the message that was waiting.
        waitFor("read receipt back") { companyGot("fenreza") { it.optString("id") == first && it.optString("receipt") == "displayed" } }
        val second = "in${System.nanoTime()}"
        companySends("fenreza", JSONObject().put("id", second).put("body", "otra"))
        // With the chat open, a new message is shown, read at once at status 6, and a receipt goes
        // back.
        waitFor("shown in the open chat") { shown(activity).firstOrNull { it.id == second } }
        waitFor("read at once, receipt back") { companyGot("fenreza") { it.optString("id") == second && it.optString("receipt") == "displayed" } }
        assertEquals(6, status(second))
        val list = activity.findViewById<RecyclerView>(R.id.messagesList)
        val before = list.adapter
        // Asking the presenter for the chat again must give the list a new adapter.
        activity.presenter!!.getChat(chat.id)
        waitFor("the messages shown again") { list.adapter.takeIf { it !== before } }
        // The decoration count must stay at 2 after the reload.
        assertEquals("one sticky-header decoration", 2, list.itemDecorationCount)
    }

    @Test
    fun recycledMessageRowsShowTheirOwnAgentAndCaption() {
        val chat = companyChat("novatelecom")
        // The company gets one agent whose phone number is the agentJid of one row below.
        StorageUtils.getCompany("novatelecom")!!.apply { agents = RealmList<Agent>().apply { add(Agent().apply { name = "Marta Gil"; phoneNumber = "+573009990001" }) } }.save()
        // Each row is dated one millisecond after the previous one, which fixes their order in the
        // list.
        var at = System.currentTimeMillis()
        // Builds and saves a text row at status 6, incoming from the company or outgoing from the
        // user, and setup overrides fields.
        fun row(incoming: Boolean, setup: Message.() -> Unit = {}) = Message(KUtils.createId()).apply {
            source = if (incoming) 2 else 1; status = 6; contentType = 1; body = "hola"; chatId = chat.id; createdAt = Date(++at)
            creatorJid = if (incoming) chat.p2PContact.jid else KUtils.getUserJid(); recipientJid = chat.p2PContact.jid; setup()
        }.also { it.save() }
        // Outgoing rows lie between the incoming ones, and a bare broadcast image comes before a
        // captioned one, so a holder bound to the first row of each pair can be rebound to the
        // second.
        row(false)
        val plain = row(true)
        row(false)
        val byAgent = row(true) { agentJid = "+573009990001" }
        val bare = row(true) { contentType = 2; body = ""; isFromBroadcast = true }
        val captioned = row(true) { contentType = 2; body = ""; isFromBroadcast = true; text = "Oferta" }
        val list = open(chat.id).findViewById<RecyclerView>(R.id.messagesList)
        val adapter = waitFor("the rows") { (list.adapter as MessagesAdapter?)?.takeIf { a -> (0 until a.itemCount).any { a.getItem(it)!!.id == captioned.id } } }
        fun at(message: Message) = (0 until adapter.itemCount).first { adapter.getItem(it)!!.id == message.id }
        // the agent's name stands for the company's, once
        val agentTime = StandIns.recycled(list, at(plain), at(byAgent)).findViewById<TextView>(R.id.labTimeTexIncoming).text.toString()
        assertTrue(agentTime, agentTime.startsWith("Marta Gil - ") && !agentTime.contains("Nova"))
        // The caption of the bare image row must become visible with its text once the holder
        // shows the captioned row.
        val caption = StandIns.recycled(list, at(bare), at(captioned)).findViewById<TextView>(R.id.labCaption)
        assertEquals(View.VISIBLE, caption.visibility)
        assertEquals("Oferta", caption.text.toString())
    }

    @Test
    fun typingGoesToTheCompanyAndTheCompanysShowsAsSubtitle() {
        val chat = companyChat("fenreza")
        val activity = open(chat.id)
        // One typed character must send a composing chat state to the company.
        activity.findViewById<EditText>(R.id.txtMessage).setText("h")
        waitFor("typing notice sent") { companyGot("fenreza") { it.optString("chatState") == "composing" } }
        companySends("fenreza", JSONObject().put("composing", true))
        val subtitle = activity.findViewById<TextView>(R.id.labSubtitle)
        waitFor("typing shown") { subtitle.text.toString().takeIf { it == activity.getString(R.string.lab_typing) } }
    }

    @Test
    fun chatMenuMutesPinsAShortcutAndAddsTheContact() {
        val chat = companyChat("andescoffee")
        var activity = open(chat.id)
        // A company chat keeps the add-contact button hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.addContact).visibility)
        // Toggling notifications must set the chat status to 0 and show the muted icon.
        activity.presenter!!.toggleNotifications()
        assertEquals(0, StorageUtils.getChatWithId(chat.id)!!.status)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.mutedIcon).visibility)
        val jid = KUtils.getContactJID("andescoffee")
        waitFor("muted on the server") {
            // The conversations list is read with a PUT of an empty array, and the company's
            // conversation must mention MUTED.
            val body = OkHttpClient().newCall(Request.Builder().url(StandIns.api + "/conversations").header("password", KUtils.getXMPPToken())
                .put("[]".toRequestBody("application/json".toMediaType())).build()).execute().body!!.string()
            JSONArray(body).let { a -> (0 until a.length()).map { a.getJSONObject(it) } }.firstOrNull { it.optString("with") == jid && it.toString().contains("MUTED") }
        }
        // The pinned shortcut has id company_ followed by the company id, carries that id as
        // EXTRA_COMPANY_ID, and its wait passes 8 as its limit.
        activity.presenter!!.requestShortcut(activity)
        val shortcuts = activity.getSystemService(ShortcutManager::class.java)
        val pinned = waitFor("shortcut pinned", 8) { shortcuts.pinnedShortcuts.firstOrNull { it.id == "company_andescoffee" } }
        assertEquals("andescoffee", pinned.intent!!.getStringExtra("EXTRA_COMPANY_ID"))
        // In a person's chat, the add-contact button must appear.
        activity = open(StorageUtils.getChatWithContact(StorageUtils.getContactWithJid(KUtils.getContactJID("+573001110004"))).id)
        val addContact = activity.findViewById<View>(R.id.addContact)
        waitFor("the add-contact button") { addContact.takeIf { it.visibility == View.VISIBLE } }
        addContact.performClick()
        // The button must start an ACTION_INSERT for a result.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_INSERT, request.intent.action)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Drains service starts made so far, so only later starts are checked.
        while (app.nextStartedService != null) Unit
        // onActivityResult is protected, so it is called by reflection with the update flow's
        // request code, which must start no service.
        Activity::class.java.getDeclaredMethod("onActivityResult", Int::class.java, Int::class.java, Intent::class.java)
            .apply { isAccessible = true }.invoke(activity, MainActivity.APP_UPDATE_RC, Activity.RESULT_OK, null)
        assertNull("the update flow's result starts no contact sync", app.nextStartedService)
        // The insert's result must start SyncContactsService.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent())
        assertEquals(SyncContactsService::class.java.name, app.nextStartedService.component!!.className)
    }

    @Test
    fun longPressDialogCopiesResendsAndDeletes() {
        val chat = companyChat("fenreza")
        val failed = Message(KUtils.createId()).apply {
            // A failed row at status 9 that the dialog can copy and resend.
            status = 9; body = "otra vez"; contentType = 1; xmppType = 1; recipientJid = chat.p2PContact.jid; chatId = chat.id
        }
        failed.save()
        val activity = open(chat.id)
        // Long-presses the shown row, clicks list item index in the dialog and runs the main
        // looper; in a company chat 0 copies and 1 resends.
        fun choose(message: Message, index: Int) {
            activity.onMessageLongClick(shown(activity).first { it.id == message.id })
            ((ShadowDialog.getLatestDialog() as MaterialDialog).getListAdapter() as PlainListDialogAdapter).itemClicked(index)
            shadowOf(Looper.getMainLooper()).idle()
        }
        choose(failed, 0)
        assertEquals(activity.getString(R.string.msg_copied), ShadowToast.getTextOfLatestToast())
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("otra vez", clipboard.primaryClip!!.getItemAt(0).text.toString())
        choose(failed, 1)
        waitFor("resent to the company") { companyGot("fenreza") { it.optString("id") == failed.id } }
        // a person's chat offers delete
        val person = StorageUtils.getChatWithContact(StorageUtils.getContactWithJid(KUtils.getContactJID("+573001110002")))
        // In a person's chat, item 1 of the same dialog deletes the row.
        val mine = Message(KUtils.createId()).apply {
            status = 9; body = "borrar"; contentType = 1; xmppType = 1; recipientJid = person.p2PContact.jid; chatId = person.id
        }
        mine.save()
        val personScreen = open(person.id)
        personScreen.onMessageLongClick(shown(personScreen).first { it.id == mine.id })
        ((ShadowDialog.getLatestDialog() as MaterialDialog).getListAdapter() as PlainListDialogAdapter).itemClicked(1)
        // The row must disappear from Realm, and takeIf turns false into null so the wait goes on.
        waitFor("deleted") { (Message().queryFirst { equalTo("id", mine.id) } == null).takeIf { it } }
    }

    @Test
    fun anOpenChatRunsTheHealthCheckAndPlaysIncomingSoundOnlyWhenTold() {
        val chat = companyChat("fenreza")
        EventBus.getDefault().register(this)
        val activity = open(chat.id)
        assertTrue("a health check was posted", healthChecks.isNotEmpty())
        // the raw sound has no media info under Robolectric: a prepared player with some takes its place
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("incoming"), ShadowMediaPlayer.MediaInfo(500, 0))
        // The prepared player is put into the private mediaPlayerIncomingMessage field so its
        // state can be read.
        val player = MediaPlayer().apply { setDataSource("incoming"); prepare() }
        ChatActivity::class.java.getDeclaredField("mediaPlayerIncomingMessage").apply { isAccessible = true }.set(activity, player)
        // false must leave the player unstarted, and true must start it.
        activity.verifyLastMessage(false)
        assertTrue(shadowOf(player).state != ShadowMediaPlayer.State.STARTED)
        activity.verifyLastMessage(true)
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).state)
    }

    @Test
    fun sendQueueSkipsRowsNotScheduledAndStatusesOnlyMoveOn() {
        val chat = companyChat("fenreza")
        // Ids end with a nanoTime tag, so the admin check at the end matches only this test's
        // rows.
        val tag = System.nanoTime().toString()
        fun row(name: String, source: Int, status: Int) = Message("$name$tag").also {
            it.source = source; it.status = status; it.body = name; it.contentType = 1; it.xmppType = 1
            it.recipientJid = chat.p2PContact.jid; it.chatId = chat.id
            it.save()
        }
        // Four rows: incoming at 1, outgoing at 8 and at 9, and an outgoing row at 1 that alone
        // must be sent.
        row("incoming", 2, 1)
        row("uploading", 1, 8)
        row("failed", 1, 9)
        val go = row("go", 1, 1)
        val seen = mutableListOf<Int>()
        // Each change in the go row's status is recorded until it reads 6.
        waitFor("read") { status(go.id).also { if (seen.lastOrNull() != it) seen.add(it) }.takeIf { it == 6 } }
        // Sorting what was seen must not change its order: 1, 2, 6 passes, while 1, 6, 2 fails.
        assertEquals("statuses only move on: $seen", seen.sorted(), seen)
        // The three other rows must keep the statuses they were saved with.
        assertEquals(listOf(1, 8, 9), listOf("incoming", "uploading", "failed").map { status("$it$tag") })
        // No row with this tag other than the go row may reach the company.
        assertNull(companyGot("fenreza") { it.optString("id").endsWith(tag) && it.optString("id") != go.id })
    }
}
