/*
 * Drives ChatActivity's chatbot inputs end to end under Robolectric. Each test signs a user in
 * through StandIns and starts MessagingService. The company's bot then sends a message whose
 * info.input names an input type, and the test waits for the matching view or fragment in
 * customInputContainer and answers it through its widgets. Answers are checked on the company side
 * by polling its message list for the output type. openWithInput and ask set the shared phone,
 * chat and thread fields, tests reassign thread to start a fresh conversation, and the service is
 * destroyed after each test.
 */
package com.fenreza.android.ui

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.hardware.Camera
import android.location.Location
import android.location.LocationManager
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.fenreza.android.R
import com.fenreza.android.StandIns
import com.fenreza.android.models.realm.Message
import com.fenreza.android.services.MessagingService
import com.fenreza.android.FenrezaApp
import com.fenreza.android.ui.inputs.CameraInputView
import com.fenreza.android.ui.inputs.CancelFlowInputView
import com.fenreza.android.ui.inputs.CodeScannerInput
import com.fenreza.android.ui.inputs.CheckboxInputView
import com.fenreza.android.ui.inputs.DateInputView
import com.fenreza.android.ui.inputs.DecimalInputView
import com.fenreza.android.ui.inputs.EmailInputView
import com.fenreza.android.ui.inputs.ImagePickerView
import com.fenreza.android.ui.inputs.IntegerInputView
import com.fenreza.android.ui.inputs.MapInputView
import com.fenreza.android.ui.inputs.OptionsInputView
import com.fenreza.android.ui.inputs.InputViewListener
import com.fenreza.android.ui.inputs.PasswordInputView
import com.fenreza.android.ui.inputs.PhoneInputView
import com.fenreza.android.ui.inputs.SignatureInputView
import com.fenreza.android.ui.inputs.TextInputView
import com.fenreza.android.ui.inputs.WaitingInputView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.github.gcacace.signaturepad.views.SignaturePad
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.hbb20.CountryCodePicker
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.controls.PictureFormat
import com.otaliastudios.cameraview.engine.CameraEngine
import com.otaliastudios.cameraview.size.Size
import com.vicpin.krealmextensions.query
import com.vicpin.krealmextensions.queryFirst
import com.yalantis.ucrop.UCropActivity
import me.dm7.barcodescanner.zxing.ZXingScannerView
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.security.KeyPairGenerator
import java.util.Base64
import javax.crypto.Cipher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

/**
 * Company chatbots against the stand-in servers: a signed-up user, a company sending bot messages
 * with info.input through the API stand-in's admin endpoint, ChatActivity showing the input, the
 * answer going back to the company over XMPP.
 */
@RunWith(RobolectricTestRunner::class)
class ChatbotInputsTest {
    /**
     * Company whose admin endpoints send the bot messages and list what it received; every admin
     * path here is built from it.
     */
    private val company = "andescoffee"
    /**
     * Set by openWithInput from StandIns.signIn; ask addresses messages to it, so openWithInput
     * must run before any ask.
     */
    private lateinit var phone: String
    private lateinit var chat: ChatActivity
    /**
     * Thread id put on every bot message; inbox keeps only this thread, so reassigning it hides
     * earlier answers from sent and starts a new conversation.
     */
    private var thread = "t" + System.nanoTime()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Stays null until openWithInput builds the service; stopTheService reads it.
     */
    private var service: ServiceController<MessagingService>? = null

    /** The service would outlive the test on the shared EventBus and log in as the next test's user. */
    @After
    fun stopTheService() {
        // The ?. skips teardown for a test that failed before openWithInput set the field.
        service?.destroy()
    }

