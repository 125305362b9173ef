/*
 * Shows one contact's profile. show starts the screen with the contact's jid, and onCreate hides
 * the action bar title, attaches a presenter and asks it for that contact. The presenter replies
 * through showProfile, which fills in the name and photo. It then picks a card set: company
 * contacts get a description card, and everyone else gets phone and status cards, with a tap on
 * the phone opening the dialer. onDestroy detaches the presenter.
 */
package com.fenreza.android.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.google.android.material.card.MaterialCardView
import com.makeramen.roundedimageview.RoundedImageView
import com.marvinlabs.intents.PhoneIntents
import com.fenreza.android.R
import com.fenreza.android.models.realm.Contact
import com.fenreza.android.presenter.ContactProfileContract
import com.fenreza.android.presenter.ContactProfilePresenter
import com.fenreza.android.presenter.MessagesType
import com.fenreza.android.utilities.ImageLoader

class ContactProfileActivity : FenrezaActivity(), ContactProfileContract.View {

    private var presenter : ContactProfileContract.Presenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.setDisplayShowTitleEnabled(false)

        presenter = ContactProfilePresenter()
        presenter?.attachView(this)

        // With no extras at all, no contact is requested and the screen stays empty; with extras
        // but no jid, an empty jid is sent.
        intent.extras?.let {
            presenter?.getContact(it.getString("jid", ""))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }

    override fun showProfile(contact: Contact) {
        findViewById<TextView>(R.id.labName).text = contact.name
        val picture = findViewById<RoundedImageView>(R.id.picture)
        ImageLoader.loadPhoto(contact, picture)
        // Each branch sets all three cards to either shown or hidden, so the result never depends
        // on the layout's default visibility or on an earlier call.
        if (contact.isCompany) {
            findViewById<MaterialCardView>(R.id.phone).visibility = View.GONE
            findViewById<MaterialCardView>(R.id.description).visibility = View.VISIBLE
            findViewById<MaterialCardView>(R.id.status).visibility = View.GONE
            findViewById<TextView>(R.id.labDescription).text = contact.getExtraPropertyValue("description")
        } else {
            findViewById<MaterialCardView>(R.id.phone).visibility = View.VISIBLE
            findViewById<MaterialCardView>(R.id.description).visibility = View.GONE
            findViewById<MaterialCardView>(R.id.status).visibility = View.VISIBLE
            findViewById<TextView>(R.id.labPhone).text = contact.phone
            findViewById<TextView>(R.id.labStatus).text = contact.getExtraPropertyValue("status")

            // Tapping the number starts a dial intent built from contact.phone, so the dialer
            // opens with the number filled in.
            findViewById<TextView>(R.id.labPhone).setOnClickListener {
                val intent = PhoneIntents.newDialNumberIntent(contact.phone)
                startActivity(intent)
            }
        }
    }

    /**
     * Presenter messages are dropped on this screen.
     */
    override fun showMessage(message: String, type: MessagesType) {}

    override fun getLayoutResource(): Int = R.layout.activity_contact_profile

    override fun getShowHomesAsBack(): Boolean = true

    companion object {
        /**
         * The "jid" key must match the one read in onCreate.
         */
        @JvmStatic fun show(context : Context, jid : String) {
            val intent = Intent(context, ContactProfileActivity::class.java).apply {
                putExtra("jid", jid)
            }
            context.startActivity(intent)
        }
    }
}
