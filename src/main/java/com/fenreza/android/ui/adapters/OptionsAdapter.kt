/*
 * Renders a JSONArray of option objects as tappable rows tinted with one shared color. The
 * vertical flag picks between a full layout and a small one. A row's text comes from its "label"
 * key or, failing that, from the value of its first key. The whole JSONObject goes to itemClick on
 * tap. Holders read the adapter's current color at bind time, which lets updateColor re-tint every
 * row through a full rebind.
 */
package com.fenreza.android.ui.adapters

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenreza.android.R

import org.json.JSONArray
import org.json.JSONObject

class OptionsAdapter(
    private val options: JSONArray,
    var color: Int,
    val vertical: Boolean = true,
    private val itemClick: (JSONObject) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A missing index or a non-object entry becomes an empty JSONObject. For example, in
     * [{"label":"Yes"}, "x"], the second row binds an empty object and its text is left unchanged.
     */
    private fun getItem(position: Int) = options.optJSONObject(position) ?: JSONObject()

    override fun getItemCount(): Int {
        return options.length()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as OptionViewHolder).bind(getItem(position), itemClick)
    }

    /**
     * viewType is ignored, and vertical is fixed at construction, so every row of one adapter uses
     * the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(
                if (vertical) R.layout.options_list_item else R.layout.options_small_list_item,
                parent,
                false
            )
        return OptionViewHolder(view)
    }

    fun updateColor(newColor: Int) {
        this.color = newColor
        notifyDataSetChanged()
    }

    inner class OptionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(item: JSONObject, callback: (JSONObject) -> Unit) {
            itemView.apply {
                if (item.has("label"))
                    findViewById<TextView>(R.id.text).text =
                        item.getString("label")
                else {
                    try {
                        // Given {"a":"Red"}, the row shows "Red". The first key follows
                        // JSONObject's iteration order, and with no keys at all next() throws,
                        // which the catch absorbs.
                        findViewById<TextView>(R.id.text).text =
                            item.optString(item.keys().next())
                    } catch (e: Exception) {
                        // no keys in the option: leave the text as it is
                    }

                }
                setOnClickListener { callback(item) }
                // The tint is set on every bind, so a new color from updateColor also reaches
                // recycled rows.
                backgroundTintList = ColorStateList.valueOf(
                    this@OptionsAdapter.color
                )
                backgroundTintMode = PorterDuff.Mode.OVERLAY
            }
        }
    }
}
