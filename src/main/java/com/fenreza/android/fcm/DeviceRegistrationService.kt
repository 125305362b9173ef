/*
 * Gets the current Firebase Cloud Messaging token and sends it to the push API, together with the
 * device model, product name and the account's XMPP token. A 200 reply sets the DEVICE_REGISTERED
 * preference. Callers launch the work through the companion start method. The token listener runs
 * on the main thread, so the blocking upload is moved onto AsyncTask.execute.
 */
package com.fenreza.android.fcm

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Build
import android.text.TextUtils
import com.google.firebase.messaging.FirebaseMessaging
import com.pixplicity.easyprefs.library.Prefs
import com.fenreza.android.FenrezaApp
import com.fenreza.android.models.retrofit.DeviceConfiguration
import com.fenreza.android.models.retrofit.Settings
import com.fenreza.android.net.PushAPIClient
import com.fenreza.android.utilities.KUtils
import java.io.IOException

class DeviceRegistrationService : IntentService("DeviceRegistrationService") {
    override fun onHandleIntent(intent: Intent?) {
        // The listener fires later, so onHandleIntent returns before any upload. A failed task or
        // an empty token sends nothing and leaves the flag as it was.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val token = task.result
                if (!TextUtils.isEmpty(token)) {
                    AsyncTask.execute {
                        val configuration = DeviceConfiguration()
                        configuration.model = Build.MODEL
                        configuration.name = Build.PRODUCT
                        configuration.password = KUtils.getXMPPToken()
                        configuration.token = token
                        configuration.settings = Settings(false)
                        try {
                            // execute() blocks until the reply arrives. Any status other than 200
                            // leaves the flag unchanged, and an IOException is only printed.
                            val response = FenrezaApp.retrofit.create<PushAPIClient.PushAPI>(PushAPIClient.PushAPI::class.java)
                                    .updatePushToken(configuration, KUtils.getPhoneNumber(), KUtils.getInstallationId()).execute()

                            if (response.code() == 200) {
                                Prefs.putBoolean("DEVICE_REGISTERED", true)
                            }
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }

                    }
                }
            }
        }
    }


    companion object {

        @JvmStatic
        fun start(context : Context){
            // startService can throw IllegalStateException while the app is in the background on
            // newer Android, and the catch keeps the caller running.
            try {
                val intent = Intent(context, DeviceRegistrationService::class.java)
                context.startService(intent)    
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
