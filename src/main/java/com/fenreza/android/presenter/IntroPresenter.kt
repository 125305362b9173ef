/*
 * Turns a deep link naming a company into cached install-link branding and a chat to open.
 * checkDynamicLink replays any cached branding, drops links meant for another logged-in phone,
 * keeps the message settings and asks CompanyAPIClient for the company, which answers through
 * onGetCompanySuccess or onGetCompanyFail. On success, the branding goes to Prefs under the IL
 * keys, the chat is either parked in Prefs until login or opened through EventBus, and a
 * background task derives a tint colour from the logo. The view is nullable, so callbacks that
 * arrive after detachView are dropped.
 */
package com.fenreza.android.presenter

import android.graphics.Color
import android.os.AsyncTask
import androidx.palette.graphics.Palette
import com.bumptech.glide.Glide
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.pixplicity.easyprefs.library.Prefs
import com.fenreza.android.FenrezaApp
import com.fenreza.android.models.OpenChatFromDLink
import com.fenreza.android.models.StorageUtils
import com.fenreza.android.net.models.Company
import com.fenreza.android.net.models.CompanyAPIClient
import com.fenreza.android.utilities.KUtils
import org.greenrobot.eventbus.EventBus

class IntroPresenter : IntroContract.Presenter, CompanyAPIClient.CompanyAPIListener {
    var deepLinkSendMessage: Boolean = false
    private var view: IntroContract.View? = null
    private var apiClient: CompanyAPIClient = CompanyAPIClient(this)
    var deepLinkMessage = ""
    var deepLinkPhone = ""

    override fun attachView(v: IntroContract.View) {
        view = v
    }

    override fun detachView() {
        view = null
    }

    override fun addCompanyFromAppLink(companyId: String) {
        apiClient.getCompany(companyId)
    }

    override fun checkDynamicLink(company: String, initialMessage: String, autoSend: Boolean, deepLinkPhone: String) {
        Prefs.putBoolean("FROM_APP_LINK", true)
        /**
         * Set Install link info
         */
        if (Prefs.contains("nameIL")) {
            view?.onInstallLinkDetected(Prefs.getString("nameIL", ""),
                    Prefs.getString("descriptionIL", ""),
                    Prefs.getString("logoIL", ""))

            view?.onTint(Prefs.getInt("colorIL", Color.BLACK))

        }

        // Ignore links addressed to a different phone number than the logged-in one
        if (KUtils.isLogged() && !deepLinkPhone.isNullOrEmpty() && deepLinkPhone != KUtils.getPhoneNumber()) return
        // The phone is stored only when it is non-empty, so an empty link parameter leaves any
        // earlier DL_PHONE in place.
        if (!deepLinkPhone.isNullOrEmpty()) {
            Prefs.putString("DL_PHONE", deepLinkPhone)
        }
        // onGetCompanySuccess reads both of these later, so they must be set before the company
        // request starts.
        deepLinkMessage = initialMessage
        deepLinkSendMessage = autoSend
        addCompanyFromAppLink(company)
    }

    override fun checkPreviousDynamicLink() {
        /**
         * Set Install link info
         */
        if (Prefs.contains("nameIL")) {
            view?.onInstallLinkDetected(Prefs.getString("nameIL", ""),
                    Prefs.getString("descriptionIL", ""),
                    Prefs.getString("logoIL", ""))

            view?.onTint(Prefs.getInt("colorIL", Color.BLACK))
        } else {
            // Without cached branding, the view gets the same failure callback as a failed API
            // lookup.
            view?.onBranchInitFailed("checkPreviousDynamicLink failed")
        }
    }

    override fun onGetCompanySuccess(company: Company) {
        Prefs.putString("nameIL", company.name)
        Prefs.putString("descriptionIL", company.description)
        Prefs.putString("logoIL", company.logo)
        view?.onBranchInitSuccess(company)

        val chat = StorageUtils.getChatWithCompany(company)
        // When not logged in, the chat id, message and auto-send flag wait in Prefs; when logged
        // in, the chat is opened right away through an OpenChatFromDLink event.
        if (!KUtils.isLogged()) {
            Prefs.putString("chatIL", chat.id)
            Prefs.putString("DL_MSG", deepLinkMessage)
            Prefs.putBoolean("DL_AUTO_SEND", deepLinkSendMessage)
        } else {
            EventBus.getDefault().post(OpenChatFromDLink(chat.id, deepLinkMessage, deepLinkSendMessage))
        }

        val logo = company.logo

        AsyncTask.execute {
            //bg task to derive the tint color from the company logo
            try {
                // submit() returns a future and icon.get() blocks until the bitmap has loaded,
                // which is why this runs off the main thread; a load failure throws and ends in
                // the catch.
                val icon = Glide.with(FenrezaApp.INSTANCE).asBitmap().load(logo).submit()
                // Swatch preference is vibrant, then dark vibrant, then muted; if Palette finds
                // none of these among up to 24 colours, the tint falls back to black.
                var swatch: Palette.Swatch? = null
                val p = Palette.from(icon.get()).maximumColorCount(24).generate()
                if (p.vibrantSwatch != null) {
                    swatch = p.vibrantSwatch
                } else if (p.darkVibrantSwatch != null) {
                    swatch = p.darkVibrantSwatch
                } else if (p.mutedSwatch != null) {
                    swatch = p.mutedSwatch
                }

                val color = swatch?.rgb ?: Color.BLACK
                Prefs.putInt("colorIL", color)

                // The view is read only when the UI runnable runs, so a detach in the meantime
                // skips the tint while colorIL is still saved.
                KUtils.runOnUiThread {
                    view?.onTint(color)
                }

            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }

    }

    override fun onGetCompanyFail(error: String) {
        view?.onBranchInitFailed("error getting info from api cient")
    }


}
