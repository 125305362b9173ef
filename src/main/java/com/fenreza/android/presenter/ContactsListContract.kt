package com.fenreza.android.presenter

import com.fenreza.android.models.realm.Contact

/**
 * This specifies the contract between the view and the presenter.
 */
interface ContactsListContract {

    interface View : BaseView {
        fun showContacts(contacts: List<Contact>)
        fun goToChat(chatId : String)
    }

    /**
     * Same shape as ContactsContract but without permission or sync steps; navigation goes through
     * goToChat.
     */
    interface Presenter : BasePresenter<View> {
        fun getAllContacts()
        fun openChatWith(contact: Contact)
        fun searchContacts(query: String)
    }
}
