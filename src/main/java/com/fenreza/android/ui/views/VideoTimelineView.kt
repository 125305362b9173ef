/*
 * Frames load once both a video and a width exist, triggered by whichever of setVideo or
 * onSizeChanged comes second. They are extracted on a background thread, and the finished list is
 * posted back to the UI thread; a result for a Uri that has since been replaced is dropped. onDraw
 * splits the width into one cell per loaded frame.
 */
package com.fenreza.android.ui.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import kotlin.concurrent.thread

/**
 * The frame strip under the trim handles: frames taken evenly across the video, side by side.
 */
class VideoTimelineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var video: Uri? = null
    private var frames: List<Bitmap> = emptyList()

    fun setVideo(uri: Uri) {
        video = uri
        if (width > 0) loadFrames()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (video != null && w > 0 && h > 0) loadFrames()
    }

    private fun loadFrames() {
        val uri = video ?: return
        // One frame per height-sized cell: a 1080x120 view takes 9 frames.
        val count = maxOf(1, width / maxOf(1, height))
        thread {
            val list = ArrayList<Bitmap>()
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(context, uri)
                // The duration metadata is in milliseconds and getFrameAtTime takes microseconds.
                // A missing duration gives 0, so every frame comes from the start.
                val durationUs = (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L) * 1000
                for (i in 0 until count) {
                    // Frames that cannot be decoded are skipped, which leaves fewer, wider cells.
                    retriever.getFrameAtTime(durationUs * i / count, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)?.let { list.add(it) }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                retriever.release()
            }
            post {
                // Runs on the UI thread, so the comparison and the swap of frames do not race with
                // onDraw.
                if (uri == video) {
                    frames = list
                    invalidate()
                }
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (frames.isEmpty()) return
        // Integer division can leave a few pixels at the right edge undrawn.
        val w = width / frames.size
        frames.forEachIndexed { i, frame ->
            // Each frame is cropped to a centered square-ish slice that fills its cell.
            val cell = Rect(i * w, 0, (i + 1) * w, height)
            // A 1280x720 frame in a 120x120 cell gives side = min(1280, 720 * 120 / 120) = 720, so
            // the middle 720 columns are drawn.
            val side = minOf(frame.width, frame.height * w / maxOf(1, height))
            val src = Rect((frame.width - side) / 2, 0, (frame.width + side) / 2, frame.height)
            canvas.drawBitmap(frame, src, cell, null)
        }
    }
}
