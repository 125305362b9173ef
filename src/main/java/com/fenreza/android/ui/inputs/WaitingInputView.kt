/*
 * Shows a waiting bar from a LinearLayout whose only control is a cancel button. A click is
 * forwarded to OptionsInputListener, and a non-black tint recolours the cancel icon.
 */
package com.fenreza.android.ui.inputs

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.widget.LinearLayout
import androidx.core.widget.ImageViewCompat
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.fenreza.android.R

/**
 * @suppress
 */
@SuppressLint("ViewConstructor")
class WaitingInputView(context: Context, tintColor: Int = Color.BLACK) : LinearLayout(context, null) {

    /**
     * While this is null, cancel clicks do nothing.
     */
    var listener: OptionsInputListener? = null

    init {
        // initialize inflater
        val view = inflate(context, R.layout.waiting_input_layout, this)

        val butCancel = view.findViewById<FloatingActionButton>(R.id.butCancel)
        butCancel.setOnClickListener {
            listener?.onInputCancelClick()
        }

        // apply tint color
        if (tintColor != Color.BLACK) {
            ImageViewCompat.setImageTintList(butCancel, ColorStateList.valueOf(tintColor))
        }
    }
}
