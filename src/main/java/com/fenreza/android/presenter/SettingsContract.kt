/*
 * Declares the presenter and view sides of opening the support chat.
 */
package com.fenreza.android.presenter

interface SettingsContract {
    interface Presenter: BasePresenter<View> {
        fun openSupportChat()
    }

    interface View: BaseView {
        fun navigateToSupportChat(chatId: String)
    }
}
