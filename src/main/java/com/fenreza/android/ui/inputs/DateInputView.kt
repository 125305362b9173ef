/*
 * Builds a date entry row from a JSON input description. It inflates cancel and send buttons
 * around a text field and reads format, placeholder and default settings from the objects in the
 * input's data array. A default date is taken from today and overridden by any day, month or year
 * under default, then written to the field before the mask listener is attached. While the user
 * types, MaskedTextChangedListener applies slots built from the format, and the send button shows
 * only when the mask is full and KUtils.checkDate accepts the value.
 */
package com.fenreza.android.ui.inputs

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.text.TextUtils
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.redmadrobot.inputmask.MaskedTextChangedListener
import com.fenreza.android.R
import com.fenreza.android.utilities.KUtils
import com.fenreza.android.utilities.px
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@SuppressLint("ViewConstructor")
class DateInputView(
    context: Context,
    input: JSONObject,
    tintColor: Int = Color.BLACK
) : ConstraintLayout(
    context,
    null
) {
    /**
     * Receives cancel and send clicks; while it is null, taps on either button do nothing.
     */
    var listener: InputViewListener? = null

    init {
        val inputView = inflate(context, R.layout.date_input_layout, this)
        val butCancel = inputView.findViewById<FloatingActionButton>(R.id.butCancel)
        val butSend = inputView.findViewById<FloatingActionButton>(R.id.butSend)
        // The send button starts hidden and appears only after a usable default is written or the
        // mask reports a filled, accepted date.
        KUtils.toggleFABVisibility(butSend, false)

        val txtInput = inputView.findViewById<EditText>(R.id.txtInput)

        // Color.BLACK acts as the no-tint value, so a caller passing black explicitly also keeps
        // the layout's own colours.
        if (tintColor != Color.BLACK) {
            ImageViewCompat.setImageTintList(butCancel, ColorStateList.valueOf(tintColor))
            butSend.backgroundTintList = ColorStateList.valueOf(tintColor)
            findViewById<LinearLayout>(R.id.cardCompose).backgroundTintList = ColorStateList.valueOf(tintColor)
            findViewById<LinearLayout>(R.id.cardCompose).backgroundTintMode = PorterDuff.Mode.OVERLAY
        }

        // Extracting parameters format
        val data = input.optJSONArray("data") ?: JSONArray()

        // Set default date now
        var inputFormat = "dd-MM-yyyy"     // Default date format
        var defaultDay = ""
        var defaultMonth = ""
        var defaultYear = ""
        // Today is always split with the fixed dd-MM-yyyy pattern, not the configured format, so
        // index 0 is the day, 1 the month and 2 the year; these parts back any default field that
        // is absent or zero.
        val currentDate = SimpleDateFormat(inputFormat, Locale.getDefault()).format(Date()).split("-")
        defaultDay = currentDate[0]
        defaultMonth = currentDate[1]
        defaultYear = currentDate[2]

        // Put their values in dataMap
        val dataMap = mutableMapOf<String, Any>()
        // Settings from every entry of data go into one map, so when two entries carry the same
        // key the later one wins.
        for (index in 0 until data.length()) {
            if (data.optJSONObject(index).has("format")) {
                val obj = data.getJSONObject(index).getString("format")
                dataMap["format"] = obj
            }
            if (data.optJSONObject(index).has("placeholder")) {
                val obj = data.getJSONObject(index).getString("placeholder")
                dataMap["placeholder"] = obj
            }
            if (data.optJSONObject(index).has("default")) {
                // getJSONObject throws JSONException when default is not an object, and this loop
                // runs outside the try block below, so that exception leaves the constructor.
                val obj = data.getJSONObject(index).getJSONObject("default")
                dataMap["default"] = obj
            }
            if (data.optJSONObject(index).has("default_day")) {
                val obj = data.getJSONObject(index).getString("default_day")
                dataMap["default_day"] = obj
            }
            if (data.optJSONObject(index).has("default_month")) {
                val obj = data.getJSONObject(index).getString("default_month")
                dataMap["default_month"] = obj
            }
            if (data.optJSONObject(index).has("default_year")) {
                val obj = data.getJSONObject(index).getString("default_year")
                dataMap["default_year"] = obj
            }
        }

        // The click handler and mask listener read inputFormat only when they run, so they see
        // this configured pattern rather than the fixed one above.
        inputFormat = if (dataMap.containsKey("format")) dataMap["format"] as String else "dd-MM-yyyy"
        val placeholder = if (dataMap.containsKey("placeholder")) dataMap["placeholder"] as String else ""

        if (dataMap.containsKey("default")) {
            val def = dataMap["default"] as JSONObject

            try {
                // A numeric day is zero-padded below 10, so 7 becomes 07, and 0 keeps today's day;
                // a string is used as given, so "7" stays unpadded, and a missing key falls back
                // to today's day.
                if (def.opt("day") is Int) {
                    val tempDay = def.optInt("day")
                    if(tempDay != 0 ) {
                        defaultDay = if (tempDay < 10) "0$tempDay" else "$tempDay" }
                }
                else {
                    defaultDay = def.optString("day", currentDate[0])
                }

                if (def.opt("month") is Int) {
                    val tempMonth = def.optInt("month")
                    if(tempMonth != 0) {
                        defaultMonth = if (tempMonth < 10) "0$tempMonth" else "$tempMonth" }
                }
                else {
                    defaultMonth = def.optString("month", currentDate[1])
                }

                // The year is never padded: 5 becomes "5", and 0 keeps the current year.
                if (def.opt("year") is Int) {
                    val tempYear = def.optInt("year")
                    if(tempYear != 0 ) {
                        defaultYear = "$tempYear" }
                }
                else {
                    defaultYear = def.optString("year", currentDate[2])
                }

                // An explicit empty string for day, month or year leaves that part empty, which
                // skips the default and leaves the field blank.
                if (defaultDay.isNotEmpty() && defaultMonth.isNotEmpty() && defaultYear.isNotEmpty()) {
                    val defaultDate = KUtils.buildDateDefault(inputFormat!!, defaultDay, defaultMonth, defaultYear)
                    if (!TextUtils.isEmpty(defaultDate)) {
                        // This text is set before the mask listener is attached, so the mask does
                        // not reformat it and checkDate does not check it, which is why the send
                        // button is shown directly here.
                        txtInput.setText(defaultDate)
                        val butSend = inputView.findViewById<FloatingActionButton>(R.id.butSend)
                        KUtils.toggleFABVisibility(butSend, true)
                    }
                }

            } catch (ex: JSONException) {
                ex.printStackTrace()
            }

        } else {
            txtInput.setText("")
        }

        butCancel.setOnClickListener {
            listener?.onInputCancelClick()
        }

        // The first argument is the trimmed field text; buildOutput wraps the same text together
        // with the format in effect.
        butSend.setOnClickListener {
            listener?.onInputSendClick(
                txtInput.text.toString().trim(),
                buildOutput(inputFormat!!, txtInput),
                "date"
            )
        }

        txtInput.hint = placeholder

        // The slots come from the same inputFormat that is passed to buildDateDefault and
        // checkDate.
        val slots = KUtils.buildDateMask(inputFormat!!)
        val valueListener: MaskedTextChangedListener.ValueListener? =
            object : MaskedTextChangedListener.ValueListener {
                override fun onTextChanged(
                    maskFilled: Boolean,
                    extractedValue: String,
                    formattedValue: String
                ) {
                    // Only a fully filled mask is checked; a partial entry hides the send button,
                    // and a full but rejected value also shows an invalid-date toast near the top,
                    // offset by 48.px.
                    if (maskFilled) {
                        if (KUtils.checkDate(inputFormat, extractedValue)) {
                            val butSend = inputView.findViewById<FloatingActionButton>(R.id.butSend)
                            KUtils.toggleFABVisibility(butSend, true)
                        } else {
                            val butSend = inputView.findViewById<FloatingActionButton>(R.id.butSend)
                            KUtils.toggleFABVisibility(butSend, false)
                            val t = Toast.makeText(context, R.string.msg_invalid_date, Toast.LENGTH_LONG)
                            t.setGravity(Gravity.TOP, 0, 48.px)
                            t.show()
                        }
                    } else {
                        val butSend = inputView.findViewById<FloatingActionButton>(R.id.butSend)
                        KUtils.toggleFABVisibility(butSend, false)
                    }
                }
            }
        val maskedListener = MaskedTextChangedListener(slots, txtInput, valueListener)
        txtInput.addTextChangedListener(maskedListener)
        txtInput.onFocusChangeListener = maskedListener
        // Focus and click are posted so they run after construction finishes rather than inside
        // the constructor.
        txtInput.post {
            txtInput.requestFocus()
            txtInput.performClick()
        }
    }

    /**
     * buildOutput function:
     *
     * Output:
     *  {
     *  "version": "1.0",
     *  "type": "date",
     *  "data": [ {
     *  "selected_date": "25-07-2018"
     *  }, {
     *  "format": "dd-MM-yyyy"
     *  } ]
     *  }
     *
     * @param   String  format
     * @param   EditText  txtInput
     * @return  JSONObject
     */
    private fun buildOutput(format: String, txtInput: EditText): JSONObject {
        // Entries go into data in a fixed order, selected_date first and format second; a
        // JSONException leaves the object partly filled, and that object is still returned.
        val output = JSONObject()
        try {
            output.put("version", "1.0")
            output.put("type", "date")
            val flows = JSONArray()

            val formatHolder = JSONObject()
            val selectedDateJSON = JSONObject()
            formatHolder.put("format", format)
            selectedDateJSON.put("selected_date", txtInput.text.toString().trim())
            flows.put(selectedDateJSON)
            flows.put(formatHolder)
            output.put("data", flows)
        } catch (error: JSONException) {
            error.printStackTrace()
        }
        return output
    }
}
