/*
 * Connects a companies screen to local Realm data and to a recommendations request. attachView
 * opens the Realm instance and forwards a pending chat stored in preferences. getCompanies,
 * getGroups and query hand live asynchronous query results straight to the view, while
 * getSuggestedCompanies starts bandwidth sampling and waits for the client callback. Every Realm
 * read sits behind a view null check, so the lateinit realm is not touched before attachView or
 * after detachView closes it.
 */
package com.fenreza.android.presenter

import android.text.TextUtils
import com.facebook.network.connectionclass.DeviceBandwidthSampler
import com.pixplicity.easyprefs.library.Prefs
import com.fenreza.android.models.StorageUtils
import com.fenreza.android.models.realm.Chat
import com.fenreza.android.models.realm.Contact
import com.fenreza.android.net.CompaniesListAPIClient
import com.fenreza.android.net.models.Company
import com.fenreza.android.utilities.ChatsConstants
import com.fenreza.android.utilities.KConstants
import com.fenreza.android.utilities.KUtils
import com.vicpin.krealmextensions.delete
import io.realm.Case
import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort
import java.util.ArrayList

/**
 * A presenter responsible for interacting between view and model layers.
 */
class CompaniesPresenter : CompaniesContract.Presenter, CompaniesListAPIClient.CompaniesAPIListener {

  private var view : CompaniesContract.View? = null
  private lateinit var realm : Realm
  /**
   * Created with this presenter as its listener, so results come back through
   * onGetCompaniesSuccess or onGetCompaniesFail.
   */
  private var apiAPIClient : CompaniesListAPIClient? = CompaniesListAPIClient(this)

  /**
   * Removes the chat found for this contact, then the contact itself by jid, and afterwards
   * requests the suggestions again.
   */
  override fun deleteCompany(company : Contact) {
    val chat = StorageUtils.getChatWithContact(company)
    Chat().delete { equalTo("id", chat.id) }
    Contact().delete { equalTo("jid", company.jid) }
    getSuggestedCompanies()
  }

  override fun detachView() {
    view = null
    realm.close()
  }

  override fun getCompanies() {
    view?.let {
      // findAllAsync returns at once and the results fill in later and stay live, so the view gets
      // a list that may start empty and then updates itself.
      val companies = realm.where(Contact::class.java)
          .equalTo("type", KConstants.TYPE_COMPANY)
          .equalTo("status", KConstants.STATUS_ACTIVE)
          .sort("name", Sort.ASCENDING)
          .findAllAsync()
      it.showCompanies(companies)
    }
  }

  override fun getGroups() {
    view?.let {
      val groups : RealmResults<Chat> = realm.where(Chat::class.java)
          .equalTo("type", ChatsConstants.GROUP_CHAT)
          .equalTo("status", ChatsConstants.STATUS_ACTIVE)
          .notEqualTo("affiliation", ChatsConstants.NONE)
          .sort("name", Sort.ASCENDING)
          .findAllAsync()
      it.showGroups(groups)
    }
  }

  override fun getSuggestedCompanies() {
    DeviceBandwidthSampler.getInstance().startSampling()
    apiAPIClient?.getAllRecommendations(KUtils.getPhoneNumber());

  }

  override fun onGetCompaniesFail(error : String) {
    // A failed request still ends in the suggested list, with the search entry alone.
    onGetCompaniesSuccess(ArrayList())
  }

  override fun onGetCompaniesSuccess(companies : ArrayList<Company>) {
    DeviceBandwidthSampler.getInstance().stopSampling()
    // Added at the end of the list, so even an empty or failed response still shows one entry; the
    // sampling started in getSuggestedCompanies stops here.
    val searchEntry = Company("SEARCH")
    searchEntry.name = "Buscar"
    companies.add(searchEntry)
    view?.let {
      it.showSuggestedCompanies(companies)
    }
  }

  override fun openChat(contact : Contact) {
    view?.let {
      val chat = StorageUtils.getChatWithContact(contact)
      it.navigateToChat(chat.id)
    }
  }

  override fun query(text : String) {
    view?.let {
      val companies = realm.where(Contact::class.java)
          .equalTo("type", KConstants.TYPE_COMPANY)
          .equalTo("status", KConstants.STATUS_ACTIVE)
          .contains("name", text, Case.INSENSITIVE)
          .sort("name", Sort.ASCENDING)
          .findAllAsync()
      it.showCompanies(companies)
    }
  }

  override fun attachView(v : CompaniesContract.View) {
    view = v
    realm = Realm.getInstance(KUtils.DatabaseConfig)

    // A non-empty stored chat id means a chat is waiting to be opened; its three keys are removed
    // after navigating, so this runs only once.
    val chatId = Prefs.getString("chatIL", "")
    if (!TextUtils.isEmpty(chatId)) {
      val initialMessage = Prefs.getString("DL_MSG", "")
      val autoSend = Prefs.getBoolean("DL_AUTO_SEND", false)
      view?.navigateToChat(chatId, initialMessage, autoSend)
      Prefs.remove("chatIL")
      Prefs.remove("DL_MSG")
      Prefs.remove("DL_AUTO_SEND")
    }

  }
}
