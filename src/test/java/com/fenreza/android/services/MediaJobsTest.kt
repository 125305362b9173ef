/*
 * Each test signs in, starts MessagingService, opens ChatActivity on the chat with one company,
 * drives one media feature end to end and then checks the Message row in Realm by its content type
 * and status. The helpers share the chat and chatId fields set in @Before. row finds this user's
 * outgoing row of a content type. delivered waits until that row is sent, then checks both the
 * admin API and the bucket. Incoming media is posted by companySends through the admin API and
 * pulled in by runMediaServices, while fetched and rowView wait on the stored row and on its
 * laid-out view.
 */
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
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.fenreza.android.FenrezaApp
import com.fenreza.android.R
import com.fenreza.android.StandIns
import com.fenreza.android.StandIns.png
import com.fenreza.android.StandIns.runMediaServices
import com.fenreza.android.models.StorageUtils
import com.fenreza.android.models.realm.Message
import com.fenreza.android.net.models.Company
import com.fenreza.android.ui.ChatActivity
import com.fenreza.android.ui.ChatGalleryActivity
import com.fenreza.android.ui.VideoEditorActivity
import com.fenreza.android.ui.VideoPlayerActivity
import com.fenreza.android.ui.adapters.MessagesAdapter
import com.fenreza.android.utilities.KUtils
import com.fenreza.android.utilities.MediaUtils
import com.fenreza.android.utilities.Utilities
import com.google.gson.Gson
import com.sucho.placepicker.PlacePickerActivity
import com.tonyodev.fetch2.FetchListener
import com.vicpin.krealmextensions.query
import com.vicpin.krealmextensions.queryFirst
import com.vicpin.krealmextensions.save
import com.yalantis.ucrop.UCropActivity
import java.io.File
import java.lang.reflect.Proxy
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * Media in a chat with a company, against the stand-in servers: what the chat screen sends goes to
 * s3rver through MediaUploader and then over XMPP to the company; what the company sends is
 * fetched by MediaDownloader. The services the app starts are run here as Android would run them.
 */
@RunWith(RobolectricTestRunner::class)
class MediaJobsTest {
    /**
     * A getter, so it returns the application of the test that is running rather than one captured
     * once.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Objects are PUT and read back by key directly under this bucket path, and the endpoint can
     * be overridden by a system property.
     */
    private val s3 = (System.getProperty("fenreza.s3.endpoint") ?: "http://127.0.0.1:4568") + "/twnelusermedia/"
    private lateinit var phone: String
    private lateinit var chatId: String
    private lateinit var chat: ChatActivity
    private lateinit var service: ServiceController<MessagingService>

    @Before
    fun signInAndOpenACompanyChat() {
        // FileProvider keeps its roots for the process, while each test has folders of its own
        ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()
        phone = StandIns.signIn()
        // startCommand(0, 1) runs onStartCommand with no flags and start id 1, as a started
        // service receives it.
        service = Robolectric.buildService(MessagingService::class.java).create().startCommand(0, 1)
        // call returns a pair whose second element is the response body, parsed here into a
        // Company.
        val company = Gson().fromJson(StandIns.call("GET", "/companies/fenreza").second, Company::class.java)
        chatId = StorageUtils.getChatWithCompany(company).id
        // Granted before the activity is built, so the screen has them from its first lifecycle
        // step.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
        // setup() drives create, start, resume and visible, so the chat's presenter and message
        // list exist before each test body runs.
        chat = Robolectric.buildActivity(ChatActivity::class.java, Intent(app, ChatActivity::class.java).putExtra("EXTRA_CHAT_ID", chatId)).setup().get()
    }

    /** The service would outlive the test on the shared EventBus and log in as the next test's user. */
    @After
    fun stopTheService() {
        service.destroy()
    }

    @Test
    fun aPickedAndCroppedPhotoIsUploadedAndSent() {
        // The picked image arrives as a file URI with its source tag, after which the chat starts
        // the crop screen for a result.
        chat.onSingleImageSelected(Uri.fromFile(File(app.cacheDir, "p.png").apply { writeBytes(png()) }), "photoPicker")
        // run builds the crop screen from the chat's request, presses the view labelled OK and
        // returns its result to the chat.
        run(UCropActivity::class.java, "OK")
        // Content type 2 marks the image row this user sent.
        val sent = row(2)
        // Right after sending, the row holds 8 with its extra data filled, and delivered then
        // waits for it to move into 2 to 6.
        assertEquals(8, sent.status)
        assertTrue(sent.extraData.isNotEmpty())
        delivered(sent.id)
        chat.onImageMessageClick(sent)
        // Only the class of the started activity is compared.
        assertEquals(ChatGalleryActivity::class.java.name, shadowOf(chat).nextStartedActivity.component!!.className)
    }

