/*
 * Runs a two-step phone sign-in held in a ViewSwitcher: the first child collects the phone number
 * and the last child collects the one-time code. The continue button hands the number or the code
 * to the presenter. The presenter answers through the view callbacks, such as showOTPScreen,
 * goToMain, showMessage and the toggles. On create, the activity offers the device's phone-number
 * hint picker and starts the SMS Retriever, whose receiver fills in and submits the code
 * automatically. The presenter is attached in onCreate and detached in onDestroy, where the
 * receiver is also unregistered.
 */
package com.fenreza.android.ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.IntentFilter
import android.content.IntentSender
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat

import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.gms.auth.api.credentials.HintRequest
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.klinker.android.link_builder.Link
import com.klinker.android.link_builder.TouchableMovementMethod
import com.klinker.android.link_builder.applyLinks
import com.fenreza.android.R
import com.fenreza.android.FenrezaApp
import com.fenreza.android.presenter.MessagesType
import com.fenreza.android.presenter.SignInContract
import com.fenreza.android.presenter.SignInPresenter
import com.fenreza.android.receivers.SMSBroadcastReceiver
import com.fenreza.android.services.MessagingService
import com.fenreza.android.utilities.AnalyticsEvents
import com.fenreza.android.utilities.hide
import com.fenreza.android.utilities.hideKeyboard

import es.dmoral.toasty.Toasty

import kotlinx.android.synthetic.main.activity_sign_in.*

class SignInActivity : FenrezaActivity(), View.OnClickListener, SignInContract.View {

    // Request code for the hint picker; onActivityResult compares against it to pick out the
    // picker's result.
    private val RESOLVE_HINT = 18
    // Lazy, so the registration in the retriever success callback and the unregistration in
    // onDestroy refer to the same receiver instance.
    private val smsBroadcastReceiver: SMSBroadcastReceiver by lazy { SMSBroadcastReceiver() }

    override fun getLayoutResource() = R.layout.activity_sign_in

    override fun getShowHomesAsBack(): Boolean = false

    // Created and attached in onCreate; the safe calls below do nothing while it is null.
    var presenter: SignInContract.Presenter? = null

    // Makes the terms and privacy phrases inside the tos text tappable. Each tap logs its own
    // analytics event and opens a page with ACTION_VIEW. Links match by string, so each resource
    // text must appear inside tos for its span to exist.
    private fun applyLinks() {

        val tosLink = Link(getString(R.string.terms_and_conditions))
                .setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
                .setTextColorOfHighlightedLink(ContextCompat.getColor(this, R.color.transparent))
                .setUnderlined(false)
                .setBold(false)
                .setOnClickListener(object : Link.OnClickListener {
                    override fun onClick(clickedText: String) {
                        //log event
                        FenrezaApp.firebaseAnalytics.logEvent(AnalyticsEvents.SIGNUP_VIEW_TOS, Bundle.EMPTY)
                        val uri = Uri.parse("https://links.example/termsofservice")
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        startActivity(intent)
                    }
                })
        val ppLink = Link(getString(R.string.pp))
                .setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
                .setHighlightAlpha(.1f)
                .setTextColorOfHighlightedLink(ContextCompat.getColor(this, R.color.transparent))
                .setUnderlined(false)
                .setBold(false)
                .setOnClickListener(object : Link.OnClickListener {
                    override fun onClick(clickedText: String) {
                        //log event
                        FenrezaApp.firebaseAnalytics.logEvent(AnalyticsEvents.SIGNUP_VIEW_PP, Bundle.EMPTY)
                        val uri = Uri.parse("https://links.example/privacypolicy")
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        startActivity(intent)
                    }
                })

        this.tos.applyLinks(
                listOf(tosLink, ppLink)
        )

        // Without this movement method the spans would not receive touches or show their
        // highlight.
        this.tos.movementMethod = TouchableMovementMethod.instance

    }

