/*
 * Binds a live Realm list of chats to rows that show the chat name, photo, a preview of the last
 * message with its date, and muted and group icons. The adapter gets the Realm collection with
 * auto-update on, so changes in Realm redraw rows. Each row's bind sets its views from a Chat and
 * routes row, photo and long clicks to a ChatViewHolderListener supplied by the caller. Opening a
 * chat also logs an analytics event. A failure in bind is recorded to Crashlytics instead of being
 * thrown. Two typefaces are loaded once per adapter and shared by all rows to tell unread chats
 * from read ones.
 */
package com.fenreza.android.ui.adapters

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.makeramen.roundedimageview.RoundedImageView
import com.fenreza.android.R
import com.fenreza.android.FenrezaApp
import com.fenreza.android.models.realm.Chat
import com.fenreza.android.models.realm.Contact
import com.fenreza.android.utilities.AnalyticsEvents
import com.fenreza.android.utilities.ChatsConstants
import com.fenreza.android.utilities.FormatterViewCompat
import com.fenreza.android.utilities.ImageLoader
import com.fenreza.android.utilities.KUtils
import io.github.inflationx.calligraphy3.TypefaceUtils
import io.realm.OrderedRealmCollection
import io.realm.RealmRecyclerViewAdapter

/**
 * The list passed in must really be an OrderedRealmCollection, or the cast throws
 * ClassCastException here. The true argument turns on auto-update.
 */
class ChatsListAdapter(chats: List<Chat>, private val holderCallback: ChatViewHolderListener) : RealmRecyclerViewAdapter<Chat, ChatsListAdapter.ChatViewHolder>(chats as OrderedRealmCollection<Chat>, true) {
    /**
     * Loaded from the app's assets when the adapter is built, and reused by every row.
     */
    val normalTypeface: Typeface = TypefaceUtils.load(FenrezaApp.INSTANCE.assets, "fonts/Quicksand-Medium.ttf")

    val boldTypeface: Typeface = TypefaceUtils.load(FenrezaApp.INSTANCE.assets, "fonts/Quicksand-Bold.ttf")

    /**
     * The caller implements these so that row clicks become navigation; the adapter itself only
     * reads Chat fields.
     */
    interface ChatViewHolderListener {
        fun onPhotoClicked(contact: Contact)
        fun onGroupPhotoClicked(id: String)
        fun onChatClick(id: String)
        // The p2p flag passed in is true for P2P chats and for chats whose affiliation is NONE.
        fun onChatLongClick(id: String, p2p: Boolean, title: String)
    }

    override fun onBindViewHolder(holder: ChatViewHolder, position: Int) {
        try {
            // If getItem returns null, the !! throws. The catch below records it, and the row
            // keeps whatever the recycled view showed before.
            holder.bind(getItem(position)!!, holderCallback)
        } catch (exc: Exception) {
            FirebaseCrashlytics.getInstance().recordException(exc)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.chats_list_item, parent, false)
        return ChatViewHolder(view)
    }

    inner class ChatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Both colors are resolved once per holder and reused on every bind.
         */
        private val messageTextColor: Int = ContextCompat.getColor(itemView.context, R.color.colorPrimaryText)
        private val accent = ContextCompat.getColor(itemView.context, R.color.colorAccent)

