/*
 * Keeps the profile screen in step with stored preferences and the profile server. Each setter
 * writes the new value into Prefs, sends it to the server through ProfileAPIClient, then redraws
 * the view from the KUtils getters without waiting for a reply. setPicture stores and uploads but
 * does not redraw. Server replies arrive in onUpdateSuccess and onUpdateFail, which do nothing, so
 * a failed update leaves the local value in place.
 */
package com.fenreza.android.presenter

import android.net.Uri

import com.pixplicity.easyprefs.library.Prefs
import com.fenreza.android.net.ProfileAPIClient
import com.fenreza.android.utilities.KUtils
import com.fenreza.android.utilities.sureHttps

/**
 * Presenter for the user's profile
 */
class ProfilePresenter : ProfileContract.Presenter, ProfileAPIClient.ProfileAPIListener {
    override fun onUpdateSuccess() {
    }

    override fun onUpdateFail() {
    }

    private var view: ProfileContract.View? = null
    /**
     * Passes this as the listener while the presenter is still being constructed, so replies come
     * back to the empty callbacks above.
     */
    private var profileAPIClient: ProfileAPIClient? = ProfileAPIClient(this)

    override fun attachView(v: ProfileContract.View) {
        view = v
        // Fills the screen at once from stored values; no network call is made on attach.
        view?.showProfileInfo(KUtils.getPhoneNumber(), KUtils.getName(), KUtils.getUserStatus(), KUtils.getUserPhoto().sureHttps())
    }

    override fun detachView() {
        view = null
    }

    override fun setName(name: String) {
        Prefs.putString("DISPLAY_NAME", name)
        profileAPIClient?.updateName(KUtils.getXMPPToken(), KUtils.getPhoneNumber(), name)
        // Redraws straight after the request is sent, so the view shows the new name even if the
        // server later rejects it.
        view?.showProfileInfo(KUtils.getPhoneNumber(), KUtils.getName(), KUtils.getUserStatus(), KUtils.getUserPhoto().sureHttps())
    }

    override fun setStatus(status: String) {
        Prefs.putString("STATUS", status)
        profileAPIClient?.updateStatus(KUtils.getXMPPToken(), KUtils.getPhoneNumber(), status)
        view?.showProfileInfo(KUtils.getPhoneNumber(), KUtils.getName(), KUtils.getUserStatus(), KUtils.getUserPhoto().sureHttps())
    }

    override fun setPicture(photoUri: Uri) {
        Prefs.putString("PROFILE_PICTURE", photoUri.toString())
        profileAPIClient?.updatePhoto(KUtils.getXMPPToken(), KUtils.getPhoneNumber(), photoUri)
    }
}
