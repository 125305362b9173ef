/*
 * Runs one chat screen: it loads the conversation named by the EXTRA_CHAT_ID extra and draws
 * whatever the ChatContract.Presenter created in onCreate reports back through the View methods,
 * such as showChat, showMessages and showInput. User actions go the other way, from taps, the
 * hold-to-record layout, attachment pickers and the bot input views into presenter send calls,
 * often after a permission request or after an activity result that onActivityResult routes by
 * request code. Bot inputs are swapped into customInputContainer while toggleRoomWidgets hides or
 * restores the compose widgets, and outputJSON carries a bot step's output across the crop round
 * trip. Lifecycle order matters: onResume registers the event bus, presenter listeners, sound
 * players and health timer, and onPause and onStop undo them.
 */
package com.fenreza.android.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.app.TaskStackBuilder
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.location.Location
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Parcelable
import android.provider.ContactsContract
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.provider.Settings
import android.speech.SpeechRecognizer
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.text.format.DateUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.view.inputmethod.InputMethodManager
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.widget.PopupMenu
import androidx.core.app.NavUtils
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.asksira.bsimagepicker.BSImagePicker
import com.bumptech.glide.Glide
import com.talvonex.holdinglibrary.HoldingButtonLayoutListener
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.pixplicity.easyprefs.library.Prefs
import com.rommansabbir.networkx.core.NetworkXCore
import com.sucho.placepicker.AddressData
import com.sucho.placepicker.PlacePicker
import com.fenreza.android.R
import com.fenreza.android.FenrezaApp
import com.fenreza.android.models.ClockOffSetEvent
import com.fenreza.android.models.RequestXMPPDateEvent
import com.fenreza.android.models.bus.EventDisconnect
import com.fenreza.android.models.realm.Affiliation
import com.fenreza.android.models.realm.Agent
import com.fenreza.android.models.realm.Contact
import com.fenreza.android.models.realm.Message
import com.fenreza.android.net.UsersAPIClient
import com.fenreza.android.presenter.ChatContract
import com.fenreza.android.presenter.ChatPresenter
import com.fenreza.android.presenter.MessagesType
import com.fenreza.android.services.MediaUploader
import com.fenreza.android.services.SyncContactsService
import com.fenreza.android.ui.adapters.FAQSAdapter
import com.fenreza.android.ui.adapters.MessagesAdapter
import com.fenreza.android.ui.inputs.CameraInputView
import com.fenreza.android.ui.inputs.CancelFlowInputListener
import com.fenreza.android.ui.inputs.CancelFlowInputView
import com.fenreza.android.ui.inputs.CheckboxInputView
import com.fenreza.android.ui.inputs.CodeScannerInput
import com.fenreza.android.ui.inputs.DateInputView
import com.fenreza.android.ui.inputs.DecimalInputView
import com.fenreza.android.ui.inputs.EmailInputView
import com.fenreza.android.ui.inputs.ImagePickerView
import com.fenreza.android.ui.inputs.InputViewListener
import com.fenreza.android.ui.inputs.IntegerInputView
import com.fenreza.android.ui.inputs.MapInputView
import com.fenreza.android.ui.inputs.OptionsInputListener
import com.fenreza.android.ui.inputs.OptionsInputView
import com.fenreza.android.ui.inputs.PasswordInputView
import com.fenreza.android.ui.inputs.PhoneInputView
import com.fenreza.android.ui.inputs.SignatureInputListener
import com.fenreza.android.ui.inputs.SignatureInputView
import com.fenreza.android.ui.inputs.TextInputView
import com.fenreza.android.ui.inputs.WaitingInputView
import com.fenreza.android.ui.views.VerticalSpacesItemDecoration
import com.fenreza.android.utilities.KUtils
import com.fenreza.android.utilities.MediaUtils
import com.fenreza.android.utilities.StickyHeaderDecoration
import com.fenreza.android.utilities.enqueue
import com.fenreza.android.utilities.hide
import com.fenreza.android.utilities.hideKeyboard
import com.fenreza.android.utilities.showAll
import com.fenreza.android.utilities.showKeyboard
import com.fenreza.android.utilities.video.ThirdPartyIntentsUtil
import com.yalantis.ucrop.UCrop
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import io.nlopez.smartlocation.SmartLocation
import io.nlopez.smartlocation.location.config.LocationAccuracy
import io.nlopez.smartlocation.location.config.LocationParams
import io.realm.OrderedRealmCollection
import io.realm.RealmList
import kotlinx.android.synthetic.main.activity_chat.*
import org.apache.commons.io.FileUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import rebus.permissionutils.PermissionEnum
import rebus.permissionutils.PermissionManager
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * The activity acts as the view for the presenter and as the listener for every widget it hosts,
 * so it passes itself to the image picker, the messages adapter, the hold-to-record layout and
 * each bot input view, and all of their callbacks land in the overrides below.
 */
