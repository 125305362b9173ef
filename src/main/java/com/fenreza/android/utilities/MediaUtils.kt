package com.fenreza.android.utilities

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Base64
import com.facebook.network.connectionclass.ConnectionClassManager
import com.facebook.network.connectionclass.ConnectionQuality
import com.fenreza.android.FenrezaApp
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.Locale

/**
 * Media files in the app's folders, thumbnails, durations, and the map URLs.
 */
object MediaUtils {

    private const val IMAGES = "Fenreza Images"
    private const val AUDIO = "Fenreza Audio"
    private const val VIDEO = "Fenreza Video"
    private const val MAPS = "Fenreza Maps"
    private const val DOCUMENTS = "Fenreza Documents"
    private const val SHARED = "Fenreza Shared"
    private const val THUMBNAILS = "Fenreza Thumbnails"
    private const val THUMBNAIL_SIZE = 96

    // Static-map and geocoding host, settable for runs against a local stand-in
    private val mapsUrl: String
        get() = System.getProperty("fenreza.maps.url", "https://maps.googleapis.com").trimEnd('/')

    /**
     * A folder of the app's media storage (external files dir, or internal files when there is
     * none), created when missing.
     */
    fun getMediaDir(name: String): File {
        val context = FenrezaApp.INSTANCE
        val base = context.getExternalFilesDir(null) ?: context.filesDir
        return File(base, name).apply { mkdirs() }
    }

    private fun mediaFile(dir: String, name: String): File? {
        val folder = getMediaDir(dir)
        return if (folder.isDirectory) File(folder, name) else null
    }

    fun generatePictureFile(id: String): File? = mediaFile(IMAGES, "$id.jpg")

    fun generateAudioFile(id: String): File? = mediaFile(AUDIO, "$id.m4a")

    fun generateVideoFile(id: String): File? = mediaFile(VIDEO, "$id.mp4")

    /**
     * Map images are named after their URL, so one place is fetched once.
     */
    fun generateMapFile(url: String): File? = mediaFile(MAPS, "map_${KUtils.SHA1(url)}.png")

    fun generatePDFFile(id: String): File? = mediaFile(DOCUMENTS, "$id.pdf")

    fun getImageThumbnailFile(): File = File(getMediaDir(IMAGES), "thumbnail_${System.currentTimeMillis()}.jpg")

    fun mediaFilesExists(path: String?): Boolean = !path.isNullOrEmpty() && File(path).isFile

    /**
     * Duration in milliseconds; 0 when the file cannot be read.
     */
    fun getAudioDuration(path: String): Long {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
        } catch (e: Exception) {
            0L
        } finally {
            retriever.release()
        }
    }

    /**
     * "m:ss", e.g. 65000 gives "1:05".
     */
    fun getAudioDurationText(ms: Long): String {
        val seconds = ms / 1000
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60)
    }

    /**
     * The file path behind a content or file uri, or null when the provider names none.
     */
    fun getRealPathFromUri(context: Context, uri: Uri): String? = try {
        Utilities.getUriRealPath(context, uri)?.takeIf { it.isNotEmpty() }
    } catch (e: Exception) {
        null
    }

    /**
     * A readable file for the uri: its own file when it has one, otherwise a copy of its content
     * in the app's shared media folder.
     */
    fun getPath(context: Context, uri: Uri): String {
        if ("file".equals(uri.scheme, true)) return uri.path ?: ""
        getRealPathFromUri(context, uri)?.let { if (File(it).canRead()) return it }
        var name: String? = null
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) name = it.getString(0)
        }
        val target = File(getMediaDir(SHARED), "${System.currentTimeMillis()}_${name ?: uri.lastPathSegment ?: "file"}".replace('/', '_'))
        context.contentResolver.openInputStream(uri)?.use { input ->
            FileOutputStream(target).use { input.copyTo(it) }
        }
        return target.absolutePath
    }

    private fun scaled(bitmap: Bitmap, max: Int): Bitmap {
        val ratio = max.toFloat() / maxOf(bitmap.width, bitmap.height)
        if (ratio >= 1f) return bitmap
        return Bitmap.createScaledBitmap(bitmap, maxOf(1, (bitmap.width * ratio).toInt()), maxOf(1, (bitmap.height * ratio).toInt()), true)
    }

    fun bitmapToByteArray(bitmap: Bitmap, quality: Int): ByteArray =
        ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }.toByteArray()

    /**
     * A small JPEG preview of the bitmap, Base64 without line breaks.
     */
    fun thumbnailBitmapToStringBase64(bitmap: Bitmap): String =
        Base64.encodeToString(bitmapToByteArray(scaled(bitmap, THUMBNAIL_SIZE), 60), Base64.NO_WRAP)

    /**
     * The preview of an image file, or null when it does not decode.
     */
    fun getThumbnailBase64(path: String): String? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= THUMBNAIL_SIZE) sample *= 2
        val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample }) ?: return null
        return thumbnailBitmapToStringBase64(bitmap)
    }

    /**
     * Saves a video thumbnail as JPEG and returns its path.
     */
    fun getVideoThumbnailFilePath(bitmap: Bitmap): String {
        val file = File(getMediaDir(THUMBNAILS), "video_${System.currentTimeMillis()}.jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
        return file.absolutePath
    }

    /**
     * JPEG quality for sent images, lower on slow connections.
     */
    fun getImageCompressionLevel(): Int = when (ConnectionClassManager.getInstance().currentBandwidthQuality) {
        ConnectionQuality.POOR -> 50
        ConnectionQuality.MODERATE -> 70
        ConnectionQuality.GOOD, ConnectionQuality.EXCELLENT -> 90
        else -> 80
    }

    fun getGoogleMapImageUrl(lat: Double, lng: Double): String =
        "$mapsUrl/maps/api/staticmap?center=$lat,$lng&zoom=16&size=600x300&scale=2&markers=$lat,$lng"

    fun getAddressGeocodeUrl(lat: Double, lng: Double): String =
        "$mapsUrl/maps/api/geocode/json?latlng=$lat,$lng"
}
