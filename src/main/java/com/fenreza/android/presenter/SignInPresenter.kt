/*
 * Drives phone sign-in in two rounds. createUser stores the phone and dial code and asks the
 * server to register the number; success shows the code screen. validateOTP stores the device id
 * and sends the phone number, device id and code; success goes to the main screen and clears some
 * cached preference keys. Each request shows progress and disables the sign-in button, and each of
 * the four callbacks logs an analytics event, hides progress and re-enables the button.
 */
package com.fenreza.android.presenter

import android.os.Bundle
import android.text.TextUtils

import com.google.firebase.iid.FirebaseInstanceId
import com.pixplicity.easyprefs.library.Prefs
import com.fenreza.android.R
import com.fenreza.android.FenrezaApp
import com.fenreza.android.net.SignInAPIClient
import com.fenreza.android.utilities.AnalyticsEvents
import com.fenreza.android.utilities.KUtils

class SignInPresenter:SignInContract.Presenter, SignInAPIClient.SignInAPIListener {
    private var apiClient:SignInAPIClient? = SignInAPIClient(this)
    private var view:SignInContract.View? = null

    override fun createUser(countryCode: String, fullNumber: String) {
        view?.toggleProgressbar(true)
        view?.toggleSignInButton(false)
        apiClient?.createUser(fullNumber)

        // These writes happen whether or not registration succeeds, so a failed attempt still
        // leaves the new number stored.
        Prefs.putString("PHONE", fullNumber)
        Prefs.putString("DIAL_CODE", countryCode)
    }

    override fun attachView(v: SignInContract.View) { view = v }
    override fun detachView() { view = null }

    override fun onRegisterPhoneFail() {
        FenrezaApp.firebaseAnalytics.logEvent(AnalyticsEvents.SIGNUP_PHONE_NUMBER_FAIL, Bundle.EMPTY)

        view?.toggleProgressbar(false)
        view?.toggleSignInButton(true)
        view?.showMessage(FenrezaApp.INSTANCE.getString(R.string.msg_error_register_user), MessagesType.ERROR)
    }

    override fun onRegisterPhoneSuccess() {
        FenrezaApp.firebaseAnalytics.logEvent(AnalyticsEvents.SIGNUP_PHONE_NUMBER, Bundle.EMPTY)

        view?.toggleProgressbar(false)
        view?.toggleSignInButton(true)
        view?.showOTPScreen()
    }

    override fun validateOTP(otp: String) {
        // The Firebase instance id serves as the device id sent with the code.
        val deviceId = FirebaseInstanceId.getInstance().id

        view?.toggleProgressbar(true)
        view?.toggleSignInButton(false)

        Prefs.putString("DEVICE_ID", deviceId)

        apiClient?.validateOTP(KUtils.getPhoneNumber(), deviceId, otp)
    }

    override fun onValidateOTPSuccess() {
        FenrezaApp.firebaseAnalytics.logEvent(AnalyticsEvents.SIGNUP_OTP_VALIDATED, Bundle.EMPTY)

        view?.toggleProgressbar(false)
        view?.toggleSignInButton(true)
        view?.goToMain()
        // These keys are removed on every successful validation, after navigation has been
        // requested.
        Prefs.remove("nameIL")
        Prefs.remove("descriptionIL")
        Prefs.remove("logoIL")

        if (Prefs.contains("DL_PHONE")) {
            val savedPhone = Prefs.getString("DL_PHONE", "")

            // "chatIL" is cleared only when DL_PHONE holds a non-empty number different from the
            // current one; for example, an empty DL_PHONE, or one equal to the current number,
            // keeps it.
            if (!TextUtils.isEmpty(savedPhone) && savedPhone != KUtils.getPhoneNumber()) {
                Prefs.remove("chatIL")
            }
        }
    }

    override fun onValidateOTPFail() {
        FenrezaApp.firebaseAnalytics.logEvent(AnalyticsEvents.SIGNUP_OTP_VALIDATE_FAIL, Bundle.EMPTY)

        view?.toggleProgressbar(false)
        view?.toggleSignInButton(true)
        // The error text is taken from app resources through the application instance, not from
        // the server reply.
        view?.showMessage(FenrezaApp.INSTANCE.getString(R.string.msg_invalid_otp), MessagesType.ERROR)
    }
}
