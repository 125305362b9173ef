/*
 * Downloads the media for a chat message into a local file in the background, then writes the
 * local path back onto the stored message. startMediaDownload puts the message id, media source
 * and content type into an intent. onHandleIntent checks those values and passes them to
 * handleActionDownloadMedia. That method picks a target file by content type, then either queues
 * an HTTP(S) fetch on the app-wide downloader or starts an S3 transfer. Completion callbacks look
 * up the message in Realm and save the path, and bandwidth sampling is started and stopped around
 * the transfers.
 */
package com.fenreza.android.services

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.webkit.URLUtil
import com.amazonaws.auth.BasicAWSCredentials
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.regions.Region
import com.amazonaws.services.s3.AmazonS3Client
import com.facebook.network.connectionclass.DeviceBandwidthSampler
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Priority
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2core.DownloadBlock
import com.fenreza.android.FenrezaApp
import com.fenreza.android.models.realm.Message
import com.fenreza.android.utilities.Logger
import com.fenreza.android.utilities.MediaUtils
import com.fenreza.android.utilities.Utilities
import com.vicpin.krealmextensions.queryFirst
import com.vicpin.krealmextensions.save
import java.io.File

/**
 * An [IntentService] subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
class MediaDownloader : IntentService("MediaDownloader") {

    /**
     * The keys below name the intent extras, and startMediaDownload and onHandleIntent must use
     * the same ones.
     */
    companion object {

        const val MESSAGE_ID = "com.fenreza.android.services.extra.MESSAGE_ID"
        const val MEDIA_ID = "com.fenreza.android.services.extra.MEDIA_ID"
        const val MEDIA_TYPE = "com.fenreza.android.services.extra.MEDIA_TYPE"

        /**
         * Any exception from building the intent or starting the service is logged and swallowed,
         * so the caller gets no sign that the download never started.
         */
        fun startMediaDownload(context: Context, message: Message) {
            try {
                val intent = Intent(context, MediaDownloader::class.java)
                intent.putExtra(MESSAGE_ID, message.id)
                // Location messages carry their media source in extraData
                intent.putExtra(MEDIA_ID, if (message.contentType != 5) message.mediaId else message.extraData)
                // The content type travels as an Int, and onHandleIntent reads it with a default
                // of 0, which handleActionDownloadMedia does not map to any file.
                intent.putExtra(MEDIA_TYPE, message.contentType)
                context.startService(intent)
            }catch (e: Exception) {
                Logger.d("failed to start startMediaDownload")
                e.printStackTrace()
            }
        }
    }

    /**
     * mediaId is either a full http(s) URL or an S3 object key. The method returns as soon as the
     * download is queued or started, and the message is updated later from the listener callbacks.
     */
    private fun handleActionDownloadMedia(messageId: String, mediaId: String, mediaType: Int) {
        var file: File? = null

        // Content types map to files as 2 picture, 3 audio, 4 video, 5 map and 8 PDF; any other
        // type leaves file null.
        when (mediaType) {
            2 -> file = MediaUtils.generatePictureFile(mediaId)
            3 -> file = MediaUtils.generateAudioFile(mediaId)
            4 -> file = MediaUtils.generateVideoFile(mediaId)
            5 -> file = MediaUtils.generateMapFile(mediaId)
            8 -> file = MediaUtils.generatePDFFile(mediaId)
        }

        // Unsupported content types end here without downloading anything.
        if(file == null)
            return

        // The callbacks below capture this path and write it into the message when the download
        // completes.
        val mediaPath = file.absolutePath

        // The scheme picks the transport: http or https URLs go to the shared Fetch downloader,
        // and anything else is treated as an S3 key.
        if (URLUtil.isHttpsUrl(mediaId) || URLUtil.isHttpUrl(mediaId)) {

            val request = Request(mediaId, mediaPath)
            request.priority = Priority.HIGH
            request.networkType = NetworkType.ALL
            // The message id is used as the tag so the shared listener can tell this request's
            // events apart from other downloads.
            request.tag = messageId
            FenrezaApp.mediaFileDownloader.enqueue(request)

            // This listener sees events for every download on the shared downloader, not just this
            // request. It is removed once its own download completes, fails, is cancelled or is
            // removed.
            FenrezaApp.mediaFileDownloader.addListener(object : FetchListener {
                override fun onQueued(download: Download, waitingOnNetwork: Boolean) {}

                override fun onCompleted(download: Download) {
                    if (messageId == download.tag) {
                        if (DeviceBandwidthSampler.getInstance().isSampling) {

                            DeviceBandwidthSampler.getInstance().stopSampling()
                        }

                        // The message is looked up by its id, through the tag, whereas the S3
                        // branch below looks it up by mediaId.
                        val message = Message().queryFirst { equalTo("id", download.tag) }
                        if (message != null) {
                            // PDFs (8) and maps (5) store the path in mediaData, and all other
                            // types store it in body. For audio (3), body gets the path and
                            // mediaData gets the duration as a string.
                            if (message.contentType == 8) {
                                message.mediaData = mediaPath
                            } else if(message.contentType == 5) {
                                message.mediaData = mediaPath
                                // After a map file downloads, it is passed to MediaUploader
                                // together with the message id and the local path.
                                MediaUploader.startMediaUpload(FenrezaApp.INSTANCE, messageId, mediaPath)
                            }
                            else {
                                message.body = mediaPath

                                if (message.contentType == 3) {
                                    message.mediaData = MediaUtils.getAudioDuration(mediaPath).toString()
                                }
                            }

                            message.save()
                        }

                        // The listener detaches only after its own download finishes, so
                        // completions of other downloads leave it attached.
                        FenrezaApp.mediaFileDownloader.removeListener(this)

                    }
                }

                override fun onError(download: Download, error: com.tonyodev.fetch2.Error, throwable: Throwable?) {
                    (throwable as java.lang.Throwable?)?.printStackTrace()
                    // Sampling is stopped when any download on the shared downloader fails, before
                    // the tag is checked.
                    if (DeviceBandwidthSampler.getInstance().isSampling) {
                        DeviceBandwidthSampler.getInstance().stopSampling()
                    }
                    // The listener is removed only if the failed download is its own.
                    if (messageId == download.tag) FenrezaApp.mediaFileDownloader.removeListener(this)
                }

                override fun onProgress(download: Download, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long) {
                }

                override fun onPaused(download: Download) {
                }

                override fun onResumed(download: Download) {}

                override fun onCancelled(download: Download) {
                    if (DeviceBandwidthSampler.getInstance().isSampling) {
                        DeviceBandwidthSampler.getInstance().stopSampling()
                    }
                    if (messageId == download.tag) FenrezaApp.mediaFileDownloader.removeListener(this)
                }

                // Removal of this request detaches the listener without changing the message.
                override fun onRemoved(download: Download) {
                    if (messageId == download.tag) FenrezaApp.mediaFileDownloader.removeListener(this)
                }

                override fun onDeleted(download: Download) {
                }

                override fun onStarted(download: Download, downloadBlocks: List<DownloadBlock>, totalBlocks: Int) {
                    // This fires for every download started on the shared downloader, so sampling
                    // can start because of another request.
                    DeviceBandwidthSampler.getInstance().startSampling()
                }

                override fun onAdded(download: Download) {}

                override fun onWaitingNetwork(download: Download) {}

                override fun onDownloadBlockUpdated(download: Download, downloadBlock: DownloadBlock, totalBlocks: Int) {}
            })
        } else {

            // The S3 branch signs requests with the key and secret from Utilities.
            val s3Key = Utilities.getS3Key()
            val s3Secret = Utilities.getS3Secret()

            val credentials = BasicAWSCredentials(s3Key, s3Secret)
            val s3Client = Utilities.withS3Endpoint(AmazonS3Client(credentials, Region.getRegion("us-west-2")))

            // download fetches object mediaId from the named bucket into the target file and
            // returns an observer that reports state and progress.
            val downloadObserver = TransferUtility.builder()
                    .s3Client(s3Client)
                    .context(FenrezaApp.INSTANCE)
                    .build()
                    .download("twnelusermedia", mediaId, file)

            // Sampling starts before the listener is attached, and only the COMPLETED, FAILED and
            // CANCELED states stop it.
            DeviceBandwidthSampler.getInstance().startSampling()

            // Attach a listener to the observer to get state update and progress notifications
            downloadObserver.setTransferListener(object : TransferListener {

                override fun onStateChanged(id: Int, state: TransferState) {
                    Logger.d("MediaDownloader : onStateChanged : " + state.name + "- id " + id)
                    when (state) {
                        TransferState.COMPLETED -> {
                            DeviceBandwidthSampler.getInstance().stopSampling()
                            // The message is found by mediaId, so if several messages share one
                            // mediaId, only the first match is updated.
                            val message = Message().queryFirst { equalTo("mediaId", mediaId) }
                            if (message != null) {
                                // This branch has no separate case for maps: PDFs store the path
                                // in mediaData and every other type stores it in body, with the
                                // duration added for audio.
                                if (message.contentType == 8) {
                                    message.mediaData = mediaPath
                                } else {
                                    message.body = mediaPath

                                    if (message.contentType == 3) {
                                        message.mediaData = MediaUtils.getAudioDuration(mediaPath).toString()
                                    }
                                }

                                message.save()
                            }
                        }
                        // Failed and cancelled transfers only stop sampling and leave the message
                        // unchanged. Other states are ignored.
                        TransferState.FAILED, TransferState.CANCELED -> DeviceBandwidthSampler.getInstance().stopSampling()
                        else -> {}
                    }
                }

                override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
                    Logger.d("MediaDownloader : onProgressChanged : " + bytesCurrent + " bytesTotal : " + bytesTotal)
                }

                // Transfer errors are printed only, and no message is changed in this callback.
                override fun onError(id: Int, ex: Exception) {
                    ex.printStackTrace()
                }
            })
        }
    }

    /**
     * IntentService runs this on its worker thread, one intent at a time.
     */
    override fun onHandleIntent(intent: Intent?) {
        if (intent != null) {
            val messageId = intent.getStringExtra(MESSAGE_ID)
            val mediaUri = intent.getStringExtra(MEDIA_ID)
            val mediaType = intent.getIntExtra(MEDIA_TYPE, 0)

            // Both the message id and the media source must be non-empty. TextUtils.isEmpty
            // returns true for null, so both values are non-null past this check.
            if (!TextUtils.isEmpty(messageId) && !TextUtils.isEmpty(mediaUri)) {
                handleActionDownloadMedia(messageId!!, mediaUri!!, mediaType)
            }
        }
    }
}
