/*
 * Hands the intent's video to a VideoTrimmerView and links the trimmer's start and finish
 * callbacks to a progress row. A non-null trimmed Uri ends the activity with that result. A null
 * one leaves it open with a toast and sets no result.
 */
package com.fenreza.android.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import com.fenreza.android.R
import com.fenreza.android.utilities.video.VideoTrimmerView

/**
 * Trims the video in the intent's data; the result (RESULT_OK, request code 1410) carries the
 * trimmed file's Uri as its data.
 */
class VideoEditorActivity : FenrezaActivity() {

    override fun getLayoutResource(): Int = R.layout.activity_trimmer

    override fun getShowHomesAsBack(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no video Uri there is nothing to trim, so the activity closes at once. finish()
        // returns Unit, which is what lets it stand after the elvis as onCreate's return.
        val source = intent.data ?: return finish()
        val progress = findViewById<LinearLayout>(R.id.trimmingProgressView)
        // Hidden until the trimmer reports that trimming has started.
        progress.visibility = View.GONE
        findViewById<VideoTrimmerView>(R.id.videoTrimmerView).apply {
            onTrimStarted = { progress.visibility = View.VISIBLE }
            onTrimFinished = { uri ->
                progress.visibility = View.GONE
                if (uri != null) {
                    setResult(RESULT_OK, Intent().setData(uri))
                    finish()
                } else {
                    // The activity stays open and no result is set, so the user can trim again.
                    Toast.makeText(this@VideoEditorActivity, R.string.toast_cannot_retrieve_selected_video, Toast.LENGTH_SHORT).show()
                }
            }
            setVideo(source)
        }
    }

    companion object {
        const val REQUEST_CODE = 1410

        @JvmStatic
        fun open(activity: Activity, uri: Uri) {
            // The caller receives the trimmed Uri in onActivityResult under REQUEST_CODE.
            activity.startActivityForResult(Intent(activity, VideoEditorActivity::class.java).setData(uri), REQUEST_CODE)
        }
    }
}
