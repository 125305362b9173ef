/*
 * Shows suggested companies, treating an item whose id is "SEARCH" as a search entry rather than a
 * real company. The search entry gets bold text and a fixed search icon. Other items get the
 * default typeface and a logo loaded through ImageLoader. Taps on either kind pass the Company to
 * itemClick.
 */
package com.fenreza.android.ui.adapters

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.makeramen.roundedimageview.RoundedImageView
import com.fenreza.android.R
import com.fenreza.android.net.models.Company
import com.fenreza.android.utilities.ImageLoader

class SuggestedCompaniesAdapter(
    private val companies: List<Company>,
    private val itemClick: (Company) -> Unit
) : RecyclerView.Adapter<SuggestedCompaniesAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return companies.size
    }

    override fun onBindViewHolder(holder: SuggestedCompaniesAdapter.ViewHolder, position: Int) {
        holder.bind(companies[position], itemClick)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestedCompaniesAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.suggested_companies_list_item, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        fun bind(item: Company, listener: (Company) -> Unit){
            itemView.apply {
                findViewById<TextView>(R.id.labName).text = item.name
                // id must be non-null, since !! throws a NullPointerException for a company with
                // no id. Both branches set both the typeface and the image, so a recycled row that
                // switches kind never keeps the other kind's bold text or icon.
                if (!item.id!!.contentEquals("SEARCH")) {
                    findViewById<TextView>(R.id.labName).typeface = Typeface.DEFAULT
                    ImageLoader.loadPhoto(item, findViewById<RoundedImageView>(R.id.imgLogo))
                } else {
                    findViewById<TextView>(R.id.labName).typeface = Typeface.DEFAULT_BOLD
                    findViewById<RoundedImageView>(R.id.imgLogo).setImageResource(R.drawable.ic_search_gray)
                }
                setOnClickListener {
                    listener(item)
                }
            }
        }
    }

}
