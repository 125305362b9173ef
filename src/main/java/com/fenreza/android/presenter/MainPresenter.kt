/*
 * Drives the main screen: it keeps the company list fresh, offers recommendations once, refreshes
 * the push token for logged-in users and opens chats from app links. When a linked company isn't
 * stored locally, CompanyAPIClient fetches it and onGetCompanySuccess finishes the navigation,
 * using the origin package and activity names saved on the way in.
 */
package com.fenreza.android.presenter

import android.content.Context
import com.pixplicity.easyprefs.library.Prefs
import com.fenreza.android.FenrezaApp
import com.fenreza.android.fcm.DeviceRegistrationService
import com.fenreza.android.models.StorageUtils
import com.fenreza.android.net.CompaniesListAPIClient
import com.fenreza.android.net.models.Company
import com.fenreza.android.net.models.CompanyAPIClient
import com.fenreza.android.services.SyncCompaniesService
import com.fenreza.android.utilities.KUtils
import java.util.concurrent.TimeUnit

class MainPresenter : MainContract.Presenter, CompaniesListAPIClient.CompaniesAPIListener, CompanyAPIClient.CompanyAPIListener {

    private var view: MainContract.View? = null
    private var companiesListAPIClient: CompaniesListAPIClient? = CompaniesListAPIClient(this)
    private var companyAPIClient: CompanyAPIClient? = CompanyAPIClient(this)
    /**
     * These hold the link origin between createOrOpenChatWithCompany and the asynchronous
     * onGetCompanySuccess, which has no other way to learn it.
     */
    private var appLinkOriginPackageName =""
    private var appLinkOriginActivityName =""

    override fun attachView(v: MainContract.View) {
        view = v
        // Resync companies when the last sync is older than 12 hours
        val lastSync : Long = Prefs.getLong("syncTime",0)
        // toHours truncates, so 12 h 59 min counts as 12 and does not trigger a resync; the
        // default lastSync of 0 makes a first launch always sync.
        if(TimeUnit.MILLISECONDS.toHours(System.currentTimeMillis()-lastSync)>12){
            SyncCompaniesService.start(FenrezaApp.INSTANCE)
        }
    }

    override fun detachView() {
        view = null
    }

    override fun checkRecommendations() {
        if (!Prefs.getBoolean("RECOMMENDATIONS_SHOWED", false)) {
            companiesListAPIClient?.getAllRecommendations(KUtils.getPhoneNumber())
            // Because CHATBOTS_UPDATED is set here, the sync below runs only when recommendations
            // were already shown and the flag was never set.
            Prefs.putBoolean("CHATBOTS_UPDATED", true)
        }

        if (!Prefs.getBoolean("CHATBOTS_UPDATED", false)) {
            SyncCompaniesService.start(FenrezaApp.INSTANCE)
            Prefs.putBoolean("CHATBOTS_UPDATED", true)
        }
    }

    override fun updatePushToken(context: Context) {
        if(KUtils.isLogged())DeviceRegistrationService.start(context)
    }

    override fun createOrOpenChatWithCompany(id: String, packageName: String, activityName : String) {
        appLinkOriginPackageName = packageName
        appLinkOriginActivityName = activityName
        val company = StorageUtils.getCompany(id)
        if (company != null) {
            view?.navigateToChat(StorageUtils.getChatWithContact(company).id,packageName,activityName)
        } else {
            companyAPIClient?.getCompany(id)
        }
    }

    override fun onGetCompaniesSuccess(companies: ArrayList<Company>) {
        // The flag is set even for an empty list, so recommendations are fetched only until the
        // first successful reply.
        Prefs.putBoolean("RECOMMENDATIONS_SHOWED", true)
        if (companies.isNotEmpty()) view?.showSuggestedCompanies(companies)
    }

    override fun onGetCompaniesFail(error: String) {}

    override fun saveRecommendations(companies: ArrayList<Company>) {
        for (company in companies) {
            StorageUtils.getChatWithCompany(company)
        }
        SyncCompaniesService.start(FenrezaApp.INSTANCE)
    }

    override fun onGetCompanySuccess(company: Company) {
        view?.navigateToChat(StorageUtils.getChatWithCompany(company).id,appLinkOriginPackageName,appLinkOriginActivityName)
    }

    /**
     * Failures are ignored, so a company that can't be fetched produces no navigation.
     */
    override fun onGetCompanyFail(error: String) {}
}
