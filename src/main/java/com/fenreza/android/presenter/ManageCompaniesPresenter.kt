/*
 * Lists every company contact, blocked ones included, and toggles a company between active and
 * blocked in the Realm that attachView opens and detachView closes.
 */
package com.fenreza.android.presenter

import com.fenreza.android.FenrezaApp
import com.fenreza.android.models.realm.Contact
import com.fenreza.android.utilities.AnalyticsEvents
import com.fenreza.android.utilities.KConstants
import com.fenreza.android.utilities.KUtils
import io.realm.Realm
import io.realm.Sort

class ManageCompaniesPresenter : ManageCompaniesContract.Presenter {

    private lateinit var realm: Realm
    private var view: ManageCompaniesContract.View? = null

    override fun detachView() {
        view = null
        realm.close()
    }

    override fun attachView(v: ManageCompaniesContract.View) {
        view = v
        realm = Realm.getInstance(KUtils.DatabaseConfig)

    }

    override fun getCompanies() {
        val view = view ?: return
        val companies = realm.where(Contact::class.java)
                .equalTo("type",KConstants.TYPE_COMPANY)
                .sort("name",Sort.ASCENDING)
                .findAllAsync()
        // Because the async RealmResults is live, a status change made by switchStatus shows up in
        // the list already handed to the view.
        view.showCompanies(companies)
    }

    override fun switchStatus(company: Contact) {
        // Toggle between open (1) and blocked (3)
        realm.executeTransaction {
            if (company.status == KConstants.STATUS_ACTIVE) {
                company.status = KConstants.STATUS_BLOCKED
                FenrezaApp.firebaseAnalytics.logEvent(AnalyticsEvents.MANAGE_COMPANIES_BLOCK,null)
            }else {
                company.status = KConstants.STATUS_ACTIVE
                FenrezaApp.firebaseAnalytics.logEvent(AnalyticsEvents.MANAGE_COMPANIES_UNBLOCK,null)
            }
        }
    }
}
