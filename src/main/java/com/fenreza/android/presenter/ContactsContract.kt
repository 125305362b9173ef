package com.fenreza.android.presenter

import com.fenreza.android.models.realm.Contact

/**
 * This specifies the contract between the view and the presenter.
 */
interface ContactsContract {

    interface View : BaseView {
        /**
         * Shows the view to request the phone contacts permission.
         */
        fun showPermissionRequest()

        /**
         * Shows all the contacts in the view.
         */
        fun showContacts(contacts : List<Contact>)

        /**
         * Navigate to the given chat to show and send messages.
         */
        fun navigateToChat(chatId : String)
    }

    /**
     * Results reach the view only through showPermissionRequest, showContacts and navigateToChat.
     */
    interface Presenter : BasePresenter<View> {
        /**
         * Verify that the phone contacts permission was granted, ask for it otherwise.
         */
        fun checkPermission()

        /**
         * Call the endpoint to get the contacts information.
         *
         * @param forced Pass in true if the data should be downloaded from server
         */
        fun startSync(forced : Boolean)

        /**
         * Call the datastore to show the loaded contacts.
         */
        fun getContacts()

        fun query(text : String)

        fun openChat(contact: Contact)
    }
}
