/*
 * Loads a company's details through a network client and opens a chat with that company.
 * getDetails shows progress and starts bandwidth sampling. The success callback stores the company
 * and its agents and shows the message button, while failure hides both the progress bar and the
 * button. openChat does nothing until a success has set completedCompany.
 */
package com.fenreza.android.presenter

import com.facebook.network.connectionclass.DeviceBandwidthSampler
import com.fenreza.android.models.StorageUtils
import com.fenreza.android.models.realm.Agent
import com.fenreza.android.net.CompanyDetailsAPIClient
import com.fenreza.android.net.models.Company
import io.realm.RealmList

/**
 * A presenter responsible for interacting between view and model layers.
 */
class CompanyPresenter : CompanyContract.Presenter, CompanyDetailsAPIClient.CompanyDetailAPIListener {

  private var view : CompanyContract.View? = null
  private var companyAPIClient : CompanyDetailsAPIClient? = CompanyDetailsAPIClient(this)
  private var completedCompany : Company? = null
  /**
   * Starts empty and is replaced by the agents from the latest success, which are passed along
   * when the chat is built.
   */
  private var agents : RealmList<Agent> = RealmList()

  override fun detachView() {
    view = null
  }

  override fun getDetails(company : Company) {
    DeviceBandwidthSampler.getInstance().startSampling()
    view?.toggleProgressBar(true)
    companyAPIClient?.getCompanyDetails(company)
  }

  override fun onGetCompanyFail(error : String) {
    DeviceBandwidthSampler.getInstance().stopSampling()
    view?.toggleProgressBar(false)
    view?.toggleMessageButton(false)
  }

  override fun onGetCompanySuccess(company : Company, agentsList : RealmList<Agent>) {
    DeviceBandwidthSampler.getInstance().stopSampling()
    view?.toggleProgressBar(false)
    completedCompany = company
    agents = agentsList
    view?.toggleMessageButton(true)
  }

  /**
   * Needs both a stored company and an attached view, otherwise the call is ignored.
   */
  override fun openChat() {
    completedCompany?.let {
      view?.let { view ->
        val chat = StorageUtils.getChatWithCompany(it, agents)
        view.navigateToChat(chat.id)
      }
    }
  }

  override fun attachView(v : CompanyContract.View) {
    view = v
  }
}
