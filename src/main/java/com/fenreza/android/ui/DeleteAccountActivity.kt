/*
 * Lets the user delete their account after confirming in a dialog. A tap on the delete button logs
 * an analytics event and opens the dialog. Confirming logs a second event and asks the presenter
 * to delete the account; cancelling logs a third event and closes the dialog. The presenter is
 * attached in onCreate and detached in onDestroy. The activity implements the contract's view
 * methods for messages, the progress bar and the jump to the intro screen.
 */
package com.fenreza.android.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar

import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.button.MaterialButton
import com.fenreza.android.R
import com.fenreza.android.FenrezaApp
import com.fenreza.android.presenter.DeleteAccountContract
import com.fenreza.android.presenter.DeleteAccountPresenter
import com.fenreza.android.presenter.MessagesType
import com.fenreza.android.utilities.AnalyticsEvents

import es.dmoral.toasty.Toasty

class DeleteAccountActivity : FenrezaActivity(), DeleteAccountContract.View, View.OnClickListener {

    private var presenter: DeleteAccountContract.Presenter? = null


    override fun getLayoutResource() = R.layout.activity_delete_account

    override fun getShowHomesAsBack() = true


    /**
     * Shown a message
     *
     * @param message message to be shown
     * @param type    type of message
     */
    override fun showMessage(message: String, type: MessagesType) {
        // Only the four listed types produce a toast; any other MessagesType goes to the empty
        // else branch and shows nothing.
        when (type) {
            MessagesType.SUCCESS -> Toasty.success(this, message).show()
            MessagesType.ERROR -> Toasty.error(this, message).show()
            MessagesType.WARNING -> Toasty.warning(this, message).show()
            MessagesType.INFO -> Toasty.info(this, message).show()
            else -> {}
        }
    }

    /**
     * Shown/hide a progress bar
     *
     * @param visible true to be shown
     */
    override fun toggleProgressbar(visible: Boolean) {
        if (visible)
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        else
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //init presenter
        presenter = DeleteAccountPresenter()
        // The presenter is nullable, so every later presenter?. call does nothing if it has not
        // been set.
        presenter?.attachView(this)

        //listeners
        findViewById<MaterialButton>(R.id.butDeleteAccount).setOnClickListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in onCreate, so the presenter is attached exactly for the
        // activity's lifetime.
        presenter?.detachView()
    }

    override fun onClick(v: View?) {

        // Logged on every tap, before the user decides, so it counts attempts; the _Y and _N
        // events below record the answer.
        FenrezaApp.firebaseAnalytics.logEvent(AnalyticsEvents.SETTINGS_DELETE_ACCOUNT_DELETE, null)

        MaterialDialog(this).show {
            title(R.string.title_delete_account_option)
            message(R.string.msg_delete_account_dialog)
            positiveButton(R.string.but_delete) {
                FenrezaApp.firebaseAnalytics.logEvent(AnalyticsEvents.SETTINGS_DELETE_ACCOUNT_DELETE_Y, null)
                // Deletion starts only from the positive button; the dialog's own close handling
                // is left to the dialog library.
                presenter?.deleteAccount()

            }
            negativeButton(R.string.but_cancel) {
                // cancel() closes the dialog, and the event is logged afterwards.
                it.cancel()
                FenrezaApp.firebaseAnalytics.logEvent(AnalyticsEvents.SETTINGS_DELETE_ACCOUNT_DELETE_N, null)
            }
        }

    }


    override fun goToLoginScreen() {
        val intent = Intent(this, IntroActivity::class.java)
        // CLEAR_TASK needs NEW_TASK to take effect; together they clear the existing back stack so
        // IntroActivity becomes the root, and finish() also ends this screen so Back cannot return
        // to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
    }
}
