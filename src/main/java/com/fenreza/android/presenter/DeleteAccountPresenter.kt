/*
 * Deletes the user's account on the server and, on success, wipes local state. deleteAccount shows
 * progress and asks AccountAPIClient to delete using the stored phone number, installation id and
 * XMPP token. The presenter is the client's listener, so the result comes back through
 * onDeleteFail or onDeleteSuccess. A failure hides the progress bar and shows an error. A success
 * clears Realm and preferences, stops the messaging service, clears notifications and opens login.
 */
package com.fenreza.android.presenter

import android.content.Intent
import com.pixplicity.easyprefs.library.Prefs
import com.fenreza.android.R
import com.fenreza.android.FenrezaApp
import com.fenreza.android.net.AccountAPIClient
import com.fenreza.android.services.MessagingService
import com.fenreza.android.utilities.KUtils
import com.fenreza.android.utilities.NotificationsUtils
import io.realm.Realm

class DeleteAccountPresenter : DeleteAccountContract.Presenter, AccountAPIClient.Listener {

    private var accountAPIClient: AccountAPIClient? = AccountAPIClient(this)
    private var view: DeleteAccountContract.View? = null

    override fun attachView(v: DeleteAccountContract.View) {
        view = v
    }

    override fun detachView() {
        view = null
    }

    override fun deleteAccount() {
        view?.toggleProgressbar(true)
        accountAPIClient?.deleteAccount(KUtils.getPhoneNumber(), KUtils.getInstallationId(), KUtils.getXMPPToken())
    }

    /**
     * The progress bar is hidden only here, not on success, where the screen is left for login.
     */
    override fun onDeleteFail() {
        view?.toggleProgressbar(false)
        view?.showMessage(FenrezaApp.INSTANCE.getString(R.string.msg_error_deleting_account), MessagesType.ERROR)
    }

    override fun onDeleteSuccess() {
        val realm = Realm.getInstance(KUtils.DatabaseConfig)
        try {
            // deleteAll needs a write transaction. If any step in this block throws, Realm cancels
            // the transaction and keeps the data, but Prefs.clear() and the service stop are not
            // undone.
            realm.executeTransaction {
                realm.deleteAll()
                Prefs.clear()

                val intent = Intent(FenrezaApp.INSTANCE, MessagingService::class.java)
                FenrezaApp.INSTANCE.stopService(intent)

                NotificationsUtils.clearAllNotifications()

                view?.goToLoginScreen()
            }
        } finally {
            // Runs even if the transaction throws, so the Realm instance opened here is always
            // released.
            realm.close()
        }
    }
}
