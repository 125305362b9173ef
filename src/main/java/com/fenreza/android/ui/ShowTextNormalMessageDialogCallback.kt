/*
 * Handles a choice from a three-item dialog list shown for a normal chat message. Position 0
 * copies the body to the clipboard with a toast. Position 1 asks the activity's presenter to
 * delete the message, and position 2 resends it and then scrolls the chat to the bottom. Other
 * positions are ignored, so the indexes must match the dialog's item order.
 */
package com.fenreza.android.ui

import android.content.ClipData
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.fenreza.android.R
import com.fenreza.android.models.realm.Message

class ShowTextNormalMessageDialogCallback(private val message: Message, private val activity: ChatActivity, private val messageDialog: MaterialDialog) : (MaterialDialog, Int, CharSequence) -> Unit {

    override fun invoke(dialog: MaterialDialog, position: Int, text: CharSequence) {
        when (position) {
            0 -> {
                val clip = ClipData.newPlainText("Text", message.body)
                // With a null clipboard manager, nothing is copied but the toast is still shown.
                activity.clipboardManager?.setPrimaryClip(clip)
                Toast.makeText(messageDialog.context, R.string.msg_copied, Toast.LENGTH_SHORT).show()
            }

            1 -> {
                // Unlike resend, deleting does not scroll the chat.
                activity.presenter?.deleteMessage(message)
            }

            2 -> {
                activity.presenter?.resendMessage(message)
                activity.scrollToBottom()
            }
        }
    }
}
