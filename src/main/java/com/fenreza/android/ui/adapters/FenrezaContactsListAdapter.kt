/*
 * Binds a list of Contact items to three kinds of row: section dividers, companies and people.
 * Each row's kind is chosen from the contact itself, and a matching layout is inflated for it.
 * getItemViewType picks the kind and onCreateViewHolder turns that kind into a holder class.
 * onBindViewHolder then dispatches on that holder class, so all three methods must stay in step
 * when a new kind is added. Taps on person and company rows hand the contact to the caller's
 * itemClick, while divider rows get no click handler.
 */
package com.fenreza.android.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.makeramen.roundedimageview.RoundedImageView
import com.fenreza.android.R
import com.fenreza.android.models.realm.Contact
import com.fenreza.android.utilities.ImageLoader

class FenrezaContactsListAdapter(
    private val contacts: List<Contact>,
    private val itemClick: (Contact) -> Unit,

    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return contacts.size
    }

    override fun getItemViewType(position: Int): Int =
        if (contacts[position].jid.equals("divider", false)) {
            TYPE_DIVIDER
        } else if (contacts[position].isCompany) {
            TYPE_COMPANY
        } else {
            TYPE_PERSON
        }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        if (holder is ContactViewHolder)
            // Dispatch is by holder class rather than by viewType, so a holder of any other class
            // is left unbound.
            holder.bind(contacts[position], itemClick)
        else if (holder is CompanyViewHolder)
            holder.bind(contacts[position], itemClick)
        else if (holder is DividerViewHolder)
            holder.bind(contacts[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Any viewType other than TYPE_PERSON or TYPE_COMPANY falls through to the divider layout.
        return when (viewType) {
            TYPE_PERSON -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.fenreza_contacts_list_share, parent, false)
                ContactViewHolder(view)
            }
            TYPE_COMPANY -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.companies_list_item_share, parent, false)
                CompanyViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.divider_contacts_list, parent, false)
                DividerViewHolder(view)
            }
        }

    }

    class ContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: Contact, callback: (Contact) -> Unit) {
            itemView.apply {
                findViewById<TextView>(R.id.labName).text = item.name
                findViewById<TextView>(R.id.labPhone).text = item.phone
                ImageLoader.loadPhoto(item, findViewById<RoundedImageView>(R.id.imgPhoto))
                setOnClickListener { callback(item) }
            }
        }
    }

    class CompanyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: Contact, callback: (Contact) -> Unit) {
            itemView.apply {
                findViewById<TextView>(R.id.name).text = item.name
                ImageLoader.loadPhoto(item, findViewById<RoundedImageView>(R.id.logo))
                setOnClickListener { callback(item) }
            }
        }
    }

    class DividerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: Contact) {
            itemView.apply {
                // For a divider, the contact's name is used as the section title text.
                findViewById<TextView>(R.id.title).text = item.name
            }
        }
    }

    companion object {
        /**
         * These are the only values getItemViewType returns, and each one selects one layout and
         * holder in onCreateViewHolder.
         */
        const val TYPE_PERSON = 1
        const val TYPE_COMPANY = 2
        const val TYPE_DIVIDER = 3
    }

}
