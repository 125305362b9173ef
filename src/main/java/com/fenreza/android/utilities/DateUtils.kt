package com.fenreza.android.utilities

import com.pixplicity.easyprefs.library.Prefs
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * ISO-8601 dates in UTC with milliseconds, e.g. "2024-05-01T12:30:00.000Z", the form written on
 * XMPP stanzas and read from pushes.
 */
object DateUtils {
    private const val ISO_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX"

    // Accepted on parsing too: no milliseconds, or no zone (read as UTC)
    private val PARSE_FORMATS = arrayOf(ISO_FORMAT, "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss")

    private fun format(pattern: String) = SimpleDateFormat(pattern, Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
        isLenient = false
    }

    /**
     * Now, corrected by the server clock offset "date_delta" (ms) that MessagingService measures.
     */
    @JvmStatic
    fun now(): Date = Date(System.currentTimeMillis() + Prefs.getLong("date_delta", 0L))

    @JvmStatic
    fun nowToString(): String = formatISO(now())

    @JvmStatic
    fun formatISO(date: Date): String = format(ISO_FORMAT).format(date)

    /**
     * An empty or unreadable value gives the current time.
     */
    @JvmStatic
    fun parseISODate(value: String?): Date {
        if (value.isNullOrBlank()) return Date()
        for (pattern in PARSE_FORMATS) {
            try {
                return format(pattern).parse(value.trim()) ?: continue
            } catch (e: ParseException) {
            }
        }
        return value.trim().toLongOrNull()?.let { Date(it) } ?: Date()
    }
}
