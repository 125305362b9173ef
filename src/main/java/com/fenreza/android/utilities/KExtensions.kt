/*
 * Kotlin extensions for hex conversion, density scaling, view visibility, soft keyboard control
 * and media scan requests. Other extensions build image URIs for chats, companies and contacts: a
 * remote photo forced to https, or a bundled drawable as a fallback.
 */
package com.fenreza.android.utilities

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.fenreza.android.R
import com.fenreza.android.FenrezaApp
import com.fenreza.android.models.realm.Chat
import com.fenreza.android.models.realm.Contact
import com.fenreza.android.net.models.Company
import java.io.IOException

/**
 * Reads two characters per byte in base 16, so "0AFF" gives 10 and -1; an odd last character is
 * parsed alone, and a non-hex pair throws NumberFormatException.
 */
fun String.byteArrayFromHexString(): ByteArray =
        chunked(2).map { it.toInt(16).toByte() }.toByteArray()

/**
 * Divides by density, so on a 2.0 screen 100.dp is 50; px below multiplies instead, and both
 * truncate toward zero.
 */
val Int.dp
    get() = (this / Resources.getSystem().displayMetrics.density).toInt()

val Chat.logoUri: Uri
    get() {
        return if (isP2P) p2PContact.photoUri
        else if (!TextUtils.isEmpty(this.logo)) {
            Uri.parse(this.logo.sureHttps())
        } else {
            KUtils.resourceToUri(FenrezaApp.INSTANCE, R.drawable.ic_group_placeholder)
        }


    }

val Company.photoUri: Uri
    get() {
        return Uri.parse(this.logo.sureHttps())
    }

val Int.px
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()

fun View.hide(completely: Boolean = true) {
    visibility = if (completely) View.GONE else View.INVISIBLE
}

fun EditText.hideKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(windowToken, 0)
}


fun Context.requestMediaScanner(url: String) {
    val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
    val contentUri = Uri.parse(url)
    mediaScanIntent.data = contentUri
    this.sendBroadcast(mediaScanIntent)
}

fun View.showAll() {
    visibility = View.VISIBLE
}

fun EditText.showKeyboard() {
    requestFocus()
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(this, 0)
}

fun String.sureHttps(): String {
    if(!startsWith("https")) return replace("http","https")
    return this
}

@Throws(IOException::class)
fun ByteArray.toHexString() : String =
        joinToString("") { String.format("%02X", it) }

/**
 * Only the company branch and the extra property go through sureHttps; the last branch parses
 * photo as stored.
 */
val Contact.photoUri: Uri
    get() {
        return when {
            isCompany -> Uri.parse(photo.sureHttps())
            !TextUtils.isEmpty(getExtraPropertyValue("photo")) -> {
                Uri.parse(getExtraPropertyValue("photo").sureHttps());
            }
            TextUtils.isEmpty(photo) -> KUtils.resourceToUri(FenrezaApp.INSTANCE, R.drawable.ic_default_avatar)
            else -> Uri.parse(photo)
        }
    }
