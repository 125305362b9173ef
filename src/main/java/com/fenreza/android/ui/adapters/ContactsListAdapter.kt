/*
 * Shows Realm contacts in two row styles: contacts for which hasFenreza() is true get a chat row
 * with a photo, and the rest get an invite row. getItemViewType picks the style,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder dispatches on the holder
 * class. Both styles report through one callback whose Boolean is true for chat and false for
 * invite. The constructor casts the list to OrderedRealmCollection, and auto-update refreshes rows
 * on Realm changes.
 */
package com.fenreza.android.ui.adapters

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenreza.android.R
import com.fenreza.android.FenrezaApp
import com.fenreza.android.models.realm.Contact
import com.fenreza.android.utilities.AnalyticsEvents
import com.fenreza.android.utilities.ImageLoader
import io.realm.OrderedRealmCollection
import io.realm.RealmRecyclerViewAdapter
import kotlinx.android.synthetic.main.contacts_list_item.view.*
import kotlinx.android.synthetic.main.fenreza_contacts_list_item.view.*

class ContactsListAdapter(private val contacts: List<Contact>,
                             private val itemClick: (Contact, fav: Boolean) -> Unit) : RealmRecyclerViewAdapter<Contact, RecyclerView.ViewHolder>(contacts as OrderedRealmCollection<Contact>, true) {

    companion object {
        /**
         * These are the row type values returned by getItemViewType. Only TYPE_FENREZA is tested
         * by value, so any other value builds an invite row.
         */
        const val TYPE_FENREZA = 1
        const val TYPE_PEOPLE = 2
    }

    // Contacts for which hasFenreza() is true get the chat row, and all others get the invite row.
    // onCreateViewHolder picks the layout from this type.
    override fun getItemViewType(position: Int) = if (contacts[position].hasFenreza()) TYPE_FENREZA else TYPE_PEOPLE

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        // The holder class already matches the contact's type, so each branch binds the same item
        // with the same callback. A holder of any other class is left unbound.
        when(holder){
            is FenrezaContactViewHolder->holder.bind(contacts[pos], itemClick)
            is ContactViewHolder->holder.bind(contacts[pos], itemClick)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any type other than TYPE_FENREZA falls through to the invite layout.
        return if (viewType == TYPE_FENREZA)
            FenrezaContactViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.fenreza_contacts_list_item, parent, false))
        else
            ContactViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.contacts_list_item, parent, false))
    }

    class FenrezaContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: Contact, callback: (Contact, Boolean) -> Unit) = with(itemView) {
            labName.text  = item.name
            labPhone.text = item.phone

            ImageLoader.loadPhoto(item, imgPhoto)

            // The chat button and a row tap both call back with true, so they lead to the same
            // path. The button logs its event after the callback, while the row tap logs before
            // it.
            butChat.setOnClickListener {
                callback(item, true)
                FenrezaApp.firebaseAnalytics.logEvent(AnalyticsEvents.CONTACTS_CHAT_OPTION, Bundle.EMPTY)
            }

            setOnClickListener {
                FenrezaApp.firebaseAnalytics.logEvent(AnalyticsEvents.CONTACTS_ITEM_TAP, Bundle.EMPTY)
                callback(item, true) }
        }
    }

    class ContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

        fun bind(item: Contact, callback: (Contact, Boolean) -> Unit) = with(itemView) {
            labNameContact.text  = item.name
            labPhoneContact.text = item.phone

            butInvite.setOnClickListener { callback(item, false) }
        }
    }
}
