/*
 * Builds a text compose bar from a ConstraintLayout holding an EditText, a cancel button and a
 * send button. The send button stays hidden while the trimmed text is empty. Send passes the
 * trimmed text, a fixed JSON descriptor and the type "text" to the listener. A non-black tint
 * recolours the cancel icon, the send button and the compose card, and focus is requested once the
 * view is laid out.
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
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.fenreza.android.R
import com.fenreza.android.utilities.KUtils
import org.json.JSONObject

/**
 * @suppress
 */
@SuppressLint("ViewConstructor")
class TextInputView(context: Context, tintColor: Int = Color.BLACK) : ConstraintLayout(context, null) {

    /**
     * Set by the owner after construction. Clicks made while it is null are ignored.
     */
    var listener: InputViewListener? = null

    init {
        // initialize inflater
        val view = inflate(context, R.layout.text_input_layout, this)

        val butCancel = view.findViewById<FloatingActionButton>(R.id.butCancel)
        val sendButton = view.findViewById<FloatingActionButton>(R.id.butSend)
        KUtils.toggleFABVisibility(sendButton, false)

        val txtInput = view.findViewById<EditText>(R.id.txtInput)

        butCancel.setOnClickListener {
            listener?.onInputCancelClick()
        }

        sendButton.setOnClickListener {
            // A new descriptor object is built on each click, so no call shares state with the
            // next.
            listener?.onInputSendClick(
                txtInput.text.toString().trim(),
                JSONObject("{ \"version\": \"1.0\", \"type\": \"text\", \"data\": [] }"),
                "text"
            )
        }

        // apply tint color
        if (tintColor != Color.BLACK) {
            ImageViewCompat.setImageTintList(butCancel, ColorStateList.valueOf(tintColor))
            sendButton.backgroundTintList = ColorStateList.valueOf(tintColor)
            (view.findViewById<LinearLayout>(R.id.cardCompose)).apply {
                backgroundTintList = ColorStateList.valueOf(tintColor)
                // OVERLAY blends the tint with the card's existing background instead of replacing
                // it.
                backgroundTintMode = PorterDuff.Mode.OVERLAY
            }
        }

        // add text change listener
        txtInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Whitespace-only text counts as empty, so "  " keeps send hidden.
                if (TextUtils.isEmpty(s?.trim())) {
                    // INVISIBLE keeps the button's space in the layout, so the bar does not shift.
                    sendButton.visibility = View.INVISIBLE
                } else {
                    // show() is only called when the button is not already visible, avoiding a
                    // repeated show animation.
                    if (sendButton.visibility != View.VISIBLE) sendButton.show()
                }
            }
        })

        // bring up keyboard
        txtInput.apply {
            // Posting defers focus until the view is attached, so the field can take focus and the
            // click handler runs.
            post {
                requestFocus()
                performClick()
            }
        }
    }
}
