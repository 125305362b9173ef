/*
 * Builds a password entry row from a JSON input description, whose data array sets the mask
 * length, numeric or text keyboard, messages, confirmation mode and a pub value. A
 * MaskedTextChangedListener reports each edit, and its callback decides when the send button
 * appears, optionally requiring the same value twice. Pressing send wraps the processed field
 * value in a version 1.0 password JSON and hands it to listener, while cancel only notifies
 * listener. Both buttons do nothing until listener is set after construction.
 */
package com.fenreza.android.ui.inputs

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.text.InputType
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
import com.fenreza.android.utilities.Utilities
import com.fenreza.android.utilities.px
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@SuppressLint("ViewConstructor")
class PasswordInputView(
    context: Context, input: JSONObject, tintColor: Int = Color.BLACK
) : ConstraintLayout(context, null) {

    /**
     * Holds the first complete entry in confirm mode, and empty means the first entry is still
     * pending; this class changes it only by replacing it on a mismatch.
     */
    var inputPIN: String = ""
    var listener: InputViewListener? = null

    init {
        val root = inflate(context, R.layout.password_input_layout, this)
        val cancelIcon = root.findViewById<FloatingActionButton>(R.id.butCancel)
        val sendIcon = root.findViewById<FloatingActionButton>(R.id.butSend)
        // Send stays hidden until the mask callback finds the entry complete, and also confirmed
        // when confirmation is on.
        KUtils.toggleFABVisibility(sendIcon, false)
        val passwordInput = root.findViewById<EditText>(R.id.txtInput)

        cancelIcon.setOnClickListener { listener?.onInputCancelClick() }

        // Black is the default argument and means no tint, so passing black explicitly also keeps
        // the layout's own colours.
        if (tintColor != Color.BLACK) {
            ImageViewCompat.setImageTintList(cancelIcon, ColorStateList.valueOf(tintColor))
            sendIcon.backgroundTintList = ColorStateList.valueOf(tintColor)
            findViewById<LinearLayout>(R.id.cardCompose).backgroundTintList =
                ColorStateList.valueOf(tintColor)
            findViewById<LinearLayout>(R.id.cardCompose).backgroundTintMode =
                PorterDuff.Mode.OVERLAY
        }
        // A missing data array gives an empty loop, so every default below stays.
        val dataArray = input.optJSONArray("data") ?: JSONArray()
        var size = 20
        var confirmMessage = ""
        var failMessage = ""
        var confirm = true
        var pub = ""
        var subtype: String = "text"

        // Keys may be spread over several objects, and a later object overrides an earlier one,
        // e.g. size 4 then size 6 yields 6. A value of the wrong type makes its getter throw a
        // JSONException out of the constructor.
        for (i in 0 until dataArray.length()) {
            val data = dataArray.getJSONObject(i)
            if (data.has("subtype")) subtype = data.getString("subtype")
            if (data.has("size")) size = data.getInt("size")
            if (data.has("confirm_message")) confirmMessage = data.getString("confirm_message")
            if (data.has("fail_message")) failMessage = data.getString("fail_message")
            if (data.has("confirm")) confirm = data.getBoolean("confirm")
            if (data.has("pub")) pub = data.getString("pub")
        }

        // The match on number is case sensitive, so Number gets the text keyboard; an empty
        // subtype keeps the layout's input type but still gets the text mask.
        if (!TextUtils.isEmpty(subtype)) {
            if (subtype.equals("number", ignoreCase = false)) {
                passwordInput.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            } else {
                passwordInput.inputType =
                    InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
            }
        }

        val mask =
            if (subtype.equals("number", ignoreCase = false)) KUtils.buildNumberPassMask(size) else KUtils.buildTextPassMask(
                size
            )
        val maskedListener = MaskedTextChangedListener(mask, passwordInput,
            object : MaskedTextChangedListener.ValueListener {
                override fun onTextChanged(
                    maskFilled: Boolean, extractedValue: String, formattedValue: String
                ) {
                    // In confirm mode the first full entry is stored and the field cleared for
                    // re-entry. A matching second entry shows send, while a different one becomes
                    // the new stored value, so the next entry is compared against it rather than
                    // the first.
                    if (confirm) {
                        if (TextUtils.isEmpty(inputPIN)) {
                            if (maskFilled) {
                                inputPIN = extractedValue
                                // Clearing fires this callback again with maskFilled false, which
                                // now reaches the else branch and keeps send hidden.
                                passwordInput.setText("")
                                val toast = Toast.makeText(context, confirmMessage, Toast.LENGTH_LONG)
                                toast.setGravity(Gravity.TOP, 0, 48.px)
                                toast.show()
                            }
                        } else {
                            if (maskFilled) {
                                if (inputPIN.equals(extractedValue)) findViewById<FloatingActionButton>(
                                    R.id.butSend
                                ).show()
                                else {
                                    inputPIN = extractedValue
                                    passwordInput.setText("")
                                    KUtils.toggleFABVisibility(
                                        findViewById<FloatingActionButton>(R.id.butSend), false
                                    )
                                    val toast = Toast.makeText(context, failMessage, Toast.LENGTH_LONG)
                                    toast.setGravity(Gravity.TOP, 0, 48.px)
                                    toast.show()
                                }
                            } else KUtils.toggleFABVisibility(findViewById<FloatingActionButton>(R.id.butSend), false)
                        }
                    } else {
                        // Without confirmation, send simply tracks whether the mask is full.
                        if (maskFilled)
                            KUtils.toggleFABVisibility(findViewById<FloatingActionButton>(R.id.butSend), true)
                        else
                            KUtils.toggleFABVisibility(
                                findViewById<FloatingActionButton>(R.id.butSend), false
                            )
                    }
                }
            })
        root.findViewById<FloatingActionButton>(R.id.butSend).setOnClickListener {
            // The value is read at click time, which in confirm mode is the matching second entry.
            val value = passwordInput.text.toString().trim()
            try {
                val res = JSONObject()
                res.put("version", "1.0")
                res.put("type", "password")

                val data = JSONArray()
                val ciphered = JSONObject()
                // pub from the input description is passed along with the value, and only the
                // result of Utilities.encryptData is put in the response.
                val cipheredValue = Utilities.encryptData(value, pub)
                ciphered.put("ciphered", cipheredValue)
                data.put(ciphered)

                res.put("data", data)

                this@PasswordInputView.listener?.onInputSendClick(
                    KUtils.buildPasswordMaskHint(size), res, "password"
                )
            } catch (e: JSONException) {
                // On a JSON failure the error is only printed and listener is not called.
                e.printStackTrace()
            }
        }


        // The same MaskedTextChangedListener is registered both as text watcher and as focus
        // listener.
        passwordInput.addTextChangedListener(maskedListener)
        passwordInput.onFocusChangeListener = maskedListener
        // Posting defers focus and click until the view has been attached and laid out, so the
        // field gets focus once it is on screen.
        passwordInput.post {
            passwordInput.requestFocus()
            passwordInput.performClick()
        }
    }
}
