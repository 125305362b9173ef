/*
 * Shows FAQ entries from a JSONArray as tappable rows whose background is tinted with a shared
 * color. The holder is an inner class, so each bind reads the adapter's current color. updateColor
 * rebinds every row, so a new color also reaches rows already on screen. A tap passes the whole
 * JSON object to the callback.
 */
package com.fenreza.android.ui.adapters

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenreza.android.R
import kotlinx.android.synthetic.main.faqs_list_item.view.*
import org.json.JSONArray
import org.json.JSONObject

class FAQSAdapter(private val faqs: JSONArray,
                  var color: Int,
                  private val itemClick: (JSONObject) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun getItem(position: Int): JSONObject = faqs.optJSONObject(position)

    override fun getItemCount()= faqs.length()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        (holder as FAQViewHolder).bind(getItem(pos), itemClick)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FAQViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.faqs_list_item, parent, false))
    }

    fun updateColor(newColor:Int)
    {
        color = newColor
        notifyDataSetChanged()
    }

    inner class FAQViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(item: JSONObject, callback: (JSONObject) -> Unit) {
            with(itemView) {
                // optString returns an empty string rather than throwing when the entry has no
                // "message" key, so such a row shows blank text.
                name.text = item.optString("message")
                setOnClickListener { callback(item) }
                itemView.backgroundTintList = ColorStateList.valueOf(color)
                itemView.backgroundTintMode = PorterDuff.Mode.OVERLAY
            }
        }
    }
}
