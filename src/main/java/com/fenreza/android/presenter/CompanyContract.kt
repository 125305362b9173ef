package com.fenreza.android.presenter

import com.fenreza.android.net.models.Company

/**
 * This specifies the contract between the view and the presenter.
 */
interface CompanyContract {

  interface View : BaseView {
    fun toggleProgressBar(visible : Boolean)
    fun toggleMessageButton(visible : Boolean)
    /**
     * Navigate to the given chat to show and send messages.
     */
    fun navigateToChat(chatId : String)
  }

  interface Presenter : BasePresenter<View> {
    fun getDetails(company : Company)
    /**
     * Does nothing until a getDetails call has succeeded.
     */
    fun openChat()
  }
}
