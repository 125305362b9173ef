package com.fenreza.android.presenter

/**
 * Pairs a presenter that starts account deletion with a view for progress and login navigation.
 */
interface DeleteAccountContract {

    interface Presenter : BasePresenter<View> {
        fun deleteAccount()
    }

    interface View : BaseView {
        fun goToLoginScreen()
        fun toggleProgressbar(visible: Boolean)
    }
}
