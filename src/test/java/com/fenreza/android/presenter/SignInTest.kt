/*
 * Signs a user in through StandIns and checks the credentials sign-in leaves in Prefs. A second
 * case drives SignInPresenter against a screen from StandIns with a code that cannot match the one
 * sent by SMS, then checks that nobody is logged in.
 */
package com.fenreza.android.presenter

import com.fenreza.android.FenrezaApp
import com.fenreza.android.R
import com.fenreza.android.StandIns
import com.fenreza.android.utilities.KUtils
import com.pixplicity.easyprefs.library.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SignInTest {

    @Test
    fun signUpAndInAgainstTheStandInLeavesTheUserLoggedInWithKeys() {
        val phone = StandIns.signIn()
        assertEquals(phone, KUtils.getPhoneNumber())
        // The API password is checked only for presence, while both S3 credentials must equal a
        // fixed value.
        assertTrue(Prefs.getString("API_PASS", "").isNotEmpty())
        assertEquals("S3RVER", Prefs.getString("s3key", ""))
        assertEquals("S3RVER", Prefs.getString("s3keySecret", ""))
    }

    @Test
    fun aWrongCodeShowsInvalidOtpAndLogsNobodyIn() {
        StandIns.ensureServers()
        val screen = StandIns.SignInScreen()
        val presenter = SignInPresenter()
        presenter.attachView(screen)
        val phone = "+573011112233"
        presenter.createUser("+57", phone)
        // smsCode may throw until the message exists, and runCatching turns that into null for the
        // probe.
        val code = StandIns.waitFor("the SMS code") { runCatching { StandIns.smsCode(phone) }.getOrNull() }
        // Picks whichever of two codes differs from the one received, so the OTP is wrong whatever
        // code was sent.
        presenter.validateOTP(if (code == "0000") "1111" else "0000")
        StandIns.waitFor("the refusal") { screen.messages.firstOrNull { it == FenrezaApp.INSTANCE.getString(R.string.msg_invalid_otp) } }
        assertFalse(KUtils.isLogged())
    }
}
