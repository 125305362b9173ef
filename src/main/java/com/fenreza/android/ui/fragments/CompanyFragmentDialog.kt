/*
 * Bottom sheet for one company: shows its logo, name and description, plus a button that asks the
 * presenter to open a chat. newInstance puts the company into the arguments as a Parcelable, and
 * onCreate reads it back. onViewCreated then attaches the presenter, requests details and fills
 * the views. From then on the presenter controls the progress bar and the button's visibility. It
 * calls navigateToChat when a chat is ready.
 */
package com.fenreza.android.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.makeramen.roundedimageview.RoundedImageView
import com.fenreza.android.R
import com.fenreza.android.FenrezaApp
import com.fenreza.android.net.models.Company
import com.fenreza.android.presenter.CompanyContract
import com.fenreza.android.presenter.CompanyPresenter
import com.fenreza.android.presenter.MessagesType
import com.fenreza.android.ui.ChatActivity
import com.fenreza.android.utilities.AnalyticsEvents
import com.fenreza.android.utilities.ImageLoader

import es.dmoral.toasty.Toasty

/**
 * Key shared by newInstance when writing the company and onCreate when reading it.
 */
private const val ARG_COMPANY = "company"

class CompanyFragmentDialog : BottomSheetDialogFragment(), CompanyContract.View {

    private var company: Company? = null
    private var presenter: CompanyContract.Presenter? = null

    companion object {
        @JvmStatic
        fun newInstance(company: Company) =
                CompanyFragmentDialog().apply {
                    arguments = Bundle().apply {
                        putParcelable(ARG_COMPANY, company)
                    }
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = CompanyPresenter()
        // Without arguments the company stays null, and onViewCreated then fills nothing and wires
        // no button.
        arguments?.let {
            company = it.getParcelable(ARG_COMPANY)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? =
            LayoutInflater.from(context).inflate(R.layout.fragment_company_fragment_dialog,
                    container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.detachView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.attachView(this)

        this.company?.apply {
            // Inside apply, this is the company, so the presenter gets the same object that is
            // shown.
            presenter?.getDetails(this)

            ImageLoader.loadPhoto(this, this@CompanyFragmentDialog.view!!.findViewById<RoundedImageView>(R.id.logo))
            this@CompanyFragmentDialog.view!!.findViewById<TextView>(R.id.labCompanyName).text = this.name
            this@CompanyFragmentDialog.view!!.findViewById<TextView>(R.id.labDescription).text = this.description

            this@CompanyFragmentDialog.view!!.findViewById<MaterialButton>(R.id.butAddCompany).setOnClickListener {
                FenrezaApp.firebaseAnalytics.logEvent(AnalyticsEvents.COMPANIES_SUGGESTED_ADD, Bundle.EMPTY)
                // openChat takes no argument; the only company handed to the presenter is the one
                // passed to getDetails above.
                presenter?.openChat()
            }
        }
    }

    override fun showMessage(message: String, type: MessagesType) {
        context?.apply {
            when (type) {
                MessagesType.ERROR -> Toasty.error(this, message).show()
                MessagesType.SUCCESS -> Toasty.success(this, message).show()
                MessagesType.INFO -> Toasty.info(this, message).show()
                MessagesType.WARNING -> Toasty.warning(this, message).show()
            }
        }
    }

    override fun navigateToChat(chatId: String) {
        // The sheet is dismissed before the chat screen starts, so it is not left open behind it.
        dismiss()
        context?.let { ChatActivity.openChatWithId(it, chatId) }
    }

    override fun toggleProgressBar(visible: Boolean) {
        // GONE rather than INVISIBLE, so the hidden bar takes no room in the sheet.
        view!!.findViewById<ProgressBar>(R.id.progressBar).visibility =
                if (visible) View.VISIBLE else View.GONE
    }

    override fun toggleMessageButton(visible: Boolean) {
        view!!.findViewById<MaterialButton>(R.id.butAddCompany).visibility =
                if (visible) View.VISIBLE else View.GONE
    }
}
