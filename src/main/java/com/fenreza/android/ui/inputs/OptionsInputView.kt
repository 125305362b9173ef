/*
 * Inflates a cancel button and a flexbox RecyclerView that lists the choices from the input's
 * "data" array. A pick is wrapped as a "radio" JSON reply and passed to the listener together with
 * a plain display value. The listener is assigned after construction, so clicks before that are
 * dropped. Setup errors hide the list rather than throwing.
 */
package com.fenreza.android.ui.inputs

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.fenreza.android.R
import com.fenreza.android.ui.adapters.OptionsAdapter
import org.json.JSONArray
import org.json.JSONObject

@SuppressLint("ViewConstructor")
class OptionsInputView constructor(context: Context, input: JSONObject, tintColor: Int = Color.BLACK): ConstraintLayout(context, null) {

    /**
     * A public property assigned by the owner after construction; it stays null until then.
     */
    var listener: OptionsInputListener? = null

    init {
        val view = View.inflate(context, R.layout.options_input_layout, this)
        val butCancel = view.findViewById<FloatingActionButton>(R.id.butCancel)
        val optionsList = view.findViewById<RecyclerView>(R.id.optionsList)

        butCancel.setOnClickListener {
            listener?.onInputCancelClick()
        }

        // Black counts as no tint, the same rule MapInputView uses.
        if(tintColor != Color.BLACK) {
            ImageViewCompat.setImageTintList(butCancel, ColorStateList.valueOf(tintColor))
        }

        try {

            val layoutManager = FlexboxLayoutManager(context)
            // A missing "data" array throws here, which jumps to the catch below and hides the
            // list.
            val data = input.getJSONArray("data")
            // The comparison ignores case, so "Vertical" counts as vertical, while "horizontal" or
            // any other value gives false; the flag is passed to the adapter.
            val vertical = input.optString("display", "vertical").equals("vertical", true)
            val optionsAdapter = OptionsAdapter(data, tintColor, vertical) { selected: JSONObject ->
                val json = JSONObject()
                try {
                    json.put("version", "1.0")
                    json.put("type", "radio")
                    val items = JSONArray()
                    items.put(selected)
                    json.put("data", items)
                    // Uses the label if one exists, otherwise the value of the first key, so
                    // {"id":"a"} gives "a". For an object with no keys, next() throws and the
                    // catch skips the listener.
                    listener?.inputOptionSelected(if(selected.has("label")) selected.getString("label") else selected.optString(selected.keys().next()), json)
                }
                catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            if(vertical) {
                layoutManager.flexDirection = FlexDirection.ROW
                layoutManager.justifyContent = JustifyContent.FLEX_START
            }
            else {
                layoutManager.flexDirection = FlexDirection.ROW
                layoutManager.justifyContent = JustifyContent.FLEX_START
            }

            optionsList.layoutManager = layoutManager
            optionsList.adapter = optionsAdapter

        }
        catch (e: Exception) {
            e.printStackTrace()
            // INVISIBLE keeps the list's space in the layout, so the cancel button stays in place.
            optionsList.visibility = View.INVISIBLE
        }
    }
}
