/*
 * Looks up a stored contact by jid and shows it in the attached view. When no contact matches, or
 * no view is attached, nothing is shown and no error reaches the view.
 */
package com.fenreza.android.presenter

import com.fenreza.android.models.realm.Contact
import com.vicpin.krealmextensions.queryFirst

/**
 * A presenter responsible for interacting between view and model layers.
 */
class ContactProfilePresenter : ContactProfileContract.Presenter {

    private var view: ContactProfileContract.View? = null

    override fun detachView() {
        view = null
    }

    override fun getContact(jid: String) {
        val contact : Contact? = Contact().queryFirst {
            equalTo("jid", jid)
        }
        contact?.let {
            view?.let { view ->
                view.showProfile(it)
            }
        }
    }

    override fun attachView(v: ContactProfileContract.View) {
        view = v
    }
}
