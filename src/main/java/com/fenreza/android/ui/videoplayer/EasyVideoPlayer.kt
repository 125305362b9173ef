/*
 * Playback needs both a source and a live Surface. setSource and onSurfaceTextureAvailable each
 * call prepare, which returns early until both exist, so they can arrive in either order. prepare
 * releases any earlier MediaPlayer, builds a new one and prepares it asynchronously. onPrepared
 * then sets the prepared flag that start, pause, restart and seeking require. While playing, the
 * ticker refreshes the seek bar and position label on the view's handler, and losing the surface
 * or the window releases the player.
 */
package com.fenreza.android.ui.videoplayer

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import com.fenreza.android.R
import com.fenreza.android.databinding.EvpIncludeControlsBinding
import com.fenreza.android.databinding.EvpIncludeProgressBinding
import java.util.concurrent.TimeUnit

/**
 * A video player view: a MediaPlayer drawing into a TextureView kept at the video's aspect ratio,
 * a progress spinner while preparing, and play/pause, restart and seek controls that a tap on the
 * video shows or hides.
 */
class EasyVideoPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), TextureView.SurfaceTextureListener {

    private val texture = TextureView(context)
    /**
     * Inflated without attaching; init adds it to this view and sets its layout params.
     */
    private val progress = EvpIncludeProgressBinding.inflate(LayoutInflater.from(context), this, false)
    private val controls = EvpIncludeControlsBinding.inflate(LayoutInflater.from(context), this, false)
    private var player: MediaPlayer? = null
    private var surface: Surface? = null
    private var source: Uri? = null
    private var callback: EasyVideoCallback? = null
    /**
     * Read only in onPrepared, so changing it after preparation takes effect at the next prepare.
     */
    private var autoPlay = false
    /**
     * True from onPrepared until stop or release; it keeps calls away from a MediaPlayer that is
     * not yet prepared.
     */
    private var prepared = false
    /**
     * Reschedules itself only while playing, so after a pause or completion it stops at its next
     * run.
     */
    private val ticker = object : Runnable {
        override fun run() {
            val p = player ?: return
            if (!prepared) return
            controls.seeker.progress = p.currentPosition
            controls.position.text = format(p.currentPosition)
            if (p.isPlaying) postDelayed(this, 100)
        }
    }

