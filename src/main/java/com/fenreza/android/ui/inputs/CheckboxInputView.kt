/*
 * Shows each entry of the input's "data" array as a checkable chip and reports the chosen entries
 * to an InputViewListener. The send button stays hidden until at least one chip is checked, and
 * each chip's check listener keeps it in step. Pressing send packs the checked entries, read back
 * from the chip tags, into a "checkbox" JSON payload plus a readable label string. Cancel goes
 * straight to the listener.
 */
package com.fenreza.android.ui.inputs

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.fenreza.android.R
import com.fenreza.android.utilities.KUtils
import com.fenreza.android.utilities.Logger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@SuppressLint("ViewConstructor")
class CheckboxInputView(context: Context, input: JSONObject, tintColor: Int = Color.BLACK) : ConstraintLayout(context, null) {
    /**
     * Set by the owner after construction; every callback uses a null-safe call, so before it is
     * set, clicks do nothing.
     */
    var listener: InputViewListener? = null
    
    init {
        val view = inflate(context, R.layout.checkbox_input_layout, this)
        val cancelFab = view.findViewById<FloatingActionButton>(R.id.butCancel)
        val sendFab = view.findViewById<FloatingActionButton>(R.id.butSend)
        val groupOptions= view.findViewById<ChipGroup>(R.id.optionsGroup)
    
        cancelFab.setOnClickListener {
            listener?.onInputCancelClick()
        }
    
        // Black is the default and means "no tint": passing black explicitly leaves both buttons
        // with their layout colors.
        if (tintColor != Color.BLACK) {
            ImageViewCompat.setImageTintList(cancelFab, ColorStateList.valueOf(tintColor));
            sendFab.setBackgroundTintList(ColorStateList.valueOf(tintColor));
        }
    
        try {
            // Hide send FAB
            KUtils.toggleFABVisibility(sendFab, false)

            // A missing "data" array gives zero chips, so the send button never appears.
            val data = input.optJSONArray("data") ?: JSONArray()
            for (i in 0 until data.length()) {
                // An entry that is not an object throws here, and the outer catch hides the whole
                // option group.
                val item = data.getJSONObject(i)
                val chip = Chip(context)
                chip.isCheckable = true
                // The tag keeps the source JSON entry, so the send step returns it unchanged
                // rather than rebuilding it from the label.
                chip.tag = item
                chip.setTextAppearanceResource(R.style.TextAppearance_AppCompat_Body1)
                chip.text = item.optString("label")
    
                // This checks the whole group, not just the chip that changed, so the button shows
                // while any chip is checked and hides once the last one is cleared.
                chip.setOnCheckedChangeListener { _, _ ->
                    if (groupOptions.checkedChipIds.isEmpty()) {
                        KUtils.toggleFABVisibility(sendFab, false)
                    } else {
                        KUtils.toggleFABVisibility(sendFab, true)
                    }
                }
                
                groupOptions.addView(chip)
            }
    
            groupOptions.setOnCheckedChangeListener { group, _ ->
                Logger.d(getCheckOptions(group).toString())
            }
    
            // Send FAB click callback
            sendFab.setOnClickListener {
                // Stops a send with nothing checked, for example if the button is pressed while it
                // is being hidden.
                if (groupOptions.checkedChipIds.isEmpty()) {
                    Toast.makeText(context, "Select at least one", Toast.LENGTH_LONG).show()
                    return@setOnClickListener
                }
        
                val content = JSONObject()
        
                try {
                    content.put("version", "1.0")
                    content.put("type", "checkbox")
                    content.put("data", getCheckOptions(groupOptions))
            
                    listener?.onInputSendClick(getCheckOptionsString(groupOptions), content, "checkbox")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            // INVISIBLE rather than GONE, so the group still takes up its space in the layout.
            groupOptions.visibility = INVISIBLE
        }
    }
    
    /**
     * Collects the tag objects of the checked chips in the order the group returns their ids; each
     * one must be a Chip tagged with a JSONObject, or the casts throw.
     */
    private fun getCheckOptions(checkBoxList: ChipGroup): JSONArray {
        val checked = JSONArray()
        
        checkBoxList.checkedChipIds.forEach { resId ->
            checked.put((checkBoxList.findViewById<View>(resId) as Chip).tag as JSONObject)
        }
        
        return checked
    }
    
    /**
     * Joins the labels with " , " and puts no separator after the last: "Red" and "Blue" give "Red
     * , Blue", one label gives just that label, and none gives "". An entry without a label adds
     * "" through optString.
     */
    private fun getCheckOptionsString(checkBoxList: ChipGroup): String {
        val checkOptions = getCheckOptions(checkBoxList)
        val builder = StringBuilder()
        
        for (i in 0 until checkOptions.length()) {
            builder.append(
                if (i != checkOptions.length() - 1) {
                    checkOptions.getJSONObject(i).optString("label") + " , "
                } else {
                    checkOptions.getJSONObject(i).optString("label")
                }
            )
        }
        
        return builder.toString()
    }
}
