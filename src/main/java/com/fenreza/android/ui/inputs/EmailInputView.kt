/*
 * Shows an email entry field with cancel and send floating buttons, and reports taps to whatever
 * InputViewListener is assigned to listener after construction. After each edit, a text watcher
 * checks the trimmed text against Android's EMAIL_ADDRESS pattern and keeps the send button shown
 * only while it matches. The send tap checks again before handing the trimmed text, a fixed
 * "email" JSON descriptor and the "email" tag to onInputSendClick. A tintColor other than black
 * recolours both buttons and the compose card.
 */
package com.fenreza.android.ui.inputs

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Patterns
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
class EmailInputView(context: Context, tintColor: Int = Color.BLACK) : ConstraintLayout(context, null) {
    var listener: InputViewListener? = null

    private fun isValidEmail(target: CharSequence): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches()
    }

    init {
        val view = View.inflate(context, R.layout.email_input_layout, this)
        val cancelBtn = view.findViewById<FloatingActionButton>(R.id.butCancel)
        val sendBtn = view.findViewById<FloatingActionButton>(R.id.butSend)

        KUtils.toggleFABVisibility(sendBtn, false)

        val txtInput = view.findViewById<EditText>(R.id.txtInput)

        cancelBtn.setOnClickListener {
            listener?.onInputCancelClick()
        }

        sendBtn.setOnClickListener {
            // This re-check means a tap cannot send text that is not an address, whatever state
            // the button is in.
            if (isValidEmail(txtInput.text.trim())) {
                // The descriptor is parsed from a literal on each tap, so every send gets its own
                // object with an empty data array.
                listener?.onInputSendClick(txtInput.text.toString().trim(), JSONObject("{ \"version\": \"1.0\", \"type\": \"email\", \"data\": [] }"), "email")
            }
        }

        // Black means no custom tint
        if (tintColor != Color.BLACK) {
            // OVERLAY on the card blends the tint with the card's own background rather than
            // replacing it.
            ImageViewCompat.setImageTintList(cancelBtn, ColorStateList.valueOf(tintColor))
            sendBtn.backgroundTintList = ColorStateList.valueOf(tintColor)
            findViewById<LinearLayout>(R.id.cardCompose).backgroundTintList =
                ColorStateList.valueOf(tintColor)
            findViewById<LinearLayout>(R.id.cardCompose).backgroundTintMode =
                PorterDuff.Mode.OVERLAY
        }

        txtInput.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Empty or whitespace-only text hides the button before the pattern is checked at
                // all.
                if (!TextUtils.isEmpty(s?.trim())) {
                    if (isValidEmail(txtInput.text.trim())) {
                        // show() is skipped when the button is already visible, so it is not shown
                        // again on every keystroke.
                        if (!(sendBtn.visibility == View.VISIBLE)) {
                            sendBtn.show()
                        }
                    } else {
                        // INVISIBLE keeps the button's space in the layout, so the field does not
                        // shift as validity changes.
                        sendBtn.visibility = View.INVISIBLE
                    }
                } else {
                    sendBtn.visibility = View.INVISIBLE
                }
            }

        })

        // Posting delays focus until the view is attached to the window, when a focus request can
        // take effect.
        txtInput.post {
            txtInput.requestFocus()
            txtInput.performClick()
        }
    }
}