        fun bind(chat: Chat, callback: ChatViewHolderListener) {
            // The name view gets the chat name as its transition name, which lets a shared-element
            // transition match it.
            ViewCompat.setTransitionName(itemView.findViewById<View>(R.id.name), chat.chatName)
            itemView.findViewById<TextView>(R.id.name).setText(chat.chatName)
            ImageLoader.loadPhoto(chat, itemView.findViewById<RoundedImageView>(R.id.logo))
            ImageLoader.toggleBlueMark(chat, itemView.findViewById<TextView>(R.id.name))


            itemView.findViewById<RoundedImageView>(R.id.logo).setOnClickListener {
                // A P2P chat passes its p2PContact, and a group passes only its id, to the two
                // separate photo callbacks.
                if (chat.isP2P) {
                    callback.onPhotoClicked(chat.p2PContact)
                } else {
                    callback.onGroupPhotoClicked(chat.id)
                }
            }

            itemView.setOnClickListener {
                callback.onChatClick(chat.id)


                // A P2P chat whose contact isCompany logs the B2C event, and any other contact
                // logs the P2P event. If p2PContact is null, nothing is logged.
                if (chat.isP2P) {
                    chat.p2PContact?.apply {
                        FenrezaApp.firebaseAnalytics.logEvent(if (isCompany) AnalyticsEvents.CHATS_LIST_OPEN_B2C else AnalyticsEvents.CHATS_LIST_OPEN_P2P, Bundle.EMPTY)
                    }
                } else
                    FenrezaApp.firebaseAnalytics.logEvent(AnalyticsEvents.CHATS_LIST_OPEN_GROUP, Bundle.EMPTY)
            }
            itemView.setOnLongClickListener {
                callback.onChatLongClick(chat.id, chat.isP2P or (chat.affiliation == ChatsConstants.NONE), chat.chatName)
                true
            }

            // Typing takes precedence over the last message. This branch changes only the preview
            // text, its color and its icon. The name style and the date keep whatever the recycled
            // row last held.
            if (chat.isTyping) {
                itemView.findViewById<TextView>(R.id.lastMessage).setText(R.string.lab_typing)
                itemView.findViewById<TextView>(R.id.lastMessage).setTextColor(accent)
                itemView.findViewById<TextView>(R.id.lastMessage).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            } else if (!chat.isTyping and (chat.lastMessage != null)) {
                itemView.findViewById<TextView>(R.id.lastMessage).setTextColor(messageTextColor)
                itemView.findViewById<View>(R.id.labDate).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.labDate).setText(KUtils.getRelativeTime(chat.lastMessage.xmppDate))
                // Only an incoming message with status 7 gets the bold name and the unread color.
                // Incoming messages with any other status, and every outgoing message, get the
                // normal typeface and color.
                if (chat.lastMessage.isIncoming) {
                    // status 7: not yet read
                    if (chat.lastMessage.status == 7) {
                        itemView.findViewById<TextView>(R.id.name).typeface = boldTypeface
                        itemView.findViewById<TextView>(R.id.name).setTextColor(ContextCompat.getColor(itemView.context, R.color.lastmessage_color_unred))
                        itemView.findViewById<TextView>(R.id.lastMessage).setTextColor(ContextCompat.getColor(itemView.context, R.color.lastmessage_color_unred))
                    } else {
                        itemView.findViewById<TextView>(R.id.name).typeface = normalTypeface
                        itemView.findViewById<TextView>(R.id.name).setTextColor(ContextCompat.getColor(itemView.context, R.color.lastmessage_color_normal))
                        itemView.findViewById<TextView>(R.id.lastMessage).setTextColor(ContextCompat.getColor(itemView.context, R.color.lastmessage_color_normal))
                    }
                } else {
                    itemView.findViewById<TextView>(R.id.name).typeface = normalTypeface
                    itemView.findViewById<TextView>(R.id.lastMessage).setTextColor(ContextCompat.getColor(itemView.context, R.color.lastmessage_color_normal))
                    itemView.findViewById<TextView>(R.id.name).setTextColor(ContextCompat.getColor(itemView.context, R.color.lastmessage_color_normal))

                }
                // content types: 1 text, 2 image, 3 audio, 4 video, 5 location, 6 contact, 7 action, 8 file, 9 invite
                when (chat.lastMessage.contentType) {
                    // Text shows the body as it is when incoming. When outgoing, it is wrapped
                    // with format_me_message. A contentType outside 1 to 9 matches no branch, so
                    // the preview keeps the text and icon from the row's earlier bind.
                    1 -> {
                        itemView.findViewById<TextView>(R.id.lastMessage).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                        itemView.findViewById<TextView>(R.id.lastMessage).text =
                                if (chat.lastMessage.isIncoming) chat.lastMessage.body
                                else String.format(itemView.context.getString(R.string.format_me_message), chat.lastMessage.body)
                    }

                    // Types 2 to 6 and 8 set a 16dp leading icon and choose between the received
                    // label and the sent label by direction.
                    2 -> {
                        itemView.findViewById<TextView>(R.id.lastMessage).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_photo_black_16dp, 0, 0, 0)
                        itemView.findViewById<TextView>(R.id.lastMessage).setText(if (chat.lastMessage.isIncoming) R.string.lab_image else R.string.lab_you_sent_image)
                    }

                    3 -> {
                        itemView.findViewById<TextView>(R.id.lastMessage).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mic_black_16dp, 0, 0, 0)
                        itemView.findViewById<TextView>(R.id.lastMessage).setText(if (chat.lastMessage.isIncoming) R.string.lab_audio else R.string.lab_you_sent_audio)
                    }

