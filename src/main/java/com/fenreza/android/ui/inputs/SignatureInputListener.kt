/*
 * Extends InputViewListener with a callback for a captured signature's Uri and JSON output.
 */
package com.fenreza.android.ui.inputs

import android.net.Uri
import org.json.JSONObject

interface SignatureInputListener : InputViewListener {
    fun onSignatureCaptured(uri: Uri, output: JSONObject)
}
