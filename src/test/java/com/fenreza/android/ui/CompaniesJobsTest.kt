/*
 * Robolectric tests that run the company features of MainActivity, SearchCompanyActivity and their
 * fragments against the servers StandIns sets up. Most tests sign in with StandIns.signIn, build
 * an activity, and then poll with waitFor until asynchronous work shows up in views or in Realm.
 * Results are checked through StorageUtils and krealm queries. Services the app starts are only
 * recorded by Robolectric, so runStarted creates and runs them. The last test calls
 * KUtils.getCompanyExtraData directly, with no activity or network.
 */
package com.fenreza.android.ui

import android.app.Service
import android.content.pm.ShortcutManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.fenreza.android.R
import com.fenreza.android.StandIns
import com.fenreza.android.StandIns.waitFor
import com.fenreza.android.models.StorageUtils
import com.fenreza.android.models.realm.Chat
import com.fenreza.android.models.realm.Contact
import com.fenreza.android.net.CompaniesListAPIClient
import com.fenreza.android.net.models.Company
import com.fenreza.android.services.SyncCompaniesService
import com.fenreza.android.ui.adapters.CompaniesListAdapter
import com.fenreza.android.ui.fragments.CompaniesListFragment
import com.fenreza.android.ui.fragments.CompanyFragmentDialog
import com.fenreza.android.ui.fragments.SuggestionsDialogFragment
import com.fenreza.android.utilities.KUtils
import com.google.gson.JsonParser
import com.pixplicity.easyprefs.library.Prefs
import com.vicpin.krealmextensions.query
import com.vicpin.krealmextensions.queryFirst
import com.vicpin.krealmextensions.save
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.Date

/** Suggested companies, the companies tab, search, the company sheet and its chat, on the stand-in API. */
@RunWith(RobolectricTestRunner::class)
class CompaniesJobsTest {

    /**
     * Leaves RECOMMENDATIONS_SHOWED unset, so MainActivity opens the suggestions sheet under the
     * "companies" tag; the other home tests set it to true to skip the sheet.
     */
    @Test
    fun suggestedCompaniesAreAddedAndShownOnTheCompaniesTab() {
        StandIns.signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The sheet's adapter is null until the recommendations arrive, so the wait ends only once
        // there are rows to check.
        val sheet = waitFor("the suggestions sheet") {
            (main.supportFragmentManager.findFragmentByTag("companies") as SuggestionsDialogFragment?)?.takeIf { it.adapter != null }
        }
        // Every suggested company starts checked, so the checked list and the adapter have the
        // same size.
        val offered = sheet.adapter!!.checkedCompanies
        assertEquals("all checked", sheet.adapter!!.itemCount, offered.size)
        // containsAll allows the server to offer more companies than the three ids listed here.
        assertTrue(offered.map { it.id }.containsAll(listOf("andescoffee", "novatelecom", "verdemarket")))
        // The rows are captured while the sheet is still showing, because they are used again
        // after the add.
        val rows = sheet.requireView().findViewById<RecyclerView>(R.id.companiesList)
        // Adding saves the checked companies and starts SyncCompaniesService, which Robolectric
        // only records; the next line runs it.
        sheet.requireView().findViewById<View>(R.id.butAdd).performClick()
        runStarted(SyncCompaniesService::class.java)
        val list = main.supportFragmentManager.fragments.filterIsInstance<CompaniesListFragment>().single()
            .requireView().findViewById<RecyclerView>(R.id.companiesList)
        // The tab refreshes asynchronously, so the wait holds until its data has as many entries
        // as were offered.
        val shown = waitFor("the companies tab") { (list.adapter as CompaniesListAdapter?)?.data?.takeIf { it.size == offered.size } }
        assertEquals(offered.map { it.name }.sorted(), shown.map { it.name })
        // Each added company gets a chat of type 1 in Realm.
        assertEquals(offered.size, Chat().query { equalTo("type", 1) }.size)
        // a row unchecked and then recycled for the next company leaves that choice as it was
        StandIns.recycled(rows, 0, 1) { it.findViewById<CheckBox>(R.id.name).performClick() }
        // Only the first company is dropped and the others keep their order, which shows the
        // recycled row did not carry the unchecked state to the next company.
        assertEquals(offered.drop(1), sheet.adapter!!.checkedCompanies)
    }

