/*
 * Declares the intro screen's presenter and view. The presenter handles company links and app
 * links. The view receives link progress, company or install details, and a tint color.
 */
package com.fenreza.android.presenter

import com.fenreza.android.net.models.Company

interface IntroContract {

    interface Presenter : BasePresenter<IntroContract.View> {
        /**
         * Overrides cannot redeclare these defaults, so a caller may pass only company and get
         * empty strings and false for the rest.
         */
        fun checkDynamicLink(
            company: String,
            initialMessage: String = "",
            autoSend: Boolean = false,
            deepLinkPhone: String = ""
        )
        fun checkPreviousDynamicLink()
        fun addCompanyFromAppLink(companyId: String)
    }

    interface View : BaseView {
        fun onBranchInitSuccess(company: Company)
        fun onBranchInitStarted()
        fun onBranchInitFailed(error: String)
        fun onInstallLinkDetected(name: String, description: String, logo: String)
        fun onTint(color: Int)
    }
}
