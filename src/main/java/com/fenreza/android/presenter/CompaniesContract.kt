package com.fenreza.android.presenter

import com.fenreza.android.models.realm.Chat
import com.fenreza.android.models.realm.Contact
import com.fenreza.android.net.models.Company

/**
 * This specifies the contract between the view and the presenter.
 */
interface CompaniesContract {

  interface View : BaseView {
    /**
     * Navigate to the given chat to show and send messages.
     */
    fun navigateToChat(chatId : String, initialMessage : String = "", autoSend : Boolean = false)
    /**
     * Suggested companies arrive as network Company models, while showCompanies and showGroups
     * receive stored Realm records.
     */
    fun showSuggestedCompanies(companies : List<Company>)
    fun showCompanies(companies : List<Contact>)
    fun showGroups(groups : List<Chat>)
  }

  interface Presenter : BasePresenter<View> {
    fun getCompanies()
    fun getGroups()
    fun getSuggestedCompanies()
    fun query(text : String)
    fun openChat(contact : Contact)
    /**
     * Removes the stored chat and contact, then requests suggestions again.
     */
    fun deleteCompany(company : Contact)
  }
}
