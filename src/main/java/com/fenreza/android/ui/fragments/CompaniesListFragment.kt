/*
 * Shows three lists on one screen: the user's companies and group chats in horizontal lists, and
 * suggested companies in a grid. onCreate creates the presenter. onViewCreated attaches this
 * fragment to it and requests all three data sets. The presenter answers through showCompanies,
 * showGroups and showSuggestedCompanies. Each of these builds a fresh adapter whose tap handler
 * either goes back to the presenter or opens another screen directly. onDestroyView detaches the
 * presenter, closing the attach made for that view.
 */
package com.fenreza.android.ui.fragments

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.binaryfork.spanny.Spanny
import com.google.android.material.snackbar.Snackbar
import com.fenreza.android.R
import com.fenreza.android.FenrezaApp
import com.fenreza.android.models.realm.Chat
import com.fenreza.android.models.realm.Contact
import com.fenreza.android.net.models.Company
import com.fenreza.android.presenter.CompaniesContract
import com.fenreza.android.presenter.CompaniesPresenter
import com.fenreza.android.presenter.MessagesType
import com.fenreza.android.services.SyncCompaniesService
import com.fenreza.android.ui.ChatActivity
import com.fenreza.android.ui.SearchCompanyActivity
import com.fenreza.android.ui.adapters.CompaniesListAdapter
import com.fenreza.android.ui.adapters.GroupsListAdapter
import com.fenreza.android.ui.adapters.SuggestedCompaniesAdapter
import com.fenreza.android.ui.views.AutofitRecyclerView
import com.fenreza.android.utilities.AnalyticsEvents

import es.dmoral.toasty.Toasty

class CompaniesListFragment: Fragment(), CompaniesContract.View {

    /**
     * Created in onCreate and never replaced, so it lives as long as the fragment while views come
     * and go; each new view reattaches it.
     */
    internal var presenter: CompaniesContract.Presenter? = null

    companion object {
        @JvmStatic
        fun newInstance(): CompaniesListFragment = CompaniesListFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the framework never invokes onCreateOptionsMenu, and the sync action
        // would not appear.
        setHasOptionsMenu(true)
        presenter = CompaniesPresenter()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.main_companies, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_companies_list, container,  false)

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with attachView in onViewCreated, so every view creation is matched by exactly one
        // detach.
        presenter?.detachView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_sync_companies -> {
                FenrezaApp.firebaseAnalytics.logEvent(AnalyticsEvents.COMPANIES_SYNC, Bundle.EMPTY)
                // The snackbar only announces the sync; nothing here waits for the service or
                // refreshes the lists afterwards.
                Snackbar.make(view!!.findViewById<NestedScrollView>(R.id.contentPanel),
                        getString(R.string.msg_sync_companies), Snackbar.LENGTH_LONG).show()
                context?.let { SyncCompaniesService.start(it, true) }
            }
        }
        // Returns the superclass result even for the sync item, so the selection is not reported
        // as consumed here.
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view is attached before the three requests so that the presenter has a view to call
        // back into.
        presenter?.attachView(this)
        presenter?.getCompanies()
        presenter?.getGroups()
        presenter?.getSuggestedCompanies()

        // Both top lists scroll sideways, while suggestions use the AutofitRecyclerView from the
        // layout as is.
        this.view!!.findViewById<RecyclerView>(R.id.companiesList).layoutManager =
                LinearLayoutManager(context, LinearLayout.HORIZONTAL, false)
        this.view!!.findViewById<RecyclerView>(R.id.groupsList).layoutManager =
                LinearLayoutManager(context, LinearLayout.HORIZONTAL, false)
    }

    override fun navigateToChat(chatId: String, initialMessage: String, autoSend: Boolean) {
        context?.let { ChatActivity.openChatWithId(it, chatId, initialMessage, autoSend) }
    }

    override fun showCompanies(companies: List<Contact>) {
        // The adapter calls back with a contact and a flag. False is an ordinary tap that opens
        // the chat through the presenter; true asks to delete and needs confirmation first.
        val adapter = CompaniesListAdapter(companies) { contact, delete ->
            if (!delete) {
                FenrezaApp.firebaseAnalytics.logEvent(AnalyticsEvents.COMPANIES_COMPANY_TAP, Bundle.EMPTY)
                presenter?.openChat(contact)
            } else {
                context?.apply {
                    MaterialDialog(this).apply {
                        // The text is built as first part, a space, the company name in bold, a
                        // space, then the second part.
                        message(text = Spanny(this@CompaniesListFragment.getString(R.string.message_dialog_delete_company))
                                .append(" ")
                                .append(contact.name, StyleSpan(Typeface.BOLD))
                                .append(" ")
                                .append(this@CompaniesListFragment.getString(R.string.message_dialog_delete_company_part_two)))

                        // Deletion goes only through the presenter; this fragment does not change
                        // the shown list itself.
                        positiveButton(text = this@CompaniesListFragment.getString(R.string.but_delete_company)) { _ ->
                            presenter?.deleteCompany(contact)
                        }

                        negativeButton(text = this@CompaniesListFragment.getString(R.string.but_cance_delete_company)) {
                            it.cancel()
                        }
                    }.show()
                }
            }
        }
        // Each call swaps in a new adapter, so the list is rebuilt from the given list rather than
        // merged with the old one.
        view!!.findViewById<RecyclerView>(R.id.companiesList).adapter = adapter
    }

    override fun showGroups(groups: List<Chat>) {
        // A group tap opens its chat by id directly, without going through the presenter as
        // company taps do.
        val adapter = GroupsListAdapter(groups) {
            FenrezaApp.firebaseAnalytics.logEvent(AnalyticsEvents.COMPANIES_GROUP_TAP, Bundle.EMPTY)
            context?.apply { ChatActivity.openChatWithId(this, it.id) }
        }
        view!!.findViewById<RecyclerView>(R.id.groupsList).adapter = adapter
    }

    override fun showMessage(message: String, type: MessagesType) {
        // With no context, for example after detach, the message is dropped silently.
        context?.apply {
            when (type) {
                MessagesType.ERROR -> Toasty.error(this, message).show()
                MessagesType.SUCCESS -> Toasty.success(this, message).show()
                MessagesType.INFO -> Toasty.info(this, message).show()
                MessagesType.WARNING -> Toasty.warning(this, message).show()
            }
        }
    }

    override fun showSuggestedCompanies(companies: List<Company>) {
        val adapter = SuggestedCompaniesAdapter(companies) {
            // An entry whose id is the text SEARCH opens the search screen instead of a detail
            // sheet; an entry with a null id throws here.
            if (it.id!!.contentEquals("SEARCH")) {
                startActivity(Intent(context, SearchCompanyActivity::class.java))
            } else {
                FenrezaApp.firebaseAnalytics.logEvent(
                        AnalyticsEvents.COMPANIES_SUGGESTED_TAP, Bundle.EMPTY)
                // Opened through the child fragment manager, so the sheet belongs to this
                // fragment.
                CompanyFragmentDialog.newInstance(it)
                        .show(childFragmentManager, "CompanyFragmentDialog")
            }
        }
        view!!.findViewById<AutofitRecyclerView>(R.id.suggestedList).adapter = adapter
    }
}
