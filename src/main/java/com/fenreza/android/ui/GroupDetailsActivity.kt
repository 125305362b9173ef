/*
 * Shows one user group's name, subject, photo and member list. Callers start it through the
 * companion show method, which puts the group id into the intent. onCreate attaches a presenter
 * and requests that group's details. The presenter responds through showGroupDetails and
 * showParticipantsList, and it reports problems through showMessage as a snackbar. The presenter
 * is detached in onDestroy.
 */
package com.fenreza.android.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import com.fenreza.android.R
import com.fenreza.android.models.realm.Affiliation
import com.fenreza.android.presenter.GroupDetailsContract
import com.fenreza.android.presenter.GroupDetailsPresenter
import com.fenreza.android.presenter.MessagesType
import com.fenreza.android.ui.adapters.GroupAffiliationsListAdapter

import io.realm.RealmResults

/**
 * Show an user group info (name, photo, users and so on)
 */
class GroupDetailsActivity : FenrezaActivity(), GroupDetailsContract.View {

    private var presenter: GroupDetailsContract.Presenter? = null

    override fun getLayoutResource(): Int = R.layout.activity_group_details

    override fun getShowHomesAsBack(): Boolean = true


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hides the action bar title text, so the group name appears only in the layout's labName
        // view.
        supportActionBar?.setDisplayShowTitleEnabled(false)

        //init presenter
        presenter = GroupDetailsPresenter()
        presenter?.attachView(this)

        val groupId: String? = intent.getStringExtra("EXTRA_GROUP_ID")
        // If the extra is missing, no request is made and the screen stays unfilled.
        groupId?.let { presenter?.getGroupDetails(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }

    /**
     * Shown a message
     *
     * @param message message to be shown
     * @param type    type of message
     */
    override fun showMessage(message: String, type: MessagesType) {
        // The type argument is ignored, so every kind of message looks the same: a short snackbar
        // anchored on the contentPanel layout.
        Snackbar.make(findViewById<CoordinatorLayout>(R.id.contentPanel), message, Snackbar.LENGTH_SHORT).show()
    }

    override fun showGroupDetails(name: String, subject: String, photo: Uri) {

        // Glide loads the photo Uri asynchronously, so the image may appear after the text fields
        // are already set.
        Glide.with(this).load(photo).into(findViewById<ImageView>(R.id.imgPicture))
        findViewById<TextView>(R.id.labName).text = name
        findViewById<TextView>(R.id.labSubject).text = subject
    }

    override fun showParticipantsList(affiliations: RealmResults<Affiliation>) {

        //user affiliations
        findViewById<RecyclerView>(R.id.membersList).layoutManager = LinearLayoutManager(this)
        // Each call sets a new layout manager and a new adapter built on the given RealmResults,
        // replacing any list shown before.
        findViewById<RecyclerView>(R.id.membersList).adapter = GroupAffiliationsListAdapter(affiliations)
    }


    companion object {

        @JvmStatic
        fun show(context: Context, id: String) {
            val intent = Intent(context, GroupDetailsActivity::class.java)
            // The key must match the one read in onCreate, or the activity opens without
            // requesting any group.
            intent.putExtra("EXTRA_GROUP_ID", id)
            context.startActivity(intent)
        }
    }
}
