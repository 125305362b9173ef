/*
 * Describes the group details screen: the presenter loads a group by id, and the view receives its
 * name, subject, logo URI and live participant results.
 */
package com.fenreza.android.presenter

import android.net.Uri
import com.fenreza.android.models.realm.Affiliation
import io.realm.RealmResults

interface GroupDetailsContract {

    interface Presenter : BasePresenter<View> {
        fun getGroupDetails(groupId: String)
    }

    interface View : BaseView {
        fun showGroupDetails(name: String, subject: String, photo: Uri)
        fun showParticipantsList(affiliations: RealmResults<Affiliation>)
    }
}