                    4 -> {
                        itemView.findViewById<TextView>(R.id.lastMessage).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_videocam_black_16dp, 0, 0, 0)
                        itemView.findViewById<TextView>(R.id.lastMessage).setText(if (chat.lastMessage.isIncoming) R.string.lab_video else R.string.lab_you_sent_video)
                    }

                    5 -> {
                        itemView.findViewById<TextView>(R.id.lastMessage).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_place_black_16dp, 0, 0, 0)
                        itemView.findViewById<TextView>(R.id.lastMessage).setText(if (chat.lastMessage.isIncoming) R.string.lab_location else R.string.lab_you_shared_location)
                    }

                    6 -> {
                        itemView.findViewById<TextView>(R.id.lastMessage).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_company_info_16dp, 0, 0, 0)
                        itemView.findViewById<TextView>(R.id.lastMessage).setText(if (chat.lastMessage.isIncoming) R.string.lab_contact_shared else R.string.lab_you_shared_contact)
                    }

                    // Type 7 is rendered exactly like type 1, with the prefix on outgoing
                    // messages.
                    7 -> {
                        itemView.findViewById<TextView>(R.id.lastMessage).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                        itemView.findViewById<TextView>(R.id.lastMessage).text =
                                if (chat.lastMessage.isIncoming) chat.lastMessage.body
                                else String.format(itemView.context.getString(R.string.format_me_message), chat.lastMessage.body)
                    }
                    8 -> {
                        itemView.findViewById<TextView>(R.id.lastMessage).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_doc_file_16dp, 0, 0, 0)
                        itemView.findViewById<TextView>(R.id.lastMessage).setText(if (chat.lastMessage.isIncoming) R.string.label_shared_document else R.string.label_you_shared_document)
                    }
                    9 -> {
                        // Type 9 shows the body with no icon and no prefix, whatever the
                        // direction.
                        itemView.findViewById<TextView>(R.id.lastMessage).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                        itemView.findViewById<TextView>(R.id.lastMessage).text = chat.lastMessage.body
                    }
                }

                // Runs after whichever branch set the preview text, and only on this last-message
                // path.
                FormatterViewCompat.applyFormatting(itemView.findViewById<TextView>(R.id.lastMessage))

            } else if (chat.lastMessage == null) {
                // A chat with no messages hides the date and shows a placeholder, with the name in
                // the read style.
                itemView.findViewById<TextView>(R.id.name).typeface = normalTypeface
                itemView.findViewById<TextView>(R.id.name).setTextColor(ContextCompat.getColor(itemView.context, R.color.lastmessage_color_normal))
                itemView.findViewById<TextView>(R.id.lastMessage).setTextColor(messageTextColor)
                itemView.findViewById<View>(R.id.labDate).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.lastMessage).setText(R.string.msg_no_message)
                itemView.findViewById<TextView>(R.id.lastMessage).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }

            // status 1: active, status 0: muted
            if (chat.status == ChatsConstants.STATUS_ACTIVE) {
                // Any status other than active or muted leaves the muted icon at its previous
                // visibility.
                itemView.findViewById<View>(R.id.mutedIcon).visibility = View.GONE
            } else if (chat.status == ChatsConstants.STATUS_MUTED) {
                itemView.findViewById<View>(R.id.mutedIcon).visibility = View.VISIBLE
            }


            if (chat.isP2P) {
                itemView.findViewById<View>(R.id.groupIcon).visibility = View.GONE
            } else {
                // In group rows the groupIcon view is reused to show the group admin's photo.
                itemView.findViewById<View>(R.id.groupIcon).visibility = View.VISIBLE
                ImageLoader.loadPhoto(chat.groupAdmin, itemView.findViewById<RoundedImageView>(R.id.groupIcon))
            }

        }


    }
}
