/*
 * Declares the invite screen's contract: the presenter loads companies and sends invitations, and
 * the view shows the company list.
 */
package com.fenreza.android.presenter

import com.fenreza.android.models.realm.Contact

interface InviteContract {

    interface View : BaseView {
        fun showCompanies(companies: List<Contact>)
    }

    interface Presenter : BasePresenter<View> {
        fun getCompanies()
        fun sendInvitation(phoneNumber: String, companyId: String, companyName: String)
    }
}
