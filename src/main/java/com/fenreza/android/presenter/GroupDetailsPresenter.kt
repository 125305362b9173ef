/*
 * Shows one group chat's details from Realm. The Realm instance lives from attachView to
 * detachView. getGroupDetails finds the Chat whose id equals groupId, sends its name, subject and
 * logo to the view, then sends its affiliations. If the id is unknown, or the presenter is not
 * attached, nothing is shown.
 */
package com.fenreza.android.presenter

import com.fenreza.android.models.realm.Chat
import com.fenreza.android.utilities.KUtils
import com.fenreza.android.utilities.logoUri
import io.realm.Realm
import io.realm.Sort

class GroupDetailsPresenter : GroupDetailsContract.Presenter {

    private var view: GroupDetailsContract.View? = null
    private var realm: Realm? = null

    override fun attachView(v: GroupDetailsContract.View) {
        view = v
        realm = Realm.getInstance(KUtils.DatabaseConfig)
    }

    override fun detachView() {
        view = null
        realm?.close()
    }

    override fun getGroupDetails(groupId: String) {
        val chat = realm?.where(Chat::class.java)?.equalTo("id", groupId)?.findFirst()
        chat?.let { chat ->
            view?.showGroupDetails(chat.name, chat.subject, chat.logoUri)

            // Ordered by affiliation descending, then name ascending. The results stay tied to
            // this presenter's Realm, so they go invalid after detachView.
            val participants = chat.affiliations.sort("affiliation", Sort.DESCENDING, "name", Sort.ASCENDING)
            view?.showParticipantsList(participants)
        }
    }
}
