/*
 * Lists contacts and opens a chat with the one picked; it also serves as a share target. onCreate
 * attaches a presenter and asks it for all contacts, then checks login, and a user who is not
 * logged in is sent to IntroActivity. For an ACTION_SEND intent whose type is exactly "text/plain"
 * or starts with "image/", the shared text or Uri is kept in fields. Tapping a contact calls
 * presenter.openChatWith, and the presenter comes back through goToChat. goToChat opens
 * ChatActivity and adds the saved share data when there is any.
 */
package com.fenreza.android.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.fenreza.android.R
import com.fenreza.android.models.realm.Contact
import com.fenreza.android.presenter.ContactsListContract
import com.fenreza.android.presenter.ContactsListPresenter
import com.fenreza.android.presenter.MessagesType
import com.fenreza.android.ui.adapters.FenrezaContactsListAdapter
import com.fenreza.android.utilities.KUtils
import com.fenreza.android.utilities.Logger
import com.fenreza.android.utilities.MediaUtils

class ContactsListActivity : FenrezaActivity(), ContactsListContract.View {

    private var presenter : ContactsListContract.Presenter? = null
    /**
     * Set only by handleSendText or handleSendImage; goToChat adds share extras only when it is
     * true.
     */
    private var startForShare = false
    private var shareText = ""
    private var shareUri: Uri? = null
    /**
     * Holds the incoming intent's MIME type, read in onCreate only for a logged-in user.
     */
    private var type: String? = null

    private fun handleSendImage(intent: Intent) {
        // A missing or non-Uri stream leaves startForShare false, so the share is silently
        // dropped.
        val imageUri = intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri
        if (imageUri != null) {
            Logger.d("handleSendImage $imageUri")
            // The resolved path is only logged; the original Uri is what gets forwarded.
            Logger.d("getRealPathFromUri " + MediaUtils.getRealPathFromUri(this, imageUri))

            startForShare = true
            shareUri = imageUri
        }
    }

    private fun handleSendText(intent: Intent) {
        intent.getStringExtra(Intent.EXTRA_TEXT)?.let {
            startForShare = true
            shareText = it
        }
    }

    /**
     * Always passes the chat id. When sharing, it also passes the type plus either the text or the
     * Uri. finish() removes this list, so going back from the chat skips it.
     */
    override fun goToChat(chatId: String) {
        val intent = Intent(this, ChatActivity::class.java).apply {
            putExtra("EXTRA_CHAT_ID", chatId)
            if (startForShare) {
                putExtra("EXTRA_SHARE_DATA_TYPE", this@ContactsListActivity.type)
                // The match is case-sensitive; a type such as "TEXT/PLAIN" is not treated as text
                // here or in onCreate.
                if ("text/plain".equals(this@ContactsListActivity.type, false)) {
                    putExtra("EXTRA_SHARE_DATA", shareText)
                } else if (this@ContactsListActivity.type!!.startsWith("image/")) {
                    putExtra("EXTRA_SHARE_DATA", shareUri)
                }
            }
        }

        startActivity(intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle(R.string.title_activity_contactlist)

        presenter = ContactsListPresenter()
        presenter?.attachView(this)
        presenter?.getAllContacts()

        if (KUtils.isLogged()) {
            val action = intent.action
            type = intent.type
            when {
                // The new-chat action, matched ignoring case, returns before any share handling,
                // so the list then only picks a chat partner.
                !TextUtils.isEmpty(intent.action) && intent.action!!.equals("com.fenreza.android.action.NEW_CHAT", true) -> {
                    return
                }
                (Intent.ACTION_SEND == action && type != null) -> {
                    Logger.d("")
                    when {
                        "text/plain".equals(type, false) -> handleSendText(intent)
                        type!!.startsWith("image/") -> handleSendImage(intent)
                    }
                }
            }
        } else {
            // These flags clear the task so the intro screen replaces it, and back cannot return
            // to this list.
            val intent = Intent(this, IntroActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            startActivity(intent)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }

    override fun showContacts(contacts : List<Contact>) {
        val recyclerView : RecyclerView = findViewById(R.id.recyclerview)
        recyclerView.adapter = FenrezaContactsListAdapter(contacts, {

            // The clicked item from the adapter goes to the presenter, which decides the chat and
            // calls goToChat.
            presenter?.openChatWith(it)
        })
    }

    override fun showMessage(message: String, type: MessagesType) {
        Snackbar.make(findViewById<CoordinatorLayout>(R.id.contentPanel), message, Snackbar.LENGTH_SHORT).show()
    }

    override fun getLayoutResource(): Int = R.layout.activity_contacts

    override fun getShowHomesAsBack(): Boolean = true
}
