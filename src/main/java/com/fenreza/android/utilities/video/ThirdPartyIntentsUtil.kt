package com.fenreza.android.utilities.video

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.webkit.MimeTypeMap

/**
 * Intents for picking a file in another app, and the MIME type of what came back.
 */
object ThirdPartyIntentsUtil {

    /** The resolver's type for a content Uri, else the type of the file name's extension. */
    @JvmStatic
    fun getMimeType(context: Context, uri: Uri): String? =
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) context.contentResolver.getType(uri)
        else MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()).lowercase())

    /** An openable-content pick of [mimeType] (narrowed to [extraMimeTypes]), or null when no app can take it. */
    @JvmStatic
    fun getPickFileIntent(context: Context, mimeType: String, extraMimeTypes: Array<String>?): Intent? =
        pickIntent(Intent.ACTION_GET_CONTENT, mimeType, extraMimeTypes).takeIf { it.resolveActivity(context.packageManager) != null }

    /**
     * A chooser over the pick apps (documents picker first when [preferDocuments]), the camera
     * for image or video types when [includeCameraIntents], and [extraIntents]; null when none of
     * them can be handled.
     */
    @JvmStatic
    fun getPickFileChooserIntent(context: Context, title: CharSequence?, preferDocuments: Boolean, includeCameraIntents: Boolean,
                                 mimeType: String, extraMimeTypes: Array<String>?, extraIntents: ArrayList<Intent>?): Intent? {
        val pm = context.packageManager
        val intents = ArrayList<Intent>()
        if (includeCameraIntents) {
            if (mimeType.startsWith("video/")) intents.add(Intent(MediaStore.ACTION_VIDEO_CAPTURE))
            if (mimeType.startsWith("image/")) intents.add(Intent(MediaStore.ACTION_IMAGE_CAPTURE))
        }
        extraIntents?.let { intents.addAll(it) }
        val pick = pickIntent(if (preferDocuments) Intent.ACTION_OPEN_DOCUMENT else Intent.ACTION_GET_CONTENT, mimeType, extraMimeTypes)
        val usable = intents.filter { it.resolveActivity(pm) != null }
        val main = if (pick.resolveActivity(pm) != null) pick else usable.firstOrNull() ?: return null
        return Intent.createChooser(main, title).putExtra(Intent.EXTRA_INITIAL_INTENTS, usable.filter { it !== main }.toTypedArray())
    }

    private fun pickIntent(action: String, mimeType: String, extraMimeTypes: Array<String>?) = Intent(action).apply {
        type = mimeType
        addCategory(Intent.CATEGORY_OPENABLE)
        if (!extraMimeTypes.isNullOrEmpty()) putExtra(Intent.EXTRA_MIME_TYPES, extraMimeTypes)
    }
}
