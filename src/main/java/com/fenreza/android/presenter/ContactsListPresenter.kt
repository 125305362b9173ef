/*
 * Builds the flat list shown on the contacts list screen and hands it to the attached view: a
 * companies header, every company contact sorted by name, a persons header, then the qualifying
 * person contacts sorted by name. The two headers are plain Contact objects made in attachView, so
 * attachView must run before getAllContacts or searchContacts, or the lateinit fields throw.
 * searchContacts repeats the same filters and adds a case-insensitive match on the name.
 * openChatWith looks up the chat for the contact's jid and passes that chat's id to the view.
 */
package com.fenreza.android.presenter

import com.fenreza.android.models.StorageUtils
import com.fenreza.android.models.realm.Contact
import com.fenreza.android.utilities.KConstants
import com.vicpin.krealmextensions.querySorted
import io.realm.Case
import io.realm.Sort

class ContactsListPresenter : ContactsListContract.Presenter {

    // Placeholder contacts shown as section headers in the list
    private lateinit var companiesSectionDivider: Contact
    private lateinit var friendsSectionDivider: Contact

    /**
     * Null once detachView runs, so every later view?. call, including its argument, is skipped.
     */
    private var view: ContactsListContract.View? = null

    /**
     * A fresh pair of headers is made on each attach; both get the jid "divider" and differ only
     * by their display name.
     */
    override fun attachView(v: ContactsListContract.View) {
        view = v
        companiesSectionDivider = Contact("")
        friendsSectionDivider = Contact("")
        companiesSectionDivider.jid = "divider"
        friendsSectionDivider.jid = "divider"
        companiesSectionDivider.name = "Companies"
        friendsSectionDivider.name = "Personas"
    }

    override fun detachView() {
        view = null
    }

    override fun getAllContacts() {
        val contacts = mutableListOf<Contact>()

        // Add all companies with a header at the top
        contacts.add(companiesSectionDivider)
        // querySorted from the krealmextensions import runs the filter block against Contact and
        // returns the matches ordered by name, A to Z.
        val companies = Contact().querySorted("name", Sort.ASCENDING) {
            equalTo("type", KConstants.TYPE_COMPANY)
        }
        contacts.addAll(companies)

        // Add all persons
        contacts.add(friendsSectionDivider)
        // Only type 2 contacts with hasFenreza set and a non-null, non-empty phoneId count as
        // people.
        val friends = Contact().querySorted("name", Sort.ASCENDING) {
            equalTo("type", KConstants.TYPE_PERSON)
                .equalTo("hasFenreza", true)
                .isNotNull("phoneId")
                .notEqualTo("phoneId", "")
        }
        contacts.addAll(friends)

        // Both headers are always in the list, so a database with no matching contacts still
        // yields exactly two entries.
        view?.showContacts(contacts)
    }

    override fun searchContacts(query: String) {
        val contacts = mutableListOf<Contact>()

        // Add all companies with a header at the top
        contacts.add(companiesSectionDivider)
        // For example, the query "ac" matches companies named "Acme" and "Pacific" alike, because
        // the name match is a case-insensitive substring test.
        val companies = Contact().querySorted("name", Sort.ASCENDING) {
            equalTo("type", KConstants.TYPE_COMPANY)
                .contains("name", query, Case.INSENSITIVE)
        }
        contacts.addAll(companies)

        // Add all persons
        contacts.add(friendsSectionDivider)
        val friends = Contact().querySorted("name", Sort.ASCENDING) {
            equalTo("type", KConstants.TYPE_PERSON)
                .equalTo("hasFenreza", true)
                .isNotNull("phoneId")
                .notEqualTo("phoneId", "")
                .contains("name", query, Case.INSENSITIVE)
        }
        contacts.addAll(friends)

        view?.showContacts(contacts)
    }

    override fun openChatWith(contact: Contact) {
        // If no view is attached, the chat lookup is never run.
        view?.goToChat(StorageUtils.getChatWithJid(contact.jid).id)
    }
}
