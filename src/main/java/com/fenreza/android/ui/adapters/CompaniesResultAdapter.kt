/*
 * Lists Company results from the network models in a RecyclerView, with a name and a logo per row
 * and a single tap callback. Unlike the Realm-backed adapters, it reads a plain List and never
 * observes it. If the caller changes the list after building the adapter, it must call the notify
 * methods itself.
 */
package com.fenreza.android.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenreza.android.R
import com.fenreza.android.net.models.Company
import com.fenreza.android.utilities.ImageLoader
import kotlinx.android.synthetic.main.companies_search_list_item.view.*

class CompaniesResultAdapter(private val list: List<Company>,
                             private val itemClick: (Company) -> Unit): RecyclerView.Adapter<CompaniesResultAdapter.ViewHolder>() {

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(list[position], itemClick)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.companies_search_list_item, parent, false))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: Company, listener: (Company) -> Unit) = with(itemView) {
            name.text = item.name
            ImageLoader.loadPhoto(item, logo)
            setOnClickListener { listener(item) }
        }
    }
}
