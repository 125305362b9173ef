/*
 * Shows a list of companies as checkable rows and collects the ones the user ticked. Each row's
 * checkbox writes its state onto the Company's own isChecked flag. checkedCompanies filters the
 * list on that flag each time it is read. So the selection is read from the items, not from the
 * views, and it holds across row recycling.
 */
package com.fenreza.android.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.makeramen.roundedimageview.RoundedImageView
import com.fenreza.android.R
import com.fenreza.android.net.models.Company
import com.fenreza.android.utilities.ImageLoader

class CheckableCompaniesAdapter(companies: List<Company>) : RecyclerView.Adapter<CheckableCompaniesAdapter.ViewHolder>() {

    /**
     * The list is kept as given, so the adapter writes isChecked onto the caller's Company
     * objects.
     */
    private val companies: List<Company> = companies

    /**
     * Each read builds a new ArrayList in list order. It is empty when nothing is checked.
     */
    val checkedCompanies: ArrayList<Company>
        get() = ArrayList(companies.filter { it.isChecked })

    override fun getItemCount(): Int {
        return companies.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(companies[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.suggested_companies_dialog_item, parent, false)
        return ViewHolder(view)
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: Company) {
            // The CheckBox doubles as the name label, so tapping the name toggles the check.
            itemView.findViewById<CheckBox>(R.id.name).text = item.name
            ImageLoader.loadPhoto(item, itemView.findViewById<RoundedImageView>(R.id.logo))
            // Checked state lives on the Company item rather than the view, so it survives
            // scrolling. The listener of the row's earlier item goes first, so setting the state
            // does not write to that item.
            itemView.findViewById<CheckBox>(R.id.name).setOnCheckedChangeListener(null)
            itemView.findViewById<CheckBox>(R.id.name).isChecked = item.isChecked
            itemView.findViewById<CheckBox>(R.id.name).setOnCheckedChangeListener { buttonView, isChecked ->
                item.isChecked = isChecked
            }
        }
    }
}
