package com.fenreza.android.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

/**
 * Reads the sign-in code from the SMS Retriever broadcast: the first run of 4 to 8 digits of the
 * message goes to the listener; when the retriever gives up waiting, the listener hears of the
 * timeout.
 */
class SMSBroadcastReceiver : BroadcastReceiver() {

    private var otpListener: OTPListener? = null

    fun injectOTPListener(listener: OTPListener) {
        otpListener = listener
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != SmsRetriever.SMS_RETRIEVED_ACTION) return
        val status = intent.extras?.get(SmsRetriever.EXTRA_STATUS) as? Status ?: return
        when (status.statusCode) {
            CommonStatusCodes.SUCCESS -> {
                val message = intent.extras?.getString(SmsRetriever.EXTRA_SMS_MESSAGE) ?: return
                Regex("(?<!\\d)\\d{4,8}(?!\\d)").find(message)?.let { otpListener?.onOTPReceived(it.value) }
            }
            CommonStatusCodes.TIMEOUT -> otpListener?.onOTPTimeOut()
        }
    }

    interface OTPListener {
        fun onOTPReceived(otp: String)
        fun onOTPTimeOut()
    }
}
