/*
 * Lists person contacts from Realm for the contacts screen and starts contact syncing. The Realm
 * instance opened in attachView is closed in detachView, so query and getContacts only work
 * between those two calls. Both queries drop the user's own jid and contacts with a missing or
 * empty phoneId. They put contacts with hasFenreza set first, then order by name.
 */
package com.fenreza.android.presenter

import com.fenreza.android.FenrezaApp
import com.fenreza.android.models.StorageUtils
import com.fenreza.android.models.realm.Contact
import com.fenreza.android.services.SyncContactsService
import com.fenreza.android.utilities.KConstants
import com.fenreza.android.utilities.KUtils
import io.realm.Case
import io.realm.Realm
import io.realm.Sort

class ContactsPresenter : ContactsContract.Presenter {

    private var view: ContactsContract.View? = null
    /**
     * lateinit, so calling detachView before attachView throws instead of closing anything.
     */
    private lateinit var realm: Realm

    override fun attachView(v: ContactsContract.View) {
        this.view = v
        realm = Realm.getInstance(KUtils.DatabaseConfig)
    }

    override fun detachView() {
        view = null
        realm.close()
    }

    /**
     * The permission request appears only while KUtils.contactsUpdated() returns false.
     */
    override fun checkPermission() {
        if (!KUtils.contactsUpdated()) {
            view?.showPermissionRequest()
        }
    }

    /**
     * A forced sync always starts the service; otherwise it starts only when contacts are not yet
     * marked updated.
     */
    override fun startSync(forced: Boolean) {
        if (forced) {
            SyncContactsService.start(FenrezaApp.INSTANCE)
        } else if (!KUtils.contactsUpdated()) {
            SyncContactsService.start(FenrezaApp.INSTANCE)
        }
    }

    override fun openChat(contact: Contact) {
        view?.let {
            it.navigateToChat(StorageUtils.getChatWithContact(contact).id)
        }
    }

    override fun query(text: String) {
        view?.let {
            // findAllAsync returns live results at once and fills them in later. They belong to
            // this presenter's Realm and become invalid after detachView closes it. Sorting
            // DESCENDING on the boolean puts true before false, and names are ascending within
            // each group.
            val contacts = realm.where(Contact::class.java)
                    .equalTo("type", KConstants.TYPE_PERSON)
                    .notEqualTo("jid", KUtils.getUserJid())
                    .isNotNull("phoneId")
                    .contains("name", text, Case.INSENSITIVE)
                    .notEqualTo("phoneId", "")

                    .sort("hasFenreza", Sort.DESCENDING, "name", Sort.ASCENDING)

                    .findAllAsync()

            it.showContacts(contacts)
        }
    }

    override fun getContacts() {
        view?.let {
            val contacts = realm.where(Contact::class.java)
                    .equalTo("type", KConstants.TYPE_PERSON)
                    .notEqualTo("jid", KUtils.getUserJid())
                    .isNotNull("phoneId")
                    .notEqualTo("phoneId", "")

                    .sort("hasFenreza", Sort.DESCENDING, "name", Sort.ASCENDING)

                    .findAllAsync()

            it.showContacts(contacts)
        }
    }
}
