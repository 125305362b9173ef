/*
 * Declares the manage-companies contract: the presenter lists companies and toggles one company's
 * status, and the view shows the list.
 */
package com.fenreza.android.presenter

import com.fenreza.android.models.realm.Contact

interface ManageCompaniesContract {

    interface View : BaseView {
        fun showCompanies(companies: List<Contact>)
    }

    interface Presenter : BasePresenter<View> {
        fun getCompanies()
        fun switchStatus(company: Contact)
    }
}
