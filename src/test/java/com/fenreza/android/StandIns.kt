package com.fenreza.android

import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.fenreza.android.models.realm.Message
import com.fenreza.android.presenter.MessagesType
import com.fenreza.android.presenter.SignInContract
import com.fenreza.android.presenter.SignInPresenter
import com.fenreza.android.services.MediaDownloader
import com.fenreza.android.services.MediaUploader
import com.fenreza.android.ui.ChatActivity
import com.fenreza.android.utilities.KUtils
import com.fenreza.android.utilities.Utilities
import com.vicpin.krealmextensions.query
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.Socket
import java.net.URL
import java.util.concurrent.TimeUnit

/**
 * The tests' side of the stand-in servers (stubs/servers.sh, started here when nothing listens):
 * the API stand-in's admin endpoints, and a user signed up and in through the app's own sign-in.
 */
object StandIns {
    val api: String = System.getProperty("fenreza.api.url") ?: "http://127.0.0.1:8095"

    fun ensureServers() {
        fun up() = try { Socket("127.0.0.1", URL(api).port).close(); true } catch (e: Exception) { false }
        if (!up()) ProcessBuilder("bash", "stubs/servers.sh").inheritIO().start().waitFor(5, TimeUnit.MINUTES)
        assertTrue("the stand-in API does not answer at $api", up())
    }

    /** Answers of the API stand-in: status code and body. */
    fun call(method: String, path: String, json: String? = null): Pair<Int, String> {
        val connection = URL(api + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        if (json != null) {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(json.toByteArray()) }
        }
        val code = connection.responseCode
        val body = (if (code < 400) connection.inputStream else connection.errorStream)?.bufferedReader()?.readText() ?: ""
        return code to body
    }

    /** The sign-in screen as the presenter sees it: the messages it shows and whether the code screen opened. */
    class SignInScreen : SignInContract.View {
        val messages = mutableListOf<String>()
        var otpScreen = false
        override fun toggleProgressbar(visible: Boolean) {}
        override fun toggleSignInButton(enabled: Boolean) {}
        override fun showOTPScreen() { otpScreen = true }
        override fun goToMain() {}
        override fun showMessage(message: String, type: MessagesType) { messages.add(message) }
    }

    /** The SMS code the stand-in "sent" to a phone. */
    fun smsCode(phone: String): String =
        JSONObject(call("GET", "/admin/sms/" + phone.replace("+", "%2B")).second).getString("otp")

    /** Signs a new user up and in as the sign-in screen does; returns the phone. */
    fun signIn(phone: String = "+5730" + (10000000 + (System.nanoTime() % 89999999)).toString()): String {
        ensureServers()
        val presenter = SignInPresenter()
        val screen = SignInScreen()
        presenter.attachView(screen)
        presenter.createUser("+57", phone)
        val code = waitFor("the SMS code") { runCatching { smsCode(phone) }.getOrNull() }
        presenter.validateOTP(code)
        waitFor("signed in", 30) { screen.messages.firstOrNull()?.let { throw AssertionError("sign-in of $phone with $code refused: $it") }; KUtils.isLogged().takeIf { it } }
        return phone
    }

    /** A small picture, as the camera or the gallery gives one. */
    fun png(): ByteArray = ByteArrayOutputStream().also {
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(0xff3366cc.toInt()) }.compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    /** Runs the media services the app started (uploads, downloads) as Android would. */
    fun runMediaServices() {
        while (true) {
            val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService ?: return
            when (intent.component?.className) {
                MediaUploader::class.java.name -> Robolectric.buildService(MediaUploader::class.java, intent).create().startCommand(0, 1)
                MediaDownloader::class.java.name -> Robolectric.buildService(MediaDownloader::class.java, intent).create().startCommand(0, 1)
            }
        }
    }

    /**
     * Runs the media services the app started, then retries from its row each upload whose transfer
     * failed (s3rver drops idle kept-alive connections), as a user would: once per failed transfer,
     * never while one runs, as its row stays at 9 until the upload completes.
     */
    class UploadRetries(private val chat: ChatActivity) {
        private val retried = mutableSetOf<String>()

        fun run() {
            runMediaServices()
            val transfers = Utilities.getTransferUtility(RuntimeEnvironment.getApplication())
            Message().query { equalTo("status", 9) }
                .filter { it.mediaUploadId?.toIntOrNull()?.let { id -> transfers.getTransferById(id)?.state } == TransferState.FAILED && retried.add(it.mediaUploadId) }
                .forEach { chat.onUploadMediaMessageClick(it) }
        }
    }

    fun <T> waitFor(what: String, seconds: Int = 20, probe: () -> T?): T {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            probe()?.let { return it }
            Thread.sleep(100)
        }
        throw AssertionError("timed out: $what")
    }

    /** Binds a new row of [list]'s adapter to [first], runs [between] on it, then binds it to [then], as scrolling recycles a row. */
    @Suppress("UNCHECKED_CAST")
    fun recycled(list: RecyclerView, first: Int, then: Int, between: (View) -> Unit = {}): View {
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(then))
        adapter.onBindViewHolder(holder, first)
        between(holder.itemView)
        adapter.onBindViewHolder(holder, then)
        return holder.itemView
    }
}
