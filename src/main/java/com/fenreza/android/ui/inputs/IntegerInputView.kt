/*
 * Builds a whole-number entry field from an input JSON whose "data" array may give min, max and
 * placeholder entries. When a key repeats, the later entry wins. After each edit, a text watcher
 * shows the send button for any non-empty text, or, when both bounds are non-zero, only for an
 * integer inside them. The send tap trusts that visibility and passes the trimmed text and a
 * "number" descriptor to listener. Cancel, tinting and focus work as in the email view.
 */
package com.fenreza.android.ui.inputs

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.fenreza.android.R
import com.fenreza.android.utilities.KUtils

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@SuppressLint("ViewConstructor")
class IntegerInputView @Throws(JSONException::class) constructor(context: Context, input: JSONObject, tintColor: Int = Color.BLACK) :
    ConstraintLayout(context, null) {
    var listener: InputViewListener? = null

    init {
        // Zero stands for "no bound", so a real bound of 0 cannot be told apart from none: min 0,
        // max 10 leaves the range unchecked.
        var minVal = 0
        var maxVal = 0
        // A missing or non-array "data" gives an empty loop, so the defaults stay.
        val dataArray = input.optJSONArray("data") ?: JSONArray()
        var placeHolder = ""

        for (i in 0 until dataArray.length()) {
            // getJSONObject throws JSONException for an element that is not an object, and the
            // constructor declares it as thrown.
            val data = dataArray.getJSONObject(i)
            if (data.has("min")) {
                minVal = data.optInt("min")
            }

            if (data.has("max")) {
                // optInt coerces numeric strings ("50" becomes 50) and yields 0 for anything
                // unparseable, which switches the range check off.
                maxVal = data.optInt("max")
            }

            if (data.has("placeholder")) {
                placeHolder = data.optString("placeholder", "")
            }
        }

        val view = View.inflate(context, R.layout.number_input_layout, this)
        val cancelBtn = view.findViewById<FloatingActionButton>(R.id.butCancel)
        val sendBtn = view.findViewById<FloatingActionButton>(R.id.butSend)

        KUtils.toggleFABVisibility(sendBtn, false)

        val txtInput = view.findViewById<EditText>(R.id.txtInput)

        // A blank placeholder keeps whatever hint the layout defines.
        if (placeHolder.trim().isNotBlank()) {
            txtInput.hint = placeHolder
        }

        cancelBtn.setOnClickListener {
            listener?.onInputCancelClick()
        }

        sendBtn.setOnClickListener {
            // There is no range check here; sending relies on the watcher having hidden the button
            // for out-of-range text.
            listener?.onInputSendClick(txtInput.text.toString().trim(), JSONObject("{ \"version\": \"1.0\", \"type\": \"number\", \"data\": [] }"), "number")
        }

        // Black means no custom tint
        if (tintColor != Color.BLACK) {
            ImageViewCompat.setImageTintList(cancelBtn, ColorStateList.valueOf(tintColor))
            sendBtn.backgroundTintList = ColorStateList.valueOf(tintColor)
            findViewById<LinearLayout>(R.id.cardCompose).backgroundTintList =
                ColorStateList.valueOf(tintColor)
            findViewById<LinearLayout>(R.id.cardCompose).backgroundTintMode =
                PorterDuff.Mode.OVERLAY
        }

        txtInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    if (s.isEmpty()) {
                        sendBtn.visibility = View.INVISIBLE
                    } else {
                        // The range is only enforced when both bounds are set
                        if (minVal != 0 && maxVal != 0) {
                            val rangeVal = IntRange(minVal, maxVal)
                            // With min 1 and max 100, "42" shows the button, while "0", "abc", "-"
                            // and "99999999999" (overflow gives null) hide it; untrimmed " 5" also
                            // gives null. If min is greater than max, the range is empty and
                            // nothing ever shows it.
                            val typed = s.toString().toIntOrNull()
                            if (typed != null && typed in rangeVal) {
                                if (!(sendBtn.visibility == View.VISIBLE)) {
                                    sendBtn.show()
                                }
                            } else {
                                sendBtn.visibility = View.INVISIBLE
                            }
                        } else {
                            // Without both bounds, any non-empty text shows the button, and the
                            // numeric keyboard from the layout is the only filter.
                            if (!(sendBtn.visibility == View.VISIBLE)) {
                                sendBtn.show()
                            }
                        }
                    }
                }
            }

        })

        // Focus is posted so it is requested only after the view is attached.
        txtInput.post {
            txtInput.requestFocus()
            txtInput.performClick()
        }
    }
}
