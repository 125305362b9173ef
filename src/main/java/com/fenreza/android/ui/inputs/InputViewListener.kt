/*
 * Host callbacks for input views; send carries raw text, a JSON descriptor and a type tag.
 */
package com.fenreza.android.ui.inputs

import org.json.JSONObject

interface InputViewListener {
    fun onExpandInputClick()
    fun onCollapseInputClick()
    fun onInputCancelClick()
    fun onInputSendClick(rawValue: String, output: JSONObject?, type: String)
}