    /** Signs a user in, starts MessagingService and opens the company chat once a bot asks for [input]. */
    private fun openWithInput(input: String, close: Boolean = false): ChatActivity {
        phone = StandIns.signIn()
        // takeIf turns a false ready flag into null, so waitFor keeps polling the admin status
        // until the companies report ready.
        StandIns.waitFor("companies online") { JSONObject(StandIns.call("GET", "/admin/status").second).optBoolean("ready").takeIf { it } }
        // Camera and location are granted up front so the scanner, camera and map inputs can open
        // their hardware without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // The service is created and started before the bot asks, so the bot's message can reach
        // the app through it and be stored.
        service = Robolectric.buildService(MessagingService::class.java).create().startCommand(0, 1)
        val id = ask(input, close)
        // The activity is opened on the chat id of the stored message, so it shows the
        // conversation the bot message landed in.
        val stored = StandIns.waitFor("bot message stored") { Message().queryFirst { equalTo("id", id) } }
        chat = Robolectric.buildActivity(ChatActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ChatActivity::class.java).putExtra("EXTRA_CHAT_ID", stored.chatId)).setup().get()
        return chat
    }

    /** The company's bot sends a message asking for [input] (JSON); returns its id. */
    private fun ask(input: String, close: Boolean = false): String {
        val id = "bot" + System.nanoTime()
        // With close the info carries close_chat instead of an input; in both cases chatbot_id is
        // coffee-order, which the first test expects to see echoed on the answer.
        val info = JSONObject().put("chatbot_id", "coffee-order").apply { if (close) put("close_chat", true) else put("input", JSONObject(input)) }
        val (code, _) = StandIns.call("POST", "/admin/companies/$company/send",
            JSONObject().put("to", phone).put("id", id).put("body", "Bot asks").put("thread", thread).put("info", info).toString())
        // Any status other than 200 fails the test here, before anything waits for the message.
        assertEquals(200, code)
        // a user answers after reading: the app dates its own messages by the server clock, which prosody gives to the second
        Thread.sleep(1000)
        return id
    }

    /**
     * Returns the first child of type T once the container is visible; children of other types are
     * ignored, so a previous input still in the container is not mistaken for the new one.
     */
    private inline fun <reified T : View> shown(): T = StandIns.waitFor("input ${T::class.simpleName} shown") {
        chat.findViewById<ViewGroup>(R.id.customInputContainer).takeIf { it.visibility == View.VISIBLE }
            ?.let { c -> (0 until c.childCount).map { c.getChildAt(it) }.filterIsInstance<T>().firstOrNull() }
    }

    /** The view of the fragment input [T] once it is placed and resumed. */
    private inline fun <reified T : Fragment> fragment(): View = StandIns.waitFor("input ${T::class.simpleName} shown") {
        (chat.supportFragmentManager.findFragmentById(R.id.customInputContainer) as? T)?.takeIf { it.isResumed }?.view
    }

    private fun answer(view: View, text: String) {
        // Text is set before the click, so the view reads the answer when send is pressed.
        view.findViewById<EditText>(R.id.txtInput).setText(text)
        StandIns.waitFor("send shown") { true }
        view.findViewById<View>(R.id.butSend).performClick()
    }

    /** What the company received in this thread (messages with a body). */
    private fun inbox(): List<JSONObject> = JSONArray(StandIns.call("GET", "/admin/companies/$company/messages").second).let { a ->
        (0 until a.length()).map { a.getJSONObject(it) }.filter { it.optString("thread") == thread && it.optString("body").isNotEmpty() }
    }

    /** The company's copy of the answer whose output has [type]: body and output. */
    private fun sent(type: String): Pair<String, JSONObject> = StandIns.waitFor("company gets the $type answer", 40) {
        // Each poll first runs the pending media services, so an upload the answer depends on can
        // finish between polls.
        retries.run()
        // info defaults to an empty object so messages without info are skipped instead of
        // throwing.
        inbox().firstOrNull { JSONObject(it.optString("info", "{}")).optJSONObject("output")?.optString("type") == type }
    }.let { it.getString("body") to JSONObject(it.getString("info")).getJSONObject("output") }

    /** Runs the media services the app started (uploads, map images); a dropped upload is retried as a user would. */
    private val retries by lazy { StandIns.UploadRetries(chat) }

    /**
     * A 40 by 30 bitmap compressed as JPEG at quality 90; its size matches the Size(40, 30) given
     * to the camera picture below.
     */
    private fun jpeg() = ByteArrayOutputStream().also { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()

    /**
     * Lays the list out at an exact width of 1080 and at most 1920 high, so view holders exist for
     * findViewHolderForAdapterPosition; the !! fails the test if position is not laid out.
     */
    private fun item(list: RecyclerView, position: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun textLikeInputsAreAnsweredAndSentBack() {
        openWithInput("""{"type":"text","data":[{"placeholder":"name"}]}""")
        answer(shown<TextInputView>(), "Ana")
        assertEquals("Ana" to "text", sent("text").let { it.first to it.second.getString("type") })
        // The answer must carry the same chatbot_id the bot sent, so the company can tie it to its
        // flow.
        assertTrue(JSONObject(inbox().first { it.getString("body") == "Ana" }.getString("info")).getString("chatbot_id") == "coffee-order")
        // the last message is now the user's own answer: the waiting input shows until the bot speaks
        shown<WaitingInputView>()

        // Same thread, so sent matches on type email rather than on the earlier text answer.
        ask("""{"type":"email","data":[{}]}""")
        val email = shown<EmailInputView>()
        answer(email, "not-an-address")
        // The view stays attached after an invalid address, so the second answer goes through the
        // same input.
        assertTrue("an invalid address stays in the input", email.isAttachedToWindow)
        answer(email, "ana@example.com")
        assertEquals("ana@example.com", sent("email").first)

        // The integer flag decides the view: true shows IntegerInputView, false DecimalInputView.
        ask("""{"type":"number","data":[{"integer":true}]}""")
        answer(shown<IntegerInputView>(), "42")
        assertEquals("42", sent("number").first)
        ask("""{"type":"number","data":[{"integer":false}]}""")
        answer(shown<DecimalInputView>(), "4.5")
        // The decimal answer is found by its body 4.5 rather than by output type.
        StandIns.waitFor("decimal sent") { inbox().firstOrNull { it.getString("body") == "4.5" } }

        ask("""{"type":"date","data":[{"format":"dd-MM-yyyy"}]}""")
        val date = shown<DateInputView>()
        // Digits 35132020 give day 35 and month 13, which the view rejects with the invalid-date
        // toast.
        date.findViewById<EditText>(R.id.txtInput).setText("35132020")
        assertEquals(chat.getString(R.string.msg_invalid_date), ShadowToast.getTextOfLatestToast())
        // The field is cleared before the valid digits go in; 15032020 under dd-MM-yyyy must come
        // back as 15-03-2020.
        date.findViewById<EditText>(R.id.txtInput).setText("")
        answer(date, "15032020")
        assertEquals("15-03-2020", sent("date").first)

        ask("""{"type":"phone","data":[{"placeholder":"Mobile"}]}""")
        val phoneView = shown<PhoneInputView>()
        // Colombia is picked in the country dialog by searching and clicking the first result; its
        // code 57 prefixes the number, giving +573001234567.
        phoneView.findViewById<CountryCodePicker>(R.id.CCODIGO).launchCountrySelectionDialog()
        ShadowDialog.getLatestDialog().run {
            findViewById<EditText>(R.id.editText_search).setText("Colombia")
            item(findViewById(R.id.recycler_countryDialog), 0).performClick()
        }
        phoneView.findViewById<EditText>(R.id.txtInput).setText("3001234567")
        // Send shows only once the number is accepted, so the click below can reach the answer
        // path.
        assertEquals("a valid number shows send", View.VISIBLE, phoneView.findViewById<View>(R.id.butSend).visibility)
        phoneView.findViewById<View>(R.id.butSend).performClick()
        assertEquals("+573001234567", sent("phone").first)
    }

    @Test
    fun passwordMustMatchAndGoesCipheredWithTheBotKey() {
        // A 1024-bit RSA pair; the public key's encoded bytes go into pub as base64 for the input
        // to encrypt with.
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.genKeyPair()
        val pub = Base64.getEncoder().encodeToString(keys.public.encoded)
        openWithInput("""{"type":"password","data":[{"size":4,"subtype":"number","confirm_message":"Again","fail_message":"No match","pub":"$pub"}]}""")
        val view = shown<PasswordInputView>()
        val field = view.findViewById<EditText>(R.id.txtInput)
        // With size 4, the fourth digit completes the first entry and the confirm_message toast
        // asks for it again.
        field.setText("1234")
        assertEquals("Again", ShadowToast.getTextOfLatestToast())
        // A second entry that differs from 1234 shows fail_message.
        field.setText("5678")
        assertEquals("No match", ShadowToast.getTextOfLatestToast())
        field.setText("5678")
        val answers = mutableListOf<String>()
        val screen = view.listener!!
        // The listener is replaced by one that delegates everything to the screen's listener but
        // records each rawValue first, so the test sees exactly what the view hands over.
        view.listener = object : InputViewListener by screen {
            override fun onInputSendClick(rawValue: String, output: JSONObject?, type: String) = screen.onInputSendClick(rawValue.also { answers.add(it) }, output, type)
        }
        view.findViewById<View>(R.id.butSend).performClick()
        assertEquals("one answer, without the typed digits", 1, answers.size)
        // Neither the recorded raw value nor the body may contain the typed digits.
        assertTrue(answers.none { it.contains("5678") })
        val (body, output) = sent("password")
        assertTrue(!body.contains("5678"))
        // Decryption with the private key and PKCS1 padding recovers the ciphered field only if
        // the view encrypted the digits with pub.
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, keys.private) }
        val ciphered = output.getJSONArray("data").getJSONObject(0).getString("ciphered")
        assertEquals("5678", String(cipher.doFinal(Base64.getDecoder().decode(ciphered))))
    }

    @Test
    fun checkboxAndOptionsSendTheChosenItems() {
        openWithInput("""{"type":"checkbox","data":[{"label":"Milk"},{"label":"Sugar"},{"label":"Ice"}]}""")
        val box = shown<CheckboxInputView>()
        // Checking chips 0 and 2 picks Milk and Ice, so the output data holds 2 items.
        val chips = box.findViewById<ChipGroup>(R.id.optionsGroup)
        (chips.getChildAt(0) as Chip).isChecked = true
        (chips.getChildAt(2) as Chip).isChecked = true
        box.findViewById<View>(R.id.butSend).performClick()
        assertEquals(2, sent("checkbox").second.getJSONArray("data").length())

        ask("""{"type":"radio","display":"vertical","data":[{"label":"Small"},{"label":"Large"}]}""")
        val vertical = shown<OptionsInputView>()
        // Position 1 of the vertical list is Large, which must come back as both body and data
        // label.
        item(vertical.findViewById(R.id.optionsList), 1).performClick()
        val (body, output) = sent("radio")
        assertEquals("Large", body)
        assertEquals("Large", output.getJSONArray("data").getJSONObject(0).getString("label"))

        // A new thread keeps the earlier Large answer out of sent, which would otherwise match it
        // first on type radio.
        thread = "t" + System.nanoTime()
        ask("""{"type":"radio","display":"small","data":[{"label":"Hot"},{"label":"Iced"}]}""")
        // Waits for an OptionsInputView other than the vertical one, since the old view can still
        // be shown when this poll starts.
        val small = item(StandIns.waitFor("the small options") { shown<OptionsInputView>().takeIf { it !== vertical } }.findViewById(R.id.optionsList), 1)
        // In the small display each list item is itself a TextView.
        assertTrue("the small layout's item", small is TextView)
        small.performClick()
        assertEquals("Iced", sent("radio").first)
    }

    @Test
    fun barcodeScannerSendsTheDecodedCode() {
        openWithInput("""{"type":"barcode","subtype":"QR_CODE","data":[{}]}""")
        val input = fragment<CodeScannerInput>()
        // expanding, then contracting, stops each running scanner's camera before a new scanner opens one
        fun camera() = StandIns.waitFor("the scanner's camera open") {
            // Reads the private mCameraWrapper of the scanner view and its mCamera; the value
            // stays null until the scanner has opened a camera, so waitFor keeps polling.
            ReflectionHelpers.getField<Any?>(input.findViewById<FrameLayout>(R.id.codeReaderView).getChildAt(0), "mCameraWrapper")?.let { ReflectionHelpers.getField<Camera>(it, "mCamera") }
        }
        // For expand and then mini, the camera open before the click must be released after it.
        for (button in listOf(R.id.butExpand, R.id.butMini)) {
            val running = camera()
            input.findViewById<View>(button).performClick()
            assertTrue(shadowOf(running).isReleased)
        }
        // The scanner opened after contracting must have a camera before its result handler is
        // called.
        camera()
        val scanner = input.findViewById<FrameLayout>(R.id.codeReaderView).getChildAt(0)
        // as the scanner hands a decoded preview frame to its result handler
        ReflectionHelpers.getField<ZXingScannerView.ResultHandler>(scanner, "mResultHandler").handleResult(Result("ORDER-42", null, null, BarcodeFormat.QR_CODE))
        val (body, output) = sent("barcode")
        assertEquals("ORDER-42", body)
        // The format sent back comes from the decoded result, QR_CODE, matching the subtype the
        // bot asked for.
        assertEquals("QR_CODE", output.getJSONArray("data").getJSONObject(0).getString("format"))
    }

    @Test
    fun mapInputSendsTheDevicesFix() {
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        openWithInput("""{"type":"location","data":[{"subtype":"current"},{"format":"degrees"}]}""")
        val send = fragment<MapInputView>().findViewById<View>(R.id.butSend)
        // A fix is posted on every poll rather than once, so a listener that registers after the
        // first poll still receives one; send shows once the map has a fix.
        StandIns.waitFor("the fix on the map") {
            locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 4.6; longitude = -74.08; accuracy = 5f; time = System.currentTimeMillis() })
            send.takeIf { it.visibility == View.VISIBLE }
        }
        send.performClick()
        // Latitude is sent as data[0] and longitude as data[1]; both are compared within 1e-9.
        val data = sent("location").second.getJSONArray("data")
        assertEquals(4.6, data.getJSONObject(0).getDouble("latitude"), 1e-9)
        assertEquals(-74.08, data.getJSONObject(1).getDouble("longitude"), 1e-9)
    }

    @Test
    fun signatureCameraAndGalleryImagesAreUploadedAndSent() {
        // Each image answer must carry media_type image in data[0] and an upload url in data[1].
        fun image(type: String) = sent(type).second.getJSONArray("data").let {
            assertEquals("image", it.getJSONObject(0).getString("media_type"))
            assertTrue("the S3 url", it.getJSONObject(1).getString("url").isNotEmpty())
        }
        openWithInput("""{"type":"signature","data":[{"caption":"Sign here"}]}""")
        val sign = fragment<SignatureInputView>()
        // The pad gets a 400 by 200 layout so touches land inside a drawable area.
        val pad = sign.findViewById<SignaturePad>(R.id.signaturePad).apply { layout(0, 0, 400, 200) }
        // Four events 40 ms apart draw a stroke from (50, 100) to (350, 40), all inside the pad's
        // bounds.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).forEachIndexed { i, action ->
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 40L * i, action, 50f + 100 * i, 100f - 20 * i, 0))
        }
        assertTrue(!pad.isEmpty)
        sign.findViewById<View>(R.id.butSendSignature).performClick()
        image("signature")

        // a picture as CameraView's engine delivers it to the view's listeners
        thread = "t" + System.nanoTime()
        ask("""{"type":"media","data":[{"media_type":"image"},{"picker":"camera"}]}""")
        val camera = fragment<CameraInputView>().findViewById<CameraView>(R.id.cameraView)
        // Built with its constructor through reflection and filled with the JPEG bytes, format
        // JPEG, size 40 by 30 and back facing.
        val picture = ReflectionHelpers.callConstructor(PictureResult.Stub::class.java).apply { data = jpeg(); format = PictureFormat.JPEG; size = Size(40, 30); facing = Facing.BACK }
        // Calls the view's engine callback directly, so the picture reaches the input as if the
        // camera had taken it.
        ReflectionHelpers.getField<CameraEngine.Callback>(camera, "mCameraCallbacks").dispatchOnPictureTaken(picture)
        image("media")

        // an image saved in the device's gallery is picked, then cropped
        thread = "t" + System.nanoTime()
        // Adds one JPEG entry to the gallery for the picker to list; the !! fails the test if the
        // insert returns null.
        val saved = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply { put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg") })!!
        // its bytes (the provider's file descriptors need java.io opened to Robolectric)
        shadowOf(app.contentResolver).registerInputStreamSupplier(saved) { ByteArrayInputStream(jpeg()) }
        ask("""{"type":"media","data":[{"media_type":"image"},{"picker":"gallery"}]}""")
        // Clicking the first picker item starts the crop activity for a result on the chat.
        item(fragment<ImagePickerView>().findViewById(R.id.picker_recyclerview), 0).performClick()
        val crop = shadowOf(chat).nextStartedActivityForResult.intent
        val screen = Robolectric.buildActivity(UCropActivity::class.java, crop).setup().get()
        // The crop screen's OK control is found by its content description and clicked, which sets
        // the crop result.
        ArrayList<View>().also { screen.window.decorView.findViewsWithText(it, "OK", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }.first().performClick()
        // The crop result is handed back to the chat as it would arrive from the finished
        // activity.
        shadowOf(chat).receiveResult(crop, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        image("media")
    }

    @Test
    fun waitingCancelsOnlyAfterYesAndTheCancelledThreadIsIgnored() {
        openWithInput("""{"type":"input_response","data":[{}]}""")
        shown<WaitingInputView>().findViewById<View>(R.id.butCancel).performClick()
        // Choosing no returns to the last message's input, checked by finding WaitingInputView
        // again.
        shown<CancelFlowInputView>().findViewById<View>(R.id.butNo).performClick()
        // no: the last message's input comes back
        shown<WaitingInputView>().findViewById<View>(R.id.butCancel).performClick()
        shown<CancelFlowInputView>().findViewById<View>(R.id.butYes).performClick()
        val cancelled = chat.getString(R.string.msg_bot_cancelled)
        val (body, control) = sent("control")
        assertEquals(cancelled, body)
        assertEquals("cancel", control.getJSONArray("data").getJSONObject(0).getString("action"))
        // Cancelling sends a control answer with action cancel and adds the current thread to
        // ignoredBotsId.
        assertTrue(FenrezaApp.ignoredBotsId.contains(thread))

        // the bot's later messages in that thread are not stored; another thread's are
        val late = ask("""{"type":"text","data":[{}]}""")
        thread = "t" + System.nanoTime()
        val next = ask("""{"type":"text","data":[{}]}""")
        StandIns.waitFor("next thread stored") { Message().queryFirst { equalTo("id", next) } }
        assertNull(Message().queryFirst { equalTo("id", late) })
    }

    @Test
    fun botListStartsABotAndCloseChatEndsTheForm() {
        openWithInput("""{"type":"text","data":[{}]}""")
        shown<TextInputView>()
        // The compose bar is hidden while a bot input is shown.
        assertEquals(View.GONE, chat.findViewById<View>(R.id.composeLayout).visibility)
        // close_chat ends the form, after which the compose bar must show again.
        ask("{}", close = true)
        StandIns.waitFor("widgets back") { chat.findViewById<View>(R.id.composeLayout).takeIf { it.visibility == View.VISIBLE } }
        val list = chat.findViewById<RecyclerView>(R.id.botsList)
        assertEquals(View.VISIBLE, list.visibility)
        // the user's country (co) has two bots
        assertEquals(2, list.adapter!!.itemCount)
        // The FAQS button shows the bot list; cancel must hide it again.
        chat.findViewById<View>(R.id.butFAQS).performClick()
        chat.findViewById<View>(R.id.butCancelBot).performClick()
        assertTrue(list.visibility != View.VISIBLE)

        chat.findViewById<View>(R.id.butFAQS).performClick()
        item(list, 0).performClick()
        // Clicking the first bot stores a message whose contentType is 7, with the bot's start
        // text as body.
        val start = StandIns.waitFor("bot start stored") { Message().queryFirst { equalTo("contentType", 7) } }
        assertEquals("Place an order", start.body)
        // The started bot runs in a new thread, not the one the test has been using.
        assertTrue(start.threadId != thread)
        StandIns.waitFor("company gets the bot start") {
            // The raw JSON of the company's messages is searched for the new thread id, so a match
            // anywhere in the listing passes.
            JSONArray(StandIns.call("GET", "/admin/companies/$company/messages").second).toString().takeIf { it.contains(start.threadId) }
        }
    }
}
