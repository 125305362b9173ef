/*
 * Robolectric tests of DateUtils' ISO-8601 handling. Dates are written in UTC with milliseconds
 * and read back with or without milliseconds or a zone offset. nowToString is shifted by the
 * "date_delta" preference, and null or unreadable text parses to the current time.
 */
package com.fenreza.android.utilities

import android.content.Context
import com.pixplicity.easyprefs.library.Prefs
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DateUtilsTest {

    @Test
    fun isoDatesRoundTripAndNowFollowsTheServerClock() {
        val date = Date(1714566600123L)
        assertEquals("2024-05-01T12:30:00.123Z", DateUtils.formatISO(date))
        assertEquals(date, DateUtils.parseISODate(DateUtils.formatISO(date)))
        assertEquals(Date(1714566600000L), DateUtils.parseISODate("2024-05-01T12:30:00Z"))
        // 14:30 at +02:00 is 12:30 UTC, the same instant as the line above.
        assertEquals(Date(1714566600000L), DateUtils.parseISODate("2024-05-01T14:30:00.000+02:00"))

        val delta = -3_600_000L
        Prefs.putLong("date_delta", delta)
        val before = System.currentTimeMillis()
        val now = DateUtils.parseISODate(DateUtils.nowToString()).time
        // A delta of -3600000 puts "now" one hour back, so it must lie between the two clock
        // readings each shifted by that hour.
        assertTrue(now in before + delta..System.currentTimeMillis() + delta)
        Prefs.remove("date_delta")
    }

    @Test
    fun unreadableDatesGiveNow() {
        val before = System.currentTimeMillis()
        assertTrue(DateUtils.parseISODate(null).time >= before)
        assertTrue(DateUtils.parseISODate("not a date").time >= before)
    }
}
