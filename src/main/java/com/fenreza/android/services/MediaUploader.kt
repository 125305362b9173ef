/*
 * Uploads a local media file to S3 on an IntentService worker and keeps the matching Realm Message
 * in step with the transfer. startMediaUpload packs the media id and file path into intent extras,
 * onHandleIntent unpacks them, and handleActionUploadMedia starts the upload and stores its
 * transfer id on the message. A TransferListener then finds the message by media id or transfer id
 * on each callback and saves the resulting status.
 */
package com.fenreza.android.services

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.amazonaws.AmazonClientException
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.fenreza.android.FenrezaApp
import com.fenreza.android.models.realm.Message
import com.fenreza.android.utilities.DateUtils
import com.fenreza.android.utilities.Logger
import com.fenreza.android.utilities.Utilities
import com.vicpin.krealmextensions.queryFirst
import com.vicpin.krealmextensions.save
import java.io.File
import java.util.Calendar
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MediaUploader : IntentService("MediaDownloader") {

    override fun onHandleIntent(intent: Intent?) {
        if (intent != null) {
            val mediaId = intent.getStringExtra(MEDIA_ID)
            val filepath = intent.getStringExtra(MEDIA_FILE)
            if (!TextUtils.isEmpty(mediaId) && !TextUtils.isEmpty(filepath)) {

                // TextUtils.isEmpty is true for null as well as empty strings, so these non-null
                // assertions cannot throw; an intent lacking either extra is dropped silently.
                handleActionUploadMedia(mediaId!!, filepath!!)
            }
        }
    }

    /**
     * Uploads the file to S3 under the given media id and updates the
     * matching message as the transfer progresses.
     */
    private fun handleActionUploadMedia(mediaId: String, filepath: String) {
        val file = File(filepath)
        val transferUtility = Utilities.getTransferUtility(FenrezaApp.INSTANCE)
        // The transfer starts here, before the listener is attached at the end of this method,
        // with the media id as the object key.
        val observer = transferUtility.upload("twnelusermedia", mediaId, file)


        // queryFirst gives null when no message has this media id, in which case the upload
        // proceeds with no message update here.
        val message = Message().queryFirst { equalTo("mediaId",mediaId) }

        message?.let {
            // Storing the transfer id lets the listener find this message by mediaUploadId as well
            // as by mediaId.
            it.mediaUploadId = observer.id.toString()

            if (it.contentType == 2 && it.isBotResponse) {
                try {
                    // Expiry for the presigned link: now in UTC plus 7 days minus 1 hour, which is
                    // 6 days 23 hours ahead.
                    val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                    calendar.add(Calendar.DATE, 7) // +7 days
                    calendar.add(Calendar.HOUR, -1) // -1 hour

                    // Throws JSONException if io is not a JSON object; the outer catch then leaves
                    // io unchanged, but the upload id is still saved below.
                    val ioObject = JSONObject(it.io)

                    val url = Utilities.getS3Client().generatePresignedUrl("twnelusermedia", it.mediaId, calendar.time)

                    // Replaces any existing data key with a two-element array:
                    // {"media_type":"image"} followed by {"url": presigned URL}.
                    val array = JSONArray()
                    val mediaType = JSONObject()
                    val mediaUrl = JSONObject()
                    try {
                        mediaType.put("media_type", "image")
                        mediaUrl.put("url", url)
                        array.put(mediaType)
                        array.put(mediaUrl)
                        ioObject.put("data", array)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    it.io = ioObject.toString()
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: AmazonClientException) {
                    // A failed signing sets status 9 and returns before a listener is attached, so
                    // later state changes for this upload update no message.
                    e.printStackTrace()
                    it.status = 9
                    it.save()
                    return
                }

            }
            it.save()
        }

        // Callbacks query the message again by media id or transfer id, so each one works from the
        // stored record at the time it fires.
        observer.setTransferListener(object : TransferListener {
            val DELETE_PDF_COPY = false
            val DELETE_MAP_IMAGE = false

            override fun onStateChanged(uploadId: Int, transferState: TransferState) {
                Logger.d("MediaUploader : onStateChanged " + transferState.name + " - id: " + uploadId)
                val mediaMessage = Message().queryFirst {
                    equalTo("mediaId",mediaId)
                        .or()
                        .equalTo("mediaUploadId",uploadId.toString())
                }
                if (mediaMessage != null) {
                    if (transferState == TransferState.COMPLETED) {
                        val currentDate = DateUtils.now()
                        // Completion sets status 1 and resets both dates to the completion time,
                        // on the server clock as every message is dated.
                        mediaMessage.status = 1
                        mediaMessage.createdAt = currentDate
                        mediaMessage.xmppDate = currentDate

                        mediaMessage.save()

                        if (DELETE_PDF_COPY && message != null && message.contentType == 8) {
                            file.delete()
                        }
                        if (DELETE_MAP_IMAGE && message != null && message.contentType == 5) {
                            file.delete()
                        }
                    } else if (transferState == TransferState.FAILED) {
                        // A failure reported after completion leaves status 1 in place; otherwise
                        // the message gets status 9. The CANCELED branch below applies the same
                        // rule.
                        if (mediaMessage.status != 1) {
                            mediaMessage.status = 9
                            mediaMessage.save()
                        }
                    } else if (transferState == TransferState.CANCELED) {
                        if (mediaMessage.status != 1) {
                            mediaMessage.status = 9
                            mediaMessage.save()
                        }
                    }
                }
            }

            override fun onProgressChanged(uploadId: Int, bytesCurrent: Long, bytesTotal: Long) {
                Logger.d("MediaUploader : onProgressChanged - id: ${uploadId} ${bytesCurrent} / ${bytesTotal}")
            }

            override fun onError(uploadId: Int, e: Exception) {
                Logger.d("MediaUploader : onError {${uploadId}} ${e.message}")

                e.printStackTrace()

                val mediaMessage = Message().queryFirst {
                    equalTo("mediaId",mediaId)
                        .or()
                        .equalTo("mediaUploadId",uploadId.toString())
                }
                if (mediaMessage != null) {
                    // Unlike the FAILED and CANCELED branches, an error sets status 9 even when
                    // the message already has status 1.
                    mediaMessage.status = 9
                }
                mediaMessage?.save()
            }
        })
    }

    companion object {
        /**
         * Intent extra keys shared by startMediaUpload and onHandleIntent; both sides must use the
         * same strings.
         */
        const val MEDIA_ID = "com.fenreza.android.services.extra.MEDIA_ID"
        const val MEDIA_FILE = "com.fenreza.android.services.extra.MEDIA_FILE"

        /**
         * Starts this service to upload the given file for the given message id.
         * If the service is already performing a task this upload will be queued.
         *
         * @see IntentService
         */
        fun startMediaUpload(applicationContext: Context, mediaId: String, mediaUri: String) {
            // mediaUri is read back as a plain filesystem path by File(filepath), so it must be a
            // path rather than a content URI string.
            val intent = Intent(applicationContext, MediaUploader::class.java)
            intent.putExtra(MEDIA_ID, mediaId)
            intent.putExtra(MEDIA_FILE, mediaUri)
            applicationContext.startService(intent)
        }

    }

}
