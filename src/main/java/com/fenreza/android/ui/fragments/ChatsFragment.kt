/*
 * Shows the chat list screen: a RecyclerView of chats or an empty view, a search field in the
 * options menu, and taps that open chat, profile, group and settings screens. The presenter is
 * created in onCreate, attached with this fragment as its view in onViewCreated and detached in
 * onDestroyView. It implements the contract's view side (showChats, showQueryResult,
 * showEmptyView, showMessage). Search and collapse drop the current adapter so that the next
 * showChats builds a fresh one. Between onStart and onStop it takes EventBus events for typing
 * status, deep-link chat opening and forced sign-out. The host activity must implement
 * ChatsListFragmentListener, or onAttach throws.
 */
package com.fenreza.android.ui.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.google.android.material.button.MaterialButton
import com.fenreza.android.R
import com.fenreza.android.FenrezaApp
import com.fenreza.android.models.EventsForBus
import com.fenreza.android.models.KickOffUserEvent
import com.fenreza.android.models.OpenChatFromDLink
import com.fenreza.android.models.realm.Chat
import com.fenreza.android.models.realm.Contact
import com.fenreza.android.presenter.ChatsContract
import com.fenreza.android.presenter.ChatsPresenter
import com.fenreza.android.presenter.MessagesType
import com.fenreza.android.ui.ChatActivity
import com.fenreza.android.ui.ContactProfileActivity
import com.fenreza.android.ui.GroupDetailsActivity
import com.fenreza.android.ui.IntroActivity
import com.fenreza.android.ui.SettingsActivity
import com.fenreza.android.ui.adapters.ChatsListAdapter
import com.fenreza.android.utilities.AnalyticsEvents
import es.dmoral.toasty.Toasty
import io.realm.OrderedRealmCollection
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatsFragment : Fragment(), ChatsContract.View, ChatsListAdapter.ChatViewHolderListener,
    MenuItem.OnActionExpandListener {

    //**********************************************************************************************
    // Private Properties
    //**********************************************************************************************

    private var listener: ChatsListFragmentListener? = null
    /**
     * Null means the next showChats builds a new adapter and sets it on the list; non-null means
     * showChats only swaps the data. It is cleared on search reset, on collapse and when the view
     * is destroyed.
     */
    private var adapter: ChatsListAdapter? = null
    /**
     * Created in onCreate, so it can outlive a destroyed view; it is attached and detached once
     * per view.
     */
    private var presenter: ChatsContract.Presenter? = null
    private var searchView: SearchView? = null

    //**********************************************************************************************
    // Public Methods
    //**********************************************************************************************

    override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
        // Clearing both the list's adapter and the field makes the following getChats result build
        // a new full-list adapter. Without this, it would call updateData on the adapter left over
        // from the query.
        requireView().findViewById<RecyclerView>(R.id.chatsList).adapter = null
        adapter = null
        presenter?.getChats()
        return true
    }

    override fun onMenuItemActionExpand(item: MenuItem): Boolean {
        // Returning true lets the search item expand; false would block it.
        return true
    }

    //**********************************************************************************************
    // Life Cycle
    //**********************************************************************************************

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host is the only listener for the "chat now" button, so a host without the interface
        // fails right away instead of ignoring taps later.
        if (context is ChatsListFragmentListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement ChatsListFragmentListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, the fragment's menu callbacks, including the search setup below, would
        // never run.
        setHasOptionsMenu(true)
        presenter = ChatsPresenter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attached before getChats so that the result can reach this view.
        presenter?.attachView(this)
        requireView().findViewById<RecyclerView>(R.id.chatsList).setHasFixedSize(true)
        presenter?.getChats()

        // The fragment does not start a new chat itself; it hands the tap to the host activity.
        requireView().findViewById<MaterialButton>(R.id.butChatNow).setOnClickListener {
            listener?.onNewChatButtonClicked()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_chats, container, false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.main_chats, menu)
        val searchItem = menu.findItem(R.id.action_search)
        // Fails with the same message a failed cast would give, but also covers a missing search
        // item.
        if (searchItem?.actionView == null) {
            throw NullPointerException("null cannot be cast to non-null type androidx.appcompat.widget.SearchView")
        }
        searchView = searchItem.actionView as SearchView
        searchView?.let {
            it.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    // Submit may pass null, and then nothing happens; change always passes text.
                    // Both trim first, so "  " becomes "" and resets the list.
                    query?.let { queryChats(it.trim()) }
                    return true
                }

                override fun onQueryTextChange(newText: String): Boolean {
                    queryChats(newText.trim())
                    return true
                }

            })
            // Registered only once the SearchView exists, so the collapse handler above is tied to
            // this search item.
            searchItem.setOnActionExpandListener(this)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with attachView in onViewCreated. View callbacks use requireView, which throws
        // once the view is destroyed. The adapter goes with the list, so a new view gets its own.
        presenter?.detachView()
        adapter = null
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }


    interface ChatsListFragmentListener { fun onNewChatButtonClicked() }

    companion object {
        @JvmStatic
        fun newInstance() = ChatsFragment()
    }

    //**********************************************************************************************
    // Public Methods
    //**********************************************************************************************

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only settings is handled here; every item still goes to the superclass, whose result is
        // returned.
        when (item.itemId) {
            R.id.action_settings -> {
                FenrezaApp.firebaseAnalytics.logEvent(AnalyticsEvents.MAIN_OPEN_SETTING, Bundle.EMPTY)

                val intent = Intent(context, SettingsActivity::class.java)
                startActivity(intent)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onGroupPhotoClicked(id: String) {
        FenrezaApp.firebaseAnalytics.logEvent(AnalyticsEvents.CHATS_LIST_VIEW_GROUP, Bundle.EMPTY)

        context?.let {
            GroupDetailsActivity.show(it, id)
        }
    }

    override fun onPhotoClicked(contact: Contact) {
        // Company and person contacts are logged as separate events but open the same profile
        // screen.
        FenrezaApp.firebaseAnalytics.logEvent(if (contact.isCompany) AnalyticsEvents.CHATS_LIST_VIEW_COMPANY else
            AnalyticsEvents.CHATS_LIST_VIEW_CONTACT, Bundle.EMPTY)

        context?.let {
            ContactProfileActivity.show(it, contact.jid)
        }
    }

    override fun onChatClick(id: String) {
        context?.let { ChatActivity.openChatWithId(it, id) }
    }

    override fun onChatLongClick(id: String, p2p: Boolean, title: String) {
        // Only p2p chats get the dialog; a long click on any other chat does nothing.
        context?.let { ctx ->
            if (p2p) {
                MaterialDialog(ctx).apply {

                    title(text = title)
                    // The selection ignores which entry was picked, so every entry of
                    // chat_dialog_options runs the same delete.
                    listItems(
                        res = R.array.chat_dialog_options,
                        selection = { _, _, _ ->
                            FenrezaApp.firebaseAnalytics.logEvent(AnalyticsEvents.CHATS_LIST_DELETE, Bundle.EMPTY)
                            presenter?.deleteChat(id)
                        }
                    )

                }.show()
            }
        }
    }

    override fun showMessage(message: String, type: MessagesType) {
        // With no context, for example after detach, the message is dropped.
        context?.let { ctx ->
            when (type)
            {
                MessagesType.SUCCESS -> Toasty.success(ctx, message).show()
                MessagesType.ERROR -> Toasty.error(ctx, message).show()
                MessagesType.WARNING -> Toasty.warning(ctx, message).show()
                MessagesType.INFO -> Toasty.info(ctx, message).show()
            }
        }
    }

    override fun showChats(chats: List<Chat>) {
        // Any prior empty state is hidden before the list is shown, so the two views never show
        // together after this call.
        requireView().findViewById<LinearLayout>(R.id.emptyView).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.chatsList).visibility = View.VISIBLE

        if (adapter == null) {
            adapter = ChatsListAdapter(chats, this)
            requireView().findViewById<RecyclerView>(R.id.chatsList).adapter = adapter
        } else {
            // Only the first call after a reset may pass a plain List. Later calls must pass an
            // OrderedRealmCollection, or the cast throws ClassCastException.
            adapter?.updateData(chats as OrderedRealmCollection<Chat>)
        }
    }

    override fun showQueryResult(chats: OrderedRealmCollection<Chat>) {
        // Each query result always gets its own adapter, even if one exists. A later showChats
        // then calls updateData on this query adapter unless a reset has cleared it first.
        requireView().findViewById<RecyclerView>(R.id.chatsList).adapter = null
        adapter = ChatsListAdapter(chats, this)
        requireView().findViewById<RecyclerView>(R.id.chatsList).adapter = adapter
    }

    override fun showEmptyView() {
        // Does not touch the adapter, so a later showChats reuses or builds one as usual.
        requireView().findViewById<LinearLayout>(R.id.emptyView).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.chatsList).visibility = View.GONE
    }

    override fun onStart() {
        super.onStart()
        // Paired with unregister in onStop, so subscriber methods run only while the fragment is
        // started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * ThreadMode.MAIN delivers on the UI thread whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTypingIndicatorEvent(event: EventsForBus.ShowTypingIndicatorEvent) {
        presenter?.updateTypingStatusIfNeeded(event.fromJid)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpenChatFromDLinkEvent(event: OpenChatFromDLink) {
        // Opens the chat the deep link names, passing along its initial message and auto-send
        // flag.
        context?.let { ChatActivity.openChatWithId(it, event.chatId, event.initialMessage, event.autoSend) }
    }

    private fun queryChats(query: String) {
        // Example: typing "ab" then deleting both letters calls query("a") and then this branch,
        // which restores the full list.
        if (TextUtils.isEmpty(query)) {
            requireView().findViewById<RecyclerView>(R.id.chatsList).adapter = null
            adapter = null
            presenter?.getChats()
        } else {
            presenter?.query(query)
            // Logged once per non-empty query, so every keystroke in the search field counts as a
            // search.
            FenrezaApp.firebaseAnalytics.logEvent(AnalyticsEvents.CHATS_LIST_SEARCH, Bundle.EMPTY)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onKickOffUserEvent(kickOffUserEvent: KickOffUserEvent) {

        val intent = Intent(context, IntroActivity::class.java)
        // NEW_TASK with CLEAR_TASK clears the current task, so the intro screen becomes its only
        // activity and Back cannot return to the chat list.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)

    }
}