    /**
     * Seeds two companies and a group chat before the activity starts, so the tab loads from Realm
     * without any server data.
     */
    @Test
    fun companiesTabDeletesACompanyWithItsChatAndSyncsTheRest() {
        StandIns.signIn()
        Prefs.putBoolean("RECOMMENDATIONS_SHOWED", true)
        // getChatWithCompany stores the company together with its type-1 chat, and gives it a name
        // the later sync replaces.
        StorageUtils.getChatWithCompany(Company("andescoffee", "Old name", "", "", "", false))
        StorageUtils.getChatWithCompany(Company("novatelecom", "Nova", "", "", "", false))
        // A type-2 chat is a group, so it appears in groupsList (one row, checked below) and not
        // among the companies.
        Chat("team@muclight.x.messaging.example").apply { name = "Team"; type = 2; status = 1; affiliation = 1; createdAt = Date(); updatedAt = Date() }.save()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Page 1 of the pager is the companies tab.
        main.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        val tab = main.supportFragmentManager.fragments.filterIsInstance<CompaniesListFragment>().single()
        val list = tab.requireView().findViewById<RecyclerView>(R.id.companiesList)
        // A view holder at position 1 exists only once both companies are bound.
        waitFor("two companies") { list.findViewHolderForAdapterPosition(1) }
        assertEquals(1, tab.requireView().findViewById<RecyclerView>(R.id.groupsList).adapter!!.itemCount)
        // a groups row that showed an admin's photo, bound to a group without an admin, shows none
        val groupRow = StandIns.recycled(tab.requireView().findViewById(R.id.groupsList), 0, 0) { it.findViewById<ImageView>(R.id.iconGroup).setImageDrawable(ColorDrawable(Color.RED)) }
        // Rebinding must clear the red drawable left on the recycled view, because this group has
        // no admin photo to show.
        assertEquals(null, groupRow.findViewById<ImageView>(R.id.iconGroup).drawable)
        // sorted by name: "Nova" before "Old name"; a long press asks, "delete" removes it and its chat
        list.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        assertEquals(null, StorageUtils.getCompany("novatelecom"))
        // Only the other company's chat of type 1 is left after the delete.
        assertEquals(1, Chat().query { equalTo("type", 1) }.size)
        waitFor("one company left") { list.adapter!!.itemCount.takeIf { it == 1 } }

        // The sync menu item starts SyncCompaniesService again, and runStarted executes it.
        tab.onOptionsItemSelected(RoboMenuItem(R.id.action_sync_companies))
        runStarted(SyncCompaniesService::class.java)
        // The sync is done when the stored name has been replaced by the server's name for that
        // id.
        val synced = waitFor("synced") { StorageUtils.getCompany("andescoffee")?.takeIf { it.name == "Andes Coffee" } }
        // The photo, FAQ extra data, shortcut flag and agents all come from the server response
        // and are stored on the company.
        assertTrue(synced.photo.endsWith("/media/logos/andescoffee.png"))
        assertTrue(synced.getExtraPropertyValue("faqs").contains("coffee-order"))
        assertTrue(synced.isShortcutEnabled)
        assertTrue(synced.agents.isNotEmpty())
        val shortcuts = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager::class.java)
        // The enabled shortcut is pinned under the id "company_" followed by the company id.
        waitFor("the pinned shortcut") { shortcuts.pinnedShortcuts.firstOrNull { it.id == "company_andescoffee" } }
    }

    /**
     * Page 1 holds the suggested row that opens search; the started intent is fed to a new
     * SearchCompanyActivity.
     */
    @Test
    fun searchFindsByNameAndByInvitationCodeElseShowsTheEmptyView() {
        StandIns.signIn()
        Prefs.putBoolean("RECOMMENDATIONS_SHOWED", true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        val suggested = main.supportFragmentManager.fragments.filterIsInstance<CompaniesListFragment>().single()
            .requireView().findViewById<RecyclerView>(R.id.suggestedList)
        // the last suggestion is the "search" entry
        waitFor("the search entry") { suggested.adapter?.let { suggested.findViewHolderForAdapterPosition(it.itemCount - 1) }
            ?.itemView?.takeIf { it.findViewById<TextView>(R.id.labName).text == "Buscar" } }.performClick()
        // Clicking only records the started intent, so the activity is built from it by hand.
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(SearchCompanyActivity::class.java.name, opened.component!!.className)
        val search = Robolectric.buildActivity(SearchCompanyActivity::class.java, opened).setup().get()
        val list = search.findViewById<RecyclerView>(R.id.companiesList)
        // Before any query, the search list is filled with more than one company.
        waitFor("the first list") { list.adapter?.itemCount?.takeIf { it > 1 } }
        // Waits until the list is visible and holds exactly one row whose name matches; a stale
        // list with more rows does not count.
        fun shows(name: String) = waitFor(name) { list.takeIf { it.visibility == View.VISIBLE }?.findViewHolderForAdapterPosition(0)
            ?.itemView?.findViewById<TextView>(R.id.name)?.text?.takeIf { it == name && list.adapter!!.itemCount == 1 } }
        search.onQueryTextChange("Nova")
        shows("Nova Telecom")
        // The query matches no company name but does match an invitation code, and the matched
        // company's name differs from the query.
        search.onQueryTextChange("FLYSOL")
        shows("Sol Airlines")
        search.onQueryTextChange("zzz")
        waitFor("the empty view") { search.findViewById<View>(R.id.emptyView).takeIf { it.visibility == View.VISIBLE } }
        // With no matches the list is hidden and the empty view is shown in its place.
        assertEquals(View.GONE, list.visibility)
        // with the network down a search still ends: the progress bar goes
        val client = ReflectionHelpers.getField<Any>(ReflectionHelpers.getField<Any>(search, "presenter"), "apiAPIClient")
        ReflectionHelpers.setField(client, "companiesAPI", Retrofit.Builder().baseUrl("http://127.0.0.1:1")
            .addConverterFactory(GsonConverterFactory.create()).build().create(CompaniesListAPIClient.CompaniesAPI::class.java))
        search.onQueryTextChange("Nova")
        // The progress bar shows as soon as the query changes, before any answer arrives.
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.progressBar).visibility)
        // After the failed request the progress bar is hidden again, so a failure still ends the
        // search.
        waitFor("the progress bar gone") { search.findViewById<View>(R.id.progressBar).takeIf { it.visibility == View.GONE } }
    }

    @Test
    fun companySheetOpensTheCompanyChatWithItsWelcomeAndRecordsIt() {
        // signIn returns the user's phone number, which is used at the end in the recommendations
        // path.
        val phone = StandIns.signIn()
        val search = Robolectric.buildActivity(SearchCompanyActivity::class.java).setup().get()
        val list = search.findViewById<RecyclerView>(R.id.companiesList)
        waitFor("the first list") { list.adapter?.itemCount?.takeIf { it > 1 } }
        // The query is lower case, so this also checks that matching ignores case.
        search.onQueryTextChange("nova")
        waitFor("a result") { list.findViewHolderForAdapterPosition(0)?.itemView?.takeIf { list.adapter!!.itemCount == 1 } }.performClick()
        // Tapping a result adds the company sheet under the tag "CompanyFragmentDialog".
        val sheet = waitFor("the company sheet") { search.supportFragmentManager.findFragmentByTag("CompanyFragmentDialog") as CompanyFragmentDialog? }
        // The sheet loads its details asynchronously; progressBar turns GONE when they are in.
        val view = waitFor("details loaded") { sheet.view?.takeIf { it.findViewById<View>(R.id.progressBar).visibility == View.GONE } }
        assertEquals("Nova Telecom", view.findViewById<TextView>(R.id.labCompanyName).text.toString())
        assertEquals("Mobile plans, bills and technical help.", view.findViewById<TextView>(R.id.labDescription).text.toString())
        view.findViewById<View>(R.id.butAddCompany).performClick()

        // Adding the company starts ChatActivity with EXTRA_CHAT_ID naming the stored chat.
        val started = shadowOf(search).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, started.component!!.className)
        val chat = Chat().queryFirst { equalTo("id", started.getStringExtra("EXTRA_CHAT_ID")!!) }!!
        // The company's welcome text is saved as the chat's last message before the chat opens.
        assertEquals("Hello from Nova Telecom. What can we do for you?", chat.lastMessage!!.body)
        // The agents are stored in the order the server lists them.
        assertEquals(listOf("Marta Gil", "Jorge Rey"), StorageUtils.getCompany("novatelecom")!!.agents.map { it.name })
        // PUT /conversations told the server: it no longer recommends the company
        waitFor("recorded") { StandIns.call("GET", "/conversations/recommendations/" + phone.replace("+", "%2B")).second.takeIf { !it.contains("novatelecom") } }
    }

    @Test
    fun recommendationsLeaveOutStoredCompanies() {
        StandIns.signIn()
        // One of the offered companies is stored beforehand, so it must be left out of the
        // recommendations.
        StorageUtils.getChatWithCompany(Company("verdemarket", "Verde Market", "", "", "", false))
        var got: List<Company>? = null
        // The client is called directly; its callback runs asynchronously and hands the list to
        // got, which waitFor polls.
        CompaniesListAPIClient(object : CompaniesListAPIClient.CompaniesAPIListener {
            override fun onGetCompaniesFail(error: String) {}
            override fun onGetCompaniesSuccess(companies: ArrayList<Company>) { got = companies }
        }).getAllRecommendations(KUtils.getPhoneNumber())
        val ids = waitFor("recommendations") { got }.map { it.id }
        assertTrue(ids.contains("andescoffee"))
        assertFalse(ids.contains("verdemarket"))
        // Comparing the list with its distinct() form checks that no id appears twice.
        assertEquals(ids.distinct(), ids)
    }

    @Test
    fun companyExtraDataTakesTheChatbotsOfTheUsersCountryElseWorldwide() {
        // A plain unit check with no sign-in, views or network.
        val company = Company("acme", "Acme", "Hardware", "", "", false).apply {
            // The chatbots map is keyed by country code; "mx" is JSON null and "worldwide" is the
            // fallback.
            chatbots = JsonParser.parseString("""{"co":[{"id":"b1"}],"mx":null,"worldwide":[{"id":"b0"}]}""").asJsonObject
        }
        fun faqs(country: String) = KUtils.getCompanyExtraData(company, country).single { it.key == "faqs" }.value
        // For "co" the country's own list is used.
        assertEquals("""[{"id":"b1"}]""", faqs("co"))
        // A null country entry ("mx") falls back to the worldwide list, and so does an absent one
        // ("ar").
        assertEquals("""[{"id":"b0"}]""", faqs("mx"))
        assertEquals("""[{"id":"b0"}]""", faqs("ar"))
        // The description extra is taken from the company's description field.
        assertEquals("Hardware", KUtils.getCompanyExtraData(company, "co").single { it.key == "description" }.value)
        company.chatbots = JsonParser.parseString("""{"co":[{"id":"b1"}]}""").asJsonObject
        // With no country entry and no worldwide key, the FAQs are the empty JSON array "[]".
        assertEquals("[]", faqs("ar"))
    }

    /** Runs the started intents of one service class as Android would (Robolectric only records them), to their end. */
    private fun runStarted(service: Class<out Service>) {
        // nextStartedService removes each recorded intent from the queue and returns null when the
        // queue is empty, which ends the sequence. toList drains the whole queue first, so intents
        // for other services are taken off and dropped.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        generateSequence { app.nextStartedService }.filter { it.component?.className == service.name }.toList().forEach {
            // Uses flags 0 and start id 1, as for a first start.
            val started = Robolectric.buildService(service, it).create().startCommand(0, 1).get()
            // takeIf gives null until the service has stopped itself, so each service must call
            // stopSelf before the next intent is run.
            waitFor<Boolean>("${service.simpleName} done") { shadowOf(started).isStoppedBySelf.takeIf { done -> done } }
        }
    }
}
