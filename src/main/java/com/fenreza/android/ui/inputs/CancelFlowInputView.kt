/*
 * Inflates a two-button yes/no layout into this LinearLayout and forwards each button press to the
 * assigned CancelFlowInputListener, optionally outlining both buttons in a tint color.
 */
package com.fenreza.android.ui.inputs

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.widget.LinearLayout

import com.google.android.material.button.MaterialButton
import com.fenreza.android.R

@SuppressLint("ViewConstructor")
class CancelFlowInputView(context: Context, tintColor: Int = Color.BLACK) : LinearLayout(context, null) {

    /**
     * Assigned after construction; while it is null, button presses do nothing.
     */
    var listener: CancelFlowInputListener? = null

    init {
        val root = inflate(context, R.layout.cancel_input_layout, this)

        val butYes = root.findViewById<MaterialButton>(R.id.butYes)
        val butNo = root.findViewById<MaterialButton>(R.id.butNo)

        butYes.setOnClickListener {
            listener?.onCancelBotFlow()
        }
        butNo.setOnClickListener {
            listener?.onContinueBotFlow()
        }

        // Black means no tint, leaving the layout's own stroke colors.
        if (tintColor != Color.BLACK) {
            butYes.strokeColor = ColorStateList.valueOf(tintColor)
            butNo.strokeColor = ColorStateList.valueOf(tintColor)
        }
    }
}
