package com.fenreza.android.presenter

import com.fenreza.android.models.realm.Contact

/**
 * This specifies the contract between the view and the presenter.
 */
interface ContactProfileContract {

    interface View : BaseView {
        fun showProfile(contact: Contact)
    }

    interface Presenter : BasePresenter<View> {
        /**
         * Looks up the stored contact by jid and shows it if found.
         */
        fun getContact(jid: String)
    }
}
