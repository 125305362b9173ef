/*
 * Pairs a main-screen view, which shows suggested companies and opens chats, with a presenter that
 * handles recommendations, chat creation and the push token.
 */
package com.fenreza.android.presenter

import android.content.Context

import com.fenreza.android.net.models.Company

import java.util.ArrayList

interface MainContract {
    interface View : BaseView {
        fun showSuggestedCompanies(companies: ArrayList<Company>)
        fun navigateToChat(chatId: String, packageName: String, activityName: String)
    }

    interface Presenter : BasePresenter<View> {
        fun checkRecommendations()
        fun saveRecommendations(companies: ArrayList<Company>)
        /**
         * Both names default to empty strings, so callers may pass only the id.
         */
        fun createOrOpenChatWithCompany(id: String, packageName: String = "", activityName: String = "")
        fun updatePushToken(context: Context)
    }
}
