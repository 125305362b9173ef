package com.fenreza.android.utilities

import android.util.Log

/**
 * Debug and info lines to logcat under one tag.
 */
object Logger {
    private const val TAG = "Fenreza"

    fun d(msg: String) {
        Log.d(TAG, msg)
    }

    fun i(msg: String) {
        Log.i(TAG, msg)
    }
}
