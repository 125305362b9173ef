/*
 * Lists Realm Contact records as companies, each with a name, a logo and a status switch image
 * used to turn a company on or off. Only the switch image takes taps, and it passes the company to
 * the callback without changing anything itself. The constructor casts the list to
 * OrderedRealmCollection, so any other List type throws.
 */
package com.fenreza.android.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenreza.android.R
import com.fenreza.android.models.realm.Contact
import com.fenreza.android.utilities.ImageLoader
import com.fenreza.android.utilities.KConstants
import io.realm.OrderedRealmCollection
import io.realm.RealmRecyclerViewAdapter
import kotlinx.android.synthetic.main.companies_edit_list_item.view.*

class EditCompaniesListAdapter(private val companies: List<Contact>,
                               private val itemClick: (Contact) -> Unit) : RealmRecyclerViewAdapter<Contact, EditCompaniesListAdapter.CompanyViewHolder>(companies as OrderedRealmCollection<Contact>, true) {

    override fun onBindViewHolder(holder: CompanyViewHolder, pos: Int) {
        holder.bind(companies[pos], itemClick)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CompanyViewHolder {
        return CompanyViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.companies_edit_list_item, parent, false))
    }

    class CompanyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(company: Contact, callback: (Contact) -> Unit) = with(itemView) {
            name.text  = company.name
            ImageLoader.loadPhoto(company, logo)
            // Any status other than STATUS_ACTIVE shows the off image. The image only flips when a
            // rebind sees a changed status, such as after a Realm change picked up by auto-update.
            if(company.status == KConstants.STATUS_ACTIVE){
                status.setImageResource(R.drawable.switch_on)
            }else{
                status.setImageResource(R.drawable.switch_off)
            }
            status.setOnClickListener{ callback(company) }
        }
    }
}
