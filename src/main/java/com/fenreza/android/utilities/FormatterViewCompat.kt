package com.fenreza.android.utilities

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.widget.TextView

/**
 * Chat text formatting: *bold*, _italic_ and ~strike~ marks around a word or phrase (on one line,
 * not starting or ending with a space) are dropped and their text styled.
 */
object FormatterViewCompat {

    private val marks: List<Pair<Char, () -> Any>> = listOf('*' to { StyleSpan(Typeface.BOLD) }, '_' to { StyleSpan(Typeface.ITALIC) }, '~' to { StrikethroughSpan() })

    @JvmStatic
    fun applyFormatting(textView: TextView) {
        val text = SpannableStringBuilder(textView.text ?: return)
        for ((mark, span) in marks) {
            val m = "\\$mark"
            val regex = Regex("(?<![\\p{L}\\p{N}])$m([^\\s$m](?:[^$m\\n]*[^\\s$m])?)$m(?![\\p{L}\\p{N}])")
            for (match in regex.findAll(text.toString()).toList().asReversed()) {
                val start = match.range.first
                text.delete(match.range.last, match.range.last + 1)
                text.delete(start, start + 1)
                text.setSpan(span(), start, match.range.last - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        textView.text = text
    }
}
