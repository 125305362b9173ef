/*
 * Declares the profile contract: the view shows phone, name, status and photo, and the presenter
 * updates name, picture and status.
 */
package com.fenreza.android.presenter

import android.net.Uri

interface ProfileContract {


    interface View : BaseView {
        fun showProfileInfo(phone: String, name: String, status: String, photo: String)
    }

    interface Presenter : BasePresenter<View> {
        fun setName(name: String)
        fun setPicture(photoUri: Uri)
        fun setStatus(status: String)
    }
}
