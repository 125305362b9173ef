/*
 * Plays a local video file in an EasyVideoPlayer view. onCreate reads a file path from the
 * launching intent and, when it is not empty, sets the player to autoplay, registers the activity
 * as its callback and hands it a file Uri. onDestroy stops and releases the same player before the
 * activity goes. Of the callbacks, only onError does anything.
 */
package com.fenreza.android.ui

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.fenreza.android.R
import com.fenreza.android.ui.videoplayer.EasyVideoCallback
import com.fenreza.android.ui.videoplayer.EasyVideoPlayer
import java.io.File

class VideoPlayerActivity : FenrezaActivity(), EasyVideoCallback {

    private var videoPath: String? = null

    override fun getLayoutResource() = R.layout.activity_videoplayer

    override fun getShowHomesAsBack() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or empty extra skips initPlayer, so the player never gets a source.
        videoPath = intent.getStringExtra("EXTRA_VIDEO_PATH")
        if (!TextUtils.isEmpty(videoPath)) {
            initPlayer(videoPath!!)
        }
    }

    private fun initPlayer(path: String) {
        findViewById<EasyVideoPlayer>(R.id.player).setAutoPlay(true)
        findViewById<EasyVideoPlayer>(R.id.player).setCallback(this)
        findViewById<EasyVideoPlayer>(R.id.player).setSource(Uri.fromFile(File(path)))
    }

    override fun onDestroy() {
        // Stop and release run before super.onDestroy, and they run even when no source was set.
        findViewById<EasyVideoPlayer>(R.id.player).stop()
        findViewById<EasyVideoPlayer>(R.id.player).release()
        super.onDestroy()
    }

    override fun onStarted(player: EasyVideoPlayer?) {}

    override fun onPaused(player: EasyVideoPlayer?) {}

    override fun onPreparing(player: EasyVideoPlayer?) {}

    override fun onPrepared(player: EasyVideoPlayer?) {}

    override fun onBuffering(percent: Int) {}

    override fun onError(player: EasyVideoPlayer?, e: Exception?) {
        // Errors are only printed to the log, with nothing shown to the user.
        e?.printStackTrace()
    }

    override fun onCompletion(player: EasyVideoPlayer?) {}

    override fun onRetry(player: EasyVideoPlayer?, source: Uri?) {

    }

    override fun onSubmit(player: EasyVideoPlayer?, source: Uri?) {

    }

    override fun onClickVideoFrame(player: EasyVideoPlayer?) {
    }
}
