/*
 * Declares the two-step phone sign-in: register a number, then check a one-time code, with the
 * view toggling progress and the button between steps.
 */
package com.fenreza.android.presenter

interface SignInContract {
    interface Presenter:BasePresenter<View> {
        fun createUser(countryCode:String, fullNumber:String)
        fun validateOTP(otp:String)
    }

    interface View:BaseView {
        fun toggleProgressbar(visible:Boolean)
        fun toggleSignInButton(enabled:Boolean)
        fun showOTPScreen()
        fun goToMain()
    }
}