    // Launches the Play services picker of phone numbers known to the device, and the choice
    // returns under RESOLVE_HINT. If the picker cannot start, the error is only printed and the
    // user types the number instead.
    private fun requestPhoneHint() {
        val hintRequest = HintRequest.Builder()
                .setPhoneNumberIdentifierSupported(true)
                .build()
        val intent = Credentials.getClient(this).getHintPickerIntent(hintRequest)
        try {
            startIntentSenderForResult(intent.intentSender, RESOLVE_HINT, null, 0, 0, 0, null)
        } catch (e: IntentSender.SendIntentException) {
            e.printStackTrace()
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    // Brings the button label, tos visibility and code prompt in line with the switcher child
    // index; callers pass displayedChild after switching.
    private fun updateProgressViews(current: Int) {
        if (current == 0) {
            //we are intially showing screen with numpad
            butContinue.text = getString(R.string.but_continue_signup)
            tos.visibility = View.GONE
            // Clears any earlier code so a return to the code step starts empty.
            pinView.setText("")
            // Continue shows only when the phone field has non-blank text; for example, "  " trims
            // to empty, so the button is GONE.
            butContinue.visibility = if (TextUtils.isEmpty(
                            txtPhone.text.trim()
                    )
            ) View.GONE else View.VISIBLE
        } else {
            // On the code step the button stays hidden until the pin view reports completion
            // through toggleSignInButton.
            butContinue.hide()

            butContinue.text = getString(R.string.but_finish_signup)
            tos.visibility = View.VISIBLE
            otpMessage?.apply {
                // Puts the entered number, in bold after two line breaks, into the prompt's format
                // string.
                text = Html.fromHtml(
                        String.format(
                                getString(R.string.lab_type_otp),
                                """<br> <br> <b>${txtPhone.text}</b>"""
                        )
                )
            }
        }
    }

    // Presenter callback after createUser: slides forward, then refreshes views for the new child.
    override fun showOTPScreen() {
        viewSwitcher.apply {
            setInAnimation(this@SignInActivity, R.anim.in_from_right)
            setOutAnimation(this@SignInActivity, R.anim.out_to_left)
            showNext()
            updateProgressViews(displayedChild)
        }
    }

    // Clearing the task means back from the main screen cannot return here. The service gets the
    // application instance because this activity finishes right after.
    override fun goToMain() {
        Intent(this, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(this)
        }

        MessagingService.start(FenrezaApp.INSTANCE)

        finish()
    }

    override fun onActivityResult(
            requestCode: Int,
            resultCode: Int,
            data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        // A credential is used only when it is non-empty and starts with "+", because parse is
        // given no default region and so needs the international form.
        if (requestCode == RESOLVE_HINT) {
            if (resultCode == Activity.RESULT_OK) {
                val credential =
                        data?.getParcelableExtra<Credential>(Credential.EXTRA_KEY)
                if (credential != null && !TextUtils.isEmpty(credential.id) && credential.id.startsWith("+")) {
                    //retrieved successfully
                    val phoneUtil = PhoneNumberUtil.getInstance()
                    if (phoneUtil.isValidNumber(
                                    phoneUtil.parse(
                                            credential.id,
                                            null
                                    )
                            )
                    ) {
                        //we have valid number
                        //set the full number to the country picker
                        countryPicker.fullNumber = credential.id
                        FenrezaApp.firebaseAnalytics.logEvent(
                                AnalyticsEvents.PHONE_HINT_SELECTED,
                                Bundle.EMPTY
                        )
                    } else {
                        //invalid number
                        Toasty.error(this, R.string.msg_invalid_phone).show()
                    }

                }
            }
        }
    }

    // On the code step, back slides to the number step with reversed animations; only on the first
    // child does back close the activity.
    override fun onBackPressed() {
        if (viewSwitcher.displayedChild != 0) {
            viewSwitcher.apply {
                setInAnimation(
                        this@SignInActivity,
                        R.anim.in_from_left
                )
                setOutAnimation(
                        this@SignInActivity,
                        R.anim.out_to_right
                )
                showPrevious()
            }
            updateProgressViews(viewSwitcher.displayedChild)
        } else {
            super.onBackPressed()
        }
    }

    // Handles clicks for butContinue (registered in onCreate). Any child before the last sends the
    // country code and full number to createUser, and the last child sends the pin view text to
    // validateOTP. With two children, index 0 means createUser and index 1 means validateOTP.
    override fun onClick(v: View?) {
        if (viewSwitcher.displayedChild != viewSwitcher.childCount - 1) {
            presenter?.createUser(
                    countryPicker.selectedCountryCodeWithPlus,
                    countryPicker.fullNumberWithPlus
            )
        } else {
            presenter?.validateOTP(
                    pinView.text.toString()
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that it takes effect when the window and views
        // are created.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)

        presenter = SignInPresenter()
        presenter?.attachView(this)

        applyLinks()

        // Ties txtPhone to the picker, so the continue button follows the number's validity as the
        // user types.
        countryPicker.registerCarrierNumberEditText(txtPhone)
        countryPicker.setPhoneNumberValidityChangeListener { isValid ->
            butContinue.visibility = if (isValid) View.VISIBLE else View.GONE
        }

        // The on-screen numpad writes its whole text into txtPhone, which in turn feeds the
        // picker.
        numpad.setOnTextChangeListner { text, _ -> txtPhone.setText(text) }

        butContinue.setOnClickListener(this)
        // Runs on every onCreate, including after recreation.
        requestPhoneHint()

        // Start listening for SMS.
        val task = SmsRetriever.getClient(this).startSmsRetriever()

        // Listen for success/failure of the start Task.
        task.addOnSuccessListener {
            // Successfully started retriever, expect broadcast intent

            smsBroadcastReceiver.injectOTPListener(object : SMSBroadcastReceiver.OTPListener {
                // Auto-fill path: a retrieved code is shown in the pin view and validated at once,
                // without a button press; an empty code is ignored.
                override fun onOTPReceived(otp: String) {
                    if (!TextUtils.isEmpty(otp)) {
                        pinView.setText(otp) // you will get any otp recieved by this device in this otp string
                        presenter?.validateOTP(otp)

                    }
                }

                override fun onOTPTimeOut() {
                    //ignore
                }
            })

            // Registered only after the retriever has started, listening for SMS_RETRIEVED_ACTION
            // broadcasts.
            registerReceiver(
                    smsBroadcastReceiver,
                    IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
            )
        }

        // When the retriever fails to start, no receiver is registered and the code must be typed.
        task.addOnFailureListener {
            // Failed to start retriever, inspect Exception for more details
            it.printStackTrace()
        }
        // The completion state drives the button only on the code step; the keyboard hides once
        // every digit is entered.
        pinView.setOtpCompletionListener { state, _ ->
            if (viewSwitcher.displayedChild != 0) {
                toggleSignInButton(state)
            }

            if (state) {
                pinView.hideKeyboard()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
        try {
            // The receiver is registered only if the retriever started, so unregistering can throw
            // here; the exception is recorded to Crashlytics instead of crashing the activity.
            unregisterReceiver(smsBroadcastReceiver)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    override fun showMessage(
            message: String,
            type: MessagesType
    ) {
        // Each message type picks the matching toast style.
        when (type) {
            MessagesType.SUCCESS -> Toasty.success(this, message).show()
            MessagesType.ERROR -> Toasty.error(this, message).show()
            MessagesType.WARNING -> Toasty.warning(this, message).show()
            MessagesType.INFO -> Toasty.info(this, message).show()
        }
    }

    override fun toggleProgressbar(visible: Boolean) {
        progressBar.visibility = if (visible) View.VISIBLE else View.GONE
    }

    // Also called from the pin completion listener, so the code step's button appears only for a
    // complete code.
    override fun toggleSignInButton(enabled: Boolean) {
        butContinue.visibility = if (enabled) View.VISIBLE else View.GONE
    }
}