    init {
        addView(texture, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        addView(progress.root)
        addView(controls.root, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        progress.root.visibility = View.GONE
        listOf(controls.btnRetry, controls.btnSubmit, controls.labelCustom, controls.labelBottom).forEach { it.visibility = View.GONE }
        texture.surfaceTextureListener = this
        texture.setOnClickListener {
            controls.root.visibility = if (controls.root.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            callback?.onClickVideoFrame(this)
        }
        controls.btnPlayPause.setOnClickListener { if (player?.isPlaying == true) pause() else start() }
        controls.btnRestart.setOnClickListener { if (prepared) { player?.seekTo(0); start() } }
        controls.btnRetry.setOnClickListener { callback?.onRetry(this, source) }
        controls.btnSubmit.setOnClickListener { callback?.onSubmit(this, source) }
        controls.seeker.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, value: Int, fromUser: Boolean) {
                // fromUser filters out the ticker's own progress updates, which would otherwise
                // seek the video to where it already is.
                if (fromUser && prepared) player?.seekTo(value)
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        updatePlayPause(false)
    }

    fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
    }

    fun setCallback(callback: EasyVideoCallback) {
        this.callback = callback
    }

    fun setSource(source: Uri) {
        this.source = source
        prepare()
    }

    private fun prepare() {
        val uri = source ?: return
        // prepare returns here until onSurfaceTextureAvailable has created the Surface; it is
        // called again from there.
        val s = surface ?: return
        // Releasing first also clears prepared, so controls do nothing until the new player is
        // ready.
        release()
        progress.root.visibility = View.VISIBLE
        callback?.onPreparing(this)
        player = MediaPlayer().apply {
            try {
                setSurface(s)
                setOnPreparedListener { onPrepared(it) }
                setOnCompletionListener { updatePlayPause(false); callback?.onCompletion(this@EasyVideoPlayer) }
                setOnBufferingUpdateListener { _, percent -> callback?.onBuffering(percent) }
                setOnVideoSizeChangedListener { _, w, h -> fitVideo(w, h) }
                setOnErrorListener { _, what, extra ->
                    progress.root.visibility = View.GONE
                    callback?.onError(this@EasyVideoPlayer, Exception("MediaPlayer error $what ($extra)"))
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call the completion listener.
                    true
                }
                setDataSource(context, uri)
                prepareAsync()
            } catch (e: Exception) {
                progress.root.visibility = View.GONE
                callback?.onError(this@EasyVideoPlayer, e)
            }
        }
    }

    private fun onPrepared(mp: MediaPlayer) {
        prepared = true
        progress.root.visibility = View.GONE
        // The seek bar's range is in milliseconds, so seek bar values pass straight to seekTo.
        controls.seeker.max = mp.duration
        controls.duration.text = format(mp.duration)
        controls.position.text = format(0)
        callback?.onPrepared(this)
        if (autoPlay) start()
    }

    fun start() {
        val p = player ?: return
        if (!prepared) return
        p.start()
        updatePlayPause(true)
        callback?.onStarted(this)
        // The ticker runs once now and keeps rescheduling only while the player is playing.
        post(ticker)
    }

    fun pause() {
        val p = player ?: return
        if (!prepared || !p.isPlaying) return
        p.pause()
        updatePlayPause(false)
        callback?.onPaused(this)
    }

    fun stop() {
        // After stop the player has to be prepared again. Because prepared is false, start does
        // nothing until a new setSource or a new surface triggers prepare.
        if (prepared) player?.stop()
        prepared = false
        updatePlayPause(false)
    }

    fun release() {
        // The ticker is removed before the player is released, so it cannot read a released
        // player.
        removeCallbacks(ticker)
        prepared = false
        player?.release()
        player = null
    }

    private fun updatePlayPause(playing: Boolean) {
        controls.btnPlayPause.setImageResource(if (playing) R.drawable.ic_pause_circle_filled_white_36dp else R.drawable.ic_play_circle_filled_white_36dp)
    }

    private fun fitVideo(videoWidth: Int, videoHeight: Int) {
        if (videoWidth == 0 || videoHeight == 0 || width == 0 || height == 0) return
        // The smaller ratio fits the whole frame inside the view. A 1080x1920 view with 1920x1080
        // video gives min(0.5625, 1.78) = 0.5625, so the texture is 1080x607 and centred.
        val scale = minOf(width.toFloat() / videoWidth, height.toFloat() / videoHeight)
        texture.layoutParams = LayoutParams((videoWidth * scale).toInt(), (videoHeight * scale).toInt(), Gravity.CENTER)
    }

    private fun format(ms: Int): String {
        val seconds = TimeUnit.MILLISECONDS.toSeconds(ms.toLong())
        // Minutes are not wrapped into hours: 125000 ms shows as "02:05" and 3725 s as "62:05".
        return String.format("%02d:%02d", seconds / 60, seconds % 60)
    }

    override fun onSurfaceTextureAvailable(st: SurfaceTexture, width: Int, height: Int) {
        // MediaPlayer draws into a Surface, so the SurfaceTexture is wrapped here.
        surface = Surface(st)
        prepare()
    }

    override fun onSurfaceTextureSizeChanged(st: SurfaceTexture, width: Int, height: Int) {}

    override fun onSurfaceTextureDestroyed(st: SurfaceTexture): Boolean {
        release()
        surface?.release()
        surface = null
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true
    }

    override fun onSurfaceTextureUpdated(st: SurfaceTexture) {}

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        release()
    }
}
