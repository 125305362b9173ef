/*
 * Pairs a search presenter that takes a query with a view that shows matching companies, an empty
 * state or a progress indicator.
 */
package com.fenreza.android.presenter

import com.fenreza.android.net.models.Company

interface SearchCompanyContract {
    interface View : BaseView {
        fun showCompanies(result: List<Company>)
        fun showEmptyView()
        fun toggleProgressBar(visible: Boolean)
    }

    interface Presenter : BasePresenter<View> {
        fun search(query: String)
    }
}
