/*
 * A CountDownTimer that runs 30 minutes (1,800,000 ms) with a tick every 20 seconds (20,000 ms).
 * Each tick posts a CheckServiceHealthEvent on the default EventBus and logs the time left; it
 * starts only when start() is called.
 */
package com.fenreza.android.ui

import android.os.CountDownTimer

import com.fenreza.android.models.CheckServiceHealthEvent
import com.fenreza.android.utilities.Logger

import org.greenrobot.eventbus.EventBus

class ServiceHealthCheckerTimer : CountDownTimer(30 * 60 * 1000, 20 * 1000) {

    override fun onFinish() {

    }

    override fun onTick(millisUntilFinished: Long) {
        EventBus.getDefault().post(CheckServiceHealthEvent())
        Logger.d("Chat serviceHealthCheckerTimer onTick " + millisUntilFinished)
    }
}
