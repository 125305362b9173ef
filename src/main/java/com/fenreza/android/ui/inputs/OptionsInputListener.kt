/*
 * Callback for OptionsInputView picks: raw display value plus JSON reply.
 */
package com.fenreza.android.ui.inputs

import org.json.JSONObject

interface OptionsInputListener :InputViewListener {
    fun inputOptionSelected(rawValue: String, output: JSONObject)
}
