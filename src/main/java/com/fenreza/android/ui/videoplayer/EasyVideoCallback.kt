/*
 * Every method except onBuffering receives the player that raised the event. onRetry and onSubmit
 * also pass the player's current source Uri, as set through setSource.
 */
package com.fenreza.android.ui.videoplayer

import android.net.Uri

/**
 * Hears the states of an [EasyVideoPlayer] and its buttons.
 */
interface EasyVideoCallback {
    fun onStarted(player: EasyVideoPlayer?)
    fun onPaused(player: EasyVideoPlayer?)
    fun onPreparing(player: EasyVideoPlayer?)
    fun onPrepared(player: EasyVideoPlayer?)
    fun onBuffering(percent: Int)
    fun onError(player: EasyVideoPlayer?, e: Exception?)
    fun onCompletion(player: EasyVideoPlayer?)
    fun onRetry(player: EasyVideoPlayer?, source: Uri?)
    fun onSubmit(player: EasyVideoPlayer?, source: Uri?)
    fun onClickVideoFrame(player: EasyVideoPlayer?)
}
