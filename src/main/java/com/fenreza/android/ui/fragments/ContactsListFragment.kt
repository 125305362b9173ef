/*
 * Shows the user's contacts in a list and lets them search it, sync it from the phone book, open a
 * chat or send an invite. The fragment is a passive view for a presenter. It creates the presenter
 * in onCreate, attaches itself and asks for the full list once its view exists, and detaches when
 * the view is destroyed. The presenter calls back into showContacts, showMessage, navigateToChat
 * and showPermissionRequest. Search text, closing the search field and the sync menu item all
 * become presenter calls, and the contacts permission is requested through PermissionManager,
 * which gets its results from onRequestPermissionsResult.
 */
package com.fenreza.android.ui.fragments

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.fenreza.android.R
import com.fenreza.android.FenrezaApp
import com.fenreza.android.models.realm.Contact
import com.fenreza.android.presenter.ContactsContract
import com.fenreza.android.presenter.ContactsPresenter
import com.fenreza.android.presenter.MessagesType
import com.fenreza.android.ui.ChatActivity
import com.fenreza.android.ui.adapters.ContactsListAdapter
import com.fenreza.android.utilities.AnalyticsEvents

import es.dmoral.toasty.Toasty

import rebus.permissionutils.PermissionEnum
import rebus.permissionutils.PermissionManager

