/*
 * Builds a phone number entry row whose edit field is bound to a CountryCodePicker, which checks
 * the number as it is typed. The picker's validity callback shows send only for a valid number.
 * Send passes the picker's full number with a plus sign, together with a fixed JSON envelope whose
 * data array is empty, to listener. An optional placeholder from the input's data array becomes
 * the field hint.
 */
package com.fenreza.android.ui.inputs

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.widget.EditText
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.widget.ImageViewCompat
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.hbb20.CountryCodePicker
import com.fenreza.android.R
import com.fenreza.android.utilities.KUtils
import org.json.JSONArray
import org.json.JSONObject

@SuppressLint("ViewConstructor")
class PhoneInputView(
    context: Context, input: JSONObject, tintColor: Int = Color.BLACK
) : ConstraintLayout(context, null) {

    var listener: InputViewListener? = null

    init {
        val formatter =
            PhoneNumberUtil.getInstance().getAsYouTypeFormatter("CO")
        var placeholder = ""
        // When several objects carry placeholder the last one wins, and an entry that is not an
        // object resets it to empty.
        val jsonArray = input.optJSONArray("data") ?: JSONArray()
        (0 until jsonArray.length()).forEach {
            try {
                val jsonObject = jsonArray.getJSONObject(it)
                if (jsonObject.has("placeholder")) {
                    placeholder = jsonObject.optString("placeholder", "")
                }
            } catch (e: Exception) {
                placeholder = ""
            }
        }
        val root = inflate(context, R.layout.phone_input_layout, this)
        val countryCodePicker: com.hbb20.CountryCodePicker = root.findViewById(R.id.CCODIGO)
        val cancelIcon = root.findViewById<FloatingActionButton>(R.id.butCancel)
        val sendIcon = root.findViewById<FloatingActionButton>(R.id.butSend)
        KUtils.toggleFABVisibility(sendIcon, false)

        val phoneInput = root.findViewById<EditText>(R.id.txtInput)
        // A blank or whitespace-only placeholder keeps the layout's own hint.
        if (placeholder.trim().isNotBlank()) phoneInput.hint = placeholder

        cancelIcon.setOnClickListener { listener?.onInputCancelClick() }
        sendIcon.setOnClickListener {
            val response = """{ "version": "1.0", "type": "phone", "data": [] }"""
            // The number travels only as the first argument; the JSON response carries no digits.
            listener?.onInputSendClick(countryCodePicker.fullNumberWithPlus, JSONObject(response), "phone")
        }

        // Black is the default argument and means no tint, so the layout's own colours stay unless
        // another colour is passed.
        if (tintColor != Color.BLACK) {
            ImageViewCompat.setImageTintList(cancelIcon, ColorStateList.valueOf(tintColor))
            sendIcon.backgroundTintList = ColorStateList.valueOf(tintColor)
            findViewById<LinearLayout>(R.id.cardCompose).backgroundTintList =
                ColorStateList.valueOf(tintColor)
            findViewById<LinearLayout>(R.id.cardCompose).backgroundTintMode =
                PorterDuff.Mode.OVERLAY
        }

        countryCodePicker.registerCarrierNumberEditText(phoneInput)
        // INVISIBLE rather than GONE keeps the button's space in the layout, and the isVisible
        // check avoids calling show on a button already shown.
        countryCodePicker.setPhoneNumberValidityChangeListener { isValidNumber ->
            if (isValidNumber) {
                if (!sendIcon.isVisible) sendIcon.show()
            } else {
                sendIcon.visibility = INVISIBLE
            }
        }

        // Focus and click are posted so they run after the view has been attached and laid out.
        phoneInput.post {
            phoneInput.requestFocus()
            phoneInput.performClick()
        }
    }
}