class ChatActivity : FenrezaActivity(), ChatContract.View, View.OnClickListener,
        BSImagePicker.OnSingleImageSelectedListener,
        HoldingButtonLayoutListener, View.OnFocusChangeListener, MessagesAdapter.MessageListListener,
        BSImagePicker.ImageLoaderDelegate, InputViewListener, OptionsInputListener, ImagePickerView.OnImagePickerViewListener,
        MapInputView.MapInputViewListener, SignatureInputListener, CancelFlowInputListener {

    companion object {

        /**
         * Only these extensions count as video; the init block turns them into MIME types for the
         * picker intents and for checkIfUriCanBeUsedForVideo.
         */
        private val allowedVideoFileExtensions = arrayOf("mkv", "mp4", "3gp", "mov", "mts")
        /**
         * Starts empty and is filled by the activity's init block. Any extension that MimeTypeMap
         * does not know adds no entry, so the list can hold fewer types than there are extensions.
         */
        private val videosMimeTypes: ArrayList<String> = ArrayList(allowedVideoFileExtensions.size)

        /**
         * Each request code is matched in the single if/else chain of onActivityResult, together
         * with VideoEditorActivity.REQUEST_CODE and UCrop.REQUEST_CROP, so the codes must stay
         * distinct from each other and from those two.
         */
        private const val PLACE_PICKER_REQUEST_CODE = 718
        private const val ADD_CONTACT_REQUEST_CODE = 1808
        private const val VIDEO_REQUEST_CODE = 1014
        private const val PDF_REQUEST_CODE = 1234

        /**
         * Starts the chat screen for a chat id. The initial message is stored only when it is
         * non-empty, and showChat reads it back: it puts the text in the compose box and, if
         * autoSend is true, clicks the send button. For example, openChatWithId(ctx, id, "hi",
         * true) sends "hi" once the chat has loaded, while an empty initial message leaves
         * EXTRA_AUTO_SEND with nothing to act on.
         */
        fun openChatWithId(context: Context, id: String, initialMessage: String = "", autoSend: Boolean = false) {
            context.run {
                startActivity(Intent(this, ChatActivity::class.java).apply {
                    putExtra("EXTRA_CHAT_ID", id)
                    putExtra("EXTRA_AUTO_SEND", autoSend)
                    if (!TextUtils.isEmpty(initialMessage)) {
                        putExtra("EXTRA_INITIAL_MESSAGE", initialMessage)
                    }
                })
            }
        }

        /**
         * onOffsetChanged sets the alpha to 1 - 2.5 × offset, so the slide-to-cancel hint is half
         * faded at offset 0.2 and fully transparent from offset 0.4 onwards.
         */
        private const val SLIDE_TO_CANCEL_ALPHA_MULTIPLIER = 2.5f
        /**
         * Delay in milliseconds between two refreshes of the recording clock in invalidateTimer,
         * so the label is redrawn about 20 times a second.
         */
        private const val TIME_INVALIDATION_FREQUENCY = 50L

        // Formats an elapsed duration, so it must not depend on the device time zone
        private val recordingTimeFormat = SimpleDateFormat("mm:ss", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
    }

    /**
     * Set in onCreate from the system clipboard service. It is public, so code that holds this
     * activity can reach it.
     */
    var clipboardManager: ClipboardManager? = null

    private var messagesAdapter: MessagesAdapter? = null
    /**
     * appLinkActivityName and appLinkPackageName are read from the extras only when from_app_link
     * is true. The back view then starts that class by name instead of moving up to the parent
     * activity.
     */
    private var appLinkActivityName: String? = null
    private var appLinkPackageName: String? = null
    private var fromAppLinks: Boolean = false
    /**
     * Set in onCreate. Keyboard handling in this class goes through the hideKeyboard and
     * showKeyboard extension calls.
     */
    private var inputMethodManager: InputMethodManager? = null
    var presenter: ChatContract.Presenter? = null
    private var speechRecognizer: SpeechRecognizer? = null
    /**
     * The three animators are kept so that cancelAllAudioRecordAnimations can stop any run in
     * progress before the opposite expand or collapse animation starts.
     */
    private var mSlideToCancelAnimator: ViewPropertyAnimator? = null
    private var mInputAnimator: ViewPropertyAnimator? = null
    private var mTimeAnimator: ViewPropertyAnimator? = null
    /**
     * Filled in onCreate from config_shortAnimTime. Until then it is 0, and any animation started
     * earlier would finish at once.
     */
    private var mAnimationDuration: Int = 0

    /**
     * Stays null until toggleFAQSButton(true) builds it, and is cleared again in onNewIntent.
     * Other methods test it for null to tell whether the chat offers a bot list.
     */
    private var adapterFAQS: FAQSAdapter? = null

    /**
     * Holds a bot step's output while UCrop edits the picture. A null value means a plain photo.
     * The crop result in onActivityResult reads it and then clears it, so one output is never
     * attached to two images.
     */
    private var outputJSON: JSONObject? = null

    /**
     * Wall-clock time at which recording started. It is set after the audio permissions are
     * granted and subtracted from the current time in getFormattedTime.
     */
    private var mStartTime: Long = 0
    private var mTimerRunnable: Runnable? = null
    /**
     * Copied from showChat. When false, showMorePopup hides the add-shortcut menu item.
     */
    private var shortcutEnabled: Boolean = false
    /**
     * When true, onStop does not save the compose text as a draft. toggleRoomWidgets(show = true)
     * resets it to false.
     */
    private var waitingINPUT: Boolean = false
    /**
     * True from the first non-empty edit until typingTimerSenderCleaner finishes. This keeps
     * typingTimerSender from being started again on every keystroke.
     */
    private var typingStarted: Boolean = false

    /**
     * Both players are created in onResume and reset and released in onStop, so they can be used
     * only while the screen is started.
     */
    private var mediaPlayerIncomingMessage: MediaPlayer? = null
    private var mediaPlayerOutgoingMessage: MediaPlayer? = null

    /**
     * Starts as black and is replaced by applyTint's primary colour. Every bot input view created
     * later is built with this value.
     */
    private var tintColor: Int = Color.BLACK
    /**
     * Chooses the option list in onMessageLongClick. showMessages sets it for each chat: true only
     * for a one-to-one chat with a non-company contact.
     */
    private var inP2PChat: Boolean = true

    /**
     * Runs after every change to the compose text. Empty text shows the record button and hides
     * the send button, and any text does the reverse. The first non-empty edit sets typingStarted
     * and starts typingTimerSender. Every edit, even one that empties the box, calls start on
     * typingTimerSenderCleaner, whose finish stops the sender.
     */
    val TextMessageChangeListener = object : TextWatcher {
        override fun afterTextChanged(text: Editable?) {

            if (TextUtils.isEmpty(text)) {
                butStartRecord.show()
                toggleFABVisibility(butSendText, false)

            } else {
                toggleFABVisibility(butSendText, true)
                butStartRecord.hide()
            }

            if (!typingStarted && !TextUtils.isEmpty(text)) {
                typingStarted = true
                typingTimerSender.start()
            }
            typingTimerSenderCleaner.start()
        }

        override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    /**
     * Its only work is the notifyTyping call in onTick. It is started on the first non-empty edit
     * and cancelled by typingTimerSenderCleaner's finish or in onStop.
     */
    val typingTimerSender: CountDownTimer = object : CountDownTimer(3000L, 3000L) {
        override fun onTick(millisUntilFinished: Long) {
            presenter?.notifyTyping()
        }

        override fun onFinish() {}
    }

    /**
     * Ends a typing burst: when it finishes it cancels typingTimerSender and clears typingStarted,
     * so the next edit starts a new round of typing notifications.
     */
    val typingTimerSenderCleaner: CountDownTimer = object : CountDownTimer(3000L, 3000L) {
        override fun onFinish() {
            typingTimerSender.cancel()
            typingStarted = false
        }

        override fun onTick(millisUntilFinished: Long) {}
    }

    /**
     * Hides the "typing" subtitle when its 3-second run ends. showTypingIndicator calls start
     * again for each typing event from the other side.
     */
    val typingIndicatorCleaner: CountDownTimer = object : CountDownTimer(3000L, 3000L) {
        override fun onFinish() {
            labSubtitle.text = ""
            labSubtitle.visibility = View.GONE
        }

        override fun onTick(millisUntilFinished: Long) {}
    }

    /**
     * Runs for each new activity instance and adds the MIME type of each allowed extension to the
     * shared companion list. Extensions that MimeTypeMap cannot resolve give null and are skipped.
     */
    init {
        MimeTypeMap.getSingleton().run {
            allowedVideoFileExtensions.forEach {
                getMimeTypeFromExtension(it)?.apply {
                    videosMimeTypes.add(this)
                }
            }
        }
    }

    /**
     * Posts a health check every 20 s from onResume until it is cancelled in onStop.
     */
    val serviceHealthCheckerTimer: CountDownTimer = ServiceHealthCheckerTimer()


    /**
     * Applies the chat's colours: the primary colour goes to backgrounds and bubble-side tints,
     * and the accent colour goes to text and icons drawn on top of it. The primary colour is also
     * kept in tintColor for input views made later, and is passed to the FAQ adapter only if that
     * adapter already exists.
     */
    override fun applyTint(primaryColor: Int, accentColor: Int) {
        toolbar?.setBackgroundColor(primaryColor)
        labName.setTextColor(accentColor)
        labSubtitle.setTextColor(accentColor)

        tintColor = primaryColor

        butSendText.backgroundTintList = ColorStateList.valueOf(primaryColor)
        butStartRecord.backgroundTintList = ColorStateList.valueOf(primaryColor)
        butFAQS.backgroundTintList = ColorStateList.valueOf(primaryColor)
        butStartRecord.imageTintList = ColorStateList.valueOf(accentColor)
        butSendText.imageTintList = ColorStateList.valueOf(accentColor)
        inputHolder.color = primaryColor

        adapterFAQS?.updateColor(primaryColor)
        butFAQS.imageTintList = ColorStateList.valueOf(accentColor)
        butCancelBot.imageTintList = ColorStateList.valueOf(primaryColor)
        butPhoto.imageTintList = ColorStateList.valueOf(primaryColor)
        back.imageTintList = ColorStateList.valueOf(accentColor)
        addContact.imageTintList = ColorStateList.valueOf(accentColor)
        more.imageTintList = ColorStateList.valueOf(accentColor)
        attach.imageTintList = ColorStateList.valueOf(accentColor)
        mutedIcon.imageTintList = ColorStateList.valueOf(accentColor)
        cardCompose.backgroundTintList = ColorStateList.valueOf(primaryColor)
        // OVERLAY mixes the tint with the card's own background instead of painting over it.
        cardCompose.backgroundTintMode = PorterDuff.Mode.OVERLAY



        // Matches the status bar to the toolbar, which now uses the same primary colour.
        window.statusBarColor = primaryColor
    }

    override fun clearMessagesBox() {
        txtMessage.setText("")
    }

    /**
     * Clears the subtitle and hides both the FAQ button and the bot list.
     */
    override fun hideFASection() {
        labSubtitle.text = ""
        labSubtitle.visibility = View.GONE
        toggleFAQSButton(false)
        botsList.visibility = View.GONE
    }

    /**
     * Called when an option is picked in an OptionsInputView. The option view is removed and the
     * compose widgets come back before the value and its output are sent, so the screen is ready
     * for the presenter's next step.
     */
    override fun inputOptionSelected(rawValue: String, output: JSONObject) {
        if (botsList.visibility == View.VISIBLE) {
            botsList.visibility = View.GONE
        }
        customInputContainer.removeAllViews()
        customInputContainer.visibility = View.GONE

        toggleRoomWidgets(show = true)
        presenter?.sendInputMessage(rawValue, output)
    }

    /**
     * Image loader for the BSImagePicker grid. A null target view loads nothing.
     */
    override fun loadImage(imageFile: File?, ivImage: ImageView?) {
        ivImage?.let {
            Glide.with(this)
                    .load(imageFile)
                    .into(it)
        }
    }

    @SuppressLint("RestrictedApi")
    override fun lockUI() {
        butSendText.visibility = View.INVISIBLE
        butStartRecord.hide()
        butFAQS.hide()
        butPhoto.visibility = View.GONE
        txtMessage.visibility = View.GONE
        attach.visibility = View.GONE
        labLeftGroup.visibility = View.VISIBLE
        cardCompose.visibility = View.GONE
    }


    /**
     * Layout that the base activity inflates; every synthetic view reference used here comes from
     * activity_chat.
     */
    override fun getLayoutResource(): Int {
        return R.layout.activity_chat
    }


    /**
     * Returns false to the base activity; navigation back is handled by the back view in onClick.
     */
    override fun getShowHomesAsBack(): Boolean {
        return false
    }


    /**
     * Routes each result by request code. Only RESULT_OK results are handled, except a cancelled
     * or failed crop, which falls through to the last branch.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == PDF_REQUEST_CODE) {
                data?.data?.let {
                    sendDocument(it)
                }
            } else if (requestCode == PLACE_PICKER_REQUEST_CODE) {
                // The place picker returns its choice under the ADDRESS_INTENT key. The chosen
                // coordinates are then reverse-geocoded before a location message is sent.
                val addressData = data?.getParcelableExtra<AddressData>("ADDRESS_INTENT")
                addressData?.let {
                    val call = FenrezaApp.retrofit.create(UsersAPIClient.UsersAPI::class.java)
                            .getAddressByGeocode(MediaUtils.getAddressGeocodeUrl(it.latitude, it.longitude))

                    // If the geocode body cannot be parsed, the address stays an empty string; a
                    // network failure sends an empty one too. In both cases the location is still
                    // sent with the picked coordinates.
                    call.enqueue(onSuccess = { resp ->
                        var address = ""
                        if (resp.isSuccessful && resp.code() == 200 && resp.body() != null) {
                            try {
                                // Reads formatted_address from the first geocode result. An empty
                                // results array makes first() throw, and the catch leaves the
                                // address empty.
                                val result = resp.body()!!["results"].asJsonArray
                                val returnedAddress = result.first().asJsonObject
                                address = returnedAddress["formatted_address"].asString
                            } catch (_: Exception) {
                            }
                        }
                        presenter?.sendLocationMessage(address, it.latitude, it.longitude)
                    }, onFailure = { e ->
                        (e as java.lang.Throwable).printStackTrace()
                        presenter?.sendLocationMessage("", it.latitude, it.longitude)
                    })
                }
            } else if (requestCode == ADD_CONTACT_REQUEST_CODE) {
                // A contact may have been added, so the contact sync runs again.
                SyncContactsService.start(this)
            } else if (requestCode == VIDEO_REQUEST_CODE) {
                val uri = data?.data
                // The picked video must have an allowed MIME type and be readable before it goes
                // to the editor; anything else shows a toast.
                if (uri != null && checkIfUriCanBeUsedForVideo(uri)) {
                    VideoEditorActivity.open(this, uri)
                } else {
                    Toast.makeText(this, R.string.toast_cannot_retrieve_selected_video, Toast.LENGTH_SHORT).show()
                }

            } else if (requestCode == VideoEditorActivity.REQUEST_CODE) {
                val selectedMediaUri = data?.data
                if (selectedMediaUri != null) {

                    // The edited video comes back as a URI that MediaUtils resolves to a file
                    // path, and that path is sent as a file URI.
                    val videoPath = MediaUtils.getPath(FenrezaApp.INSTANCE, selectedMediaUri)
                    presenter?.sendVideo(Uri.fromFile(File(videoPath)))

                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                val resultUri = if (data != null) UCrop.getOutput(data) else null
                if (resultUri != null) {

                    // A null outputJSON means a normal photo. Otherwise the picture answers a bot
                    // step and goes out with the input flag and that step's output.
                    if (outputJSON == null) {
                        presenter?.sendImage(resultUri)
                    } else {
                        presenter?.sendImage(resultUri, true, outputJSON!!)
                    }
                    outputJSON = null
                }
            }
        } else if (requestCode == UCrop.REQUEST_CROP) {
            // The crop was cancelled or failed, so nothing is sent; the presenter is asked to
            // check the last message's input again.
            presenter?.checkInputInLastMessage()
        }
    }

    override fun onAudioPlaybackCompleted() {
        audioPlayer.visibility = View.GONE
    }

    /**
     * The progress text comes as HTML. On N and later it is parsed with the legacy mode flag, and
     * older releases use the one-argument overload.
     */
    override fun onAudioPlaybackProgressChange(progress: String, currentPosition: Int) {
        if (audioPlayer.visibility != View.VISIBLE) {
            audioPlayer.visibility = View.VISIBLE
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            audioPlayer.text = Html.fromHtml(progress, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            audioPlayer.text = Html.fromHtml(progress)
        }
    }

    override fun onAudioPlaybackStarted(duration: Int) {
        audioPlayer.visibility = View.VISIBLE
    }

    /**
     * Runs when a recording ends, whether sent or cancelled. It is the reverse of onBeforeExpand:
     * the slide hint fades out, the compose box fades back in, and the clock slides down.
     * View.animate() returns the same animator for a view each time, so each end listener removes
     * itself; otherwise it would run again at the end of the next animation on that view.
     */
    override fun onBeforeCollapse() {
        // Make sure there aren't any animations already running before starting new ones
        cancelAllAudioRecordAnimations()

        // Hide the slide to cancel text and show the chat edit text
        mSlideToCancelAnimator = slideToCancel.animate()
                .alpha(0f)
                .setDuration(mAnimationDuration.toLong())
                .apply {
                    setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            slideToCancel.visibility = View.INVISIBLE
                            mSlideToCancelAnimator?.setListener(null)
                        }
                    })
                }
        mSlideToCancelAnimator?.start()

        // The compose box was left INVISIBLE by onBeforeExpand. It has to be made visible at alpha
        // 0 before fading in, or it would jump straight to full opacity.
        txtMessage.alpha = 0f
        txtMessage.visibility = View.VISIBLE
        mInputAnimator = txtMessage.animate()
                .alpha(1f)
                .setDuration(mAnimationDuration.toLong())
        mInputAnimator?.start()

        // Hide the audio recording time
        mTimeAnimator = audioRecordTime.animate()
                .translationY(audioRecordTime.height.toFloat())
                .alpha(0f)
                .setDuration(mAnimationDuration.toLong())
                .apply {
                    setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            audioRecordTime.visibility = View.INVISIBLE
                            mTimeAnimator?.setListener(null)
                        }
                    })
                }
        mTimeAnimator?.start()
    }

    /**
     * Runs when the record button is pressed and held. It shows the slide-to-cancel hint and the
     * recording clock, and fades out the compose box.
     */
    override fun onBeforeExpand() {
        // Make sure there aren't any animations already running before starting new ones
        cancelAllAudioRecordAnimations()

        // Reveal slide to cancel text view and hide the chat edit text

        slideToCancel.apply {
            // onOffsetChanged moved the hint during the previous recording, so it is put back in
            // place before it fades in.
            translationX = 0f
            alpha = 0f
            visibility = View.VISIBLE
        }

        mSlideToCancelAnimator = slideToCancel.animate()
                .alpha(1f)
                .setDuration(mAnimationDuration.toLong())
        mSlideToCancelAnimator?.start()

        mInputAnimator = txtMessage.animate()
                .alpha(0f)
                .setDuration(mAnimationDuration.toLong())
                .apply {
                    setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            txtMessage.visibility = View.INVISIBLE
                            mInputAnimator?.setListener(null)
                        }
                    })
                }
        mInputAnimator?.start()

        // Show audio recording time view
        audioRecordTime.apply {
            // The clock starts one view-height below its resting place, then rises and fades in.
            translationY = audioRecordTime.height.toFloat()
            alpha = 0f
            visibility = View.VISIBLE
        }

        mTimeAnimator = audioRecordTime.animate()
                .translationY(0f)
                .alpha(1f)
                .setDuration(mAnimationDuration.toLong())
        mTimeAnimator?.start()
    }

    /**
     * Stops any animation left from the other direction, so a quick press and release does not
     * leave two animators fighting over alpha.
     */
    private fun cancelAllAudioRecordAnimations() {
        mInputAnimator?.cancel()
        mSlideToCancelAnimator?.cancel()
        mTimeAnimator?.cancel()
    }

    /**
     * Accepts a video URI in two steps. First its MIME type must be in videosMimeTypes, so a JPEG
     * fails here. Then it must open both as a file descriptor and as an input stream. Any
     * exception while opening counts as unusable.
     */
    private fun checkIfUriCanBeUsedForVideo(uri: Uri): Boolean {
        val mimeType = ThirdPartyIntentsUtil.getMimeType(this, uri)
        if (!(mimeType != null && videosMimeTypes.contains(mimeType))) {
            return false
        }
        return try {
            val descriptor = contentResolver.openFileDescriptor(uri, "r")
            val stream = if (descriptor?.fileDescriptor != null) contentResolver.openInputStream(uri) else null
            descriptor?.close()
            if (stream == null) {
                false
            } else {
                stream.close()
                true
            }
        } catch (e: Exception) {
            false
        }
    }

    private fun getFormattedTime(): String {
        // Formats the elapsed time with a UTC formatter, so for example 65,300 ms becomes "01:05".
        // Only minutes and seconds are shown, so 61 minutes displays as "01:00".
        return recordingTimeFormat.format(Date(System.currentTimeMillis() - mStartTime))
    }

    /**
     * Each run updates the clock label and then schedules a new runnable, so the clock keeps
     * running until stopTimer removes it. mTimerRunnable always points to the runnable now
     * waiting, and that is the one stopTimer removes.
     */
    private fun invalidateTimer() {
        mTimerRunnable = Runnable {
            audioRecordTime.text = getFormattedTime()
            invalidateTimer()
        }
        audioRecordTime.postDelayed(mTimerRunnable, TIME_INVALIDATION_FREQUENCY)
    }

    /**
     * The view or its handler can be null once the view is detached or destroyed, so removal is
     * attempted only when both exist and a runnable has been posted.
     */
    private fun stopTimer() {
        if (audioRecordTime != null && audioRecordTime.handler != null && mTimerRunnable != null) {
            audioRecordTime.handler.removeCallbacks(mTimerRunnable!!)
        }
    }

    /**
     * Decides whether UCrop should re-encode with the lower quality. It reads the size from EXIF
     * first and, if both sides are 0, decodes only the bounds. It returns true when the longer
     * side is over 1280: 1920×1080 gives true, while 1000×1280 gives false because 1280 is not
     * over the limit. Any exception is reported to Crashlytics and the result is false.
     */
    private fun mustBeCompressed(uri: Uri): Boolean {
        var mustCompress = false
        try {
            val stream = FenrezaApp.INSTANCE.contentResolver.openInputStream(uri)
            val exif = stream?.use { ExifInterface(it) }
            var width = exif?.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0) ?: 0
            var height = exif?.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0) ?: 0

            // Fall back to decoding the bounds when the EXIF data has no size
            if (width == 0 && height == 0) {
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = true
                FenrezaApp.INSTANCE.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
                height = options.outHeight
                width = options.outWidth
            }

            // Compares only the longer side with 1280, the same limit that UCrop's
            // withMaxResultSize uses.
            if (if (width > height) width > 1280 else height > 1280) {
                mustCompress = true
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
        return mustCompress
    }

    /**
     * Copies a picked document into the app's "Fenreza Docs" folder and sends it. The copy is made
     * only when the display name ends in .pdf, compared without regard to case, so "report.PDF"
     * passes. Other files show a toast. File-not-found and I/O errors are only logged, and nothing
     * is sent.
     */
    private fun sendDocument(uri: Uri) {
        try {
            contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                cursor.moveToFirst()
                // Takes the display name from the first row of the query result.
                val name: String = cursor.getString(nameIndex)
                cursor.close()

                val descriptor = contentResolver.openFileDescriptor(uri, "r")
                // The stream is opened only when the URI also yields a file descriptor. A null
                // stream skips the copy and shows no message.
                val stream = if (descriptor?.fileDescriptor == null) null else contentResolver.openInputStream(uri)
                descriptor?.close()
                if (stream != null) {
                    // File(name).name keeps only the last path segment of the display name, so a
                    // name containing "/" cannot place the copy outside the "Fenreza Docs" folder. A
                    // file of the same name already there is overwritten.
                    val file = File(getExternalFilesDir("Fenreza Docs"), File(name).name)
                    if (file.extension.equals("pdf", true)) {
                        file.createNewFile()
                        FileUtils.copyInputStreamToFile(stream, file)
                        presenter?.sendPDFFile(file)
                    } else {
                        stream.close()
                        Toast.makeText(this, getString(R.string.msg_not_pdf_selected), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Shown when the device clock differs from the server clock. Only the positive button has an
     * action, and it opens the system date settings.
     */
    private fun showClockOffSetDialog() {
        val dialog = MaterialDialog(this)
        dialog.title(text = getString(R.string.title_clock_out_of_sync))
        dialog.message(text = getString(R.string.msg_clock_out_of_sync))
        dialog.positiveButton(text = getString(R.string.but_adjust_clock)) {
            startActivity(Intent(Settings.ACTION_DATE_SETTINGS))
        }
        dialog.show()
    }

    /**
     * The container holds one input at a time, so older views are removed before the new one is
     * added.
     */
    private fun showCustomInputUI(inputView: View) {
        customInputContainer.removeAllViews()
        customInputContainer.addView(inputView)
        customInputContainer.visibility = View.VISIBLE
    }

    /**
     * Shows only the message's date and time as the title, with no actions, for messages that are
     * not text.
     */
    private fun showMediaMessageDialog(message: Message) {
        val dialog = MaterialDialog(this)
        dialog.title(text = DateUtils.formatDateTime(dialog.context, message.xmppDate.time,
                DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_ABBREV_ALL))
        dialog.show()
    }

    /**
     * Builds the option list for company chats. A status of 9 selects the _cancelled array
     * instead. The callback object gets the message, this activity and the dialog, so it can act
     * on the choice and close the dialog.
     */
    private fun showTextCompanyMessageDialog(message: Message) {
        val dialog = MaterialDialog(this)
        dialog.title(text = DateUtils.formatDateTime(dialog.context, message.xmppDate.time,
                DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_ABBREV_ALL))
        dialog.listItems(res = if (message.status == 9) R.array.message_dialog_options_company_cancelled
        else R.array.message_dialog_options_company, selection = ShowTextCompanyMessageDialogCallback(message, this, dialog))
        dialog.show()
    }

    /**
     * Same as the company dialog, but it uses the one-to-one option arrays and its own callback
     * class.
     */
    private fun showTextNormalMessageDialog(message: Message) {
        val dialog = MaterialDialog(this)
        dialog.title(text = DateUtils.formatDateTime(dialog.context, message.xmppDate.time,
                DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_ABBREV_ALL))
        dialog.listItems(res = if (message.status == 9) R.array.message_dialog_options_cancelled
        else R.array.message_dialog_options, selection = ShowTextNormalMessageDialogCallback(message, this, dialog))
        dialog.show()
    }

    /**
     * Chooses the menu from the mute icon: a hidden icon means notifications are on, so the mute
     * menu appears, and the unmute menu otherwise. Both menus use action_change_notification, so
     * one toggle call serves either case. The shortcut item is hidden unless showChat allowed it.
     */
    private fun showMorePopup() {
        val popup = PopupMenu(this, appBar, Gravity.END)
        popup.menuInflater.inflate(
                if (mutedIcon.visibility == View.GONE) R.menu.mute_notifications else R.menu.unmute_notifications,
                popup.menu)
        if (!shortcutEnabled) {
            popup.menu.findItem(R.id.action_add_shortcut).isVisible = false
        }
        popup.show()
        popup.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.action_change_notification) {
                presenter?.toggleNotifications()
            }
            if (item.itemId == R.id.action_add_shortcut) {
                presenter?.requestShortcut(this)
            }
            true
        }
    }

    /**
     * Opens the place picker centred on the one location fix. Its result returns through
     * PLACE_PICKER_REQUEST_CODE in onActivityResult.
     */
    private fun startLocationPicker(location: Location) {
        startActivityForResult(PlacePicker.IntentBuilder()
                .setLatLong(location.latitude, location.longitude)
                .showLatLong(false)
                .setAddressRequired(false)
                .hideMarkerShadow(false)
                .setMarkerDrawable(R.drawable.ic_location_on_black_36dp)
                .setMarkerImageImageColor(R.color.red_400)
                .setFabColor(R.color.colorAccent)
                .setPrimaryTextColor(R.color.primary_text)
                .setSecondaryTextColor(R.color.textGrey)
                .build(this), PLACE_PICKER_REQUEST_CODE)
    }

    @SuppressLint("RestrictedApi")
    private fun toggleFABVisibility(button: FloatingActionButton, visible: Boolean) {
        if (visible) {
            button.visibility = View.VISIBLE
        } else {
            button.visibility = View.INVISIBLE
        }
    }

    /**
     * Sends the cancel message and removes the bot input at once. The compose widgets and bot list
     * are restored one second later, from a delayed post on the container.
     */
    override fun onCancelBotFlow() {
        presenter?.sendCancelBotFlowMessage()
        customInputContainer.removeAllViews()
        customInputContainer.visibility = View.GONE

        customInputContainer.postDelayed({
            toggleRoomWidgets(show = true, displayBotList = true)
        }, 1000L)

        txtMessage.hideKeyboard()
    }

    /**
     * One click handler for every view registered in onCreate, dispatched by view id.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.butSendText -> {
                // The text is trimmed, so whitespace-only input sends nothing.
                if (!TextUtils.isEmpty(txtMessage.text.toString().trim())) {
                    presenter?.sendTextMessage(txtMessage.text.toString().trim())
                }
            }
            R.id.butPhoto -> {
                PermissionManager.Builder()
                        .permission(PermissionEnum.CAMERA)
                        .askAgain(true)
                        .callback({ allAccepted ->
                            if (allAccepted) {
                                // The authority is passed to the picker so it can build camera
                                // file URIs; it must match a FileProvider declared for the app.
                                BSImagePicker.Builder("com.fenreza.android.provider")
                                        .setMaximumDisplayingImages(48)
                                        .build()
                                        .show(supportFragmentManager, "photoPicker")
                            }
                        }).ask(this)
            }
            R.id.back -> {
                // When the screen was opened by an app link with both names present, back starts
                // that package's activity and closes this one. It also closes if the launch
                // throws.
                if (fromAppLinks && !TextUtils.isEmpty(appLinkPackageName) && !TextUtils.isEmpty(appLinkActivityName)) {
                    try {
                        startActivity(Intent().apply {
                            setClassName(appLinkPackageName!!, appLinkActivityName!!)
                        })
                        finish()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        finish()
                    }
                } else {

                    // Without an app link, back moves up to the parent activity declared for this
                    // one. If no parent is declared, nothing happens.
                    NavUtils.getParentActivityIntent(this)?.let { upIntent ->
                        if (NavUtils.shouldUpRecreateTask(this, upIntent) || isTaskRoot) {
                            /* This activity is NOT part of this app's task, so create a new task
                            * when navigating up, with a synthesized back stack.
                            */
                            TaskStackBuilder.create(this)
                                    // Add all of this activity's parents to the back stack
                                    .addNextIntentWithParentStack(upIntent)
                                    // Navigate up to the closest parent
                                    .startActivities()
                        } else {
                            /* This activity is part of this app's task, so simply
                            * navigate up to the logical parent activity.
                            */
                            NavUtils.navigateUpTo(this, upIntent)
                        }
                    }
                }
            }
            R.id.info, R.id.logo -> presenter?.getContactProfile()
            R.id.addContact -> {
                // Opens the system insert-contact screen with the chat name filled in as the phone
                // number. The result triggers a contact sync.
                Intent(Intent.ACTION_INSERT).apply {
                    type = ContactsContract.Contacts.CONTENT_TYPE
                    putExtra(ContactsContract.Intents.Insert.PHONE, labName.text.toString())
                    startActivityForResult(this, ADD_CONTACT_REQUEST_CODE)
                }
            }
            R.id.actionOpenLocationPicker -> {
                PermissionManager.Builder()
                        .askAgain(true)
                        .permission(PermissionEnum.ACCESS_FINE_LOCATION)
                        .callback({ allAccepted ->

                            if (allAccepted) {
                                // Asks for one high-accuracy fix and opens the place picker with
                                // it. If no fix arrives, nothing opens.
                                SmartLocation.with(FenrezaApp.INSTANCE).location()
                                        .oneFix()
                                        .config(LocationParams.Builder()
                                                .setAccuracy(LocationAccuracy.HIGH)
                                                .setDistance(0F)
                                                .setInterval(10)
                                                .build())
                                        .start { location -> startLocationPicker(location) }
                            }
                        })
                        .ask(this)

                // The attachment menu closes right away, before the permission answer arrives.
                attachOptions.visibility = View.GONE
            }
            // Toggles the attachment panel between visible and gone.
            R.id.attach -> {
                attachOptions.apply {
                    if (visibility == View.VISIBLE) {
                        visibility = View.GONE
                    } else {
                        visibility = View.VISIBLE
                    }
                }
            }
            R.id.actionOpenVideoCamera -> {
                PermissionManager.Builder()
                        .permissions(ArrayList<PermissionEnum>().apply {
                            add(PermissionEnum.CAMERA)
                            add(PermissionEnum.RECORD_AUDIO)
                            add(PermissionEnum.WRITE_EXTERNAL_STORAGE)

                        })
                        .askAgain(true)
                        .callback({ allAccepted ->
                            if (allAccepted) {

                                // A recorded video comes back under VIDEO_REQUEST_CODE and is
                                // checked like a picked one.
                                startActivityForResult(Intent(MediaStore.ACTION_VIDEO_CAPTURE), VIDEO_REQUEST_CODE)
                            }
                        })
                        .ask(this)

                attachOptions.visibility = View.GONE
            }

            R.id.actionOpenPDFPicker -> {
                PermissionManager.Builder()
                        .permission(PermissionEnum.WRITE_EXTERNAL_STORAGE)
                        .askAgain(true)
                        .callback({ allAccepted ->
                            if (allAccepted) {
                                // Uses the system document picker, limited to PDF, and the result
                                // is handled by sendDocument.
                                val pdfIntent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                                pdfIntent.addCategory(Intent.CATEGORY_OPENABLE)
                                pdfIntent.type = "application/pdf"
                                startActivityForResult(pdfIntent, PDF_REQUEST_CODE)
                            }
                        })
                        .ask(this)

                attachOptions.visibility = View.GONE
            }

            R.id.actionOpenVideoLibrary -> {

                PermissionManager.Builder()
                        .permissions(ArrayList<PermissionEnum>().apply {
                            add(PermissionEnum.CAMERA)
                            add(PermissionEnum.RECORD_AUDIO)
                            add(PermissionEnum.WRITE_EXTERNAL_STORAGE)
                            add(PermissionEnum.READ_EXTERNAL_STORAGE)

                        })
                        .askAgain(true)
                        .callback({ allAccepted ->
                            if (allAccepted) {
                                // A chooser intent is tried first. If none can be built, a plain
                                // pick intent is used. If both are null, nothing starts.
                                var videoFileIntent = ThirdPartyIntentsUtil.getPickFileChooserIntent(this, null, false, true, "video/*", videosMimeTypes.toTypedArray(), null)

                                if (videoFileIntent == null) {
                                    videoFileIntent = ThirdPartyIntentsUtil.getPickFileIntent(this, "video/*", videosMimeTypes.toTypedArray())
                                }

                                videoFileIntent?.apply {
                                    startActivityForResult(this, VIDEO_REQUEST_CODE)
                                }
                            }
                        })
                        .ask(this)

                attachOptions.visibility = View.GONE
            }
            R.id.more -> {
                showMorePopup()
            }
        }
    }

    /**
     * Delivered on the main thread, and only between onResume and onPause, while this activity is
     * registered on the bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClockOffSetEvent(event: ClockOffSetEvent) {
        showClockOffSetDialog()
    }

    /**
     * Ends a recording. A cancel discards the audio. A release while the clock still reads "00:00"
     * also discards it, so a 0.8-second press sends nothing. Otherwise the audio is sent with the
     * label text as its length.
     */
    override fun onCollapse(isCancel: Boolean) {

        stopTimer()
        if (isCancel) {
            presenter?.stopAudioRecording(true)
        } else {

            //if running time is less than a second
            if (audioRecordTime.text.toString().equals("00:00")) {
                presenter?.stopAudioRecording(true)
            } else {

                presenter?.stopAudioRecording(false, audioRecordTime.text.toString())
            }
        }
    }

    /**
     * Undoes onExpandInputClick: the toolbar comes back and the bottom area shrinks to wrap its
     * content. The layout params are assigned again so the new height takes effect.
     */
    override fun onCollapseInputClick() {
        toolbar?.visibility = View.VISIBLE


        bottomLayout.apply {
            val params = (layoutParams as RelativeLayout.LayoutParams).apply {
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            layoutParams = params
        }
    }

    override fun onContinueBotFlow() {
        // The user chose not to cancel the bot flow, so the presenter checks the last message's
        // input again.
        presenter?.checkInputInLastMessage()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be set before super.onCreate, which inflates the layout.
        setTheme(R.style.AppTheme)

        super.onCreate(savedInstanceState)

        butCancelBot.hide()
        butFAQS.hide()
        butSendText.setOnClickListener(this)
        butPhoto.setOnClickListener(this)
        back.setOnClickListener(this)
        attach.setOnClickListener(this)
        actionOpenPDFPicker.setOnClickListener(this)
        actionOpenLocationPicker.setOnClickListener(this)
        butStartRecord.setOnClickListener(this)
        actionOpenVideoCamera.setOnClickListener(this)
        actionOpenVideoLibrary.setOnClickListener(this)
        addContact.setOnClickListener(this)
        info.setOnClickListener(this)
        logo.setOnClickListener(this)
        more.setOnClickListener(this)

        inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        supportActionBar?.apply {
            setDisplayShowTitleEnabled(false)
        }

        // stackFromEnd keeps a short conversation at the bottom, next to the compose box.
        messagesList.layoutManager = LinearLayoutManager(this).apply {
            stackFromEnd = true
            isSmoothScrollbarEnabled = true
        }

        // This spacing decoration is index 0. showMessages adds its header decoration at index 1
        // and depends on this order.
        messagesList.addItemDecoration(VerticalSpacesItemDecoration(2))

        // The presenter exists and has its view before the extras below ask it to load a chat.
        presenter = ChatPresenter()
        presenter?.attachView(this)
        mAnimationDuration = resources.getInteger(android.R.integer.config_shortAnimTime)

        inputHolder.addListener(this)


        clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        intent.extras?.let { bundle ->
            bundle.getString("EXTRA_CHAT_ID")?.let {
                presenter?.getChat(it)
            }

            // Shared content comes in two forms. Plain text fills the compose box. An image goes
            // through the same crop flow as a picked one, with the tag "shared".
            bundle.getString("EXTRA_SHARE_DATA_TYPE", "").apply {

                if (!TextUtils.isEmpty(this)) {
                    if (this.equals("text/plain")) {
                        txtMessage.setText(bundle.getString("EXTRA_SHARE_DATA")!!.trim())
                    } else if (this.startsWith("image/")) {

                        val uri = bundle.getParcelable<Parcelable>("EXTRA_SHARE_DATA") as Uri

                        // Before N the URI is used as it is. From N on, a content URI is turned
                        // into a file path when MediaUtils can find one, and otherwise the content
                        // URI is used.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            onSingleImageSelected(uri, "shared")
                        } else {
                            if (uri.scheme == ContentResolver.SCHEME_FILE) {
                                onSingleImageSelected(uri, "shared")
                            } else {
                                val filePath = MediaUtils.getRealPathFromUri(this@ChatActivity, uri)

                                if (!filePath.isNullOrEmpty()) {
                                    val sourceUri = Uri.fromFile(File(filePath))
                                    onSingleImageSelected(sourceUri, "shared")
                                } else {
                                    onSingleImageSelected(uri, "shared")
                                }
                            }
                        }
                    }
                }
            }

            // Keeps the calling app's package and activity so the back view can return to them.
            fromAppLinks = bundle.getBoolean("from_app_link", false)
            if (fromAppLinks) {
                appLinkPackageName = bundle.getString("app_package_name")
                appLinkActivityName = bundle.getString("app_activity_name")
            }
        }

        txtMessage.addTextChangedListener(TextMessageChangeListener)
        txtMessage.onFocusChangeListener = this

        // A hardware Enter key sends the trimmed text. The event is consumed even when nothing is
        // sent, so Enter never adds a new line.
        txtMessage.setOnKeyListener { _, keyCode, event ->
            if ((event.action == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {

                if (!TextUtils.isEmpty(txtMessage.text.toString().trim()))
                    presenter?.sendTextMessage(txtMessage.text.toString().trim())
                true
            } else {
                false
            }
        }


        // Tapping the compose box hides the bot list.
        txtMessage.setOnClickListener({

            if (botsList.visibility == View.VISIBLE) {
                botsList.visibility = View.GONE
            }
        })

        // Observed for the activity's lifetime. Each time the value is false or null, an
        // EventDisconnect is posted and the offline banner shown; a true value hides the banner.
        NetworkXCore.getNetworkX().isInternetConnectedLiveData().observe(this, Observer { isConnected ->
            if (isConnected == true) {
                if (offlineWarning.visibility == View.VISIBLE) {
                    offlineWarning.visibility = View.GONE
                }
            } else {
                EventBus.getDefault().post(EventDisconnect())

                if (offlineWarning.visibility != View.VISIBLE) {
                    offlineWarning.visibility = View.VISIBLE
                }
            }
        })
    }


    /**
     * Releases the speech recognizer and the adapter's audio player, and detaches the view from
     * the presenter before the activity is destroyed.
     */
    override fun onDestroy() {
        speechRecognizer?.destroy()
        messagesAdapter?.releaseAudioPlayer()
        presenter?.detachView()

        super.onDestroy()
    }

    /**
     * Called when the record button has been held down. Recording and the clock start only after
     * storage and audio permissions are granted. A refusal cancels the hold layout, which
     * collapses it.
     */
    override fun onExpand() {
        PermissionManager.Builder()
                .permissions(ArrayList<PermissionEnum>().apply {
                    add(PermissionEnum.WRITE_EXTERNAL_STORAGE)
                    add(PermissionEnum.RECORD_AUDIO)
                })
                .askAgain(true)
                .callback({ allAccepted ->
                    if (allAccepted) {
                        mStartTime = System.currentTimeMillis()
                        presenter?.startAudioRecording()
                        invalidateTimer()
                    } else {
                        inputHolder.cancel()
                    }
                })
                .ask(this)
    }

    /**
     * Lets the bottom input area fill the screen and hides the toolbar. onCollapseInputClick
     * restores both.
     */
    override fun onExpandInputClick() {
        toolbar?.visibility = View.GONE

        bottomLayout.apply {
            val params = (layoutParams as RelativeLayout.LayoutParams).apply {
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }

            layoutParams = params
        }
    }


    /**
     * Focus on the compose box hides the bot list, just as a tap does.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            if (botsList.visibility == View.VISIBLE) {
                botsList.visibility = View.GONE
            }
        }
    }

    /**
     * Opens the chat gallery for the tapped image message.
     */
    override fun onImageMessageClick(message: Message) {
        ChatGalleryActivity.openWithMessage(this, message)
    }

    /**
     * Replaces the current bot input with a confirmation view. Its answer comes back as
     * onCancelBotFlow or onContinueBotFlow.
     */
    override fun onInputCancelClick() {
        val cancelView = CancelFlowInputView(this, tintColor)
        cancelView.listener = this
        showCustomInputUI(cancelView)
        txtMessage.hideKeyboard()
    }

    /**
     * Sends the value from a bot input view. The listed types send the structured output, and a
     * null output sends nothing, even though the view has already been removed. Any other type
     * goes out as text with the input flag set.
     */
    override fun onInputSendClick(rawValue: String, output: JSONObject?, type: String) {
        customInputContainer.removeAllViews()
        customInputContainer.visibility = View.GONE

        toggleRoomWidgets(true)
        when (type) {
            "checkbox", "text", "number", "email", "date", "password", "phone", "barcode" -> {
                output?.let {
                    presenter?.sendInputMessage(rawValue, output)
                }
            }
            else -> {
                presenter?.sendTextMessage(rawValue, true)
            }
        }

        if (botsList.visibility == View.VISIBLE) {
            botsList.visibility = View.GONE
        }
    }

    /**
     * Reads a body shaped like {"data":{"name":…,"lat":…,"lng":…}} and opens a maps intent there.
     * A missing data object or coordinate, or a failed launch, shows the same toast.
     */
    override fun onMapMessageClick(message: Message) {
        try {
            val raw = JSONObject(message.body)

            val label = raw.getJSONObject("data").optString("name")
            val latitude = raw.getJSONObject("data").getDouble("lat")
            val longitude = raw.getJSONObject("data").getDouble("lng")

            startActivity(KUtils.newMapsIntent(latitude, longitude, label))
        } catch (e: Exception) {
            Toast.makeText(this, R.string.msg_please_install_gmaps, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Content types 1 and 7 get the text dialogs, chosen by inP2PChat, and all other types get the
     * date-only dialog. It always returns true, so the long press is consumed.
     */
    override fun onMessageLongClick(message: Message): Boolean {
        if (message.contentType == 1 || message.contentType == 7) {
            if (inP2PChat) {
                showTextNormalMessageDialog(message)
            } else {
                showTextCompanyMessageDialog(message)
            }
        } else {
            showMediaMessageDialog(message)
        }
        return true
    }

    /**
     * Reuses the screen for another chat. setIntent makes showChat read the new extras. Each piece
     * of per-chat state is reset before the new chat loads: the FAQ adapter and button, the bot
     * list, the compose text and the adapter's agents.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)

        labSubtitle.text = ""
        labSubtitle.visibility = View.GONE
        butFAQS.hide()
        adapterFAQS = null
        butFAQS.tag = false
        botsList.visibility = View.GONE
        clearMessagesBox()
        messagesAdapter?.agents = null
        toggleRoomWidgets(true)

        intent?.extras?.let { bundle ->
            bundle.getString("EXTRA_CHAT_ID")?.let {
                presenter?.getChat(it)
            }
        }
    }

    /**
     * Moves the hint left in step with the drag. With an inputHolder width of 1000 and an offset
     * of 0.3, translationX is -300 and alpha is 1 - 0.75 = 0.25.
     */
    override fun onOffsetChanged(offset: Float, isCancel: Boolean) {
        slideToCancel.translationX = -inputHolder.width * offset
        slideToCancel.alpha = 1 - SLIDE_TO_CANCEL_ALPHA_MULTIPLIER * offset
    }

    override fun onPDFMessageClick(message: Message) {
        if (TextUtils.isEmpty(message.mediaData)) {
            Toast.makeText(this, R.string.msg_file_not_exist, Toast.LENGTH_SHORT).show()
        } else {

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val file = File(message.mediaData)
                    val uri = FileProvider.getUriForFile(this,
                            "$packageName.provider", file)
                    val viewIntent = Intent(Intent.ACTION_VIEW)
                    viewIntent.setDataAndType(uri, "application/pdf")
                    viewIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    startActivityForResult(viewIntent, 500)

                } else {
                    val viewIntent = Intent(Intent.ACTION_VIEW)
                    viewIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    viewIntent.setDataAndType(Uri.fromFile(File(message.mediaData)), "application/pdf")
                    startActivityForResult(viewIntent, 500)
                }

            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
                Toast.makeText(this, R.string.msg_not_pdf_reader_installed, Toast.LENGTH_LONG).show()
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
    }


    override fun onPause() {
        super.onPause()

        // Pairs with register in onResume, so events reach this screen only while it is in the
        // foreground.
        EventBus.getDefault().unregister(this)
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the results to the permission library so that the callbacks set in each
        // PermissionManager.Builder run.
        PermissionManager.handleResult(this, requestCode, permissions, grantResults)
    }

    /**
     * Starts everything that onPause and onStop undo: bus registration, presenter listeners, the
     * two sound players and the health timer.
     */
    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
        presenter?.attachListeners()

        // date_delta is a millisecond offset. toMinutes truncates, so 360,000 ms (6 min) shows the
        // dialog and asks for the server date, while 5 min 59 s gives 5 and does not.
        val timeDelta = Prefs.getLong("date_delta", 0L)
        // If the delta is greater than 5 minutes it means that our system's clock is wrong
        if (TimeUnit.MILLISECONDS.toMinutes(timeDelta) > 5 || TimeUnit.MILLISECONDS.toMinutes(timeDelta) < -5) {
            showClockOffSetDialog()
            EventBus.getDefault().post(RequestXMPPDateEvent())
        }

        try {
            // Both players are created again on each resume because onStop released the previous
            // ones.
            mediaPlayerOutgoingMessage = MediaPlayer.create(this, R.raw.sent)
            mediaPlayerIncomingMessage = MediaPlayer.create(this, R.raw.insideapp)

            mediaPlayerOutgoingMessage?.setAudioAttributes(AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build())
            mediaPlayerIncomingMessage?.setAudioAttributes(AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build())

            serviceHealthCheckerTimer.start()
            // Only an update already started as developer-triggered is resumed, as an immediate
            // update under MainActivity's request code.
            val appUpdateManager = AppUpdateManagerFactory.create(this)
            appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
                if(appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS){
                    appUpdateManager.startUpdateFlowForResult(
                            appUpdateInfo,
                            AppUpdateType.IMMEDIATE,
                            this,
                            MainActivity.APP_UPDATE_RC)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The bot-step version of the place picker path. The input is removed, the widgets come back,
     * and the point is reverse-geocoded. The location is sent with the input flag and its output
     * either way, with an empty address when the request fails or cannot be parsed.
     */
    override fun onSendLocationClick(latitude: Double, longitude: Double, output: JSONObject) {
        customInputContainer.removeAllViews()
        customInputContainer.visibility = View.GONE

        toggleRoomWidgets(true)

        val call = FenrezaApp.retrofit.create(UsersAPIClient.UsersAPI::class.java)
                .getAddressByGeocode(MediaUtils.getAddressGeocodeUrl(latitude, longitude))

        call.enqueue(onSuccess = { resp ->
            var address = ""
            if (resp.isSuccessful && resp.code() == 200 && resp.body() != null) {
                try {
                    val result = resp.body()!!["results"].asJsonArray
                    val returnedAddress = result.first().asJsonObject
                    address = returnedAddress["formatted_address"].asString
                } catch (_: Exception) {
                }
            }
            presenter?.sendLocationMessage(address, latitude, longitude, true, output)
        }, onFailure = { e ->
            (e as java.lang.Throwable).printStackTrace()
            presenter?.sendLocationMessage("", latitude, longitude, true, output)
        })
    }

    override fun onSharedCompanyMessageClick(message: Message) {
        presenter?.redirectToCompanyChat(message)
    }

    /**
     * A captured signature is sent as an image that answers the current bot step.
     */
    override fun onSignatureCaptured(uri: Uri, output: JSONObject) {
        presenter?.sendImage(uri, true, output)
    }

    /**
     * Handles an image from the picker or a share. outputJSON is cleared so that the crop result
     * goes out as a plain photo. The crop output goes to a new temp JPEG named from the current
     * time, limited to 1280×1280. A lower quality is applied only when mustBeCompressed says the
     * source is larger.
     */
    override fun onSingleImageSelected(uri: Uri?, tag: String?) {

        outputJSON = null
        uri?.let {


            val options = UCrop.Options().apply {

                setMaxScaleMultiplier(4f)
                setImageToCropBoundsAnimDuration(300)
                setHideBottomControls(true)
                setFreeStyleCropEnabled(true)

                setToolbarColor(ContextCompat.getColor(this@ChatActivity, R.color.black))
                setToolbarWidgetColor(ContextCompat.getColor(this@ChatActivity, R.color.white))
                setActiveControlsWidgetColor(ContextCompat.getColor(this@ChatActivity, R.color.colorAccent))
                setStatusBarColor(ContextCompat.getColor(this@ChatActivity, R.color.black))
                setRootViewBackgroundColor(ContextCompat.getColor(this@ChatActivity, R.color.black))

                if (mustBeCompressed(uri)) {
                    setCompressionQuality(MediaUtils.getImageCompressionLevel())
                }

                setToolbarCropDrawable(R.drawable.ic_send_white_28dp)
                setCompressionFormat(Bitmap.CompressFormat.JPEG)
                setToolbarTitle(getString(R.string.title_edit_image))
            }

            val destinationUri = Uri.fromFile(File.createTempFile(System.currentTimeMillis().toString(), ".jpeg"))

            UCrop.of(uri, destinationUri)
                    .withOptions(options)
                    .withMaxResultSize(1280, 1280)
                    .start(this)
        }
    }

    /**
     * Handles an image for a bot step. The output is kept in outputJSON for the crop result, and
     * the input view is removed. With skipCrop the image is sent at once, and the compress flag
     * comes from mustBeCompressed. Otherwise it goes through the same UCrop setup as a normal
     * photo.
     */
    override fun onSingleImageSelected(uri: Uri?, output: JSONObject, skipCrop: Boolean) {
        outputJSON = output
        customInputContainer.removeAllViews()
        customInputContainer.visibility = View.GONE
        toggleRoomWidgets(true)

        uri?.let {
            if (skipCrop) {
                presenter?.sendImage(uri, true, output, mustBeCompressed(uri))
            } else {
                val options = UCrop.Options().apply {

                    setMaxScaleMultiplier(4f)
                    setImageToCropBoundsAnimDuration(300)
                    setActiveControlsWidgetColor(ContextCompat.getColor(this@ChatActivity, R.color.colorAccent))
                    setStatusBarColor(ContextCompat.getColor(this@ChatActivity, R.color.black))
                    setToolbarColor(ContextCompat.getColor(this@ChatActivity, R.color.black))
                    setToolbarWidgetColor(ContextCompat.getColor(this@ChatActivity, R.color.white))
                    setRootViewBackgroundColor(ContextCompat.getColor(this@ChatActivity, R.color.black))
                    setHideBottomControls(true)
                    setFreeStyleCropEnabled(true)

                    if (mustBeCompressed(uri)) {
                        setCompressionQuality(MediaUtils.getImageCompressionLevel())
                    }

                    setToolbarCropDrawable(R.drawable.ic_send_white_28dp)
                    setCompressionFormat(Bitmap.CompressFormat.JPEG)
                    setToolbarTitle(getString(R.string.title_edit_image))
                }

                val destinationUri = Uri.fromFile(File.createTempFile(System.currentTimeMillis().toString(), ".jpeg"))

                UCrop.of(uri, destinationUri)
                        .withOptions(options)
                        .withMaxResultSize(1280, 1280)
                        .start(this)
            }
        }
    }


    /**
     * Stops background work in reverse of onResume: the health timer, location updates, presenter
     * listeners and typing notifications. The draft is saved unless a bot input is pending. Each
     * player is reset before release, and a failure goes to Crashlytics.
     */
    override fun onStop() {
        super.onStop()
        serviceHealthCheckerTimer.cancel()
        SmartLocation.with(FenrezaApp.INSTANCE).location().stop()
        if (!waitingINPUT) {
            presenter?.setDraft(txtMessage.text.toString().trim())
        }
        presenter?.detachListeners()
        typingTimerSender.cancel()
        try {
            mediaPlayerIncomingMessage?.reset()
            mediaPlayerOutgoingMessage?.reset()
            mediaPlayerOutgoingMessage?.release()
            mediaPlayerIncomingMessage?.release()
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Starts the upload again for a media message. Content types 2 and 8 pass mediaData, and 3 and
     * 4 pass the body. Other types upload nothing but still scroll. When offline, only a snackbar
     * is shown.
     */
    override fun onUploadMediaMessageClick(message: Message) {
        if (NetworkXCore.getNetworkX().isInternetConnected()) {
            when (message.contentType) {
                2, 8 -> {
                    MediaUploader.startMediaUpload(this, message.id, message.mediaData)
                }
                3, 4 -> {
                    MediaUploader.startMediaUpload(this, message.id, message.body)
                }
            }
            scrollToBottom()

        } else {
            val snack = Snackbar.make(contentPanel, R.string.msg_not_connected, Snackbar.LENGTH_SHORT)
            snack.show()
        }
    }

    /**
     * The body holds the video path. An empty body opens nothing.
     */
    override fun onVideoMessageClick(message: Message) {

        if (!TextUtils.isEmpty(message.body)) {
            val intent = Intent(this, VideoPlayerActivity::class.java).apply {
                putExtra("EXTRA_VIDEO_PATH", message.body)
            }
            startActivity(intent)
        }
    }

    override fun playMessageSentSound() {
        try {
            // The player throws IllegalStateException when it is not ready or already released,
            // and that is only logged.
            mediaPlayerOutgoingMessage?.start()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * Scrolls after 200 ms on the app handler, giving the adapter time to add the new row. An
     * empty list gives position -1, which makes RecyclerView throw IllegalArgumentException, and
     * the catch absorbs it.
     */
    override fun scrollToBottom() {
        FenrezaApp.applicationHandler.postDelayed({
            messagesAdapter?.apply {
                try {
                    messagesList.smoothScrollToPosition(itemCount - 1)
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }

            }
        }, 200)
    }

    override fun showAgentsList(agents: RealmList<Agent>) {
        messagesAdapter?.setAgentsList(agents)
    }

    /**
     * Fills the header and mute icon, then the compose box. A stored draft is written first, and
     * an initial message from the intent replaces it. autoSend clicks the send button, so the text
     * goes through the same trim-and-send path as a tap.
     */
    override fun showChat(name: String, photo: Uri, muted: Boolean, shortcutEnabled: Boolean, draft: String) {
        this.shortcutEnabled = shortcutEnabled
        labName.typeface = Typeface.DEFAULT

        labName.text = name
        Glide.with(this).load(photo).into(logo)

        toggleNotificationIcon(muted)

        if (!TextUtils.isEmpty(draft)) {

            txtMessage.setText(draft)
        }

        intent.extras?.let { bundle ->
            bundle.getString("EXTRA_INITIAL_MESSAGE")?.let { msg ->
                val autoSend = intent.extras?.getBoolean("EXTRA_AUTO_SEND", false) ?: false
                if (!TextUtils.isEmpty(msg)) {
                    txtMessage.setText(msg)

                    if (autoSend) {
                        butSendText.performClick()
                    }
                    // Used once, so a recreated screen or a later showChat does not send it again.
                    intent.removeExtra("EXTRA_INITIAL_MESSAGE")
                }
            }
        }
    }

    override fun showContactProfile(jid: String) {
        ContactProfileActivity.show(this, jid)
    }

    override fun showGroupDetails(id: String) {
        GroupDetailsActivity.show(this, id)
    }

    /**
     * Shows the input for the last bot message, chosen by its type. Keyboard types get an inline
     * view and the keyboard. Checkbox and waiting views need no permission. Barcode, signature,
     * location and media need permissions first. Any other type falls back to an options view.
     * When "type" is missing, the first test is false and the next getString throws JSONException,
     * as declared.
     */
    @Throws(JSONException::class)
    override fun showInput(input: JSONObject) {


        if (input.has("type") && (input.getString("type").equals("number") ||
                        input.getString("type").equals("text") ||
                        input.getString("type").equals("date") ||
                        input.getString("type").equals("email") ||
                        input.getString("type").equals("password") ||
                        input.getString("type").equals("phone"))) {
            when (input.getString("type")) {
                "number" -> {
                    // The "integer" flag of the last item that has one wins. For example,
                    // [{"integer":true},{"integer":false}] gives a decimal view, and no flag at
                    // all also gives decimal.
                    val data = input.optJSONArray("data") ?: JSONArray()

                    var isInteger = false

                    for (i in 0 until data.length()) {
                        val jsonObj = data.getJSONObject(i)
                        if (jsonObj.has("integer")) {
                            isInteger = jsonObj.getBoolean("integer")
                        }
                    }

                    if (isInteger) {
                        val integerView = IntegerInputView(this, input, tintColor)
                        integerView.listener = this
                        showCustomInputUI(integerView)
                    } else {
                        val decimalView = DecimalInputView(this, input, tintColor)
                        decimalView.listener = this
                        showCustomInputUI(decimalView)
                    }

                }
                "date" -> {
                    val dateView = DateInputView(this, input, tintColor)
                    dateView.listener = this
                    showCustomInputUI(dateView)
                }
                "text" -> {
                    val textView = TextInputView(this, tintColor)
                    textView.listener = this
                    showCustomInputUI(textView)
                }
                "email" -> {
                    val emailView = EmailInputView(this, tintColor)
                    emailView.listener = this
                    showCustomInputUI(emailView)
                }
                "phone" -> {
                    val phoneView = PhoneInputView(this, input, tintColor)
                    phoneView.listener = this
                    showCustomInputUI(phoneView)
                }
                "password" -> {
                    val passwordView = PasswordInputView(this, input, tintColor)
                    passwordView.listener = this
                    showCustomInputUI(passwordView)
                }
            }
            txtMessage.requestFocus()
            txtMessage.showKeyboard()

        } else if (input.getString("type").equals("checkbox")) {
            customInputContainer.visibility = View.VISIBLE
            val checkboxView = CheckboxInputView(this, input, tintColor)
            checkboxView.listener = this
            showCustomInputUI(checkboxView)
        } else if (input.getString("type").equals("barcode")) {
            PermissionManager.Builder()
                    .permissions(
                            ArrayList<PermissionEnum>().apply {
                                add(PermissionEnum.CAMERA)
                                // Location permission is requested too when the step asks for a
                                // geotag.
                                if (input.optBoolean("geotag")) {
                                    add(PermissionEnum.ACCESS_FINE_LOCATION)
                                }
                            })
                    .askAgain(true)
                    .callback({ allAccepted ->
                        if (allAccepted) {
                            customInputContainer.visibility = View.VISIBLE
                            val scanner = CodeScannerInput.newInstance(input, tintColor)
                            val transaction = supportFragmentManager.beginTransaction()
                            transaction.replace(R.id.customInputContainer, scanner)
                            // The permission callback can arrive after the state has been saved,
                            // so a normal commit could throw there.
                            transaction.commitAllowingStateLoss()
                        }
                    }).ask(this)

        } else if (input.getString("type").equals("input_response")) {

            val waitingView = WaitingInputView(this, tintColor)
            waitingView.listener = this
            showCustomInputUI(waitingView)

            txtMessage.hideKeyboard()
        } else if (input.getString("type").equals("signature")) {

            PermissionManager.Builder()
                    .permissions(ArrayList<PermissionEnum>().apply {
                        add(PermissionEnum.ACCESS_FINE_LOCATION)
                    })
                    .askAgain(true)
                    .callback({ allAccepted ->
                        if (allAccepted) {
                            customInputContainer.visibility = View.VISIBLE
                            val signatureView = SignatureInputView.newInstance(input, tintColor)
                            val transaction = supportFragmentManager.beginTransaction()
                            transaction.replace(R.id.customInputContainer, signatureView)
                            transaction.commitAllowingStateLoss()
                        }
                    }).ask(this)

        } else if (input.getString("type") == "location") {
            PermissionManager.Builder()
                    .permissions(ArrayList<PermissionEnum>().apply {
                        add(PermissionEnum.ACCESS_FINE_LOCATION)
                        add(PermissionEnum.ACCESS_COARSE_LOCATION)
                    })
                    .askAgain(true)
                    .callback({ allAccepted ->
                        if (allAccepted) {
                            customInputContainer.visibility = View.VISIBLE
                            val mapView = MapInputView.newInstance(input, tintColor)
                            val transaction = supportFragmentManager.beginTransaction()
                            transaction.replace(R.id.customInputContainer, mapView)
                            transaction.commitAllowingStateLoss()
                        }
                    }).ask(this)

        } else if (input.getString("type").equals("media")) {

            // The media_type of the last item that has one wins. Only "image" shows an input;
            // other media types only hide the keyboard.
            val data = input.optJSONArray("data") ?: JSONArray()

            var mediaType = ""

            for (i in 0 until data.length()) {
                val item = data.getJSONObject(i)
                if (item.has("media_type")) {
                    mediaType = item.getString("media_type")
                }
            }

            if (mediaType == "image") {

                // The picker value also comes from the last item that has one, and defaults to
                // "all". "gallery" and "all" open the picker fragment, "camera" opens the camera
                // fragment, and any other value shows nothing.
                var picker = "all"

                val arr = if (input.has("data")) input.optJSONArray("data") else JSONArray()
                for (i in 0 until arr.length()) {
                    try {
                        val item = arr.getJSONObject(i)
                        if (item.has("picker")) {
                            picker = item.optString("picker", "all")
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

                if (picker == "gallery" || picker == "all") {

                    PermissionManager.Builder()
                            .permissions(ArrayList<PermissionEnum>().apply {
                                add(PermissionEnum.CAMERA)
                                if (input.optBoolean("geotag")) {
                                    add(PermissionEnum.ACCESS_FINE_LOCATION)
                                }
                            })
                            .askAgain(true)
                            .callback({ allAccepted ->
                                if (allAccepted) {
                                    customInputContainer.visibility = View.VISIBLE
                                    val pickerView = ImagePickerView.Builder()
                                            .setTintColor(tintColor)
                                            .setInputJSON(input)
                                            .build()
                                    val transaction = supportFragmentManager.beginTransaction()
                                    transaction.replace(R.id.customInputContainer, pickerView)
                                    transaction.commitAllowingStateLoss()
                                }
                            }).ask(this)

                } else if (picker == "camera") {
                    PermissionManager.Builder()
                            .permissions(ArrayList<PermissionEnum>().apply {
                                add(PermissionEnum.CAMERA)
                                if (input.optBoolean("geotag")) {
                                    add(PermissionEnum.ACCESS_FINE_LOCATION)
                                }
                            })
                            .askAgain(true)
                            .callback({ allAccepted ->
                                if (allAccepted) {
                                    customInputContainer.visibility = View.VISIBLE
                                    val cameraView = CameraInputView.newInstance(input, tintColor)
                                    val transaction = supportFragmentManager.beginTransaction()
                                    transaction.replace(R.id.customInputContainer, cameraView)
                                    transaction.commitAllowingStateLoss()
                                }
                            }).ask(this)

                }
            }
            txtMessage.hideKeyboard()

        } else {
            val optionsView = OptionsInputView(this, input, tintColor)
            optionsView.listener = this
            showCustomInputUI(optionsView)

            txtMessage.hideKeyboard()
        }
    }

    /**
     * Every message becomes a short snackbar, whatever its type.
     */
    override fun showMessage(message: String, type: MessagesType) {
        val snack = Snackbar.make(contentPanel, message, Snackbar.LENGTH_SHORT)
        snack.show()
    }

    /**
     * Builds a new adapter for each chat shown. The list must be an OrderedRealmCollection, or the
     * cast throws ClassCastException.
     */
    override fun showMessages(messages: List<Message>, isGroupChat: Boolean, p2pContact: Contact?, groupAffiliations: RealmList<Affiliation>?) {

        if (isGroupChat) {
            // inP2PChat is set here for each chat shown. Group chats and company contacts get the
            // company dialog options.
            inP2PChat = false
        } else if (p2pContact != null && p2pContact.isCompany) {
            inP2PChat = false
        } else {
            inP2PChat = true
        }

        messagesAdapter = MessagesAdapter(messages as OrderedRealmCollection<Message>, isGroupChat, p2pContact, groupAffiliations, this)

        messagesList.apply {

            adapter = messagesAdapter

            messagesAdapter?.let {
                val itemDecoration = StickyHeaderDecoration(it)

                // The decoration is inserted at index 1, after the spacing decoration added in
                // onCreate, in place of the one of an earlier showMessages.
                if (itemDecorationCount > 1) removeItemDecorationAt(1)
                addItemDecoration(itemDecoration, 1)
            }
        }

    }

    override fun showMessagesHeaders(headers: MutableMap<Int, String>) {
        // Headers are keyed by position. With no adapter yet they are dropped.
        messagesAdapter?.setDateHeaders(headers)
    }

    /**
     * Each typing event shows the subtitle again and restarts its 3-second cleaner.
     */
    override fun showTypingIndicator() {
        if (labSubtitle.visibility == View.GONE) {
            labSubtitle.visibility = View.VISIBLE
        }

        labSubtitle.setText(R.string.lab_typing)
        typingIndicatorCleaner.start()
    }

    override fun toggleAddContactButton(visible: Boolean) {
        // GONE removes the button from the toolbar layout.
        addContact.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * With visible true it builds the bot list and shows it at once. The FAQ button replaces the
     * compose controls with the list. Choosing a bot restores them and sends the bot's start
     * message. butCancelBot closes the list and brings the compose controls back. With visible
     * false the button is hidden with animation while no adapter exists. Once one exists it is
     * made INVISIBLE and keeps its space.
     */
    override fun toggleFAQSButton(visible: Boolean, FAQS: JSONArray) {
        if (visible) {
            butFAQS.show()
            butFAQS.setOnClickListener {
                butFAQS.hide()
                butCancelBot.show()
                botsList.showAll()
                botsList.smoothScrollToPosition(0)
                cardCompose.hide(false)
                butStartRecord.hide()
                butSendText.hide()
                attach.hide()
                more.hide()
                attachOptions.hide(true)
                txtMessage.hideKeyboard()
            }

            adapterFAQS = FAQSAdapter(FAQS, inputHolder.color) { jsonBot ->
                botsList.visibility = View.GONE
                butCancelBot.hide()
                cardCompose.showAll()
                attach.showAll()
                more.showAll()
                butFAQS.show()
                attachOptions.hide(true)
                presenter?.sendInitBotMessage(jsonBot)
            }



            botsList.apply {
                adapter = adapterFAQS
                // The divider of an earlier call is replaced, not stacked.
                if (itemDecorationCount > 0) removeItemDecorationAt(0)
                addItemDecoration(
                        HorizontalDividerItemDecoration.Builder(this@ChatActivity)
                                .sizeResId(R.dimen.micro_margin)
                                .color(0)
                                .build()
                )
            }

            butCancelBot.setOnClickListener {
                butCancelBot.hide()
                botsList.hide()
                cardCompose.showAll()
                butStartRecord.show()
                butSendText.hide(false)
                attach.showAll()
                more.showAll()
                butFAQS.show()
                txtMessage.showKeyboard()
            }
            butCancelBot.hide()
            botsList.visibility = View.VISIBLE
            txtMessage.hideKeyboard()
        } else {
            if (adapterFAQS == null) {
                butFAQS.hide()
            } else {
                toggleFABVisibility(butFAQS, false)
            }
        }
    }

    override fun toggleNotificationIcon(visible: Boolean) {
        mutedIcon.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Show restores the compose area and attach and more, clears waitingINPUT and hides any custom
     * input. It opens the bot list only when asked and when a FAQ adapter exists. Hide removes the
     * compose area together with attach and more.
     */
    override fun toggleRoomWidgets(show: Boolean, displayBotList: Boolean) {
        if (show) {
            waitingINPUT = false
            attach.visibility = View.VISIBLE
            more.visibility = View.VISIBLE


            if (composeLayout.visibility != View.VISIBLE) {
                composeLayout.visibility = View.VISIBLE
            }
            if (customInputContainer.visibility == View.VISIBLE) {
                customInputContainer.hide()
            }
            if (displayBotList && adapterFAQS != null) {
                botsList.showAll()
                botsList.smoothScrollToPosition(0)
                txtMessage.hideKeyboard()
            }
        } else {
            if (composeLayout.visibility == View.VISIBLE) {
                composeLayout.visibility = View.GONE
            }
            attach.visibility = View.GONE
            more.visibility = View.GONE
        }
    }

    /**
     * Reverses lockUI. The record or send button appears depending on whether the trimmed text is
     * empty, and the FAQ button stays hidden.
     */
    override fun unlockUI() {
        cardCompose.visibility = View.VISIBLE

        if (TextUtils.isEmpty(txtMessage.text.toString().trim())) {
            butStartRecord.show()
        } else {
            butSendText.show()
        }
        butFAQS.hide()
        txtMessage.visibility = View.VISIBLE
        butPhoto.visibility = View.VISIBLE
        attach.visibility = View.VISIBLE
        labLeftGroup.visibility = View.GONE
    }

    /**
     * Runs after each new last message. It scrolls to it, plays the incoming sound when asked, and
     * lets the presenter show any input that the message asks for.
     */
    override fun verifyLastMessage(playSound: Boolean) {
        scrollToBottom()
        if (playSound) {
            try {
                mediaPlayerIncomingMessage?.start()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }

        presenter?.checkInputInLastMessage()
    }
}
