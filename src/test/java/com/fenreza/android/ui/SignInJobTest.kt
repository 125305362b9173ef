/*
 * Robolectric tests of the path from the intro screen into the app. They cover the
 * storage-permission prompt behind Get Started, the redirect of a stored login, a full sign-in on
 * SignInActivity, and SignInPresenter's error paths against a local HttpServer. The full sign-in
 * types a number on the Numpad, then has the code arrive by an SMS Retriever broadcast and by
 * typing, talking to the servers StandIns.ensureServers starts. State written to Prefs carries
 * between steps within a test, and the last test swaps the Retrofit instance FenrezaApp hands out
 * before building its presenter.
 */
package com.fenreza.android.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.ViewFlipper
import com.fenreza.android.FenrezaApp
import com.fenreza.android.R
import com.fenreza.android.StandIns
import com.fenreza.android.presenter.SignInPresenter
import com.fenreza.android.services.MessagingService
import com.fenreza.android.utilities.KUtils
import com.fenreza.android.utilities.NotNullSingleValueVar
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.hbb20.CountryCodePicker
import com.mukesh.OtpView
import com.pixplicity.easyprefs.library.Prefs
import com.sun.net.httpserver.HttpServer
import com.fxn769.Numpad
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import retrofit2.Retrofit
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class SignInJobTest {
    /**
     * Read on each use, so it always gives the application of the current Robolectric test; it is
     * used to grant permissions, send broadcasts and look up strings.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun getStartedAsksForStorageAndOnceGrantedOpensSignIn() {
        val intro = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        intro.findViewById<View>(R.id.butGetStarted).performClick()
        // The shadow records the permissions and request code the activity last asked for; nothing
        // is shown or answered by Robolectric itself.
        val asked = shadowOf(intro).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        // Robolectric does not deliver permission results, so the test calls the callback with the
        // recorded request code and a GRANTED entry for every permission asked.
        intro.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        assertEquals(SignInActivity::class.java.name, shadowOf(intro).nextStartedActivity.component!!.className)
        assertTrue(intro.isFinishing)
    }

    @Test
    fun aLoggedInUserGoesStraightToMain() {
        Prefs.putString("API_PASS", "pw")
        Prefs.putBoolean("IS_LOGGED", true)
        // Only create() is run, so the jump to MainActivity and finish() are expected to happen
        // already in onCreate.
        val intro = Robolectric.buildActivity(IntroActivity::class.java).create().get()
        assertEquals(MainActivity::class.java.name, shadowOf(intro).nextStartedActivity.component!!.className)
        assertTrue(intro.isFinishing)
    }

    @Test
    fun numberOnTheNumpadThenTheCodeReadFromTheSmsOrTypedOpensMain() {
        StandIns.ensureServers()
        // For a non-negative nanoTime, the suffix is 1000000 plus a remainder from 0 to 8999998,
        // so always seven digits. For example, a remainder of 234567 gives "3001234567", and the
        // number varies from run to run.
        val national = "300" + (1000000 + System.nanoTime() % 8999999)
        val activity = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        StandIns.waitFor("the page settled") { true }
        val shadow = shadowOf(activity)
        // the terms link opens a browser
        val tos = activity.findViewById<TextView>(R.id.tos)
        (tos.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).first().onClick(tos) }
        assertEquals(Intent.ACTION_VIEW, shadow.nextStartedActivity.action)
        // a hinted number the picker finds invalid
        shadow.callOnActivityResult(18, Activity.RESULT_OK, Intent().putExtra(Credential.EXTRA_KEY, Credential("+5712")))
        assertEquals(activity.getString(R.string.msg_invalid_phone), ShadowToast.getTextOfLatestToast())

        // The country code must be set before typing, because the stored number is "+57" plus the
        // national digits, as checked below.
        activity.findViewById<CountryCodePicker>(R.id.countryPicker).setCountryForPhoneCode(57)
        // The Numpad's children are rows, and each row holds Buttons, so flattening gives all
        // twelve keys.
        val keys = activity.findViewById<Numpad>(R.id.numpad).let { pad ->
            (0 until pad.childCount).flatMap { row -> (pad.getChildAt(row) as ViewGroup).let { r -> (0 until r.childCount).map { r.getChildAt(it) as Button } } }
        }
        // Each digit presses the key labelled with it. The blank key and the delete key never
        // match a digit.
        national.forEach { digit -> keys.first { it.text == digit.toString() }.performClick() }
        val continueButton = activity.findViewById<View>(R.id.butContinue)
        assertEquals(View.VISIBLE, continueButton.visibility)
        continueButton.performClick()
        val flipper = activity.findViewById<ViewFlipper>(R.id.viewSwitcher)
        // Gives null until the flipper shows child 1, the code screen.
        StandIns.waitFor("the code screen") { flipper.displayedChild.takeIf { it == 1 } }
        assertTrue(activity.findViewById<TextView>(R.id.otpMessage).text.contains(national))
        val phone = "+57$national"
        assertEquals(phone, KUtils.getPhoneNumber())

        // the SMS Retriever's broadcast carries the server's message; the receiver fills in the code and sends it
        val pinView = activity.findViewById<OtpView>(R.id.pinView)
        // Adds one to the real code modulo 10000 and pads to four digits, so it always differs.
        // For example, "0457" gives "0458" and "9999" gives "0000".
        val wrong = ((StandIns.smsCode(phone).toInt() + 1) % 10000).toString().padStart(4, '0')
        app.sendBroadcast(Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
            .putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
            .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "SMS to $phone: your Fenreza code is $wrong"))
        StandIns.waitFor("the wrong code refused") { ShadowToast.getTextOfLatestToast()?.takeIf { it == activity.getString(R.string.msg_invalid_otp) } }
        // The receiver put the wrong code into the pin field before the server refused it.
        assertEquals(wrong, pinView.text.toString())

        // back returns to the number; continuing again sends a new code
        activity.onBackPressed()
        // Back on the code screen flips to the number screen, child 0, instead of leaving the
        // activity.
        assertEquals(0, flipper.displayedChild)
        continueButton.performClick()
        StandIns.waitFor("the code screen again") { flipper.displayedChild.takeIf { it == 1 } }

        // the code typed: its fourth digit shows Continue
        val code = StandIns.smsCode(phone)
        code.forEach { pinView.append(it.toString()) }
        assertEquals(View.VISIBLE, continueButton.visibility)
        continueButton.performClick()
        StandIns.waitFor("signed in") { activity.isFinishing.takeIf { it } }
        assertTrue(KUtils.isLogged())
        // The s3key preference must be written as part of a successful sign-in.
        assertEquals("S3RVER", Prefs.getString("s3key", ""))
        assertEquals(MainActivity::class.java.name, shadow.nextStartedActivity.component!!.className)
        // Sign-in also starts MessagingService, besides opening MainActivity.
        assertEquals(MessagingService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    /** POST /users answering other than 201, and the S3-keys call failing after the password came. */
    @Test
    fun otherAnswersFailTheSignUpAndTheSignInBeforeItIsWritten() {
        // Port 0 lets the system choose a free port, which is read back from server.address below.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex ->
                val (code, body) = when {
                    // /users answers 200, not 201, so the sign-up must be refused.
                    ex.requestURI.path == "/users" -> 200 to "{}"
                    // The password step succeeds, so only the next call fails. Every other path
                    // answers 500.
                    ex.requestURI.path.endsWith("/password") -> 200 to """{"password":"pw","name":"Ana"}"""
                    else -> 500 to "{}"
                }
                ex.sendResponseHeaders(code, body.length.toLong())
                ex.responseBody.use { it.write(body.toByteArray()) }
            }
            start()
        }
        try {
            val retrofit = FenrezaApp.retrofit.newBuilder().baseUrl("http://127.0.0.1:${server.address.port}/").build()
            // Kotlin keeps a delegated property's delegate in a static field named
            // retrofit$delegate. Setting that delegate's value field makes FenrezaApp.retrofit
            // return the local-server instance.
            FenrezaApp::class.java.getDeclaredField("retrofit\$delegate").apply { isAccessible = true }.get(null).let {
                NotNullSingleValueVar::class.java.getDeclaredField("value").apply { isAccessible = true }.set(it, retrofit)
            }
            val screen = StandIns.SignInScreen()
            val messages = screen.messages
            // The view is attached before any call, so the presenter's messages reach
            // screen.messages.
            val presenter = SignInPresenter().apply { attachView(screen) }
            presenter.createUser("+57", "+573001234567")
            StandIns.waitFor("the refused sign-up") { messages.firstOrNull() }
            // Taking the message out lets the next wait see only a new one.
            assertEquals(app.getString(R.string.msg_error_register_user), messages.removeAt(0))
            presenter.validateOTP("1234")
            StandIns.waitFor("the failed sign-in") { messages.firstOrNull() }
            assertEquals(app.getString(R.string.msg_invalid_otp), messages[0])
            assertFalse(screen.otpScreen)
            // The password and the name "Ana" came back, but the failure after them means none of
            // the login keys may be stored.
            assertFalse(Prefs.contains("IS_LOGGED") || Prefs.contains("API_PASS") || Prefs.contains("DISPLAY_NAME"))
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0)
        }
    }
}
