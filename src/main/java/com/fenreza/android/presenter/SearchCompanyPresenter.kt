/*
 * Loads recommended companies when a view attaches and runs searches on request. Both requests
 * show the progress bar and report back through the same two callbacks, which hide it again.
 * Results go to the view only if one is still attached, since every view call is null-safe.
 */
package com.fenreza.android.presenter

import com.fenreza.android.net.CompaniesListAPIClient
import com.fenreza.android.net.models.Company
import com.fenreza.android.utilities.KUtils

import java.util.ArrayList

class SearchCompanyPresenter : SearchCompanyContract.Presenter, CompaniesListAPIClient.CompaniesAPIListener {
    private var view: SearchCompanyContract.View? = null
    private var apiAPIClient: CompaniesListAPIClient? = CompaniesListAPIClient(this)

    override fun attachView(v: SearchCompanyContract.View) {
        view = v

        view?.toggleProgressBar(true)
        apiAPIClient?.getAllRecommendations(KUtils.getPhoneNumber())
    }

    override fun detachView() {
        view = null
    }

    override fun onGetCompaniesSuccess(companies: ArrayList<Company>) {
        view?.toggleProgressBar(false)

        // An empty list shows the empty view instead of an empty company list.
        if (companies.isEmpty()) {
            view?.showEmptyView()
        } else {
            view?.showCompanies(companies)
        }
    }

    override fun onGetCompaniesFail(error: String) {
        // Failure only hides the progress bar; the error text is not shown.
        view?.toggleProgressBar(false)
    }

    override fun search(query: String) {
        view?.toggleProgressBar(true)
        apiAPIClient?.search(query)
    }
}
