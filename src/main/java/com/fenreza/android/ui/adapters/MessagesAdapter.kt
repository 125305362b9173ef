/*
 * Displays a chat's messages in a RecyclerView backed by a live Realm collection, using a separate
 * layout and holder class for each combination of direction, content type, broadcast flag and
 * group or one-to-one chat. getItemViewType turns each message into a type code,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder computes the same code
 * again and casts the holder to call its bind. The holders share three helpers that fill in the
 * time, sender name, photo and agent badge, and they pass every tap, long press and upload request
 * to one MessageListListener. All audio rows share one MediaPlayer; the click listener, completion
 * listener and progress runnable keep audioPlayerStatus and currentMessageId up to date, and every
 * row is rebound after a change so the play and pause icons follow that state. Sticky date headers
 * come from a position-to-label map supplied by setDateHeaders.
 */
package com.fenreza.android.ui.adapters

import android.content.res.ColorStateList
import android.media.MediaPlayer
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.makeramen.roundedimageview.RoundedImageView
import com.fenreza.android.R
import com.fenreza.android.FenrezaApp
import com.fenreza.android.models.realm.Affiliation
import com.fenreza.android.models.realm.Agent
import com.fenreza.android.models.realm.Contact
import com.fenreza.android.models.realm.Message
import com.fenreza.android.services.MediaDownloader
import com.fenreza.android.utilities.FormatterViewCompat
import com.fenreza.android.utilities.ImageLoader
import com.fenreza.android.utilities.KUtils
import com.fenreza.android.utilities.Logger
import com.fenreza.android.utilities.MediaUtils
import com.fenreza.android.utilities.StickyHeaderAdapter
import com.fenreza.android.utilities.Utilities
import io.realm.OrderedRealmCollection
import io.realm.RealmList
import io.realm.RealmRecyclerViewAdapter
import java.io.File
import java.io.IOException
import java.util.Calendar
import java.util.HashMap
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONObject
import org.jxmpp.util.XmppStringUtils

/**
 * The collection goes to RealmRecyclerViewAdapter with autoUpdate set to true, so Realm changes to
 * it refresh the list without manual notify calls. isGroupChat picks the group layouts for
 * incoming messages that are not broadcasts. p2pContact feeds the one-to-one header, affiliations
 * feeds group member lookups, and holderCallback receives every click, long press and audio
 * progress event.
 */
