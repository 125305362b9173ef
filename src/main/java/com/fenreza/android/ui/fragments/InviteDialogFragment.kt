/*
 * Shows a bottom sheet that invites one contact, whose name and phone come from the fragment
 * arguments, to a company chosen from a list. The presenter is attached in onCreateView, asked for
 * companies in onViewCreated, and answers through showCompanies or showMessage. Picking a company
 * stores its jid and name and rewrites the message. The send button passes the phone number and
 * the chosen company to the presenter, then closes the sheet. The presenter is detached in
 * onDestroyView.
 */
package com.fenreza.android.ui.fragments

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ViewSwitcher

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.fenreza.android.R
import com.fenreza.android.models.realm.Contact
import com.fenreza.android.presenter.InviteContract
import com.fenreza.android.presenter.InvitePresenter
import com.fenreza.android.presenter.MessagesType
import com.fenreza.android.ui.adapters.CompaniesListAdapter
import com.fenreza.android.ui.views.AutofitRecyclerView

import es.dmoral.toasty.Toasty

class InviteDialogFragment : BottomSheetDialogFragment(), InviteContract.View, View.OnClickListener {
    private var presenter: InviteContract.Presenter? = null
    /**
     * Filled in onCreate from the arguments, using an empty string when a key is absent.
     */
    private lateinit var displayName: String
    private lateinit var phoneNumber: String
    /**
     * Set only by the company-list callback in showCompanies, and onClick reads them, so a company
     * must be picked before the button is pressed.
     */
    private lateinit var selectedCompanyJid: String
    private lateinit var selectedCompanyName: String

    override fun onClick(v: View?) {
        // The invitation is handed to the presenter before the sheet is dismissed.
        presenter?.sendInvitation(phoneNumber, selectedCompanyJid, selectedCompanyName)
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            displayName = it.getString("EXTRA_NAME", "")
            phoneNumber = it.getString("EXTRA_PHONE_NUMBER", "")
        }
        presenter = InvitePresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The presenter is attached before the layout is inflated, but the companies are requested
        // only in onViewCreated, because showCompanies needs requireView() to return the view.
        presenter?.attachView(this)
        return LayoutInflater.from(context).inflate(R.layout.fragment_dialog_invite_user, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.detachView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Asked for companies after the view exists, since the reply is written into views found
        // through requireView().
        presenter?.getCompanies()
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
        requireView().findViewById<MaterialButton>(R.id.butSendInvitation).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.labMessage).apply {
            // The display name is wrapped in <b> tags so Html.fromHtml renders it bold inside the
            // format string's placeholder.
            text = Html.fromHtml(String.format(getString(R.string.msg_invitation_format),
                    "\n" + "<b>" + displayName + "</b>"))
        }
    }

    override fun showCompanies(companies: List<Contact>) {
        // The callback acts only when the adapter reports selected as false. In that case it saves
        // the contact, puts both bold names into the second format string and advances the
        // switcher.
        val adapter = CompaniesListAdapter(companies) { contact, selected ->
            if (!selected) {
                selectedCompanyJid = contact.jid
                selectedCompanyName = contact.name
                requireView().findViewById<TextView>(R.id.labMessage).apply {
                    text = Html.fromHtml(String.format(getString(R.string.msg_invitation_selected_format),
                        "\n" + "<b>" + displayName + "</b>", "\n" + "<b>" + selectedCompanyName + "</b>"))
                }
                // A ViewSwitcher holds at most two children, so each call flips to the other one.
                requireView().findViewById<ViewSwitcher>(R.id.viewSwitcher).showNext()
            }
        }
        // Each call builds a new adapter that replaces the previous list.
        requireView().findViewById<AutofitRecyclerView>(R.id.companiesList).adapter = adapter
    }

    override fun showMessage(message: String, type: MessagesType) {
        // When the fragment has no context, the message is dropped.
        context?.let {
            when(type) {
                MessagesType.SUCCESS -> Toasty.success(it, message).show()
                MessagesType.ERROR -> Toasty.error(it, message).show()
                MessagesType.WARNING -> Toasty.warning(it, message).show()
                MessagesType.INFO -> Toasty.info(it, message).show()
                else -> { }
            }
        }
    }

    companion object {
        /**
         * The bundle keys must match the ones onCreate reads.
         */
        fun newInstance(contactName: String, contactPhone: String) = InviteDialogFragment().apply {
            arguments = Bundle().apply {
                putString("EXTRA_NAME", contactName)
                putString("EXTRA_PHONE_NUMBER", contactPhone)
            }
        }
    }
}
