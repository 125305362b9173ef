/*
 * Extends InputViewListener with callbacks for confirming or declining a flow cancellation.
 */
package com.fenreza.android.ui.inputs

interface CancelFlowInputListener : InputViewListener {
    fun onCancelBotFlow()
    fun onContinueBotFlow()
}