    @Test
    fun aHeldVoiceNoteIsRecordedUploadedAndSent() {
        // slid to cancel: the recording is dropped
        chat.onExpand()
        // audioFile is private in the presenter; writing bytes into it makes the dropped recording
        // a real file whose deletion can be checked.
        val dropped = ReflectionHelpers.getField<File>(chat.presenter, "audioFile").apply { writeBytes(ByteArray(8)) }
        chat.onCollapse(true)
        assertFalse(dropped.exists())
        chat.onExpand()
        // The kept recording gets 64 bytes, 0 to 63, so its upload has content.
        ReflectionHelpers.getField<File>(chat.presenter, "audioFile").writeBytes(ByteArray(64) { it.toByte() })
        // Over a second passes in real time and the main looper is then run 100 ms ahead before
        // release, after which the row's extraData must read 00:01.
        Thread.sleep(1100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        chat.onCollapse(false)
        // Content type 3 marks the voice note.
        val sent = row(3)
        assertEquals("00:01", sent.extraData)
        delivered(sent.id)
    }

    @Test
    fun aTrimmedVideoIsSentFromTheFileTheEditorWroteAndPlays() {
        // The editor's output is a file in the app's video folder with shadow metadata of 64 by 48
        // pixels and 2000 ms, plus a frame at one second (1,000,000 µs), so reading it needs no
        // real decoder.
        val trimmed = File(app.getExternalFilesDir("Fenreza Videos"), "video_1.mp4").apply { writeBytes(ByteArray(256)) }
        mapOf(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH to "64", MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT to "48",
            MediaMetadataRetriever.METADATA_KEY_DURATION to "2000").forEach { (k, v) -> ShadowMediaMetadataRetriever.addMetadata(trimmed.path, k, v) }
        ShadowMediaMetadataRetriever.addFrame(trimmed.path, 1_000_000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888))
        // Only the editor request is made; picked.mp4 is never written, because the result handed
        // back names the trimmed file.
        VideoEditorActivity.open(chat, Uri.fromFile(File(app.cacheDir, "picked.mp4")))
        // The editor activity never runs; its result goes straight to the chat with the trimmed
        // file as data.
        shadowOf(chat).receiveResult(shadowOf(chat).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(trimmed)))
        val sent = row(4)
        // A video row keeps the local path of the trimmed file in body.
        assertEquals(trimmed.path, sent.body)
        delivered(sent.id)
        chat.onVideoMessageClick(sent)
        val play = shadowOf(chat).nextStartedActivity
        // The player gets that same path through EXTRA_VIDEO_PATH, and building it with setup must
        // not fail.
        assertEquals(trimmed.path, play.getStringExtra("EXTRA_VIDEO_PATH"))
        Robolectric.buildActivity(VideoPlayerActivity::class.java, play).setup()
    }

    @Test
    fun aPickedPdfIsCopiedUploadedSentAndOpens() {
        // The pick is returned as a content URI of the app's own FileProvider, so the chat has to
        // copy it from there.
        val picked = File(app.getExternalFilesDir("Download"), "menu.pdf").apply { writeBytes(PDF) }
        chat.findViewById<View>(R.id.actionOpenPDFPicker).performClick()
        shadowOf(chat).receiveResult(shadowOf(chat).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(FileProvider.getUriForFile(app, app.packageName + ".provider", picked)))
        // Content type 8 marks the PDF row, with the file name in body and the path of the copy in
        // the app's Docs folder in mediaData.
        val sent = row(8)
        assertEquals("menu.pdf", sent.body)
        assertEquals(File(app.getExternalFilesDir("Fenreza Docs"), "menu.pdf").path, sent.mediaData)
        delivered(sent.id)
        // Clicking the row starts, for a result, an intent that views the PDF through a content
        // URI.
        rowView(sent.id).performClick()
        val view = shadowOf(chat).nextStartedActivityForResult.intent
        assertEquals("application/pdf", view.type)
        assertEquals("content", view.data!!.scheme)
    }

    @Test
    fun aPickedPlaceIsGeocodedAndItsMapSentAndOpens() {
        // startLocationPicker is private, so it is called by reflection with a fixed GPS location;
        // it starts the place picker for a result.
        ReflectionHelpers.callInstanceMethod<Unit>(chat, "startLocationPicker",
            ClassParameter.from(Location::class.java, Location("gps").apply { latitude = 4.6; longitude = -74.08 }))
        run(PlacePickerActivity::class.java, "OK")
        val sent = row(5)
        // The map row's body is JSON, and its data.address must be filled.
        assertTrue(JSONObject(sent.body).getJSONObject("data").getString("address").isNotEmpty())
        delivered(sent.id)
        chat.onMapMessageClick(sent)
        // The intent started on click must carry the latitude that was picked.
        assertTrue(shadowOf(chat).nextStartedActivity.data.toString().contains("4.6"))
    }

    @Test
    fun companyMediaIsFetchedFromS3OrItsUrlAndOpensInTheGallery() {
        // One image comes from an S3 key and one from a full URL on the API's static map path, and
        // both must end as rows of content type 2 whose body names a non-empty file.
        for (src in listOf(putS3(png()), StandIns.api + "/maps/api/staticmap?center=1,2")) companySends(JSONObject().put("media", "image"), src)
        val images = waitFor("both fetched") {
            runMediaServices()
            Message().query { equalTo("chatId", chatId).equalTo("contentType", 2) }.takeIf { l -> l.size == 2 && l.all { File(it.body ?: "").length() > 0 } }
        }
        val gallery = Robolectric.buildActivity(ChatGalleryActivity::class.java, Intent(app, ChatGalleryActivity::class.java)
            .putExtra("EXTRA_CHAT_ID", chatId).putExtra("messageId", images[1].id)).setup().get()
        // The gallery is opened on the second image, and its title must equal title_gallery_pager
        // formatted with 2 and 2.
        assertEquals(chat.getString(R.string.title_gallery_pager, 2, 2), gallery.supportActionBar!!.title)
        // a fetch that fails lets go of its listener on the shared downloader, as one that completes does
        val failed = mutableListOf<Any?>()
        // A dynamic proxy implements FetchListener: identity equals and hashCode let the
        // downloader's set hold and remove it, onError records the failure, and every other
        // callback returns null.
        val watcher = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FetchListener::class.java)) { self, method, args ->
            when (method.name) { "equals" -> self === args[0]; "hashCode" -> System.identityHashCode(self); "onError" -> failed.add(args[0]).let { null }; else -> null }
        } as FetchListener
        FenrezaApp.mediaFileDownloader.addListener(watcher)
        companySends(JSONObject().put("media", "image"), StandIns.api + "/no-such-image.png")
        waitFor("the fetch failed") { runMediaServices(); failed.firstOrNull() }
        // Once the failed fetch is reported, the watcher must be the only member left in the
        // downloader's listener set.
        assertEquals(setOf(watcher), ReflectionHelpers.getField<Set<*>>(FenrezaApp.mediaFileDownloader, "listeners"))
        FenrezaApp.mediaFileDownloader.removeListener(watcher)
    }

    @Test
    fun companyVideoPdfAndMapAreFetchedIntoTheAppsFoldersAndOpen() {
        // Two objects under fresh keys: 256 zero bytes as the video and the minimal PDF as the
        // document.
        val (video, pdf) = putS3(ByteArray(256)) to putS3(PDF)
        companySends(JSONObject().put("media", "video"), video)
        companySends(JSONObject().put("media", "pdf"), pdf)
        // The map message carries its coordinates and name in info and has no attachment.
        companySends(JSONObject().put("media", "map").put("data", JSONObject().put("lat", 4.6).put("lng", -74.08).put("name", "Oficina")))
        // Each fetched file must land at the path MediaUtils derives from the key, the video path
        // in body and the PDF path in mediaData.
        val clip = fetched(video) { it.body == MediaUtils.generateVideoFile(video)!!.absolutePath }
        val doc = fetched(pdf) { it.mediaData == MediaUtils.generatePDFFile(pdf)!!.absolutePath }
        rowView(clip.id).performClick()
        val play = shadowOf(chat).nextStartedActivity
        assertEquals(clip.body, play.getStringExtra("EXTRA_VIDEO_PATH"))
        Robolectric.buildActivity(VideoPlayerActivity::class.java, play).setup()
        // Content type 5 marks the map row, and clicking it must open an intent whose data holds
        // the coordinates as lat,lng.
        rowView(waitFor("the map") { Message().queryFirst { equalTo("chatId", chatId).equalTo("contentType", 5) } }.id).performClick()
        assertTrue(shadowOf(chat).nextStartedActivity.data.toString().contains("4.6,-74.08"))
        // With checkActivities on, starting an intent that no activity resolves throws instead of
        // passing, and the toast checked below is the chat's response to that.
        shadowOf(app).checkActivities(true) // no PDF reader here
        rowView(doc.id).performClick()
        assertEquals(chat.getString(R.string.msg_not_pdf_reader_installed), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aCompanyVoiceNoteIsFetchedAndPlaysAndPausesFromItsRow() {
        // Metadata and a MediaPlayer entry of 2000 ms are registered for the path the note will be
        // fetched to, before the file exists, so both the row label and playback see a two-second
        // file.
        val key = putS3(ByteArray(64))
        val path = MediaUtils.generateAudioFile(key)!!.absolutePath
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000")
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(2000, 0))
        companySends(JSONObject().put("media", "audio"), key)
        val note = fetched(key) { it.body == path }
        // rowView lays the list out again on each call, so this returns the button of the row view
        // that is bound now.
        fun button() = rowView(note.id).findViewById<ImageView>(R.id.butPlayAudioIncoming)
        // 2000 ms is shown as 0:02.
        assertEquals("0:02", rowView(note.id).findViewById<TextView>(R.id.labPlaybackTimeIncoming).text.toString())
        button().performClick()
        assertEquals(R.drawable.ic_pause_circle_filled_black_36dp, shadowOf(button().drawable).createdFromResId)
        // After playback has run 300 ms, the chat's audio player bar must be visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.audioPlayer).visibility)
        button().performClick()
        assertEquals(R.drawable.ic_play_circle_filled_black_36dp, shadowOf(button().drawable).createdFromResId)
    }

    @Test
    fun anUploadS3RefusesEndsAt9AndItsRowOffersRetry() {
        // The shared S3 client is pointed at a port where nothing answers, and the finally block
        // restores it with withS3Endpoint even if an assertion throws, so later tests use the
        // usual endpoint.
        val client = Utilities.getS3Client()
        val id = try {
            client.setEndpoint("http://127.0.0.1:1") // nothing listens there
            chat.presenter!!.sendPDFFile(File(app.cacheDir, "carta.pdf").apply { writeBytes(PDF) })
            val sent = row(8).id
            // 9 is the status this failed upload must end at.
            waitFor("failed") { runMediaServices(); status(sent).takeIf { it == 9 } }
            sent
        } finally {
            Utilities.withS3Endpoint(client)
        }
        // The failed attempt's upload id, kept so that the retry's new id can be told apart from
        // it.
        val failed = Message().queryFirst { equalTo("id", id) }!!.mediaUploadId
        // The row's retry button is waited for until it is visible, then pressed.
        waitFor("retry shown") { rowView(id).findViewById<View>(R.id.butUploadPDFOutgoing).takeIf { it.visibility == View.VISIBLE } }.performClick()
        waitFor("the upload again") { runMediaServices(); Message().queryFirst { equalTo("id", id) }!!.mediaUploadId.takeIf { it != failed } }
        delivered(id)
    }

    @Test
    fun uploadsMoveFrom8To1Or9AndInterruptedOnesAreUnlockedAtServiceStart() {
        val file = File(app.cacheDir, "u.png").apply { writeBytes(png()) }
        // Three outgoing image rows are saved directly at status 8, all pointing to the same file,
        // and an upload is started only for the first.
        val rows = (1..3).map { Message(KUtils.createId()).apply { status = 8; source = 1; contentType = 2; mediaId = id; mediaData = file.path; recipientJid = KUtils.getContactJID("fenreza"); xmppType = 1; chatId = this@MediaJobsTest.chatId }.also { it.save() } }
        // The upload started by hand must bring that row into 1 to 6.
        MediaUploader.startMediaUpload(app, rows[0].id, file.path)
        waitFor("uploaded") { runMediaServices(); status(rows[0].id).takeIf { it in 1..6 } }
        // Restarting the service has to unlock the two rows left at 8 with no upload running,
        // moving each to 9.
        service.destroy()
        service = Robolectric.buildService(MessagingService::class.java).create().startCommand(0, 1)
        waitFor("interrupted unlocked") { listOf(status(rows[1].id), status(rows[2].id)).takeIf { it == listOf(9, 9) } }
        // A retry from the chat then uploads the second of those rows.
        chat.onUploadMediaMessageClick(Message().queryFirst { equalTo("id", rows[1].id) }!!)
        waitFor("retried") { runMediaServices(); status(rows[1].id).takeIf { it in 1..6 } }
    }

    /**
     * Each key comes from nanoTime, so every PUT in a run has its own key; the server must answer
     * 200.
     */
    private fun putS3(bytes: ByteArray) = "k${System.nanoTime()}".also { key ->
        (URL(s3 + key).openConnection() as HttpURLConnection).apply {
            requestMethod = "PUT"; doOutput = true; outputStream.use { it.write(bytes) }
            assertEquals(200, responseCode)
            disconnect()
        }
    }

    /** The company sends a message of info's media kind, its attachment an S3 key or a URL. */
    private fun companySends(info: JSONObject, src: String? = null) = StandIns.call("POST", "/admin/companies/fenreza/send",
        JSONObject().put("to", phone).put("body", "Media Message.").put("info", info)
            .apply { if (src != null) put("attachment", JSONObject().put("src", src).put("size", 10)) }.toString())

    /** Runs the services until MediaDownloader has stored the file of the received [key] as [done] says. */
    private fun fetched(key: String, done: (Message) -> Boolean) = waitFor("$key fetched") {
        // The row is matched by mediaId, which holds the S3 key, and takeIf turns a row that done
        // rejects into null so the wait goes on.
        runMediaServices()
        Message().queryFirst { equalTo("mediaId", key) }?.takeIf(done)
    }

    /** The message's row in the chat's list, laid out as the screen shows it. */
    private fun rowView(id: String): View = waitFor("the row of $id") {
        // Measuring 1080 wide and at most 1920 high and then laying out makes the RecyclerView
        // bind holders for the rows that fit; a row outside that height has no view, so the probe
        // keeps returning null.
        val list = chat.findViewById<RecyclerView>(R.id.messagesList)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        val adapter = list.adapter as MessagesAdapter
        (0 until adapter.itemCount).firstOrNull { adapter.getItem(it)?.id == id }?.let { list.findViewHolderForAdapterPosition(it)?.itemView }
    }

    /**
     * Gives -1 when the row does not exist, so a deleted row never matches a real status.
     */
    private fun status(id: String) = Message().queryFirst { equalTo("id", id) }?.status ?: -1

    /** Runs the screen the chat started for a result, presses its button, and hands its result back. */
    private fun run(screen: Class<out Activity>, button: String) {
        // The intent the chat started for a result, from which run builds that screen.
        val started = shadowOf(chat).nextStartedActivityForResult.intent
        val activity = Robolectric.buildActivity(screen, started).setup().get()
        val found = ArrayList<View>()
        // Matches the button by its text or by its content description, and the first match is
        // clicked.
        activity.window.decorView.findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT or View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        found.first().performClick()
        // The screen's own result code and data are returned to the chat under the original
        // request.
        shadowOf(chat).receiveResult(started, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
    }

    private fun row(contentType: Int) = waitFor("row of type $contentType") {
        // Only outgoing rows (source 1) of this test's chat match.
        Message().queryFirst { equalTo("chatId", chatId).equalTo("contentType", contentType).equalTo("source", 1) }
    }

    /** Runs the media services the app started until the row is sent; the company and S3 have it. */
    private fun delivered(id: String) {
        // UploadRetries is run on each poll until the row reaches 2 to 6. The admin API must then
        // list the id among the company's messages, and an object keyed by the message id must
        // exist in the bucket.
        val retries = StandIns.UploadRetries(chat)
        waitFor("uploaded and sent") { retries.run(); status(id).takeIf { it in 2..6 } }
        waitFor("the company got it") { StandIns.call("GET", "/admin/companies/fenreza/messages").second.takeIf { it.contains(id) } }
        (URL(s3 + id).openConnection() as HttpURLConnection).apply { assertEquals(200, responseCode); disconnect() }
    }

    /**
     * Every wait in this class passes 30 as its limit to StandIns.waitFor.
     */
    private fun <T> waitFor(what: String, probe: () -> T?) = StandIns.waitFor(what, 30, probe)

    private companion object {
        // A minimal file holding only the PDF header and end marker, used as the body of every PDF
        // here.
        val PDF = "%PDF-1.4\n%%EOF\n".toByteArray()
    }
}