class MessagesAdapter(
    data: OrderedRealmCollection<Message>,
    private val isGroupChat: Boolean,
    private val p2pContact: Contact?,
    private val affiliations: RealmList<Affiliation>?,
    private val holderCallback: MessageListListener
) : RealmRecyclerViewAdapter<Message, MessagesAdapter.MessageViewHolder>(data, true), StickyHeaderAdapter<MessagesAdapter.HeaderHolder> {
    /**
     * STOPPED, PLAYING and PAUSE are the values audioPlayerStatus can hold. The other constants
     * are view type codes. Incoming one-to-one types use a single digit, group types repeat that
     * digit, outgoing types add a trailing zero, and broadcasts have their own codes. RecyclerView
     * recycles holders by these codes, so every code must stay distinct from the others.
     */
    companion object {
        private const val STOPPED = 1
        private const val PLAYING = 2
        private const val PAUSE = 3
        /**
         * Delay in milliseconds between progress reports. mUpdateProgress posts itself again after
         * each report, so the listener gets about five updates a second while audio plays.
         */
        private const val AUDIO_PROGRESS_UPDATE_TIME = 200L

        private const val TYPE_TEXT = 1
        private const val TYPE_TEXT_GROUP = 11
        private const val TYPE_OUTGOING_TEXT = 10

        private const val TYPE_IMAGE = 2
        private const val TYPE_IMAGE_GROUP = 22
        private const val TYPE_OUTGOING_IMAGE = 20

        private const val TYPE_AUDIO = 3
        private const val TYPE_AUDIO_GROUP = 33
        private const val TYPE_OUTGOING_AUDIO = 30

        private const val TYPE_VIDEO = 4
        private const val TYPE_VIDEO_GROUP = 44
        private const val TYPE_OUTGOING_VIDEO = 40
        private const val TYPE_SHARED_COMPANY = 5

        private const val TYPE_LOCATION = 6
        private const val TYPE_LOCATION_GROUP = 66
        private const val TYPE_OUTGOING_LOCATION = 60

        private const val TYPE_PDF = 7
        private const val TYPE_PDF_GROUP = 77
        private const val TYPE_OUTGOING_PDF = 70

        private const val TYPE_CHAT_STATUS = 8

        private const val TYPE_BROADCAST_IMAGE = 9
        private const val TYPE_BROADCAST_LOCATION = 111
        private const val TYPE_BROADCAST_AUDIO = 122
        private const val TYPE_BROADCAST_VIDEO = 133
        private const val TYPE_BROADCAST_PDF = 144
    }

    /**
     * getAgentByPhoneNumber searches this list. While it is null, no message resolves to an agent.
     * Setting it does not rebind rows that are already on screen.
     */
    var agents: RealmList<Agent>? = null
    /**
     * The outgoing text holder applies this as the tint of its bubble. It can only be changed
     * through setOutgoingBubbleColors, which also rebinds every row.
     */
    var outgoingBubbleColor = -6316129
        private set
    /**
     * Set together with the bubble color through setOutgoingBubbleColors.
     */
    var outgoingBubbleTextColor = 16777215
        private set
    /**
     * Maps an adapter position to the label of the date header drawn there. getHeaderId and
     * onBindHeaderViewHolder both read it, so its keys must be positions in the current data.
     */
    var headers: Map<Int, String> = HashMap()
    /**
     * The play button that was tapped last. onCompletionListener resets its icon when the clip
     * ends.
     */
    private var butPlay: ImageView? = null
    /**
     * Id of the message whose play button was tapped last. Audio holders compare it with their own
     * message id to decide whether to show the pause icon.
     */
    private var currentMessageId: String? = null
    /**
     * A single player serves every audio row, so only one clip can play at a time. playSong resets
     * it before each new source.
     */
    private var audioPlayer: MediaPlayer? = MediaPlayer()
    /**
     * Read by every audio holder during bind. Any code that changes it is followed by
     * notifyDataSetChanged so the icons match.
     */
    private var audioPlayerStatus = STOPPED
    /**
     * A Handler built with no arguments uses the Looper of the thread that constructs it. Progress
     * callbacks therefore run on the thread that created the adapter.
     */
    private var mHandler: Handler? = Handler()

    /**
     * Frees the player's resources, removes any queued progress callback so reporting stops, and
     * marks the state STOPPED. It then rebinds every row so any pause icon turns back into a play
     * icon.
     */
    fun releaseAudioPlayer() {
        audioPlayer?.release()
        mHandler?.removeCallbacks(mUpdateProgress)
        audioPlayerStatus = STOPPED
        notifyDataSetChanged()
    }

    /**
     * Each code from getItemViewType maps to one layout and one holder class, and the inflated
     * root is cast to ViewGroup. The mapping must agree with the casts in onBindViewHolder,
     * because a mismatch there throws ClassCastException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        when(viewType) {
            TYPE_TEXT -> {
                return TextMessageViewHolder(layoutInflater.inflate(R.layout.text_message_item, parent, false) as ViewGroup)
            }
            TYPE_TEXT_GROUP -> {
                return GroupTextMessageViewHolder(layoutInflater.inflate(R.layout.text_message_item_group, parent, false) as ViewGroup)
            }
            TYPE_OUTGOING_TEXT -> {
                return TextOutgoingMessageViewHolder(layoutInflater.inflate(R.layout.text_message_item_outgoing, parent, false) as ViewGroup)
            }
            TYPE_IMAGE -> {
                return ImageMessageViewHolder(layoutInflater.inflate(R.layout.image_message_item, parent, false) as ViewGroup)
            }
            TYPE_IMAGE_GROUP -> {
                return GroupImageMessageViewHolder(layoutInflater.inflate(R.layout.image_message_item_group, parent, false) as ViewGroup)
            }
            TYPE_OUTGOING_IMAGE -> {
                return ImageOutgoingMessageViewHolder(layoutInflater.inflate(R.layout.image_message_item_outgoing, parent, false) as ViewGroup)
            }
            TYPE_VIDEO -> {
                return VideoMessageViewHolder(layoutInflater.inflate(R.layout.video_message_item, parent, false) as ViewGroup)
            }
            TYPE_VIDEO_GROUP -> {
                return GroupVideoMessageViewHolder(layoutInflater.inflate(R.layout.video_message_item_group, parent, false) as ViewGroup)
            }
            TYPE_OUTGOING_VIDEO -> {
                return VideoOutgoingMessageViewHolder(layoutInflater.inflate(R.layout.video_message_item_outgoing, parent, false) as ViewGroup)
            }
            TYPE_LOCATION -> {
                return MapMessageViewHolder(layoutInflater.inflate(R.layout.location_message_item, parent, false) as ViewGroup)
            }
            TYPE_LOCATION_GROUP -> {
                return GroupMapMessageViewHolder(layoutInflater.inflate(R.layout.location_message_item_group, parent, false) as ViewGroup)
            }
            TYPE_OUTGOING_LOCATION -> {
                return MapOutgoingMessageViewHolder(layoutInflater.inflate(R.layout.location_message_item_outgoing, parent, false) as ViewGroup)
            }
            TYPE_AUDIO -> {
                return AudioMessageViewHolder(layoutInflater.inflate(R.layout.audio_message_item, parent, false) as ViewGroup)
            }
            TYPE_AUDIO_GROUP -> {
                return GroupAudioMessageViewHolder(layoutInflater.inflate(R.layout.audio_message_item_group, parent, false) as ViewGroup)
            }
            TYPE_OUTGOING_AUDIO -> {
                return AudioOutgoingMessageViewHolder(layoutInflater.inflate(R.layout.audio_message_item_outgoing, parent, false) as ViewGroup)
            }
            TYPE_SHARED_COMPANY -> {
                return SharedCompanyViewHolder(layoutInflater.inflate(R.layout.shared_company_message_item, parent, false) as ViewGroup)
            }
            TYPE_OUTGOING_PDF -> {
                return PDFOutgoingMessageViewHolder(layoutInflater.inflate(R.layout.pdf_message_item_outgoing, parent, false) as ViewGroup)
            }
            TYPE_PDF -> {
                return PDFIncomingMessageViewHolder(layoutInflater.inflate(R.layout.pdf_message_item, parent, false) as ViewGroup)
            }
            TYPE_PDF_GROUP -> {
                return GroupPDFMessageViewHolder(layoutInflater.inflate(R.layout.pdf_message_item_group, parent, false) as ViewGroup)
            }
            TYPE_CHAT_STATUS -> {
                return ChatStatusViewHolder(layoutInflater.inflate(R.layout.control_message_item, parent, false) as ViewGroup)
            }
            TYPE_BROADCAST_IMAGE -> {
                return ImageBroadcastMessageViewHolder(layoutInflater.inflate(R.layout.broadcast_image_message_item, parent, false) as ViewGroup)
            }
            TYPE_BROADCAST_LOCATION -> {
                return MapBroadcastMessageViewHolder(layoutInflater.inflate(R.layout.broadcast_location_message_item, parent, false) as ViewGroup)
            }
            TYPE_BROADCAST_PDF -> {
                return PDFBroadcastMessageViewHolder(layoutInflater.inflate(R.layout.broadcast_pdf_message_item, parent, false) as ViewGroup)
            }
            TYPE_BROADCAST_VIDEO -> {
                return BroadcastVideoMessageViewHolder(layoutInflater.inflate(R.layout.broadcast_video_message_item, parent, false) as ViewGroup)
            }
            TYPE_BROADCAST_AUDIO -> {
                return BroadcastAudioMessageViewHolder(layoutInflater.inflate(R.layout.broadcast_audio_message_item, parent, false) as ViewGroup)
            }
            else -> {
                // An unknown code gets the plain incoming text holder. This matches the else
                // branch of onBindViewHolder, which casts to TextMessageViewHolder.
                return TextMessageViewHolder(layoutInflater.inflate(R.layout.text_message_item, parent, false) as ViewGroup)
            }
        }
    }

    /**
     * Linear scan that returns the first affiliation whose contact jid equals the given jid,
     * compared case-sensitively. It returns null when no affiliation list was given or nothing
     * matches.
     */
    private fun getAffiliation(jid: String): Affiliation? {
        if (affiliations != null) {
            for (affiliation in affiliations) {
                if (affiliation.contact.jid.equals(jid, false)) {
                    return affiliation
                }
            }
        }
        return null
    }

    /**
     * Returns null for a null or empty number without scanning. Otherwise it returns the first
     * agent whose phoneNumber matches, ignoring case. Callers pass message.agentJid, so that field
     * is what gets compared with the agents' phone numbers.
     */
    private fun getAgentByPhoneNumber(phoneNumber: String?): Agent? {
        if (TextUtils.isEmpty(phoneNumber)) {
            return null
        }
        if (agents != null) {
            for (agent in agents!!) {
                if (agent.phoneNumber.equals(phoneNumber, true)) {
                    return agent
                }
            }
        }
        return null
    }

    /**
     * Picks a display name for a group sender, in this order. A company contact gives its contact
     * name. An empty contact name gives the affiliation name, or failing that the localpart of the
     * jid. A phone-less contact, or one whose name merely repeats its phone number, falls through
     * to the affiliation name. With no match, or every source empty, the result is "".
     */
    private fun getGroupMemberName(jid: String): String {
        val affiliation = getAffiliation(jid)
        var creatorName = ""
        affiliation?.let {
            creatorName = when {
                it.contact.isCompany -> it.contact.name
                TextUtils.isEmpty(it.contact.name) -> {
                    // When the contact has no name, the affiliation's own name comes next. If that
                    // is empty too, the part of the jid before the @ is used.
                    if (!TextUtils.isEmpty(it.name)) affiliation.name else {
                        XmppStringUtils.parseLocalpart(jid)
                    }
                }
                // A contact name is only trusted here when a phone number exists and the name is
                // not just that number, compared ignoring case. Otherwise the next branch is
                // tried.
                !TextUtils.isEmpty(it.contact.phone) && !it.contact.name.equals(
                    it.contact.phone,
                    true
                ) -> {
                    it.contact.name
                }
                !TextUtils.isEmpty(it.name) -> affiliation.name
                else -> ""
            }
        }
        return creatorName
    }

    /**
     * Passes the previous message to KUtils so the date text can depend on its neighbour. At
     * position 0, RealmRecyclerViewAdapter.getItem(-1) throws IllegalArgumentException, and the
     * catch falls back to the single-argument overload.
     */
    private fun getMessageStringDate(message: Message, position: Int): String {
        return try {
            KUtils.getMessageStringDate(message, getItem(position - 1))
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            KUtils.getMessageStringDate(message)
        }
    }

    /**
     * The status is set to PLAYING first and set back to STOPPED only on IOException. reset
     * returns a used MediaPlayer to the idle state, which setDataSource requires. prepare blocks
     * the calling thread until the source is ready, then start begins playback. The first progress
     * report is queued 200 ms later. An IllegalStateException is not caught here and reaches the
     * caller.
     */
    private fun playSong(songPath: String) {
        try {
            audioPlayerStatus = PLAYING
            audioPlayer?.reset()
            audioPlayer?.setDataSource(songPath)
            audioPlayer?.prepare()
            audioPlayer?.start()
            // The completion listener is attached on every call. When the clip ends, it resets the
            // state, the icon and the listener.
            audioPlayer?.setOnCompletionListener(onCompletionListener)
            mHandler?.postDelayed(mUpdateProgress, AUDIO_PROGRESS_UPDATE_TIME)
        } catch (e: IOException) {
            audioPlayerStatus = STOPPED
            Logger.i("error playing audio" + e.message)
        }
    }

    /**
     * Fills in the time, sender name, photo and agent badge for incoming group rows. With no
     * agentJid, or one that matches no known agent, the row shows the member name and the
     * affiliation photo with the badge hidden. A matching agent shows the badge and its photo when
     * it has one, falling back to the affiliation photo.
     */
    private fun showGroupIncomingMessageDetails(
        message: Message, position: Int, imgUserPhoto: RoundedImageView,
        imgAgentBadge: ImageView, labTime: TextView, labName: TextView
    ) {
        val time = getMessageStringDate(message, position)
        val agentJid = message.agentJid
        labTime.text = time
        // Tests the text the label now holds rather than the returned string, so a null and an
        // empty date both hide the label.
        if (TextUtils.isEmpty(labTime.text)) {
            labTime.visibility = View.GONE
        } else {
            labTime.visibility = View.VISIBLE
        }
        if (TextUtils.isEmpty(agentJid)) {
            imgAgentBadge.visibility = View.GONE
            labName.text = getGroupMemberName(message.creatorJid)
            ImageLoader.loadPhoto(getAffiliation(message.creatorJid), imgUserPhoto)
        } else {
            val agent = getAgentByPhoneNumber(agentJid)
            if (agent != null) {
                imgAgentBadge.visibility = View.VISIBLE
                if (!TextUtils.isEmpty(agent.photo)) {
                    ImageLoader.loadPhoto(agent, imgUserPhoto)
                } else {
                    ImageLoader.loadPhoto(getAffiliation(message.creatorJid), imgUserPhoto)
                }
                // When the agent's phone number equals the localpart of the creator jid, the agent
                // wrote the message personally and the member name is shown. For example, an agent
                // with number 123 and creator jid 123@host match. Otherwise the agent's name
                // replaces it.
                if (agent.phoneNumber.equals(XmppStringUtils.parseLocalpart(message.creatorJid), false)) {
                    labName.text = getGroupMemberName(message.creatorJid)
                } else {
                    labName.text = agent.name
                }
            } else {
                imgAgentBadge.visibility = View.GONE
                labName.text = getGroupMemberName(message.creatorJid)
                ImageLoader.loadPhoto(getAffiliation(message.creatorJid), imgUserPhoto)
            }
        }
    }

    /**
     * Time and delivery icon for outgoing rows. The last row always shows its time, with an icon
     * chosen by status: 3 gives ic_sent, 4 or 5 ic_received, 6 ic_read, 1 or 8 ic_schedule_message
     * and 9 ic_error_message. Any other status leaves the compound drawable untouched. Earlier
     * rows always show status 8 and 9 with their icons. For all others the icon is cleared and the
     * time is shown only when KUtils returns text for the pair with the previous message.
     */
    private fun showMessageTime(position: Int, textView: TextView, message: Message) {
        // itemCount - 1 is the newest row at the end of the list. For example, with 20 items only
        // position 19 takes this branch.
        if (itemCount - 1 == position) {
            textView.visibility = View.VISIBLE
            textView.text = KUtils.getMessageStringDate(message, null)
            if (message.status == 3) {
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(FenrezaApp.INSTANCE, R.drawable.ic_sent), null)
            } else if (message.status == 5 || message.status == 4) {
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(FenrezaApp.INSTANCE, R.drawable.ic_received), null)
            } else if (message.status == 6) {
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(FenrezaApp.INSTANCE, R.drawable.ic_read), null)
            } else if (message.status == 1) {
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(FenrezaApp.INSTANCE, R.drawable.ic_schedule_message), null)
            } else if (message.status == 8) {
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(FenrezaApp.INSTANCE, R.drawable.ic_schedule_message), null)
            } else if (message.status == 9) {
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(FenrezaApp.INSTANCE, R.drawable.ic_error_message), null)
            }
        } else {
            if (message.status == 8) {
                textView.text = KUtils.getMessageStringDate(message)
                textView.visibility = View.VISIBLE
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(FenrezaApp.INSTANCE, R.drawable.ic_schedule_message), null)
            } else if (message.status == 9) {
                textView.text = KUtils.getMessageStringDate(message)
                textView.visibility = View.VISIBLE
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(FenrezaApp.INSTANCE, R.drawable.ic_error_message), null)
            } else {
                // The icon is cleared first so a recycled view cannot carry a status icon from
                // another message.
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                try {
                    val previousMessage = getItem(position - 1)
                    val time = KUtils.getMessageStringDate(message, previousMessage)
                    if (!TextUtils.isEmpty(time)) {
                        textView.text = time
                        textView.visibility = View.VISIBLE
                    } else {
                        textView.visibility = View.GONE
                    }
                } catch (e: IllegalArgumentException) {
                    val time = KUtils.getMessageStringDate(message, null)
                    if (!TextUtils.isEmpty(time)) {
                        textView.text = time
                        textView.visibility = View.VISIBLE
                    } else {
                        textView.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Header for incoming one-to-one and broadcast rows. The last row uses the single-argument
     * date, and other rows compare with the previous message. An empty time hides the label, photo
     * and badge together. With a company contact the photo is shown and the label reads "name -
     * time". A non-company contact shows the time alone with the photo and badge hidden.
     */
    private fun showP2PIncomingMessageDetails(
        message: Message,
        position: Int,
        p2pContact: Contact?,
        imgUserPhoto: RoundedImageView,
        imgAgentBadge: ImageView,
        labTime: TextView
    ) {
        var time = if (itemCount - 1 == position) KUtils.getMessageStringDate(message) else getMessageStringDate(message, position)
        if (time.isEmpty()) labTime.visibility = View.GONE else labTime.visibility = View.VISIBLE
        if (time.isEmpty()) {
            imgUserPhoto.visibility = View.GONE
            imgAgentBadge.visibility = View.GONE
        } else {
            labTime.visibility = View.VISIBLE
            p2pContact?.let {
                if (it.isCompany) {
                    imgUserPhoto.visibility = View.VISIBLE
                    val agent = getAgentByPhoneNumber(message.agentJid)
                    // The company photo is loaded first, so it stays unless an agent who did not
                    // write the message replaces it further down.
                    ImageLoader.loadPhoto(p2pContact, imgUserPhoto)
                    if (agent == null) {
                        imgAgentBadge.visibility = View.GONE
                        // With no matching agent, the label names the company. For example, a
                        // company called Shop and a time of 10:30 give "Shop - 10:30".
                        time = String.format("%s - %s", p2pContact.name, time)
                    }
                    if (agent != null) {
                        imgAgentBadge.visibility = View.VISIBLE
                        // Same creator test as the group header: the agent's phone equal to the
                        // creator jid's localpart keeps the company name and photo. A different
                        // agent puts its own name and photo in their place.
                        if (agent.phoneNumber.equals(
                                XmppStringUtils.parseLocalpart(message.creatorJid),
                                false
                            )
                        ) {
                            time = String.format("%s - %s", p2pContact.name, time)
                            ImageLoader.loadPhoto(p2pContact, imgUserPhoto)
                        } else {
                            ImageLoader.loadPhoto(agent, imgUserPhoto)
                            time = String.format("%s - %s", agent.name, time)
                        }
                    }
                } else {
                    if (time.isEmpty()) labTime.visibility = View.GONE else labTime.visibility = View.VISIBLE
                    imgUserPhoto.visibility = View.GONE
                    imgAgentBadge.visibility = View.GONE
                }
            }
            if (time.isNotEmpty()) {
                labTime.text = time
                labTime.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Reports progress as "mm:ss / <b>mm:ss</b>". For example, 75000 ms gives 1 minute and 75 -
     * 60 = 15 seconds, so "01:15". The total is 0 when the player is not playing.
     */
    private fun updatePlaytime(currentTime: Int) {
        val totalDuration = if (audioPlayer != null && audioPlayer!!.isPlaying) audioPlayer!!.duration else 0
        val currentProgress = String.format(
            "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(currentTime.toLong()),
            TimeUnit.MILLISECONDS.toSeconds(currentTime.toLong()) -
                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(currentTime.toLong()))
        )
        val duration = String.format(
            " / <b>%02d:%02d</b>",
            TimeUnit.MILLISECONDS.toMinutes(totalDuration.toLong()),
            TimeUnit.MILLISECONDS.toSeconds(totalDuration.toLong()) -
                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(totalDuration.toLong()))
        )
        val text = currentProgress + duration
        // Reached only from mUpdateProgress, which runs while the player is playing. The listener
        // receives both the formatted text and the raw position in milliseconds.
        holderCallback.onAudioPlaybackProgressChange(text, currentTime)
    }

    /**
     * A position with a header gets its own position as the id, so every header id is unique. All
     * other positions share -1.
     */
    override fun getHeaderId(position: Int): Long {
        return if (headers.containsKey(position)) {
            position.toLong()
        } else {
            -1
        }
    }

    /**
     * Derives the type code from direction, content type, broadcast flag and isGroupChat, checked
     * in this order. Content types 1 and 7 are text, 2 image, 3 audio, 4 video, 5 location and 8
     * PDF. Types 6 and 9 ignore direction. A null message, an unmatched content type or a message
     * that is neither incoming nor outgoing keeps TYPE_TEXT. For example, an incoming broadcast
     * with content type 3 in a group chat gives TYPE_BROADCAST_AUDIO (122), because the broadcast
     * flag is tested before isGroupChat.
     */
    override fun getItemViewType(position: Int): Int {
        var viewType = TYPE_TEXT
        val message = getItem(position)
        if (message != null) {
            // Incoming text splits only into group and one-to-one forms. Broadcast text stays
            // TYPE_TEXT, and that holder shows the broadcast flag itself.
            if (message.isIncoming && (message.contentType == 1 || message.contentType == 7)) {
                if (isGroupChat) {
                    viewType = TYPE_TEXT_GROUP
                }
            } else if (message.isOutgoing && (message.contentType == 1 || message.contentType == 7)) {
                // The outgoing branches never test isFromBroadcast, so outgoing messages have no
                // broadcast variant.
                viewType = TYPE_OUTGOING_TEXT
            } else if (message.isIncoming && message.contentType == 2) {
                if (message.isFromBroadcast) {
                    viewType = TYPE_BROADCAST_IMAGE
                } else {
                    if (isGroupChat) {
                        viewType = TYPE_IMAGE_GROUP
                    } else {
                        viewType = TYPE_IMAGE
                    }
                }
            } else if (message.isOutgoing && message.contentType == 2) {
                viewType = TYPE_OUTGOING_IMAGE
            } else if (message.isIncoming && message.contentType == 4) {
                if (message.isFromBroadcast) {
                    viewType = TYPE_BROADCAST_VIDEO
                } else {
                    if (isGroupChat) {
                        viewType = TYPE_VIDEO_GROUP
                    } else {
                        viewType = TYPE_VIDEO
                    }
                }
            } else if (message.isOutgoing && message.contentType == 4) {
                viewType = TYPE_OUTGOING_VIDEO
            } else if (message.isIncoming && message.contentType == 5) {
                if (message.isFromBroadcast) {
                    viewType = TYPE_BROADCAST_LOCATION
                } else {
                    if (isGroupChat) {
                        viewType = TYPE_LOCATION_GROUP
                    } else {
                        viewType = TYPE_LOCATION
                    }
                }
            } else if (message.isOutgoing && message.contentType == 5) {
                viewType = TYPE_OUTGOING_LOCATION
            } else if (message.isIncoming && message.contentType == 3) {
                if (message.isFromBroadcast) {
                    viewType = TYPE_BROADCAST_AUDIO
                } else {
                    if (isGroupChat) {
                        viewType = TYPE_AUDIO_GROUP
                    } else {
                        viewType = TYPE_AUDIO
                    }

                }
            } else if (message.isOutgoing && message.contentType == 3) {
                viewType = TYPE_OUTGOING_AUDIO
            } else if (message.contentType == 6) {
                viewType = TYPE_SHARED_COMPANY
            } else if (message.isOutgoing && message.contentType == 8) {
                viewType = TYPE_OUTGOING_PDF
            } else if (message.isIncoming && message.contentType == 8) {
                if (message.isFromBroadcast) {
                    viewType = TYPE_BROADCAST_PDF
                } else {
                    if (isGroupChat) {
                        viewType = TYPE_PDF_GROUP
                    } else {
                        viewType = TYPE_PDF

                    }
                }
            } else if (message.contentType == 9) {
                viewType = TYPE_CHAT_STATUS
            }
        }
        return viewType
    }

    /**
     * Replaces the agent list without rebinding. Rows pick up the new list on their next bind.
     */
    fun setAgentsList(agentsList: RealmList<Agent>) {
        this.agents = agentsList
    }

    /**
     * Replaces the header map and rebinds everything so headers move to their new positions.
     */
    fun setDateHeaders(headersList: MutableMap<Int, String>) {
        this.headers = headersList
        notifyDataSetChanged()
    }

    /**
     * Rebinds every row so outgoing bubbles already on screen take the new tint.
     */
    fun setOutgoingBubbleColors(color: Int, textColor: Int) {
        this.outgoingBubbleColor = color
        this.outgoingBubbleTextColor = textColor
        notifyDataSetChanged()
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): HeaderHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.date_header, parent, false)
        return HeaderHolder(view)
    }

    /**
     * A position with no entry gets null, which leaves the header text empty.
     */
    override fun onBindHeaderViewHolder(viewHolder: HeaderHolder, position: Int) {
        viewHolder.date.text = headers[position]
    }

    /**
     * getItem can return null while the Realm data is not valid, and then nothing is bound. The
     * type is computed again with getItemViewType, so the cast matches the holder that
     * onCreateViewHolder built for that code. The same listener is passed to every bind.
     */
    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        val message = getItem(position)

        message?.let {
            val type = getItemViewType(position)
            when {
                type == TYPE_TEXT -> (holder as TextMessageViewHolder).bind(it, position, holderCallback)
                type == TYPE_OUTGOING_TEXT -> (holder as TextOutgoingMessageViewHolder).bind(it, position, holderCallback)
                type == TYPE_TEXT_GROUP -> (holder as GroupTextMessageViewHolder).bind(it, position, holderCallback)
                type == TYPE_IMAGE -> (holder as ImageMessageViewHolder).bind(it, position, holderCallback)
                type == TYPE_OUTGOING_IMAGE -> (holder as ImageOutgoingMessageViewHolder).bind(it, position, holderCallback)
                type == TYPE_IMAGE_GROUP -> (holder as GroupImageMessageViewHolder).bind(it, position, holderCallback)
                type == TYPE_VIDEO -> (holder as VideoMessageViewHolder).bind(it, position, holderCallback)
                type == TYPE_OUTGOING_VIDEO -> (holder as VideoOutgoingMessageViewHolder).bind(it, position, holderCallback)
                type == TYPE_VIDEO_GROUP -> (holder as GroupVideoMessageViewHolder).bind(it, position, holderCallback)
                type == TYPE_LOCATION -> (holder as MapMessageViewHolder).bind(it, position, holderCallback)
                type == TYPE_OUTGOING_LOCATION -> (holder as MapOutgoingMessageViewHolder).bind(it, position, holderCallback)
                type == TYPE_LOCATION_GROUP -> (holder as GroupMapMessageViewHolder).bind(it, position, holderCallback)
                type == TYPE_AUDIO -> (holder as AudioMessageViewHolder).bind(it, position, holderCallback)
                type == TYPE_OUTGOING_AUDIO -> (holder as AudioOutgoingMessageViewHolder).bind(it, position, holderCallback)
                type == TYPE_AUDIO_GROUP -> (holder as GroupAudioMessageViewHolder).bind(it, position, holderCallback)
                type == TYPE_SHARED_COMPANY -> (holder as SharedCompanyViewHolder).bind(it, position, holderCallback)
                type == TYPE_OUTGOING_PDF -> (holder as PDFOutgoingMessageViewHolder).bind(it, position, holderCallback)
                type == TYPE_PDF -> (holder as PDFIncomingMessageViewHolder).bind(it, position, holderCallback)
                type == TYPE_PDF_GROUP -> (holder as GroupPDFMessageViewHolder).bind(it, position, holderCallback)
                type == TYPE_CHAT_STATUS -> (holder as ChatStatusViewHolder).bind(it, position, holderCallback)
                type == TYPE_BROADCAST_IMAGE -> (holder as ImageBroadcastMessageViewHolder).bind(it, position, holderCallback)
                type == TYPE_BROADCAST_LOCATION -> (holder as MapBroadcastMessageViewHolder).bind(it, position, holderCallback)
                type == TYPE_BROADCAST_PDF -> (holder as PDFBroadcastMessageViewHolder).bind(it, position, holderCallback)
                type == TYPE_BROADCAST_VIDEO -> (holder as BroadcastVideoMessageViewHolder).bind(it, position, holderCallback)
                type == TYPE_BROADCAST_AUDIO -> (holder as BroadcastAudioMessageViewHolder).bind(it, position, holderCallback)
                else -> (holder as TextMessageViewHolder).bind(it, position, holderCallback)
            }
        }
    }

    /**
     * One listener serves every audio play button. It reads the adapter position and the message
     * source from tags set during bind. Any clip currently playing, even one from another row, is
     * paused. Otherwise this row's clip is started from the beginning through playSong.
     */
    private val PlayButtonOnClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            // The index tag holds the position recorded at bind time, and the source tag decides
            // between white and black icons.
            val index = view?.getTag(R.id.tag_index)!! as Int
            val source = view.getTag(R.id.tag_source) as Int

            val message = getItem(index)
            // The id is recorded before the state changes, so the rebind at the end shows the
            // pause icon on this row.
            currentMessageId = if (message != null) {
                message.id
            } else {
                null
            }
            butPlay = view as ImageView
            try {
                // The player's own state decides between pausing and playing, not this row. A tap
                // on a second row while a first one plays therefore pauses the first clip.
                if (audioPlayer!!.isPlaying) {
                    audioPlayerStatus = PAUSE
                    audioPlayer?.pause()
                    // Source 1 gets the white icon set and source 2 the black one. Any other value
                    // leaves the icon as it is.
                    when (source) {
                        1 -> butPlay?.setImageResource(R.drawable.ic_play_circle_filled_white_36dp)
                        2 -> butPlay?.setImageResource(R.drawable.ic_play_circle_filled_black_36dp)
                    }
                } else {
                    when (source) {
                        1 -> butPlay?.setImageResource(R.drawable.ic_pause_circle_filled_white_36dp)
                        2 -> butPlay?.setImageResource(R.drawable.ic_pause_circle_filled_black_36dp)
                    }
                    // The body holds the path handed to setDataSource, so an empty body skips
                    // playback.
                    if (!TextUtils.isEmpty(getItem(index)?.body)) {
                        playSong(getItem(index)?.body!!)
                    }
                }
                // Rebinds all rows so each audio holder redraws its icon from audioPlayerStatus
                // and currentMessageId.
                notifyDataSetChanged()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Runs when a clip finishes. It marks the state STOPPED, rebinds every row, tells the listener
     * and turns the last tapped button back to a play icon chosen by its source tag.
     * mUpdateProgress stops by itself because isPlaying is now false.
     */
    private val onCompletionListener = MediaPlayer.OnCompletionListener {
        audioPlayerStatus = STOPPED
        notifyDataSetChanged()
        holderCallback.onAudioPlaybackCompleted()
        butPlay?.let {
            val source = it.getTag(R.id.tag_source) as Int
            when (source) {
                1 -> it.setImageResource(R.drawable.ic_play_circle_filled_white_36dp)
                2 -> it.setImageResource(R.drawable.ic_play_circle_filled_black_36dp)
            }
        }
    }

    /**
     * Reports the current position and then queues itself again. Once the player stops playing,
     * whether paused or finished, it does not repost, so the loop ends until playSong starts a new
     * one.
     */
    private val mUpdateProgress: Runnable = object : Runnable {
        override fun run() {
            if (mHandler != null && audioPlayer!!.isPlaying) {
                updatePlaytime(audioPlayer!!.currentPosition)
                mHandler?.postDelayed(this, AUDIO_PROGRESS_UPDATE_TIME)
            }
        }
    }

    /**
     * Holds the date label of a sticky header.
     */
    class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var date = itemView.findViewById(R.id.date) as TextView
    }

    /**
     * Shared base type so the adapter can be typed over all holders. It holds no state, and each
     * subclass has its own bind.
     */
    open class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * An inner class, so it can reach p2pContact and the adapter's helpers. The broadcast flag is
     * set both ways on every bind, so recycled views never keep a stale flag.
     */
    inner class TextMessageViewHolder(private val view: View) : MessageViewHolder(view) {
        fun bind(message: Message, position: Int, itemCallback: MessageListListener) {
            view.apply {
                findViewById<AppCompatImageView>(R.id.flagBroadcastText).visibility =
                    if (message.isFromBroadcast) View.VISIBLE else View.GONE
                findViewById<TextView>(R.id.labMessage).text = message.body

                // Runs after the body is assigned, so it receives the TextView already holding
                // this message's text.
                FormatterViewCompat.applyFormatting(findViewById(R.id.labMessage))

                val imgPhoto = findViewById<RoundedImageView>(R.id.imgUserPhotoText)
                val imgAgentBadge = findViewById<RoundedImageView>(R.id.imgAgentBadgeText)
                val labTime = findViewById<TextView>(R.id.labTimeTexIncoming)
                showP2PIncomingMessageDetails(message, position, p2pContact, imgPhoto, imgAgentBadge, labTime)
                // The label and the container both forward long presses. The callback's Boolean
                // becomes the listener's return value, which tells Android whether the press was
                // consumed.
                findViewById<TextView>(R.id.labMessage).setOnLongClickListener {
                    itemCallback.onMessageLongClick(message)
                }
                findViewById<LinearLayout>(R.id.textMessageContainer).setOnLongClickListener {
                    itemCallback.onMessageLongClick(message)
                }
            }
        }
    }

    /**
     * Group variant of the incoming text row. It uses the group header, which adds the sender name
     * label.
     */
    inner class GroupTextMessageViewHolder(private val view: View) : MessageViewHolder(view) {
        fun bind(message: Message, position: Int, itemCallback: MessageListListener) {
            view.apply {
                findViewById<TextView>(R.id.labTextGroup).text = message.body

                FormatterViewCompat.applyFormatting(findViewById(R.id.labTextGroup))

                val imgPhoto = findViewById<RoundedImageView>(R.id.imgUserPhotoTextGroup)
                val imgAgent = findViewById<RoundedImageView>(R.id.iconAgentTextGroup)
                val labTime = findViewById<TextView>(R.id.labTimeTextGroup)
                val labName = findViewById<TextView>(R.id.labNameTextGroup)
                showGroupIncomingMessageDetails(message, position, imgPhoto, imgAgent, labTime, labName)
                findViewById<TextView>(R.id.labTextGroup).setOnLongClickListener {
                    itemCallback.onMessageLongClick(message)
                }
                findViewById<LinearLayout>(R.id.textMessageContainerGroup).setOnLongClickListener {
                    itemCallback.onMessageLongClick(message)
                }
            }
        }
    }

    /**
     * Outgoing text row. The bubble is tinted with outgoingBubbleColor, and the time and delivery
     * icon come from showMessageTime.
     */
    inner class TextOutgoingMessageViewHolder(private val view: View) : MessageViewHolder(view) {
        fun bind(message: Message, position: Int, itemCallback: MessageListListener) {
            view.apply {
                findViewById<LinearLayout>(R.id.messageContainerOutgoingText).setBackgroundTintList(
                    ColorStateList.valueOf(outgoingBubbleColor)
                )
                findViewById<TextView>(R.id.labMessageOutgoing).text = message.body

                FormatterViewCompat.applyFormatting(findViewById(R.id.labMessageOutgoing))
                val labTime = findViewById<TextView>(R.id.labTimeTextOutgoing)
                showMessageTime(position, labTime, message)
                findViewById<TextView>(R.id.labMessageOutgoing).setOnLongClickListener {
                    itemCallback.onMessageLongClick(message)
                }
                findViewById<LinearLayout>(R.id.messageContainerOutgoingText).setOnLongClickListener {
                    itemCallback.onMessageLongClick(message)
                }
            }
        }
    }

    /**
     * Outgoing PDF row. The body is shown as the file name. Status 9, which also shows the error
     * icon, reveals an upload button that sends the message to onUploadMediaMessageClick.
     */
    inner class PDFOutgoingMessageViewHolder(private val view: View) : MessageViewHolder(view) {

        fun bind(message: Message, position: Int, itemCallback: MessageListListener) {
            view.apply {
                findViewById<TextView>(R.id.labFileNameOutgoing).text = message.body
                val labTime = findViewById<TextView>(R.id.labTimePDFOutgoing)
                showMessageTime(position, labTime, message)
                view.setOnClickListener {
                    itemCallback.onPDFMessageClick(message)
                }
                // Inside apply this refers to the row view, so the long press is attached to the
                // whole item.
                setOnLongClickListener {
                    itemCallback.onMessageLongClick(message)
                }
                if (message.status == 9) {
                    findViewById<ImageView>(R.id.butUploadPDFOutgoing).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.butUploadPDFOutgoing).setOnClickListener {
                        itemCallback.onUploadMediaMessageClick(message)
                    }
                } else {
                    findViewById<ImageView>(R.id.butUploadPDFOutgoing).visibility = View.GONE
                }
            }
        }

    }

    /**
     * Incoming one-to-one PDF row. The caption comes from text and the file name from body.
     */
    inner class PDFIncomingMessageViewHolder(private val view: View) : MessageViewHolder(view) {
        fun bind(message: Message, position: Int, itemCallback: MessageListListener) {
            view.apply {
                findViewById<TextView>(R.id.labCaptionPDF).text = message.text
                if (!message.text.isNullOrBlank()) {
                    findViewById<TextView>(R.id.labCaptionPDF).visibility = View.VISIBLE
                }
                findViewById<TextView>(R.id.labFileNamePDFIncoming).text = message.body
                val imgPhoto = findViewById<RoundedImageView>(R.id.imgUserPhotoPDF)
                val imgAgentBadge = findViewById<RoundedImageView>(R.id.imgAgentPDFIncoming)
                val labTime = findViewById<TextView>(R.id.labTimePDFIncoming)
                showP2PIncomingMessageDetails(message, position, p2pContact, imgPhoto, imgAgentBadge, labTime)
                view.setOnClickListener {
                    itemCallback.onPDFMessageClick(message)
                }
                setOnLongClickListener {
                    itemCallback.onMessageLongClick(message)
                }
            }
        }

    }

    /**
     * Broadcast PDF row. Unlike the plain incoming row, the caption is hidden again when blank, so
     * a recycled view cannot keep an old caption visible.
     */
    inner class PDFBroadcastMessageViewHolder(private val view: View) : MessageViewHolder(view) {
        fun bind(message: Message, position: Int, itemCallback: MessageListListener) {
            view.apply {
                findViewById<TextView>(R.id.labCaption).text = message.text
                if (message.text.isNullOrBlank()) {
                    findViewById<TextView>(R.id.labCaption).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.labCaption).visibility = View.VISIBLE
                }
                findViewById<TextView>(R.id.labFileNamePDFIncoming).text = message.body
                val imgPhoto = findViewById<RoundedImageView>(R.id.imgUserPhotoPDF)
                val imgAgentBadge = findViewById<RoundedImageView>(R.id.imgAgentPDFIncoming)
                val labTime = findViewById<TextView>(R.id.labTimePDFIncoming)
                showP2PIncomingMessageDetails(
                    message,
                    position,
                    p2pContact,
                    imgPhoto,
                    imgAgentBadge,
                    labTime
                )
                view.setOnClickListener {
                    itemCallback.onPDFMessageClick(message)
                }
                setOnLongClickListener {
                    itemCallback.onMessageLongClick(message)
                }
            }
        }

    }

    /**
     * Group PDF row, using the group header with the sender name.
     */
    inner class GroupPDFMessageViewHolder(private val view: View) : MessageViewHolder(view) {

        fun bind(message: Message, position: Int, itemCallback: MessageListListener) {
            view.apply {
                findViewById<TextView>(R.id.labCaptionPDFGroup).text = message.text
                if (!message.text.isNullOrBlank()) {
                    findViewById<TextView>(R.id.labCaptionPDFGroup).visibility = View.VISIBLE
                }
                findViewById<TextView>(R.id.labFileNameGroup).text = message.body
                val imgPhoto = findViewById<RoundedImageView>(R.id.imgUserPhotoPDFGroup)
                val imgAgentBadge = findViewById<RoundedImageView>(R.id.iconAgentPDFGroup)
                val labTime = findViewById<TextView>(R.id.labTimePDFGroup)
                val labName = findViewById<TextView>(R.id.labNamePDFGroup)
                showGroupIncomingMessageDetails(
                    message,
                    position,
                    imgPhoto,
                    imgAgentBadge,
                    labTime,
                    labName
                )
                view.setOnClickListener {
                    itemCallback.onPDFMessageClick(message)
                }
                setOnLongClickListener {
                    itemCallback.onMessageLongClick(message)
                }
            }
        }

    }

    /**
     * Chooses the image source in order. A mediaId that is an http or https URL is loaded directly
     * and the download button is hidden. Otherwise, when body names an existing local file, that
     * file is shown and a tap opens it through onImageMessageClick. Otherwise a non-empty
     * mediaData is shown as a preview with a visible download button that starts MediaDownloader.
     * Only the local-file branch wires the tap to open the image.
     */
    inner class ImageMessageViewHolder(private val view: View) : MessageViewHolder(view) {
        fun bind(message: Message, position: Int, itemCallback: MessageListListener) {
            view.apply {
                findViewById<TextView>(R.id.labCaptionImage).text = message.text
                if (!message.text.isNullOrBlank()) {
                    findViewById<TextView>(R.id.labCaptionImage).visibility = View.VISIBLE
                }
                findViewById<ImageView>(R.id.imgPictureIncoming).setOnLongClickListener {
                    itemCallback.onMessageLongClick(message)
                }
                if (!TextUtils.isEmpty(message.mediaId) && (URLUtil.isHttpsUrl(message.mediaId) || URLUtil.isHttpUrl(message.mediaId))) {
                    findViewById<ImageView>(R.id.butPictureDownload).visibility = View.GONE
                    // Each Glide load is scaled to 200 by 200 and then center-cropped to fill the
                    // view.
                    Glide.with(view)
                        .load(message.mediaId)
                        .override(200, 200)
                        .centerCrop()
                        .into(findViewById(R.id.imgPictureIncoming))
                } else if (!TextUtils.isEmpty(message.body)) {
                    if (MediaUtils.mediaFilesExists(message.body)) {
                        try {
                            Glide.with(view)
                                .load(message.body)
                                .override(200, 200)
                                .centerCrop()
                                .into(findViewById(R.id.imgPictureIncoming))
                        } catch (e: Exception) {
                            e.printStackTrace()
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }
                        findViewById<ImageView>(R.id.butPictureDownload).visibility = View.GONE
                        findViewById<ImageView>(R.id.imgPictureIncoming).setOnClickListener {
                            itemCallback.onImageMessageClick(message)
                        }
                    } else if (!TextUtils.isEmpty(message.mediaData)) {
                        try {
                            Glide.with(view)
                                .load(message.mediaData)
                                .override(200, 200)
                                .centerCrop()
                                .into(findViewById(R.id.imgPictureIncoming))
                        } catch (e: Exception) {
                            e.printStackTrace()
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }
                        findViewById<ImageView>(R.id.butPictureDownload).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.butPictureDownload).setOnClickListener {
                            MediaDownloader.startMediaDownload(FenrezaApp.INSTANCE, message)
                        }
                    }
                }

                val imgPhoto = findViewById<RoundedImageView>(R.id.imgUserPhotoImage)
                val imgAgent = findViewById<RoundedImageView>(R.id.imgAgentBadgeImage)
                val labTime = findViewById<TextView>(R.id.labTimeImageIncoming)
                showP2PIncomingMessageDetails(message, position, p2pContact, imgPhoto, imgAgent, labTime)
            }
        }
    }

    /**
     * Broadcast image row with the same source order as the one-to-one image row. It also toggles
     * the broadcast flag and hides blank captions.
     */
    inner class ImageBroadcastMessageViewHolder(private val view: View) :
        MessageViewHolder(view) {
        fun bind(message: Message, position: Int, itemCallback: MessageListListener) {
            view.apply {
                findViewById<AppCompatImageView>(R.id.flagBroadcast).visibility =
                    if (message.isFromBroadcast) View.VISIBLE else View.GONE
                findViewById<TextView>(R.id.labCaption).text = message.text
                if (message.text.isNullOrBlank()) {
                    findViewById<TextView>(R.id.labCaption).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.labCaption).visibility = View.VISIBLE
                }
                findViewById<ImageView>(R.id.imgPictureIncoming).setOnLongClickListener {
                    itemCallback.onMessageLongClick(message)
                }
                if (!TextUtils.isEmpty(message.mediaId) && (URLUtil.isHttpsUrl(message.mediaId) || URLUtil.isHttpUrl(message.mediaId))) {
                    findViewById<ImageView>(R.id.butPictureDownload).visibility = View.GONE
                    Glide.with(view)
                        .load(message.mediaId)
                        .override(200, 200)
                        .centerCrop()
                        .into(findViewById(R.id.imgPictureIncoming))
                } else if (!TextUtils.isEmpty(message.body)) {
                    if (MediaUtils.mediaFilesExists(message.body)) {
                        try {
                            Glide.with(view)
                                .load(message.body)
                                .override(200, 200)
                                .centerCrop()
                                .into(findViewById(R.id.imgPictureIncoming))
                        } catch (e: Exception) {
                            e.printStackTrace()
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }
                        findViewById<ImageView>(R.id.butPictureDownload).visibility = View.GONE
                        findViewById<ImageView>(R.id.imgPictureIncoming).setOnClickListener {
                            itemCallback.onImageMessageClick(message)
                        }
                    } else if (!TextUtils.isEmpty(message.mediaData)) {
                        try {
                            Glide.with(view)
                                .load(message.mediaData)
                                .override(200, 200)
                                .centerCrop()
                                .into(findViewById(R.id.imgPictureIncoming))
                        } catch (e: Exception) {
                            e.printStackTrace()
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }
                        findViewById<ImageView>(R.id.butPictureDownload).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.butPictureDownload).setOnClickListener {
                            MediaDownloader.startMediaDownload(FenrezaApp.INSTANCE, message)
                        }
                    }
                }

                val imgPhoto = findViewById<RoundedImageView>(R.id.imgUserPhotoImage)
                val imgAgent = findViewById<RoundedImageView>(R.id.imgAgentBadgeImage)
                val labTime = findViewById<TextView>(R.id.labTimeImageIncoming)
                showP2PIncomingMessageDetails(
                    message,
                    position,
                    p2pContact,
                    imgPhoto,
                    imgAgent,
                    labTime
                )
            }
        }
    }

    /**
     * Group image row. It has no URL branch, so only a local file in body or the mediaData preview
     * is shown, at 300 by 300. In the local-file branch, hiding the download button and wiring the
     * tap sit inside the try, so a failed load skips them.
     */
    inner class GroupImageMessageViewHolder(private val view: View) : MessageViewHolder(view) {
        fun bind(message: Message, position: Int, itemCallback: MessageListListener) {
            view.apply {
                findViewById<TextView>(R.id.labCaptionImageGroup).text = message.text
                if (!message.text.isNullOrBlank()) {
                    findViewById<TextView>(R.id.labCaptionImageGroup).visibility = View.VISIBLE
                }
                view.setOnLongClickListener {
                    itemCallback.onMessageLongClick(message)
                }
                if (!TextUtils.isEmpty(message.body)) {
                    if (MediaUtils.mediaFilesExists(message.body)) {
                        try {
                            Glide.with(view)
                                .load(message.body)
                                .override(300, 300)
                                .centerCrop()
                                .into(findViewById(R.id.imgPictureGroup))
                            findViewById<ImageView>(R.id.butPictureDownloadGroup).visibility =
                                View.GONE
                            findViewById<ImageView>(R.id.imgPictureGroup).setOnClickListener {
                                itemCallback.onImageMessageClick(message)
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }
                    } else if (!TextUtils.isEmpty(message.mediaData)) {
                        try {
                            Glide.with(view)
                                .load(message.mediaData)
                                .override(300, 300)
                                .centerCrop()
                                .into(findViewById(R.id.imgPictureGroup))
                        } catch (e: Exception) {
                            e.printStackTrace()
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }
                        findViewById<ImageView>(R.id.butPictureDownloadGroup).visibility =
                            View.VISIBLE
                        findViewById<ImageView>(R.id.butPictureDownloadGroup).setOnClickListener {
                            MediaDownloader.startMediaDownload(FenrezaApp.INSTANCE, message)
                        }
                    }
                }
                val imgPhoto = findViewById<RoundedImageView>(R.id.imgUserPhotoImageGroup)
                val imgAgent = findViewById<RoundedImageView>(R.id.iconAgentImageGroup)
                val labTime = findViewById<TextView>(R.id.labTimeImageGroup)
                val labName = findViewById<TextView>(R.id.labNameImageGroup)
                showGroupIncomingMessageDetails(message, position, imgPhoto, imgAgent, labTime, labName)
            }
        }
    }

    /**
     * Outgoing image row. It always loads mediaData and always wires the tap to
     * onImageMessageClick.
     */
    inner class ImageOutgoingMessageViewHolder(private val view: View) : MessageViewHolder(view) {
        fun bind(message: Message, position: Int, itemCallback: MessageListListener) {
            view.apply {
                try {
                    Glide.with(view)
                        .load(message.mediaData)
                        .override(300, 300)
                        .centerCrop()
                        .into(findViewById(R.id.imgPicture))
                } catch (e: Exception) {
                    e.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
                view.setOnLongClickListener {
                    itemCallback.onMessageLongClick(message)
                }
                findViewById<ImageView>(R.id.imgPicture).setOnClickListener {
                    itemCallback.onImageMessageClick(message)
                }
                val labTime = findViewById<TextView>(R.id.labTimeImageOutgoing)
                showMessageTime(position, labTime, message)
                if (message.status == 9) {
                    findViewById<ImageView>(R.id.butUploadImage).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.butUploadImage).setOnClickListener {
                        // Uses the adapter's holderCallback rather than itemCallback. These are
                        // the same object, because onBindViewHolder passes holderCallback into
                        // every bind.
                        holderCallback.onUploadMediaMessageClick(message)
                    }
                } else {
                    findViewById<ImageView>(R.id.butUploadImage).visibility = View.GONE
                }
            }
        }
    }

    /**
     * Incoming video row. mediaData is treated as a local file path, and the preview is loaded
     * only when that file exists. The whole row opens the video on tap.
     */
    inner class VideoMessageViewHolder(private val view: View) : MessageViewHolder(view) {
        fun bind(message: Message, position: Int, itemCallback: MessageListListener) {
            view.apply {
                findViewById<TextView>(R.id.labCaptionVideo).text = message.text
                if (!message.text.isNullOrBlank()) {
                    findViewById<TextView>(R.id.labCaptionVideo).visibility = View.VISIBLE
                }
                val video = File(message.mediaData)
                if (video.exists()) {
                    try {
                        // Glide is given the video file itself and draws a still from it as the
                        // preview.
                        Glide.with(view)
                            .load(video)
                            .into(findViewById(R.id.imgVideoPreviewIncoming))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                }
                val imgPhoto = findViewById<RoundedImageView>(R.id.imgUserPhotoVideo)
                val imgAgent = findViewById<RoundedImageView>(R.id.imgAgentBadgeVideo)
                val labTime = findViewById<TextView>(R.id.labTimeVideoIncoming)
                showP2PIncomingMessageDetails(
                    message,
                    position,
                    p2pContact,
                    imgPhoto,
                    imgAgent,
                    labTime
                )
                view.setOnClickListener {
                    itemCallback.onVideoMessageClick(message)
                }
                view.setOnLongClickListener {
                    itemCallback.onMessageLongClick(message)
                }
            }
        }
    }

    /**
     * Broadcast video row. It matches the incoming video row but also toggles the broadcast flag
     * and hides blank captions.
     */
    inner class BroadcastVideoMessageViewHolder(private val view: View) : MessageViewHolder(view) {
        fun bind(message: Message, position: Int, itemCallback: MessageListListener) {
            view.apply {
                findViewById<TextView>(R.id.labCaption).text = message.text
                findViewById<AppCompatImageView>(R.id.flagBroadcast).visibility =
                    if (message.isFromBroadcast) View.VISIBLE else View.GONE
                if (message.text.isNullOrBlank()) {
                    findViewById<TextView>(R.id.labCaption).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.labCaption).visibility = View.VISIBLE
                }
                val video = File(message.mediaData)
                if (video.exists()) {
                    try {
                        Glide.with(view)
                            .load(video)
                            .into(findViewById(R.id.imgVideoPreviewIncoming))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                }
                val imgPhoto = findViewById<RoundedImageView>(R.id.imgUserPhotoVideo)
                val imgAgent = findViewById<RoundedImageView>(R.id.imgAgentBadgeVideo)
                val labTime = findViewById<TextView>(R.id.labTimeVideoIncoming)
                showP2PIncomingMessageDetails(
                    message,
                    position,
                    p2pContact,
                    imgPhoto,
                    imgAgent,
                    labTime
                )
                view.setOnClickListener {
                    itemCallback.onVideoMessageClick(message)
                }
                view.setOnLongClickListener {
                    itemCallback.onMessageLongClick(message)
                }
            }
        }
    }

    /**
     * Group video row. The preview goes into imgPictureGroup, and the group header shows the
     * sender name.
     */
    inner class GroupVideoMessageViewHolder(private val view: View) : MessageViewHolder(view) {
        fun bind(message: Message, position: Int, itemCallback: MessageListListener) {
            view.apply {
                findViewById<TextView>(R.id.labCaptionVideoGroup).text = message.text
                if (!message.text.isNullOrBlank()) {
                    findViewById<TextView>(R.id.labCaptionVideoGroup).visibility = View.VISIBLE
                }
                val video = File(message.mediaData)
                if (video.exists()) {
                    try {
                        Glide.with(view)
                            .load(video)
                            .into(findViewById(R.id.imgPictureGroup))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                }
                val imgPhoto = findViewById<RoundedImageView>(R.id.imgUserPhotoVideoGroup)
                val imgAgent = findViewById<RoundedImageView>(R.id.iconAgentVideoGroup)
                val labTime = findViewById<TextView>(R.id.labTimeVideoGroup)
                val labName = findViewById<TextView>(R.id.labNameVideoGroup)
                showGroupIncomingMessageDetails(message, position, imgPhoto, imgAgent, labTime, labName)
                view.setOnLongClickListener {
                    itemCallback.onMessageLongClick(message)
                }
                view.setOnClickListener {
                    itemCallback.onVideoMessageClick(message)
                }
            }
        }
    }

    /**
     * Outgoing video row. Status 9 swaps the play overlay for an upload button, and any other
     * status shows the play overlay and hides the upload button.
     */
    inner class VideoOutgoingMessageViewHolder(private val view: View) : MessageViewHolder(view) {
        fun bind(message: Message, position: Int, itemCallback: MessageListListener) {
            view.apply {
                val video = File(message.mediaData)
                if (video.exists()) {
                    try {
                        Glide.with(view)
                            .load(video)
                            .into(findViewById(R.id.imgPreviewOutgoing))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                }
                val labTime = findViewById<TextView>(R.id.labTimeVideoOutgoing)
                showMessageTime(position, labTime, message)
                view.setOnClickListener {
                    itemCallback.onVideoMessageClick(message)
                }
                view.setOnLongClickListener {
                    itemCallback.onMessageLongClick(message)
                }
                if (message.status == 9) {
                    findViewById<ImageView>(R.id.butUploadVideoOutgoing).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.imgPlayOutgoing).visibility = View.GONE
                    findViewById<ImageView>(R.id.butUploadVideoOutgoing).setOnClickListener {
                        holderCallback.onUploadMediaMessageClick(message)
                    }
                } else {
                    findViewById<ImageView>(R.id.butUploadVideoOutgoing).visibility = View.GONE
                    findViewById<ImageView>(R.id.imgPlayOutgoing).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Incoming location row. body must be JSON with a "data" object, whose optional "address"
     * fills the place line. A body that is not JSON, or has no "data", throws JSONException. That
     * skips the map image but the header below is still bound.
     */
    inner class MapMessageViewHolder(private val view: View) : MessageViewHolder(view) {
        fun bind(message: Message, position: Int, itemCallback: MessageListListener) {
            view.apply {
                findViewById<TextView>(R.id.labCaptionLocation).text = message.text
                if (!message.text.isNullOrBlank()) {
                    findViewById<TextView>(R.id.labCaptionLocation).visibility = View.VISIBLE
                }
                try {
                    val locationJsonObj = JSONObject(message.body)
                    val data = locationJsonObj.getJSONObject("data")
                    when {
                        // optString returns an empty string for a missing key, so a missing
                        // address hides the place container instead of throwing.
                        TextUtils.isEmpty(data.optString("address")) -> findViewById<LinearLayout>(R.id.placeNameContainerIncoming).visibility = View.GONE
                        else -> {
                            findViewById<LinearLayout>(R.id.placeNameContainerIncoming).visibility = View.VISIBLE
                            val address = data.optString("address")
                            findViewById<TextView>(R.id.labPlaceAddressIncoming).text = address
                        }
                    }
                    // mediaData that is already an http or https URL is used as is. Anything else
                    // is treated as an object key and a presigned URL is generated for it.
                    val mapImgUrl: String = if (!TextUtils.isEmpty(message.mediaData) && (URLUtil.isHttpsUrl(message.mediaData) || URLUtil.isHttpUrl(message.mediaData))) {
                        message.mediaData
                    } else {
                        // The expiry is computed in UTC as now plus seven days minus one hour. For
                        // example, a bind at day D 12:00 UTC gives an expiry of day D+7 11:00 UTC.
                        val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                        calendar.add(Calendar.DAY_OF_MONTH, 7) // Add seven days to the current date
                        calendar.add(Calendar.HOUR, -1) // Subtract 1 hour from the current date
                        Utilities.getS3Client().generatePresignedUrl("twnelusermedia", message.mediaData, calendar.time).toString()
                    }
                    Glide.with(view)
                        .load(mapImgUrl)
                        .centerCrop()
                        .into(findViewById(R.id.imgMapIncoming))
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }
                val imgPhoto = findViewById<RoundedImageView>(R.id.imgUserPhotoLocation)
                val imgAgent = findViewById<RoundedImageView>(R.id.imgAgentBadgeLocation)
                val labTime = findViewById<TextView>(R.id.labTimeLocationIncoming)
                showP2PIncomingMessageDetails(
                    message,
                    position,
                    p2pContact,
                    imgPhoto,
                    imgAgent,
                    labTime
                )
                view.setOnLongClickListener {
                    itemCallback.onMessageLongClick(message)
                }
                view.setOnClickListener {
                    itemCallback.onMapMessageClick(message)
                }
            }
        }
    }

    /**
     * Broadcast location row, with the same JSON and URL handling as the one-to-one map row. It
     * also toggles the broadcast flag and hides blank captions.
     */
    inner class MapBroadcastMessageViewHolder(private val view: View) : MessageViewHolder(view) {
        fun bind(message: Message, position: Int, itemCallback: MessageListListener) {
            view.apply {
                findViewById<TextView>(R.id.labCaption).text = message.text
                findViewById<AppCompatImageView>(R.id.flagBroadcast).visibility =
                    if (message.isFromBroadcast) View.VISIBLE else View.GONE
                if (message.text.isNullOrBlank()) {
                    findViewById<TextView>(R.id.labCaption).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.labCaption).visibility = View.VISIBLE
                }
                try {
                    val locationJsonObj = JSONObject(message.body)
                    val data =
                        locationJsonObj.getJSONObject("data")
                    when {
                        TextUtils.isEmpty(data.optString("address")) -> findViewById<LinearLayout>(R.id.placeNameContainerIncoming).visibility = View.GONE
                        else -> {
                            findViewById<LinearLayout>(R.id.placeNameContainerIncoming).visibility = View.VISIBLE
                            val address = data.optString("address")
                            findViewById<TextView>(R.id.labPlaceAddressIncoming).text = address
                        }
                    }
                    val mapImgUrl: String =
                        if (!TextUtils.isEmpty(message.mediaData) && (URLUtil.isHttpsUrl(
                                message.mediaData
                            ) || URLUtil.isHttpUrl(message.mediaData))
                        ) {
                            message.mediaData
                        } else {
                            val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                            calendar.add(Calendar.DAY_OF_MONTH, 7) // Add seven days to the current date
                            calendar.add(Calendar.HOUR, -1) // Subtract 1 hour from the current date
                            Utilities.getS3Client().generatePresignedUrl(
                                "twnelusermedia",
                                message.mediaData,
                                calendar.time
                            ).toString()
                        }
                    Glide.with(view)
                        .load(mapImgUrl)
                        .centerCrop()
                        .into(findViewById(R.id.imgMapIncoming))
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }
                val imgPhoto = findViewById<RoundedImageView>(R.id.imgUserPhotoLocation)
                val imgAgent = findViewById<RoundedImageView>(R.id.imgAgentBadgeLocation)
                val labTime = findViewById<TextView>(R.id.labTimeLocationIncoming)
                showP2PIncomingMessageDetails(
                    message,
                    position,
                    p2pContact,
                    imgPhoto,
                    imgAgent,
                    labTime
                )
                view.setOnLongClickListener {
                    itemCallback.onMessageLongClick(message)
                }
                view.setOnClickListener {
                    itemCallback.onMapMessageClick(message)
                }
            }
        }
    }

    /**
     * Group location row. The caption is set after the JSON parse, so a body that is not JSON also
     * skips setting the caption.
     */
    inner class GroupMapMessageViewHolder(private val view: View) : MessageViewHolder(view) {
        fun bind(message: Message, position: Int, itemCallback: MessageListListener) {
            view.apply {
                try {
                    val locationJsonObj = JSONObject(message.body)
                    findViewById<TextView>(R.id.labCaptionLocationGroup).text = message.text
                    if (!message.text.isNullOrBlank()) {
                        findViewById<TextView>(R.id.labCaptionLocationGroup).visibility = View.VISIBLE
                    }
                    val data = locationJsonObj.getJSONObject("data")
                    when {
                        TextUtils.isEmpty(data.optString("address")) -> findViewById<LinearLayout>(R.id.placeNameContainerGroup).visibility = View.GONE
                        else -> {
                            findViewById<LinearLayout>(R.id.placeNameContainerGroup).visibility = View.VISIBLE
                            val address = data.optString("address")
                            findViewById<TextView>(R.id.labPlaceAddressGroup).text = address
                        }
                    }
                    val mapImgUrl =
                        if (!TextUtils.isEmpty(message.mediaData) && (URLUtil.isHttpsUrl(
                                message.mediaData
                            ) || URLUtil.isHttpUrl(message.mediaData))
                        ) {
                            message.mediaData
                        } else {
                            val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                            calendar.add(Calendar.DAY_OF_MONTH, 7) // Add seven days to the current date
                            calendar.add(Calendar.HOUR, -1) // Subtract 1 hour from the current date
                            Utilities.getS3Client().generatePresignedUrl(
                                "twnelusermedia",
                                message.mediaData,
                                calendar.time
                            ).toString()
                        }
                    Glide.with(view)
                        .load(mapImgUrl)
                        .centerCrop()
                        .into(findViewById(R.id.imgMapGroup))
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }
                val imgPhoto = findViewById<RoundedImageView>(R.id.imgUserPhotoLocationGroup)
                val imgAgent = findViewById<RoundedImageView>(R.id.iconAgentLocationGroup)
                val labTime = findViewById<TextView>(R.id.labTimeLocationGroup)
                val labName = findViewById<TextView>(R.id.labNameLocationGroup)
                showGroupIncomingMessageDetails(
                    message,
                    position,
                    imgPhoto,
                    imgAgent,
                    labTime,
                    labName
                )
                view.setOnLongClickListener {
                    itemCallback.onMessageLongClick(message)
                }
                view.setOnClickListener {
                    itemCallback.onMapMessageClick(message)
                }
            }
        }
    }

    /**
     * Outgoing location row. getString throws JSONException when "address" is missing, unlike the
     * optString used for incoming rows. Because the map load sits in the same block, a missing
     * address also skips the map. The map image is loaded from mediaData with no URL check or
     * signing.
     */
    inner class MapOutgoingMessageViewHolder(private val view: View): MessageViewHolder(view) {
        fun bind(message: Message, position: Int, itemCallback: MessageListListener) {
            view.apply {
                try {
                    JSONObject(message.body).apply {
                        val data = getJSONObject("data")
                        val address = data.getString("address")
                        when {
                            TextUtils.isEmpty(address) -> findViewById<LinearLayout>(R.id.placeNameContainer).visibility = View.GONE
                            else -> {
                                findViewById<LinearLayout>(R.id.placeNameContainer).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.labPlaceAddressOutgoing).text = address
                            }
                        }
                        Glide.with(view)
                            .load(message.mediaData)
                            .centerCrop()
                            .into(findViewById(R.id.imgMapOutgoing))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }
                val labTime = findViewById<TextView>(R.id.labTimeMapOutgoing)
                showMessageTime(position, labTime, message)
                view.setOnClickListener {
                    itemCallback.onMapMessageClick(message)
                }
                view.setOnLongClickListener {
                    itemCallback.onMessageLongClick(message)
                }
            }
        }
    }

    /**
     * Incoming one-to-one audio row. The playback controls are set up only when body, the playback
     * path, is non-empty.
     */
    inner class AudioMessageViewHolder(private val view: View) : MessageViewHolder(view) {
        fun bind(message: Message, position: Int, itemCallback: MessageListListener) {
            view.apply {
                findViewById<TextView>(R.id.labCaptionAudio).text = message.text
                if (!message.text.isNullOrBlank()) {
                    findViewById<TextView>(R.id.labCaptionAudio).visibility = View.VISIBLE
                }
                val imgPhoto = findViewById<RoundedImageView>(R.id.imgUserPhotoAudio)
                val imgAgent = findViewById<RoundedImageView>(R.id.imgAgentBadgeAudio)
                val labTime = findViewById<TextView>(R.id.labTimeAudioIncoming)
                showP2PIncomingMessageDetails(
                    message,
                    position,
                    p2pContact,
                    imgPhoto,
                    imgAgent,
                    labTime
                )
                if (!TextUtils.isEmpty(message.body)) {
                    // mediaData is parsed as a number and formatted by
                    // MediaUtils.getAudioDurationText. toLong throws NumberFormatException when
                    // mediaData is not numeric.
                    findViewById<TextView>(R.id.labPlaybackTimeIncoming).text = MediaUtils.getAudioDurationText(message.mediaData.toLong())
                    // These tags carry the row's position and message source to the shared
                    // PlayButtonOnClickListener.
                    findViewById<ImageView>(R.id.butPlayAudioIncoming).setTag(R.id.tag_index, position)
                    findViewById<ImageView>(R.id.butPlayAudioIncoming).setTag(R.id.tag_source, message.source)
                    findViewById<ImageView>(R.id.butPlayAudioIncoming).setOnClickListener(PlayButtonOnClickListener)
                    // The pause icon appears only while the player state is PLAYING and this row's
                    // message was the last one tapped. A null currentMessageId matches no message
                    // with an id.
                    if (audioPlayerStatus == PLAYING && currentMessageId.equals(message.id, false)) {
                        findViewById<ImageView>(R.id.butPlayAudioIncoming).setImageResource(R.drawable.ic_pause_circle_filled_black_36dp)
                    } else {
                        findViewById<ImageView>(R.id.butPlayAudioIncoming).setImageResource(R.drawable.ic_play_circle_filled_black_36dp)
                    }
                }
                view.setOnLongClickListener {
                    itemCallback.onMessageLongClick(message)
                }
            }
        }
    }

    /**
     * Broadcast audio row. It matches the incoming audio row but also toggles the broadcast flag
     * and hides blank captions.
     */
    inner class BroadcastAudioMessageViewHolder(private val view: View) : MessageViewHolder(view) {
        fun bind(message: Message, position: Int, itemCallback: MessageListListener) {
            view.apply {
                findViewById<TextView>(R.id.labCaption).text = message.text
                findViewById<AppCompatImageView>(R.id.flagBroadcast).visibility =
                    if (message.isFromBroadcast) View.VISIBLE else View.GONE
                if (message.text.isNullOrBlank()) {
                    findViewById<TextView>(R.id.labCaption).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.labCaption).visibility = View.VISIBLE
                }
                val imgPhoto = findViewById<RoundedImageView>(R.id.imgUserPhotoAudio)
                val imgAgent = findViewById<RoundedImageView>(R.id.imgAgentBadgeAudio)
                val labTime = findViewById<TextView>(R.id.labTimeAudioIncoming)
                showP2PIncomingMessageDetails(
                    message,
                    position,
                    p2pContact,
                    imgPhoto,
                    imgAgent,
                    labTime
                )
                if (!TextUtils.isEmpty(message.body)) {
                    findViewById<TextView>(R.id.labPlaybackTimeIncoming).text =
                        MediaUtils.getAudioDurationText(message.mediaData.toLong())
                    findViewById<ImageView>(R.id.butPlayAudioIncoming).setTag(
                        R.id.tag_index,
                        position
                    )
                    findViewById<ImageView>(R.id.butPlayAudioIncoming).setTag(
                        R.id.tag_source,
                        message.source
                    )
                    findViewById<ImageView>(R.id.butPlayAudioIncoming).setOnClickListener(
                        PlayButtonOnClickListener
                    )
                    if (audioPlayerStatus == PLAYING && currentMessageId.equals(
                            message.id,
                            false
                        )
                    ) {
                        findViewById<ImageView>(R.id.butPlayAudioIncoming)
                            .setImageResource(R.drawable.ic_pause_circle_filled_black_36dp)
                    } else {
                        findViewById<ImageView>(R.id.butPlayAudioIncoming)
                            .setImageResource(R.drawable.ic_play_circle_filled_black_36dp)
                    }
                }
                view.setOnLongClickListener {
                    itemCallback.onMessageLongClick(message)
                }
            }
        }
    }

    /**
     * Group audio row with the same controls as the incoming audio row, plus the group header.
     */
    inner class GroupAudioMessageViewHolder(private val view: View) : MessageViewHolder(view) {
        fun bind(message: Message, position: Int, itemCallback: MessageListListener) {
            view.apply {
                findViewById<TextView>(R.id.labCaptionAudioGroup).text = message.text
                if (!message.text.isNullOrBlank()) {
                    findViewById<TextView>(R.id.labCaptionAudioGroup).visibility = View.VISIBLE
                }
                val imgPhoto = findViewById<RoundedImageView>(R.id.imgUserPhotoAudioGroup)
                val imgAgent = findViewById<RoundedImageView>(R.id.iconAgentAudioGroup)
                val labTime = findViewById<TextView>(R.id.labTimeAudioGroup)
                val labName = findViewById<TextView>(R.id.labNameAudioGroup)
                showGroupIncomingMessageDetails(message, position, imgPhoto, imgAgent, labTime, labName)
                if (!TextUtils.isEmpty(message.body)) {
                    findViewById<TextView>(R.id.labPlaybackTimeGroup).text = MediaUtils.getAudioDurationText(message.mediaData.toLong())
                    findViewById<ImageView>(R.id.butPlayAudioGroup).setTag(R.id.tag_index, position)
                    findViewById<ImageView>(R.id.butPlayAudioGroup).setTag(R.id.tag_source, message.source)
                    findViewById<ImageView>(R.id.butPlayAudioGroup).setOnClickListener(PlayButtonOnClickListener)
                    if (audioPlayerStatus == PLAYING && currentMessageId.equals(message.id, false)) {
                        findViewById<ImageView>(R.id.butPlayAudioGroup).setImageResource(R.drawable.ic_pause_circle_filled_black_36dp)
                    } else {
                        findViewById<ImageView>(R.id.butPlayAudioGroup).setImageResource(R.drawable.ic_play_circle_filled_black_36dp)
                    }
                }
                view.setOnLongClickListener {
                    itemCallback.onMessageLongClick(message)
                }
            }
        }
    }

    /**
     * Outgoing audio row, using white icons. The duration label depends on mediaData, while the
     * tags and click listener are set on every bind. Status 9 hides the play button and shows an
     * upload button in its place.
     */
    inner class AudioOutgoingMessageViewHolder(private val view: View) : MessageViewHolder(view){
        fun bind(message: Message, position: Int, itemCallback: MessageListListener) {
            view.apply {
                val labTime = findViewById<TextView>(R.id.labTimeAudioOutgoing)
                showMessageTime(position, labTime, message)
                if (!TextUtils.isEmpty(message.mediaData)) {
                    findViewById<TextView>(R.id.labPlaybackTimeOutgoing).text = MediaUtils.getAudioDurationText(message.mediaData.toLong())
                }
                findViewById<ImageView>(R.id.butPlayAudioOutgoing).setTag(R.id.tag_index, position)
                findViewById<ImageView>(R.id.butPlayAudioOutgoing).setTag(R.id.tag_source, message.source)
                findViewById<ImageView>(R.id.butPlayAudioOutgoing).setOnClickListener(PlayButtonOnClickListener)
                if (message.status == 9) {
                    findViewById<ImageView>(R.id.butUploadAudioOutgoing).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.butPlayAudioOutgoing).visibility = View.GONE
                    findViewById<ImageView>(R.id.butUploadAudioOutgoing).setOnClickListener {
                        itemCallback.onUploadMediaMessageClick(message)
                    }
                } else {
                    findViewById<ImageView>(R.id.butUploadAudioOutgoing).visibility = View.GONE
                    findViewById<ImageView>(R.id.butPlayAudioOutgoing).visibility = View.VISIBLE
                    if (audioPlayerStatus == PLAYING && currentMessageId.equals(message.id, false)) {
                        findViewById<ImageView>(R.id.butPlayAudioOutgoing).setImageResource(R.drawable.ic_pause_circle_filled_white_36dp)
                    } else {
                        findViewById<ImageView>(R.id.butPlayAudioOutgoing).setImageResource(R.drawable.ic_play_circle_filled_white_36dp)
                    }
                }
                view.setOnLongClickListener {
                    itemCallback.onMessageLongClick(message)
                }
            }
        }
    }

    /**
     * Shared-company row. body must be JSON with "name" and "logo" strings. The tap handler is
     * attached only after both are read, so a malformed body leaves no tap action from this bind.
     */
    inner class SharedCompanyViewHolder(private val view: View): MessageViewHolder(view) {
        fun bind(message: Message, position: Int, itemCallback: MessageListListener) {
            view.apply {
                val imgPhoto = findViewById<RoundedImageView>(R.id.imgUserPhotoCompany)
                val imgAgent = findViewById<RoundedImageView>(R.id.imgAgentBadgeCompany)
                val labTime = findViewById<TextView>(R.id.labTimeCompanyIncoming)
                showP2PIncomingMessageDetails(
                    message,
                    position,
                    p2pContact,
                    imgPhoto,
                    imgAgent,
                    labTime
                )
                try {
                    val companyJsonObj = JSONObject(message.body)
                    findViewById<TextView>(R.id.labCompanyNameIncoming).text = companyJsonObj.getString("name")
                    Glide.with(view)
                        .load(companyJsonObj.getString("logo"))
                        .into(findViewById<RoundedImageView>(R.id.imgLogoCompanyIncoming))
                    view.setOnClickListener {
                        itemCallback.onSharedCompanyMessageClick(message)
                    }
                } catch (e: JSONException) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                    e.printStackTrace()
                } catch (e: IllegalArgumentException) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                    e.printStackTrace()
                }
                view.setOnLongClickListener {
                    itemCallback.onMessageLongClick(message)
                }
            }
        }
    }

    /**
     * Status row. It shows only the body text and wires no click or long-press handlers.
     */
    inner class ChatStatusViewHolder(private val view: View) : MessageViewHolder(view) {
        fun bind(message: Message, position: Int, itemCallback: MessageListListener) {
            view.apply {
                findViewById<TextView>(R.id.labMessage).text = message.body
            }
        }
    }

    /**
     * Receives every user action from the rows and the audio progress reports. onMessageLongClick
     * returns whether the long press was consumed, and the row listeners hand that value straight
     * back to Android.
     */
    interface MessageListListener {
        fun onMapMessageClick(message: Message)
        fun onImageMessageClick(message: Message)
        fun onSharedCompanyMessageClick(message: Message)
        fun onVideoMessageClick(message: Message)
        fun onUploadMediaMessageClick(message: Message)
        fun onPDFMessageClick(message: Message)
        fun onAudioPlaybackStarted(duration: Int)
        fun onAudioPlaybackCompleted()
        fun onAudioPlaybackProgressChange(progress: String, currentPosition: Int)
        fun onMessageLongClick(message: Message): Boolean
    }
}
