/*
 * Static helpers used across the app. They build the Realm configuration, produce input-mask and
 * default-value strings for date, number and password fields, and decide which date headers and
 * timestamps a message list shows. They also derive XMPP identifiers from values in shared
 * preferences through Prefs, assemble chat-state items from Realm queries, and post status
 * notifications. State is shared through Prefs keys such as PHONE, DEVICE_ID, XMPP_RESOURCE and
 * API_PASS; getUserJid and getXMPPResource give useful results only after PHONE has been stored.
 * On API 26+, createNotificationChannels must run before showStatusNotification, because
 * notifications posted to a channel that does not exist are not shown.
 */
package com.fenreza.android.utilities

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.text.format.DateUtils.FORMAT_ABBREV_ALL
import android.text.format.DateUtils.FORMAT_SHOW_DATE
import android.text.format.DateUtils.FORMAT_SHOW_TIME
import android.text.format.DateUtils.FORMAT_SHOW_WEEKDAY
import android.text.format.DateUtils.formatDateTime
import android.text.format.DateUtils.getRelativeTimeSpanString
import android.text.format.DateUtils.isToday
import android.util.Base64
import android.view.View
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.graphics.ColorUtils
import com.github.f4b6a3.uuid.UuidCreator
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.JsonArray
import com.pixplicity.easyprefs.library.Prefs
import com.fenreza.android.R
import com.fenreza.android.FenrezaApp
import com.fenreza.android.models.realm.Chat
import com.fenreza.android.models.realm.Contact
import com.fenreza.android.models.realm.ExtraData
import com.fenreza.android.models.realm.Message
import com.fenreza.android.models.retrofit.ChatUpdateItem
import com.fenreza.android.net.models.Company
import com.fenreza.android.ui.MainActivity
import com.vicpin.krealmextensions.query
import com.vicpin.krealmextensions.queryFirst
import io.realm.RealmConfiguration
import io.realm.RealmList
import io.realm.RealmResults
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import org.jivesoftware.smackx.muclight.MUCLightAffiliation

/**
 * Holds only a companion object, so every member is reached as KUtils.member without creating an
 * instance.
 */
