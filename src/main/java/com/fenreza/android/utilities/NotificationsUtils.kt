/*
 * Builds, posts and cancels chat notifications on a single high-importance channel. On Android O
 * and later, createNotificationChannels must register that channel before showForChat posts to it.
 * showForChat uses chat.notifyId as the notification id and as the request code of both
 * PendingIntents, so a new message for a chat replaces that chat's earlier notification, and
 * clearNotification(notifyId) removes it. The reply intent also carries notifyId under
 * EXTRA_NOTIFY_ID for QuickReplyIntentService.
 */
package com.fenreza.android.utilities

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.RemoteInput
import com.pixplicity.easyprefs.library.Prefs
import com.fenreza.android.FenrezaApp
import com.fenreza.android.R
import com.fenreza.android.models.realm.Chat
import com.fenreza.android.services.QuickReplyIntentService
import com.fenreza.android.ui.ChatActivity

/**
 * One notification per chat (id chat.notifyId) for incoming messages, on the messages channel.
 */
object NotificationsUtils {

    private const val CHANNEL_ID = Constants.MESSAGES_NOTIFICATIONS_CHANNEL_ID
    private const val EXTRA_NOTIFY_ID = "EXTRA_NOTIFY_ID"

    /**
     * NotificationChannel exists only from API 26, and the annotation only silences lint, so
     * callers must check the version before calling.
     */
    @TargetApi(Build.VERSION_CODES.O)
    fun createNotificationChannels(context: Context) {
        NotificationChannel(CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_HIGH).let { channel ->
            channel.enableLights(true)
            channel.enableVibration(true)
            // On a secure lock screen the notification shows, but its content stays hidden.
            channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            NotificationManagerCompat.from(context).createNotificationChannel(channel)
        }
    }

    /**
     * Shows the chat's last message, opening the chat on tap, with a quick-reply action. Muted
     * chats and the chat open on screen are skipped. With [alert], sound and light follow the
     * NOTIFICATION_SOUND and NOTIFICATION_LED settings; without it the notification is updated
     * silently.
     */
    fun showForChat(chat: Chat, alert: Boolean) {
        val context = FenrezaApp.INSTANCE
        if (chat.status == ChatsConstants.STATUS_MUTED || FenrezaApp.currentChatId == chat.chatJid) return
        val message = chat.lastMessage ?: return
        val notifyId = chat.notifyId
        // FLAG_MUTABLE exists from API 31 and FLAG_IMMUTABLE from API 23. On older versions 0
        // keeps the default, and from API 31 one of the two must be given or creating the
        // PendingIntent throws.
        val mutable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0
        val immutable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0

        // Using notifyId as the request code together with FLAG_UPDATE_CURRENT keeps one
        // PendingIntent per chat and refreshes its extras on each new message.
        val open = PendingIntent.getActivity(context, notifyId,
            Intent(context, ChatActivity::class.java)
                .putExtra(KConstants.EXTRA_CHAT_ID, chat.id)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP),
            PendingIntent.FLAG_UPDATE_CURRENT or immutable)

        // The reply text reaches QuickReplyIntentService through RemoteInput, so this one is mutable
        val reply = PendingIntent.getService(context, notifyId,
            Intent(context, QuickReplyIntentService::class.java)
                .setAction(QuickReplyIntentService.ACTION_RESPOND)
                .putExtra(KConstants.EXTRA_CHAT_ID, chat.id)
                .putExtra(EXTRA_NOTIFY_ID, notifyId),
            PendingIntent.FLAG_UPDATE_CURRENT or mutable)
        val replyAction = NotificationCompat.Action.Builder(R.drawable.ic_stat_notify, "Reply", reply)
            .addRemoteInput(RemoteInput.Builder(QuickReplyIntentService.QUICK_REPLY_KEY).setLabel("Reply").build())
            .setAllowGeneratedReplies(true)
            .build()

        // A message without text, such as media, falls back to its content description, or to an
        // empty string when there is none.
        val text = if (!message.text.isNullOrEmpty()) message.text else message.getMessageContentString(context) ?: ""
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_stat_notify)
            .setContentTitle(chat.chatName)
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setWhen(message.createdAt?.time ?: System.currentTimeMillis())
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setContentIntent(open)
            .addAction(replyAction)

        val sound = Prefs.getBoolean(KConstants.NOTIFICATION_SOUND, true)
        val led = Prefs.getBoolean(KConstants.NOTIFICATION_LED, true)
        // For example, alert on, sound off and LED on gives a silent notification with the vibrate
        // and lights defaults, while alert off gives a silent one with no defaults. From Android O
        // the channel settings decide sound and lights, so these defaults matter mainly on older
        // versions.
        if (!alert || !sound) builder.setSilent(true)
        var defaults = NotificationCompat.DEFAULT_VIBRATE
        if (alert && sound) defaults = defaults or NotificationCompat.DEFAULT_SOUND
        if (alert && led) defaults = defaults or NotificationCompat.DEFAULT_LIGHTS
        builder.setDefaults(if (alert) defaults else 0)

        NotificationManagerCompat.from(context).notify(notifyId, builder.build())
    }

    fun clearNotification(notifyId: Int) {
        NotificationManagerCompat.from(FenrezaApp.INSTANCE).cancel(notifyId)
    }

    /**
     * Removes every notification this app has posted, not only the chat ones.
     */
    fun clearAllNotifications() {
        NotificationManagerCompat.from(FenrezaApp.INSTANCE).cancelAll()
    }
}
