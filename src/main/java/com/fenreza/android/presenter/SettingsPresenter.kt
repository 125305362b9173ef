/*
 * Opens the support chat by looking up a stored company under the "fenreza" key, or fetching it
 * when absent. The fetch reply finishes the navigation in onGetCompanySuccess. Both paths skip
 * navigation when no view is attached.
 */
package com.fenreza.android.presenter

import com.fenreza.android.models.StorageUtils
import com.fenreza.android.net.models.Company
import com.fenreza.android.net.models.CompanyAPIClient

class SettingsPresenter() : SettingsContract.Presenter, CompanyAPIClient.CompanyAPIListener {
    private var view: SettingsContract.View? = null
    private var companyAPIClient: CompanyAPIClient? = CompanyAPIClient(this)

    override fun openSupportChat() {
        // If the "fenreza" company is already stored, its chat opens at once. Otherwise it is
        // fetched first, and the chat opens in onGetCompanySuccess.
        val company = StorageUtils.getCompany("fenreza")
        if (company != null) {
            // Without a view the chat lookup is skipped, so nothing happens and nothing is
            // retried.
            if (view != null) {
                val chat = StorageUtils.getChatWithContact(company)
                view?.navigateToSupportChat(chat.id)
            }
        } else {
            companyAPIClient?.getCompany("fenreza")
        }
    }

    override fun attachView(v: SettingsContract.View) {
        view = v
    }

    override fun detachView() {
        view = null
    }

    override fun onGetCompanySuccess(company: Company) {
        if (view != null) {
            // Uses a different StorageUtils lookup from the stored-company path to get the chat.
            val chat = StorageUtils.getChatWithCompany(company)
            view?.navigateToSupportChat(chat.id)
        }
    }

    /**
     * A failed fetch is ignored, so the tap has no visible effect.
     */
    override fun onGetCompanyFail(error: String) { }
}