class KUtils {
    companion object {

        /**
         * Channel id used both when the channel is created and when notifications are built, so
         * the two must stay equal.
         */
        val STATUS_CHANNEL = "STATUS"
        /**
         * Passed to Realm's schemaVersion, which takes a long.
         */
        val DATABASE_VERSION = 12L
        val STATUS_NOTIF_ID = 18

        /**
         * Raising DATABASE_VERSION makes Realm run FenrezaMigration on existing files, so each bump
         * needs matching migration steps.
         */
        val DatabaseConfig = RealmConfiguration.Builder()
            .schemaVersion(DATABASE_VERSION)
            .allowWritesOnUiThread(true)
            .migration(FenrezaMigration())
            .build()

        /**
         * Hashes the UTF-8 bytes of text and turns the 20-byte digest into text with toHexString.
         * NoSuchAlgorithmException comes from getInstance if the runtime has no SHA-1 provider.
         */
        @Throws(IOException::class, NoSuchAlgorithmException::class)
        fun SHA1(text: String): String {
            val md = MessageDigest.getInstance("SHA-1")
            val textBytes = text.toByteArray(StandardCharsets.UTF_8)
            md.update(textBytes, 0, textBytes.size)
            val sha1hash = md.digest()
            return sha1hash.toHexString()
        }

        /**
         * Orders the three default parts by the first letter of format: Y or A gives year, month,
         * day; D gives day, month, year. Any other first letter, such as M, returns an empty
         * string. Example: format "dd/mm/yy" with day "d", month "m", year "y" gives "d/m/y".
         */
        fun buildDateDefault(
            format: String,
            defaultDay: String,
            defaultMonth: String,
            defaultYear: String
        ): String {
            val builder = StringBuilder()
            // Takes the first non-letter character of format as the separator. If format is all
            // letters, it stays empty and the parts are joined with nothing between them.
            var separator = ""

            for (char in format) {
                if(!char.isLetter()) {
                    separator = char.toString()
                    break
                }
            }

            when {
                // Uppercasing first lets lower-case formats match the same branches.
                format.toUpperCase(Locale.getDefault()).startsWith("Y") || format.toUpperCase(
                    Locale.getDefault()
                ).startsWith("A") -> {
                    builder.apply {
                        append(defaultYear)
                        append(separator)
                        append(defaultMonth)
                        append(separator)
                        append(defaultDay)
                    }
                }
                format.toUpperCase(Locale.getDefault()).startsWith("D") -> {
                    builder.apply {
                        append(defaultDay)
                        append(separator)
                        append(defaultMonth)
                        append(separator)
                        append(defaultYear)
                    }
                }
            }


            return builder.toString()
        }

        /**
         * Each letter becomes a "[0]" digit slot and any other character is wrapped in braces as a
         * literal. For example, "DD.MM" gives "[0][0]{.}[0][0]".
         */
        fun buildDateMask(format: String): String {
            val builder = StringBuilder()

            format.toCharArray().forEach {
                if (it.isLetter())
                    builder.append("[0]")
                else
                    builder.append("{$it}")
            }

            return builder.toString()
        }

        // Maps message positions to the date or time header shown above them
        fun buildMessagesDateHeaders(
            messages: RealmResults<Message>
        ): MutableMap<Int, String> {
            // A LinkedHashMap keeps keys in insertion order, which here is ascending message
            // position. Positions without a header get no key at all.
            val result = LinkedHashMap<Int, String>()
            messages.forEachIndexed { i, message ->
                if (i == 0) {
                    if (isToday(message.createdAt.time))
                        result[i] = FenrezaApp.INSTANCE.getString(R.string.today_header)
                    else
                        result[i] = formatDateTime(
                            FenrezaApp.INSTANCE,
                            message.createdAt.time,
                            FORMAT_SHOW_TIME or FORMAT_SHOW_WEEKDAY or FORMAT_SHOW_DATE or FORMAT_ABBREV_ALL
                        )
                } else {
                    // The RealmResults index lookup can return null; in that case this position
                    // gets no header.
                    val prevMessage = messages[i - 1]
                    if (prevMessage != null) {
                        // Only the first message of today gets the today label. Because
                        // containsValue scans the whole map, a later today message gets a header
                        // only if more than 60 minutes passed since the one before it.
                        if (isToday(message.createdAt.time)) {
                            if (result.containsValue(FenrezaApp.INSTANCE.getString(R.string.today_header))) {
                                val deltaMinutes = TimeUnit.MILLISECONDS.toMinutes(
                                    message.createdAt.time - prevMessage.createdAt.time
                                )
                                if (deltaMinutes > 60)
                                    result[i] = formatDateTime(
                                        FenrezaApp.INSTANCE,
                                        message.createdAt.time,
                                        FORMAT_SHOW_TIME or FORMAT_ABBREV_ALL
                                    )
                            } else
                                result[i] = FenrezaApp.INSTANCE.getString(R.string.today_header)
                        } else {
                            // toHours truncates, so a gap of 24h59m gives 24, which is not over
                            // 24; the message then falls to the minute check, where 1499 minutes
                            // is over 60 and yields a time header.
                            val deltaHours = TimeUnit.MILLISECONDS.toHours(
                                message.createdAt.time - prevMessage.createdAt.time
                            )
                            if (deltaHours > 24)
                                result[i] = formatDateTime(
                                    FenrezaApp.INSTANCE,
                                    message.createdAt.time,
                                    FORMAT_SHOW_WEEKDAY or FORMAT_ABBREV_ALL
                                )
                            else {
                                val deltaMinutes = TimeUnit.MILLISECONDS.toMinutes(
                                    message.createdAt.time - prevMessage.createdAt.time
                                )
                                // Example: previous message at 09:00 and this one at 10:30 on an
                                // earlier day gives 90 minutes, so a time-only header is added.
                                if (deltaMinutes > 60)
                                    result[i] = formatDateTime(
                                        FenrezaApp.INSTANCE,
                                        message.createdAt.time,
                                        FORMAT_SHOW_TIME or FORMAT_ABBREV_ALL
                                    )
                            }
                        }
                    }

                }
            }

            return result
        }

        /**
         * Produces one "[0]" digit slot per character; a size of zero or less gives an empty
         * string.
         */
        fun buildNumberPassMask(size: Int): String {
            val builder = StringBuilder()
            for (i in 0 until size)
                builder.append("[0]")
            return builder.toString()
        }

        /**
         * Produces one asterisk per character for a hint of the same length as the mask.
         */
        fun buildPasswordMaskHint(size: Int): String {
            val builder = StringBuilder()
            for (i in 0 until size)
                builder.append("*")
            return builder.toString()
        }

        /**
         * Same as the number mask but with "[_]" slots.
         */
        fun buildTextPassMask(size: Int): String {
            val builder = StringBuilder()
            for (i in 0 until size)
                builder.append("[_]")
            return builder.toString()
        }

        /**
         * Splits both strings on the first non-digit character of date, or '-' if date is all
         * digits. Each date part is compared with the format part at the same index: parts whose
         * format starts with D must be at most 31, and parts starting with M at most 12. Other
         * parts are not range-checked. Example: format "DD/MM/YY" with "15/13/1" fails on 13.
         */
        fun checkDate(format: String, date: String): Boolean {
            try {
                var separator = '-'
                for (char in date) {
                    if(!char.isDigit()) {
                        separator = char
                        break
                    }
                }

                val dateArray = date.split(separator)
                val formatArray = format.split(separator)

                dateArray.forEachIndexed { index, s ->
                    if (formatArray[index].toUpperCase().startsWith("D")) {
                        if (s.toInt() > 31) return false
                    } else if(formatArray[index].toUpperCase().startsWith("M")) {
                        if (s.toInt() > 12) return false
                    }
                }

                return true
            } catch (ex: Exception) {
                return false
            }
        }

        /**
         * Reads the CONTACTS_SAVED flag, which is false until something stores it.
         */
        fun contactsUpdated(): Boolean {
            return Prefs.getBoolean("CONTACTS_SAVED", false)
        }

        /**
         * On API 26 and above, returns a time-ordered UUID with a random part from UuidCreator.
         * Below that, or if UuidCreator throws, returns the current millis joined by a dash to a
         * random UUID.
         */
        fun createId(): String {
            val sdk = android.os.Build.VERSION.SDK_INT
            return try {
                if (sdk >= android.os.Build.VERSION_CODES.O) {
                    UuidCreator.getTimeOrderedWithRandom().toString()
                } else {
                    "${System.currentTimeMillis()}-${UUID.randomUUID()}"
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                "${System.currentTimeMillis()}-${UUID.randomUUID()}"
            }
        }

        /**
         * TargetApi only silences lint; callers must check for API 26+ themselves, because
         * NotificationChannel does not exist below it. Creating a channel whose id already exists
         * does not add a second one.
         */
        @TargetApi(Build.VERSION_CODES.O)
        fun createNotificationChannels(context: Context) {
            NotificationChannel(
                STATUS_CHANNEL,
                "STATUS_CHANNEL",
                NotificationManager.IMPORTANCE_HIGH
            ).let { channel ->
                channel.enableLights(false);
                channel.enableVibration(false);
                // Public visibility lets the full content appear on the lock screen.
                channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                channel.setShowBadge(false)
                NotificationManagerCompat.from(context).createNotificationChannel(channel)
            }
        }

        /**
         * Base64.decode with DEFAULT flags throws IllegalArgumentException on malformed input.
         * That exception is not caught here and reaches the caller.
         */
        fun decodeBASE64String(encoded: String): String {
            val data =
                Base64.decode(encoded, Base64.DEFAULT)
            try {
                return String(data, StandardCharsets.UTF_8)
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
            return ""
        }

        fun extractInstallCompaniesUrls(messageText: String): List<String> {
            val companies = ArrayList<String>()
            val urlPattern = Pattern.compile(
                "(https?://)?(www.)?(go.)?links.example/(\\w+)",
                Pattern.CASE_INSENSITIVE
            )
            val matcher = urlPattern.matcher(messageText)

            while (matcher.find()) {
                // The substring between start(0) and end(0) equals the full match, group 0.
                val s = messageText.substring(matcher.start(0), matcher.end(0))
                companies.add(s)
            }

            return companies
        }

        /**
         * Maps owner to ADMIN and member to MEMBER; every other affiliation maps to NONE.
         */
        fun getAffiliationType(affiliation: MUCLightAffiliation): Int {
            return when (affiliation) {
                MUCLightAffiliation.member -> ChatsConstants.MEMBER
                MUCLightAffiliation.owner -> ChatsConstants.ADMIN
                else -> ChatsConstants.NONE
            }
        }

        /**
         * Joins the name to a fixed domain; getGroupJID uses a separate subdomain for group rooms.
         */
        fun getContactJID(name: String): String {
            return "$name@x.messaging.example"
        }

        fun getCountryCode(): String {
            return Prefs.getString("DIAL_CODE", "")
        }

        /**
         * A positive size gives a fixed-length digit slot, so 3 gives "[000]". Zero or a negative
         * size gives the ellipsis form "[0…]".
         */
        fun getAnyNumberMask(size: Int): String {
            val builder = StringBuilder()
            builder.append("[")

            if (size > 0)
                for (i in 0 until size)
                    builder.append("0")
            else
                builder.append("0…")

            builder.append("]")

            return builder.toString()
        }

        /**
         * Works like getAnyNumberMask with letter slots: 2 gives "[AA]", and zero or less gives
         * "[_…]".
         */
        fun getAnyTextMask(size: Int): String {
            val builder = StringBuilder()
            builder.append("[")

            if (size > 0)
                for (i in 0 until size)
                    builder.append("A")
            else
                builder.append("_…")

            builder.append("]")

            return builder.toString()
        }

        /**
         * Builds one item per contact whose hasFenreza is true. The contact status sets state; a
         * status not listed leaves the item's default state.
         */
        fun getChatsUpdateItems(): List<ChatUpdateItem> {
            val result = ArrayList<ChatUpdateItem>()

            Contact().query { equalTo("hasFenreza", true) }.forEach {
                val itemRequest = ChatUpdateItem(it.jid)

                when (it.status) {
                    KConstants.STATUS_ACTIVE -> itemRequest.state = "NORMAL"
                    KConstants.STATUS_MUTED -> itemRequest.state = "MUTED"
                    KConstants.STATUS_BLOCKED -> itemRequest.state = "BLOCKED"
                }

                // queryFirst returns null when no P2P chat lists this contact as a member. That
                // sends control to the run block, which marks the item INACTIVE.
                Chat().queryFirst { equalTo("type", ChatsConstants.P2P).equalTo("members.jid", it.jid) }?.let { chat ->
                    itemRequest.exposure = "ACTIVE"
                    // A blocked contact keeps its state whatever the chat says
                    if(it.status != KConstants.STATUS_BLOCKED)
                        // For a contact that is not blocked, the chat's status replaces the state
                        // taken from the contact. Other chat statuses keep it.
                        when(chat.status){
                            ChatsConstants.STATUS_MUTED -> itemRequest.state = "MUTED"
                            ChatsConstants.STATUS_ACTIVE -> itemRequest.state = "NORMAL"
                        }
                } ?: run {
                    itemRequest.exposure = "INACTIVE"
                }

                result.add(itemRequest)
            }

            return result
        }

        /**
         * Adds a description entry only when it is non-empty. A faqs entry is always added.
         */
        fun getCompanyExtraData(company: Company, countryCode: String): RealmList<ExtraData> {
            val result = RealmList<ExtraData>()

            if (!TextUtils.isEmpty(company.description)) {
                result.add(ExtraData("description", company.description))
            }

            var array = JsonArray()

            // Prefers the array stored under countryCode, falls back to "worldwide", and otherwise
            // keeps the empty array. Example: chatbots holding only "worldwide" yields that array.
            company.chatbots?.let {
                if (it.has(countryCode) && !it.get(countryCode).isJsonNull && it.get(countryCode).isJsonArray) {
                    array = it.get(countryCode).asJsonArray
                } else if (it.has("worldwide") && !it.get("worldwide").isJsonNull && it.get("worldwide").isJsonArray) {
                    array = it.get("worldwide").asJsonArray
                }
            }

            // Gson writes the array as JSON text, so no match stores "[]".
            result.add(ExtraData("faqs", array.toString()))

            return result
        }

        /**
         * Returns the text after the last slash. Kotlin's split keeps trailing empty parts, so
         * "a/b/c" gives "c" but "a/b/" gives "".
         */
        fun getCompanyIdFromUrl(urlString: String): String {
            val parts = urlString.split("/".toRegex())
            return parts[parts.size - 1]
        }

        fun getGroupJID(id: String): String {
            return "$id@muclight.x.messaging.example"
        }

        /**
         * The first call reads the Firebase instance id and stores it under DEVICE_ID; later calls
         * return the stored value without asking Firebase again.
         */
        fun getInstallationId(): String {
            if (Prefs.contains("DEVICE_ID"))
                return Prefs.getString("DEVICE_ID", "")
            else {
                val id =
                    FirebaseInstanceId.getInstance().id
                Prefs.putString("DEVICE_ID", id)
                return id
            }
        }

        /**
         * Returns "" when no time should show. Without a previous message, the time always
         * shows.
         */
        fun getMessageStringDate(message: Message, previousMessage: Message? = null): String {
            // When the previous message is incoming, the same creator, or a shared non-empty
            // agent, hides the time. After an incoming message, an outgoing one always shows its
            // time. An incoming one from another sender shows it only after more than 5 minutes.
            // These checks use xmppDate, while the date headers use createdAt.
            return previousMessage?.let {
                if (it.isIncoming) {
                    // Because && binds tighter than ||, the three agent checks form one
                    // alternative to the creator match.
                    if (message.creatorJid.equals(it.creatorJid, false) ||
                        !TextUtils.isEmpty(message.agentJid) &&
                        !TextUtils.isEmpty(it.agentJid) &&
                        message.agentJid.equals(it.agentJid, false))
                            ""
                    else {
                        if (message.isOutgoing)
                            formatDateTime(
                                FenrezaApp.INSTANCE,
                                message.xmppDate.time,
                                FORMAT_SHOW_TIME or FORMAT_ABBREV_ALL
                            )
                        else {
                            val deltaMinutes = TimeUnit.MILLISECONDS.toMinutes(
                                message.xmppDate.time - it.xmppDate.time
                            )

                            if (deltaMinutes > 5)
                                formatDateTime(
                                    FenrezaApp.INSTANCE,
                                    message.xmppDate.time,
                                    FORMAT_SHOW_TIME or FORMAT_ABBREV_ALL
                                )
                            else
                                ""
                        }
                    }

                } else {
                    // After an outgoing message, an incoming one always shows its time. Outgoing
                    // after outgoing shows it only after a gap of more than 5 minutes: 3 minutes
                    // gives "", 6 minutes gives the time.
                    if (message.isIncoming) {
                        formatDateTime(
                            FenrezaApp.INSTANCE,
                            message.xmppDate.time,
                            FORMAT_SHOW_TIME or FORMAT_ABBREV_ALL
                        )
                    } else {
                        val deltaMinutes = TimeUnit.MILLISECONDS.toMinutes(
                            message.xmppDate.time - it.xmppDate.time
                        )

                        if (deltaMinutes > 5)
                            formatDateTime(
                                FenrezaApp.INSTANCE,
                                message.xmppDate.time,
                                FORMAT_SHOW_TIME or FORMAT_ABBREV_ALL
                            )
                        else
                            ""
                    }
                }
            } ?: run {
                formatDateTime(FenrezaApp.INSTANCE, message.xmppDate.time, FORMAT_SHOW_TIME or FORMAT_ABBREV_ALL)
            }
        }

        /**
         * JvmStatic lets Java call this as KUtils.getUserJid(). With no stored phone, the part
         * before the @ is empty.
         */
        @JvmStatic
        fun getUserJid(): String {
            return getContactJID(getPhoneNumber())
        }

        fun getName(): String {
            return Prefs.getString("DISPLAY_NAME", "")
        }

        fun getPhoneNumber(): String {
            return Prefs.getString("PHONE", "")
        }

        /**
         * A minimum resolution of 1000 ms makes the platform express the span in units no smaller
         * than seconds, measured against the current time.
         */
        fun getRelativeTime(date: Date): String {
            return getRelativeTimeSpanString(
                date.time,
                System.currentTimeMillis(),
                1000,
                FORMAT_ABBREV_ALL
            ).toString()
        }

        fun getUserPhoto(): String {
            return Prefs.getString("PROFILE_PICTURE", "")
        }

        fun getUserStatus(): String {
            return Prefs.getString("STATUS", "")
        }

        /**
         * The first call hashes "<phone>:Android" and caches the result under XMPP_RESOURCE. Later
         * calls return the cached value even if the phone number changes.
         */
        @Throws(IOException::class)
        fun getXMPPResource(): String {
            if (Prefs.contains("XMPP_RESOURCE"))
                return Prefs.getString("XMPP_RESOURCE", "")
            else {
                try {
                    val textToHash = String.format("%s:%s", getPhoneNumber(), "Android")
                    val hash = SHA1(textToHash)
                    Prefs.putString("XMPP_RESOURCE", hash)
                    return hash
                } catch (e: UnsupportedEncodingException) {
                    getPhoneNumber()
                } catch (e: NoSuchAlgorithmException) {
                    getPhoneNumber()
                }

                return getPhoneNumber()
            }
        }

        /**
         * The same API_PASS key must be present for isLogged to return true.
         */
        fun getXMPPToken(): String {
            return Prefs.getString("API_PASS", "")
        }

        /**
         * Compares relative luminance, from 0 for black to 1 for white, against 0.25. Mid gray
         * 0x808080 has about 0.216, so it counts as dark.
         */
        fun isDark(color: Int): Boolean {
            return ColorUtils.calculateLuminance(color) < 0.25
        }

        /**
         * Requires both the IS_LOGGED flag and a stored API_PASS.
         */
        fun isLogged(): Boolean {
            return Prefs.getBoolean("IS_LOGGED", false) && Prefs.contains("API_PASS")
        }

        /**
         * Joins the coordinates as "lat,long" in the query using Double.toString, so 40.5 becomes
         * "40.5". Any app that handles this https URI can open the intent.
         */
        fun newMapsIntent(latitude: Double, longitude: Double, placeName: String): Intent {
            val latVal = latitude.toString()
            val longVal = longitude.toString()

            return Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://www.google.com/maps/search/?api=1&query=$latVal,$longVal")
            )
        }
        
        fun resourceToUri(context: Context, resID: Int): Uri {
            return Uri.parse(
                ("android.resource://" + context.getResources().getResourcePackageName(resID)
                        + '/' + context.getResources().getResourceTypeName(resID)
                        + '/' + context.getResources().getResourceEntryName(resID))
            )
        }

        /**
         * post always queues the runnable on the handler's looper, even when the caller is already
         * on that thread, and returns before it runs.
         */
        fun runOnUiThread(runnable: Runnable) {
            FenrezaApp.applicationHandler.post(runnable)
        }

        /**
         * True for the last message, or when the next message has a different status. In a run of
         * equal statuses, only the last message shows it.
         */
        fun shouldShowMessageStatus(message: Message, nextMessage: Message?): Boolean {
            return nextMessage == null || message.status != nextMessage.status
        }

        /**
         * Tapping opens MainActivity. The id comes from current millis truncated to Int, so each
         * call posts a separate notification rather than replacing the earlier one.
         */
        fun showStatusNotification(
            context: Context,
            title: String,
            message: String
        ) {
            val pendingIntent: PendingIntent = Intent(context, MainActivity::class.java).let { notificationIntent ->
                PendingIntent.getActivity(context, 0, notificationIntent, 0);
            }

            val notification = NotificationCompat.Builder(context, STATUS_CHANNEL)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(R.drawable.ic_stat_notify)
                .setOngoing(false)
                .setContentIntent(pendingIntent)
                .build()

            NotificationManagerCompat.from(context).notify(System.currentTimeMillis().toInt(), notification);
        }

        fun showStatusNotification(
            context: Context,
            title: String,
            lines: List<String>
        ) {
            val pendingIntent: PendingIntent = Intent(context, MainActivity::class.java).let { notificationIntent ->
                PendingIntent.getActivity(context, 0, notificationIntent, 0);
            }

            // InboxStyle shows each entry of lines as its own row when the notification is
            // expanded.
            val notificationStyle = NotificationCompat.InboxStyle()

            lines.forEach {
                notificationStyle.addLine(it)
            }

            val notification = NotificationCompat.Builder(context, STATUS_CHANNEL)
                .setContentTitle(title)
                .setStyle(notificationStyle)
                .setSmallIcon(R.drawable.ic_stat_notify)
                .setOngoing(false)
                .setContentIntent(pendingIntent)
                .build()

            // Uses the same time-based id scheme as the single-message overload.
            NotificationManagerCompat.from(context).notify(System.currentTimeMillis().toInt(), notification);
        }

        /**
         * Showing uses show(), but hiding sets INVISIBLE directly, so the button keeps its layout
         * space when hidden.
         */
        @SuppressLint("RestrictedApi")
        fun toggleFABVisibility(button: FloatingActionButton, visible: Boolean) {
            if (visible) button.show()
            else button.visibility = View.INVISIBLE
        }
    }
}
