package com.fenreza.android.services

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.location.Location
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Looper
import android.view.View
import com.fenreza.android.R
import com.fenreza.android.StandIns
import com.fenreza.android.models.StorageUtils
import com.fenreza.android.models.realm.Message
import com.fenreza.android.net.models.Company
import com.fenreza.android.ui.ChatActivity
import com.fenreza.android.ui.ChatGalleryActivity
import com.fenreza.android.ui.VideoEditorActivity
import com.fenreza.android.ui.VideoPlayerActivity
import com.fenreza.android.utilities.KUtils
import com.google.gson.Gson
import com.sucho.placepicker.PlacePickerActivity
import com.vicpin.krealmextensions.query
import com.vicpin.krealmextensions.queryFirst
import com.vicpin.krealmextensions.save
import com.yalantis.ucrop.UCropActivity
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ServiceController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * Media in a chat with a company, against the stand-in servers: what the chat screen sends goes to
 * s3rver through MediaUploader and then over XMPP to the company; what the company sends is
 * fetched by MediaDownloader. The services the app starts are run here as Android would run them.
 */
@RunWith(RobolectricTestRunner::class)
class MediaJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val s3 = (System.getProperty("fenreza.s3.endpoint") ?: "http://127.0.0.1:4568") + "/twnelusermedia/"
    private lateinit var phone: String
    private lateinit var chatId: String
    private lateinit var chat: ChatActivity
    private lateinit var service: ServiceController<MessagingService>

    @Before
    fun signInAndOpenACompanyChat() {
        phone = StandIns.signIn()
        service = Robolectric.buildService(MessagingService::class.java).create().startCommand(0, 1)
        val company = Gson().fromJson(StandIns.call("GET", "/companies/fenreza").second, Company::class.java)
        chatId = StorageUtils.getChatWithCompany(company).id
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
        chat = Robolectric.buildActivity(ChatActivity::class.java, Intent(app, ChatActivity::class.java).putExtra("EXTRA_CHAT_ID", chatId)).setup().get()
    }

    /** The service would outlive the test on the shared EventBus and log in as the next test's user. */
    @After
    fun stopTheService() {
        service.destroy()
    }

    @Test
    fun aPickedAndCroppedPhotoIsUploadedAndSent() {
        chat.onSingleImageSelected(Uri.fromFile(File(app.cacheDir, "p.png").apply { writeBytes(png()) }), "photoPicker")
        run(UCropActivity::class.java, "OK")
        val sent = row(2)
        assertEquals(8, sent.status)
        assertTrue(sent.extraData.isNotEmpty())
        delivered(sent.id)
        chat.onImageMessageClick(sent)
        assertEquals(ChatGalleryActivity::class.java.name, shadowOf(chat).nextStartedActivity.component!!.className)
    }

    @Test
    fun aHeldVoiceNoteIsRecordedUploadedAndSent() {
        chat.onExpand()
        ReflectionHelpers.getField<File>(chat.presenter, "audioFile").writeBytes(ByteArray(64) { it.toByte() })
        Thread.sleep(1100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        chat.onCollapse(false)
        val sent = row(3)
        assertEquals("00:01", sent.extraData)
        delivered(sent.id)
    }

    @Test
    fun aTrimmedVideoIsSentFromTheFileTheEditorWroteAndPlays() {
        val trimmed = File(app.getExternalFilesDir("Fenreza Videos"), "video_1.mp4").apply { writeBytes(ByteArray(256)) }
        mapOf(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH to "64", MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT to "48",
            MediaMetadataRetriever.METADATA_KEY_DURATION to "2000").forEach { (k, v) -> ShadowMediaMetadataRetriever.addMetadata(trimmed.path, k, v) }
        ShadowMediaMetadataRetriever.addFrame(trimmed.path, 1_000_000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888))
        VideoEditorActivity.open(chat, Uri.fromFile(File(app.cacheDir, "picked.mp4")))
        shadowOf(chat).receiveResult(shadowOf(chat).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(trimmed)))
        val sent = row(4)
        assertEquals(trimmed.path, sent.body)
        delivered(sent.id)
        chat.onVideoMessageClick(sent)
        val play = shadowOf(chat).nextStartedActivity
        assertEquals(trimmed.path, play.getStringExtra("EXTRA_VIDEO_PATH"))
        Robolectric.buildActivity(VideoPlayerActivity::class.java, play).setup()
    }

    @Test
    fun aPickedPdfIsCopiedUploadedSentAndOpens() {
        // as ChatActivity.sendDocument leaves the picked document (its content Uri needs java.io opened to Robolectric)
        chat.presenter!!.sendPDFFile(File(app.getExternalFilesDir("Fenreza Docs"), "menu.pdf").apply { writeBytes("%PDF-1.4\n%%EOF\n".toByteArray()) })
        val sent = row(8)
        assertEquals("menu.pdf", sent.body)
        delivered(sent.id)
        chat.onPDFMessageClick(sent)
        val view = shadowOf(chat).nextStartedActivityForResult.intent
        assertEquals("application/pdf", view.type)
        assertEquals("content", view.data!!.scheme)
    }

    @Test
    fun aPickedPlaceIsGeocodedAndItsMapSentAndOpens() {
        ReflectionHelpers.callInstanceMethod<Unit>(chat, "startLocationPicker",
            ClassParameter.from(Location::class.java, Location("gps").apply { latitude = 4.6; longitude = -74.08 }))
        run(PlacePickerActivity::class.java, "OK")
        val sent = row(5)
        assertTrue(JSONObject(sent.body).getJSONObject("data").getString("address").isNotEmpty())
        delivered(sent.id)
        chat.onMapMessageClick(sent)
        assertTrue(shadowOf(chat).nextStartedActivity.data.toString().contains("4.6"))
    }

    @Test
    fun companyMediaIsFetchedFromS3OrItsUrlAndOpensInTheGallery() {
        val key = "k${System.nanoTime()}"
        (URL(s3 + key).openConnection() as HttpURLConnection).apply {
            requestMethod = "PUT"; doOutput = true; outputStream.use { it.write(png()) }
            assertEquals(200, responseCode)
            disconnect()
        }
        for (src in listOf(key, StandIns.api + "/maps/api/staticmap?center=1,2")) StandIns.call("POST", "/admin/companies/fenreza/send",
            JSONObject().put("to", phone).put("body", "Image Message.").put("info", JSONObject().put("media", "image"))
                .put("attachment", JSONObject().put("src", src).put("size", 10)).toString())
        val images = waitFor("both fetched") {
            runServices()
            Message().query { equalTo("chatId", chatId).equalTo("contentType", 2) }.takeIf { l -> l.size == 2 && l.all { File(it.body ?: "").length() > 0 } }
        }
        val gallery = Robolectric.buildActivity(ChatGalleryActivity::class.java, Intent(app, ChatGalleryActivity::class.java)
            .putExtra("EXTRA_CHAT_ID", chatId).putExtra("messageId", images[1].id)).setup().get()
        assertEquals(chat.getString(R.string.title_gallery_pager, 2, 2), gallery.supportActionBar!!.title)
    }

    @Test
    fun uploadsMoveFrom8To1Or9AndInterruptedOnesAreUnlockedAtServiceStart() {
        val file = File(app.cacheDir, "u.png").apply { writeBytes(png()) }
        val rows = (1..3).map { Message(KUtils.createId()).apply { status = 8; source = 1; contentType = 2; mediaId = id; mediaData = file.path; recipientJid = KUtils.getContactJID("fenreza"); xmppType = 1; chatId = this@MediaJobsTest.chatId }.also { it.save() } }
        MediaUploader.startMediaUpload(app, rows[0].id, file.path)
        waitFor("uploaded") { runServices(); status(rows[0].id).takeIf { it in 1..6 } }
        service.destroy()
        service = Robolectric.buildService(MessagingService::class.java).create().startCommand(0, 1)
        waitFor("interrupted unlocked") { listOf(status(rows[1].id), status(rows[2].id)).takeIf { it == listOf(9, 9) } }
        chat.onUploadMediaMessageClick(Message().queryFirst { equalTo("id", rows[1].id) }!!)
        waitFor("retried") { runServices(); status(rows[1].id).takeIf { it in 1..6 } }
    }

    private fun png() = ByteArrayOutputStream().also {
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(0xff3366cc.toInt()) }.compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    private fun status(id: String) = Message().queryFirst { equalTo("id", id) }?.status ?: -1

    /** Runs the screen the chat started for a result, presses its button, and hands its result back. */
    private fun run(screen: Class<out Activity>, button: String) {
        val started = shadowOf(chat).nextStartedActivityForResult.intent
        val activity = Robolectric.buildActivity(screen, started).setup().get()
        val found = ArrayList<View>()
        activity.window.decorView.findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT or View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        found.first().performClick()
        shadowOf(chat).receiveResult(started, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
    }

    private fun row(contentType: Int) = waitFor("row of type $contentType") {
        Message().queryFirst { equalTo("chatId", chatId).equalTo("contentType", contentType).equalTo("source", 1) }
    }

    /** Runs the media services the app started until the row is sent; the company and S3 have it. */
    private fun delivered(id: String) {
        // a failed upload (status 9; s3rver drops idle kept-alive connections) is retried from its row, as a user would
        waitFor("uploaded and sent") {
            runServices()
            if (status(id) == 9) chat.onUploadMediaMessageClick(Message().queryFirst { equalTo("id", id) }!!)
            status(id).takeIf { it in 2..6 }
        }
        waitFor("the company got it") { StandIns.call("GET", "/admin/companies/fenreza/messages").second.takeIf { it.contains(id) } }
        (URL(s3 + id).openConnection() as HttpURLConnection).apply { assertEquals(200, responseCode); disconnect() }
    }

    private fun runServices() {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            when (intent.component?.className) {
                MediaUploader::class.java.name -> Robolectric.buildService(MediaUploader::class.java, intent).create().startCommand(0, 1)
                MediaDownloader::class.java.name -> Robolectric.buildService(MediaDownloader::class.java, intent).create().startCommand(0, 1)
            }
        }
    }

    private fun <T> waitFor(what: String, probe: () -> T?) = StandIns.waitFor(what, 30, probe)
}
