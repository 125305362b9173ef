/*
 * Shows Realm Contact records as company rows in a RecyclerView, each with a name and a logo. The
 * constructor casts the list to OrderedRealmCollection, so any other List type throws
 * ClassCastException. Auto-update is on, so the base adapter refreshes rows when the Realm results
 * change. A tap reports the company with false and a long press with true, both through the same
 * callback.
 */
package com.fenreza.android.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenreza.android.R
import com.fenreza.android.models.realm.Contact
import com.fenreza.android.utilities.ImageLoader
import io.realm.OrderedRealmCollection
import io.realm.RealmRecyclerViewAdapter
import kotlinx.android.synthetic.main.companies_list_item.view.*

class CompaniesListAdapter(private val companies: List<Contact>,
                           private val itemClick: (Contact, fav: Boolean) -> Unit) : RealmRecyclerViewAdapter<Contact, CompaniesListAdapter.CompanyViewHolder>(companies as OrderedRealmCollection<Contact>, true) {

    override fun onBindViewHolder(holder: CompanyViewHolder, pos: Int) {
        holder.bind(companies[pos], itemClick)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CompanyViewHolder {
        return CompanyViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.companies_list_item, parent, false))
    }

    class CompanyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(company: Contact, callback: (Contact, Boolean) -> Unit) = with(itemView) {
            labName.text  = company.name
            ImageLoader.loadPhoto(company, logo)
            setOnClickListener { callback(company, false) }
            // Returning true marks the long press as consumed, so the plain click listener does
            // not also fire for the same gesture.
            setOnLongClickListener { callback(company, true); true }
        }
    }
}
