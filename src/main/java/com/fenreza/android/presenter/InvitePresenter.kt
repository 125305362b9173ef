/*
 * Lists active companies for the invite screen and sends invitations through InviteAPIClient.
 * attachView opens a Realm that detachView closes, so the two calls must bracket every query.
 */
package com.fenreza.android.presenter

import com.fenreza.android.R
import com.fenreza.android.FenrezaApp
import com.fenreza.android.models.realm.Contact
import com.fenreza.android.models.retrofit.Invitation
import com.fenreza.android.net.InviteAPIClient
import com.fenreza.android.utilities.KConstants
import com.fenreza.android.utilities.KUtils
import io.realm.Realm
import io.realm.Sort
import java.util.Locale
import org.jxmpp.util.XmppStringUtils

class InvitePresenter : InviteContract.Presenter {

    private lateinit var realm: Realm
    private var inviteClient: InviteAPIClient? = InviteAPIClient()
    private var view: InviteContract.View? = null

    override fun detachView() {
        view = null
        realm.close()
    }

    override fun attachView(v: InviteContract.View) {
        view = v
        realm = Realm.getInstance(KUtils.DatabaseConfig)
    }

    override fun getCompanies() {
        // Returning early when no view is attached also keeps the lateinit realm from being read
        // before attachView.
        val view = view ?: return
        val companies = realm.where(Contact::class.java)
                .equalTo("type", KConstants.TYPE_COMPANY)
                .equalTo("status", KConstants.STATUS_ACTIVE)
                .sort("name", Sort.ASCENDING)
                .findAllAsync()

        // findAllAsync hands back a live RealmResults that starts empty and fills in off the main
        // thread, so the view sees rows appear and later change without another call.
        view.showCompanies(companies)
    }

    override fun sendInvitation(phoneNumber: String, companyId: String, companyName: String) {
        val invite = Invitation()
        // Only the localpart of the company's XMPP address is sent, e.g. acme@server gives acme;
        // the locale is a bare language code such as en.
        invite.companyId = XmppStringUtils.parseLocalpart(companyId)
        invite.companyName = companyName
        invite.inviter = KUtils.getPhoneNumber()
        invite.addPhoneNumber(phoneNumber)
        invite.locale = Locale.getDefault().language
        inviteClient?.sendInvitation(invite)
        view?.showMessage(FenrezaApp.INSTANCE.getString(R.string.msg_invitation_sent_success), MessagesType.INFO)
    }
}
