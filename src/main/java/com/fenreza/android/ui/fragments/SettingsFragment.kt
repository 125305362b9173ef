/*
 * Drives the settings screen: it inflates the preference XML, looks up its entries by key and
 * registers itself as click or change listener on them. Toggle changes go to onPreferenceChange,
 * which copies the boolean into Prefs and logs an analytics event. Taps go to onPreferenceClick,
 * which starts another activity or intent, or asks the presenter to open the support chat. The
 * presenter is attached in onCreatePreferences, detached in onDestroy, and reports back through
 * navigateToSupportChat. Listener registration must follow the lookups, since every field stays
 * null until findPreference fills it.
 */
package com.fenreza.android.ui.fragments

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import com.marvinlabs.intents.EmailIntents
import com.marvinlabs.intents.ShareIntents
import com.pixplicity.easyprefs.library.Prefs
import com.fenreza.android.R
import com.fenreza.android.FenrezaApp
import com.fenreza.android.presenter.MessagesType
import com.fenreza.android.presenter.SettingsContract
import com.fenreza.android.presenter.SettingsPresenter
import com.fenreza.android.ui.ChatActivity
import com.fenreza.android.ui.DeleteAccountActivity
import com.fenreza.android.ui.ManageCompaniesActivity
import com.fenreza.android.ui.ProfileActivity
import com.fenreza.android.utilities.AnalyticsEvents

class SettingsFragment : PreferenceFragmentCompat(), androidx.preference.Preference.OnPreferenceClickListener, androidx.preference.Preference.OnPreferenceChangeListener, SettingsContract.View {

    /**
     * Recipient of the feedback email built when the developer-support entry is tapped.
     */
    companion object {
        val EMAIL_INBOX = "inbox@support.example"
    }

    /**
     * Each field holds the entry found under one key in onCreatePreferences and stays null if that
     * key is missing from the XML, in which case the ?. calls below skip it.
     */
    private var mPreferenceManager: PreferenceManager? = null
    private var myAccountPreference: Preference? = null
    private var companiesPreference: Preference? = null
    private var deleteAccountPreference: Preference? = null
    private var appVersionPreference: Preference? = null
    private var supportPreference: Preference? = null
    private var shareAppPreferences: Preference? = null
    private var notificationSound: Preference? = null
    private var notificationLED: Preference? = null
    private var notificationBubbles: Preference? = null

    private var mChatSupportPreference: Preference? = null

    private var presenter: SettingsContract.Presenter? = null

    /**
     * The app version entry shows this fixed text as its summary, and nothing else in this class
     * updates it.
     */
    private fun setPreferencesData() {
        appVersionPreference?.summary = "5.9.10.2305"
    }

    /**
     * View callback from the presenter; once the fragment is detached, context is null and nothing
     * opens.
     */
    override fun navigateToSupportChat(chatId: String) {
        context?.let {
            ChatActivity.openChatWithId(it, chatId)
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preferences)

        mPreferenceManager = preferenceManager
        myAccountPreference = mPreferenceManager?.findPreference("pref_profile")
        appVersionPreference = mPreferenceManager?.findPreference("pref_app_version")
        deleteAccountPreference = mPreferenceManager?.findPreference("pref_delete_account")
        companiesPreference = mPreferenceManager?.findPreference("pref_my_businesses")
        supportPreference = mPreferenceManager?.findPreference("pref_dev_support")
        notificationSound = mPreferenceManager?.findPreference("pref_notification_sounds")
        notificationLED = mPreferenceManager?.findPreference("pref_notification_led")
        notificationBubbles = mPreferenceManager?.findPreference("pref_chat_bubbles")
        shareAppPreferences = mPreferenceManager?.findPreference("pref_share_app")
        mChatSupportPreference = mPreferenceManager?.findPreference("pref_support")

        // Entries that open screens get click listeners and the notification toggles get change
        // listeners, while the profile entry gets both.
        mChatSupportPreference?.onPreferenceClickListener = this
        myAccountPreference?.onPreferenceChangeListener = this
        notificationSound?.onPreferenceChangeListener = this
        notificationLED?.onPreferenceChangeListener = this
        notificationBubbles?.onPreferenceChangeListener = this
        deleteAccountPreference?.onPreferenceClickListener = this
        companiesPreference?.onPreferenceClickListener = this
        supportPreference?.onPreferenceClickListener = this
        shareAppPreferences?.onPreferenceClickListener = this
        myAccountPreference?.onPreferenceClickListener = this

        setPreferencesData()

        // onCreatePreferences runs once per fragment, so the presenter is attached here and
        // detached in onDestroy, and a view rebuilt from the back stack keeps it.
        val settingsPresenter = SettingsPresenter()
        presenter = settingsPresenter
        settingsPresenter.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }

    /**
     * Returning true lets the framework store the new value under the preference's own key, and
     * false rejects it. Each toggle also mirrors the value into Prefs under a separate upper-case
     * key. The value arrives as Any and is read through toString().toBoolean(), so Boolean true
     * becomes "true" and then true, and anything else reads as false.
     */
    override fun onPreferenceChange(preference: androidx.preference.Preference, newValue: Any): Boolean {

        // A keyless preference can't be matched, so its change is refused.
        if (preference.key == null) return false

        // Requires the sound, LED and bubbles entries to exist, because !! throws if one was not
        // found.
        if (preference.key.contentEquals(notificationSound!!.key)) {
            Prefs.putBoolean("NOTIFICATION_SOUND", newValue.toString().toBoolean())

            if (newValue.toString().toBoolean()) {
                FenrezaApp.firebaseAnalytics.logEvent(AnalyticsEvents.SETTINGS_TURN_ON_SOUND, null)
            }
            else {
                FenrezaApp.firebaseAnalytics.logEvent(AnalyticsEvents.SETTINGS_TURN_OFF_SOUND, null)
            }
            return true
        }
        else if (preference.key.contentEquals(notificationLED!!.key)) {
            Prefs.putBoolean("NOTIFICATION_LED", newValue.toString().toBoolean())

            if (newValue.toString().toBoolean()) {
                FenrezaApp.firebaseAnalytics.logEvent(AnalyticsEvents.SETTINGS_TURN_ON_LED, null)
            }
            else {
                FenrezaApp.firebaseAnalytics.logEvent(AnalyticsEvents.SETTINGS_TURN_OFF_LED, null)
            }
            return true
        }
        else if (preference.key.contentEquals(notificationBubbles!!.key)) {
            Prefs.putBoolean("NOTIFICATION_BUBBLES", newValue.toString().toBoolean())

            // Bubbles need the overlay permission; ask for it when switched on without it
            if (newValue.toString().toBoolean() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
                // The intent targets this app's own entry through a package: URI. Request code 0
                // gets no result handling in this class, and true is returned either way, so the
                // switch stays on even if permission is refused.
                startActivityForResult(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + requireContext().packageName)), 0);
            }
            return true;
        }

        // Changes from any other entry, including the profile entry, are rejected.
        return false
    }

    /**
     * Matches the tapped key against each stored entry's key in turn. The first match launches its
     * screen or intent and logs an analytics event, except the developer-support email, which logs
     * nothing.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        if (preference.key == null) return false

        if (preference.key.contentEquals(myAccountPreference?.key.toString())) {
            startActivity(Intent(context, ProfileActivity::class.java));
            FenrezaApp.firebaseAnalytics.logEvent(AnalyticsEvents.SETTINGS_PROFILE, null)
        }
        else if (preference.key.contentEquals(companiesPreference?.key.toString())) {
            startActivity(Intent(context, ManageCompaniesActivity::class.java))
            FenrezaApp.firebaseAnalytics.logEvent(AnalyticsEvents.SETTINGS_MY_BUSINESSES, null)
        }
        else if (preference.key.contentEquals(deleteAccountPreference?.key.toString())) {
            startActivity(Intent(context, DeleteAccountActivity::class.java));
            FenrezaApp.firebaseAnalytics.logEvent(AnalyticsEvents.SETTINGS_DELETE_ACCOUNT, null)
        }
        else if (preference.key.contentEquals(shareAppPreferences?.key.toString())) {
            FenrezaApp.firebaseAnalytics.logEvent(AnalyticsEvents.SETTINGS_SHARE, null)
            val share = ShareIntents.newShareTextIntent(
                    getString(R.string.msg_email_invitation_subject),
                    getString(R.string.msg_email_invitation),
                    getString(R.string.title_share_app));
            startActivity(share);
        }
        else if (preference.key.contentEquals(mChatSupportPreference?.key.toString())) {
            FenrezaApp.firebaseAnalytics.logEvent(AnalyticsEvents.SETTINGS_OPEN_SUPPORT, Bundle.EMPTY)
            // This fragment never opens the chat here; that only happens when
            // navigateToSupportChat is called.
            presenter?.openSupportChat()
        }
        else if (preference.key.contentEquals(supportPreference?.key.toString())) {
            // Builds an email to EMAIL_INBOX with the feedback title as subject and an empty body.
            val email = EmailIntents.newEmailIntent(
                    EMAIL_INBOX,
                    getString(R.string.title_feedback_email),
                    ""
            )
            startActivity(email)
        }

        // Returns false on every path, so the framework treats each click as unhandled.
        return false
    }

    override fun showMessage(message: String, type: MessagesType) {

    }
}
