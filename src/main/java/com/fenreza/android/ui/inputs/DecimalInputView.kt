/*
 * Builds a numeric entry row with cancel and send buttons around a text field, optionally tinted.
 * A TextWatcher keeps the send button visible only while the text parses as a Double. Taps go to
 * listener, and send passes the trimmed text with a fixed JSON object of type number and an empty
 * data array, so the value travels only in the first argument.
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
import org.json.JSONObject

@SuppressLint("ViewConstructor")
class DecimalInputView(
    context: Context,
    input: JSONObject,
    tintColor: Int = Color.BLACK
) : ConstraintLayout(
    context,
    null
) {
    var listener: InputViewListener? = null

    init {
        val inputView = inflate(context, R.layout.decimal_number_input_layout, this)
        val butCancel = inputView.findViewById<FloatingActionButton>(R.id.butCancel)
        val butSend = inputView.findViewById<FloatingActionButton>(R.id.butSend)
        // The button stays hidden until the watcher below sees a parseable value.
        KUtils.toggleFABVisibility(butSend, false)
        val txtInput = inputView.findViewById<EditText>(R.id.txtInput)

        butCancel.setOnClickListener {
            listener?.onInputCancelClick()
        }
        butSend.setOnClickListener {
            listener?.onInputSendClick(txtInput.text.toString().trim(), JSONObject("{ \"version\": \"1.0\", \"type\": \"number\", \"data\": [] }"), "number")
        }

        // Color.BLACK means no tint here too, so passing black keeps the layout's own colours.
        if (tintColor != Color.BLACK) {
            ImageViewCompat.setImageTintList(butCancel, ColorStateList.valueOf(tintColor))
            butSend.backgroundTintList = ColorStateList.valueOf(tintColor)
            findViewById<LinearLayout>(R.id.cardCompose).backgroundTintList = ColorStateList.valueOf(tintColor)
            findViewById<LinearLayout>(R.id.cardCompose).backgroundTintMode = PorterDuff.Mode.OVERLAY
        }

        txtInput.addTextChangedListener(object: TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                if(s == null) return

                if(s.isEmpty()) {
                    butSend.visibility = View.INVISIBLE
                } else {
                    val value = s.toString().toDoubleOrNull()
                    if(value != null) {
                        // Tick FAB here
                        if(butSend.visibility != View.VISIBLE) {
                            butSend.show()
                        }
                    } else {
                        butSend.visibility = View.INVISIBLE
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Posted so the field takes focus and a click after construction completes.
        txtInput.post {
            txtInput.requestFocus()
            txtInput.performClick()
        }
    }
}