class ContactsListFragment : Fragment(),
	ContactsContract.View,
	MenuItem.OnActionExpandListener {
	/**
	 * Created once in onCreate and kept when the view is recreated; whether it has a view is
	 * controlled separately by attachView and detachView.
	 */
	private var presenter: ContactsContract.Presenter? = null
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Without this, onCreateOptionsMenu is not called and the search and sync items never
		// appear.
		setHasOptionsMenu(true)
		presenter = ContactsPresenter()
	}
	
	override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
		inflater.inflate(R.menu.main_contacts, menu)
		val searchItem = menu.findItem(R.id.action_search)
		(searchItem?.actionView as SearchView).setOnQueryTextListener(object :
			SearchView.OnQueryTextListener {
			// Submitting and typing run the same lookup; returning true marks the event as
			// handled. A null submitted query is ignored.
			override fun onQueryTextSubmit(query: String?): Boolean {
				query?.let { queryContacts(it.trim()) }
				return true
			}
			
			override fun onQueryTextChange(newText: String): Boolean {
				queryContacts(newText.trim())
				return true
			}
		})
		searchItem.setOnActionExpandListener(this)
		super.onCreateOptionsMenu(menu, inflater)
	}
	
	/**
	 * Text that is blank after trimming, such as "   ", reloads the full list instead of querying
	 * with an empty string.
	 */
	private fun queryContacts(text: String) = if (TextUtils.isEmpty(text)) {
		presenter?.getContacts()
	} else {
		presenter?.query(text)
	}
	
	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?,
	): View? {
		return inflater.inflate(R.layout.fragment_contacts_list, container, false)
	}
	
	override fun onDestroyView() {
		super.onDestroyView()
		// Paired with attachView in onViewCreated, so the presenter is attached only while this
		// fragment has a view.
		presenter?.detachView()
	}
	
	override fun onMenuItemActionExpand(item: MenuItem): Boolean {
		// Returning true lets the search field expand.
		return true
	}
	
	override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
		// Closing search restores the unfiltered list; otherwise the adapter would keep showing
		// the last filtered result.
		presenter?.getContacts()
		return true
	}
	
	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		
		if (item.itemId == R.id.action_sync_contacts) {
			
			// Logged before the permission prompt, so it counts taps whether or not permission is
			// granted.
			FenrezaApp.firebaseAnalytics.logEvent(AnalyticsEvents.CONTACTS_SYNC, Bundle.EMPTY)
			
			PermissionManager.Builder()
				.permission(PermissionEnum.READ_CONTACTS)
				.askAgain(true)
				.callback { granted ->
					if (granted) {
						Snackbar.make(requireView().findViewById<RecyclerView>(R.id.contactsList),
							getString(R.string.msg_contacts_sync),
							Snackbar.LENGTH_SHORT).show()
						// The sync menu item passes true, while the request from
						// showPermissionRequest passes false.
						presenter?.startSync(true)
					}
				}
				.ask(this)
		}
		// The sync item is not reported as consumed; every item's result comes from the base
		// class.
		return super.onOptionsItemSelected(item)
	}
	
	override fun onRequestPermissionsResult(
		requestCode: Int,
		permissions: Array<out String>,
		grantResults: IntArray,
	) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		// Hands the result to PermissionManager, which passes it to the callback given to the
		// Builder that asked.
		PermissionManager.handleResult(this, requestCode, permissions, grantResults)
	}
	
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		
		requireView().findViewById<RecyclerView>(R.id.contactsList).layoutManager =
			LinearLayoutManager(context)
		requireView().findViewById<RecyclerView>(R.id.contactsList).setHasFixedSize(true)
		
		// Attaching comes before getContacts so the presenter has a view to deliver the list to.
		presenter?.attachView(this)
		presenter?.getContacts()
	}
	
	override fun setUserVisibleHint(isVisibleToUser: Boolean) {
		super.setUserVisibleHint(isVisibleToUser)
		if (isVisibleToUser) {
			// Each time this page becomes visible, the presenter rechecks the contacts permission.
			presenter?.checkPermission()
		}
	}
	
	override fun navigateToChat(chatId: String) {
		context?.let { ChatActivity.openChatWithId(it, chatId) }
	}
	
	override fun showContacts(contacts: List<Contact>) {
		
		// A new adapter is built for each list the presenter delivers, and it replaces the
		// previous one.
		val adapter = ContactsListAdapter(contacts) { contact, joined ->
			if (!joined) {
				
				FenrezaApp.firebaseAnalytics.logEvent(AnalyticsEvents.CONTACTS_INVITE_OPTION,
					Bundle.EMPTY)
				
				val ft = childFragmentManager.beginTransaction()
				
				// An invite dialog still present under this tag is removed in the same
				// transaction, so repeated taps leave only one dialog.
				val prev = childFragmentManager.findFragmentByTag("InviteDialogFragment") as InviteDialogFragment?
				
				if (prev != null) {
					ft.remove(prev)
				}
				// Putting the transaction on the back stack lets back undo it and dismiss the
				// dialog.
				ft.addToBackStack(null)
				
				InviteDialogFragment.newInstance(contact.name, contact.phone)
					.show(ft, "InviteDialogFragment")
			} else {
				
				presenter?.openChat(contact)
			}
		}
		
		requireView().findViewById<RecyclerView>(R.id.contactsList).adapter = adapter
	}
	
	override fun showMessage(message: String, type: MessagesType) {
		// With no context, for example after the fragment is detached, the message is dropped.
		context?.let {
			when (type) {
				MessagesType.SUCCESS -> Toasty.success(it, message).show()
				
				MessagesType.ERROR -> Toasty.error(it, message).show()
				
				MessagesType.WARNING -> Toasty.warning(it, message).show()
				
				MessagesType.INFO -> Toasty.info(it, message).show()
				
				else -> {
				}
			}
		}
	}
	
	/**
	 * This is the same flow as the sync menu item, but it logs no analytics event and shows a long
	 * snackbar.
	 */
	override fun showPermissionRequest() {
		
		PermissionManager.Builder()
			.permission(PermissionEnum.READ_CONTACTS)
			.askAgain(true)
			.callback { granted ->
				if (granted) {
					Snackbar.make(requireView().findViewById<RecyclerView>(R.id.contactsList),
						getString(R.string.msg_contacts_sync),
						Snackbar.LENGTH_LONG).show()
					presenter?.startSync(false)
				}
			}
			.ask(this)
	}
	
	companion object {
		@JvmStatic
		fun newInstance() = ContactsListFragment()
	}
}
