/*
 * Turns incoming FCM data messages into stored chat messages. onMessageReceived reads the flat
 * data map and a JSON "info" payload. It then resolves the sender to a Contact, either locally or
 * through getCompanyWithJid. Next it picks the one-to-one or group chat and fills a Message. It
 * saves the message and the chat with the Realm extensions, then posts a notification and starts
 * any media download. onNewToken sends a rotated token to the push API with the same device
 * payload that DeviceRegistrationService uses. Neither entry point does anything unless
 * KUtils.isLogged() is true.
 */
package com.fenreza.android.fcm

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.webkit.URLUtil
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonSyntaxException
import com.pixplicity.easyprefs.library.Prefs
import com.fenreza.android.FenrezaApp
import com.fenreza.android.models.StorageUtils
import com.fenreza.android.models.realm.Contact
import com.fenreza.android.models.realm.Message
import com.fenreza.android.models.retrofit.DeviceConfiguration
import com.fenreza.android.models.retrofit.Settings
import com.fenreza.android.net.CompaniesListAPIClient
import com.fenreza.android.net.PushAPIClient
import com.fenreza.android.services.MediaDownloader
import com.fenreza.android.utilities.AnalyticsEvents
import com.fenreza.android.utilities.DateUtils
import com.fenreza.android.utilities.KUtils
import com.fenreza.android.utilities.MediaUtils
import com.fenreza.android.utilities.NotificationsUtils
import com.vicpin.krealmextensions.queryFirst
import com.vicpin.krealmextensions.save
import java.io.IOException
import java.util.Date
import org.json.JSONObject
import org.jxmpp.util.XmppStringUtils

class GCMServiceListener : FirebaseMessagingService() {
    /**
     * Built once for each service instance from the shared Retrofit. Only getCompanyWithJid uses
     * it.
     */
    private val companiesAPI: CompaniesListAPIClient.CompaniesAPI = FenrezaApp.retrofit.create(CompaniesListAPIClient.CompaniesAPI::class.java)


    /**
     * Looks first for a local Contact whose jid is rebuilt from the local part of the given JID.
     * Only on a miss does it ask the companies API, with a blocking call, which works here because
     * FCM delivers onMessageReceived off the main thread. A network or JSON parse failure returns
     * null, and the caller then drops the message. Other exceptions reach the caller's catch.
     */
    private fun getCompanyWithJid(jid : String) : Contact? {
        var contact : Contact? = Contact().queryFirst { equalTo("jid", KUtils.getContactJID(XmppStringUtils.parseLocalpart(jid))) }
        if( contact == null ) {
            try {
                val company = companiesAPI.getCompanyDetails(XmppStringUtils.parseLocalpart(jid), KUtils.getXMPPToken()).execute().body()
                if (company != null) {
                    contact = StorageUtils.buildContactWithCompany(company)
                }
            } catch (e: IOException) {
                contact = null
            } catch (e: JsonSyntaxException){
                contact = null
            }
        }
        return contact
    }

    override fun onMessageReceived(message: RemoteMessage) {
        if( !KUtils.isLogged() ) return
        
        val data = message.data
        FenrezaApp.firebaseAnalytics.logEvent(AnalyticsEvents.PUSH_RECEIVED, null)
        // The push id is used to skip messages that are already stored, and it becomes the stored
        // Message's id.
        val id = data.get(ID)
        try {
            // A missing info key parses as an empty object. Then every optString lookup returns ""
            // and hasMedia is false, so the push becomes a plain text message.
            val infoString = data.get(INFO) ?: "{}"
            val info = JSONObject(infoString)
            val hasMedia = info.has(MEDIA)
            val mediaType = info.optString(MEDIA)
            val threadId = info.optString(THREAD)
            // Pushes whose thread is in the ignored-bots set are dropped before anything is
            // stored.
            if ( !TextUtils.isEmpty(threadId) && (FenrezaApp.ignoredBotsId).contains(threadId) ) {
                return
            }
            // A repeated delivery of an id already in Realm is skipped, so no duplicate is
            // created. A push without an id is also ignored.
            if ( id != null && (Message().queryFirst { equalTo("id", id) }) == null) {
                // A missing origin throws a NullPointerException here, which the outer catch
                // records.
                val origin = data.get(ORIGIN)!!
                var jid = KUtils.getContactJID(origin)
                var isGroupChat = false
                var groupId = info.optString("groupId")
                // For a group push the chat comes from groupId, while the creator comes from info
                // "user" rather than origin. A missing "user" throws a JSONException, and the
                // whole push is dropped.
                if ( !TextUtils.isEmpty(info.optString("groupId")) ) {
                    isGroupChat = true
                    groupId = KUtils.getGroupJID(groupId)
                    val user = info.getString("user")
                    jid = KUtils.getContactJID(user)
                }
                // A JID beginning with "+" is looked up as a local user contact. Any other JID is
                // treated as a company and may be fetched over the network.
                val creator = if(jid.startsWith("+")) { // Usuario
                    StorageUtils.getContactWithJid(jid)
                }else{ // Empresa
                    getCompanyWithJid(jid)
                }
                val isBroadcast : Boolean = info.optBoolean("isBroadcast")
                // If the creator or the chat can't be resolved, the push is discarded silently,
                // with no message or notification.
                if (creator != null) {
                    val chat = if(isGroupChat){ StorageUtils.getGroupChatWithId(groupId) }else{ StorageUtils.getChatWithContact(creator) }
                    if (chat != null) {
                        // localDate stamps creation and update. xmppDate stays equal to it unless
                        // the push carries a "date" value, which is then parsed as ISO.
                        val localDate = Date()
                        var xmppDate = localDate
                        if (data.containsKey(date)) {
                            xmppDate = DateUtils.parseISODate(data.get(date))
                        }

                        val message = Message(id)
                        message.recipientJid = KUtils.getUserJid()
                        message.createdAt = localDate
                        message.updatedAt = localDate
                        message.xmppDate = xmppDate
                        message.chatId = chat.id
                        message.creatorJid = creator.jid
                        // 2 = group chat, 1 = one-to-one chat
                        message.xmppType = if(isGroupChat) 2 else 1
                        message.source = 2
                        message.status = 7
                        message.isFromBroadcast = isBroadcast
                        if( !TextUtils.isEmpty(threadId) ) {
                            message.threadId = threadId
                        }
                        // When info has an "input" key, the whole info JSON is kept in io.
                        if (info.has("input")) {
                            message.io = info.toString()
                        }
                        message.agentJid = info.optString("agent")

                        // hasMedia only checks that the key exists. mediaType is its string
                        // value and is never null, because optString returns "".
                        if (!hasMedia) {
                            message.body = data.get(MESSAGE)
                            message.contentType = 1
                        } else if (mediaType != null) {
                            when (mediaType) {
                                IMAGE -> {
                                    // For broadcasts the push body becomes the caption, unless it
                                    // is empty or the literal "Image Message." placeholder. The
                                    // other media branches follow the same pattern with their own
                                    // placeholders.
                                    if( isBroadcast && !TextUtils.isEmpty(data.get(BODY)) && data.get(BODY) != "Image Message." ){
                                        message.text = data.get(BODY)
                                    }
                                    message.contentType = 2
                                    // getString throws if "filename" is missing, which drops the
                                    // push. An http or https file id is also copied into body.
                                    message.mediaId = info.getString(FILE_ID)
                                    if ( URLUtil.isHttpsUrl(message.mediaId) || URLUtil.isHttpUrl(message.mediaId) ) {
                                        message.body = message.mediaId
                                    }
                                    message.mediaData = ""
                                    message.mediaSize = info.optString(SIZE)
                                }
                                VIDEO -> {
                                    if( isBroadcast && !TextUtils.isEmpty(data.get(BODY)) && data.get(BODY) != "Video Message." ){
                                        message.text = data.get(BODY)
                                    }
                                    message.contentType = 4
                                    message.mediaId = info.getString(FILE_ID)
                                    message.mediaData = ""
                                    message.mediaSize = info.optString(SIZE)
                                }
                                AUDIO -> {
                                    if( isBroadcast && !TextUtils.isEmpty(data.get(BODY)) && data.get(BODY) != "Audio Message." ){
                                        message.text = data.get(BODY)
                                    }
                                    message.contentType = 3
                                    message.mediaSize = info.optString(SIZE)
                                    message.mediaId = info.getString(FILE_ID)
                                }
                                MAP -> {
                                    // Unlike the other branches, a map caption is taken for any
                                    // push, not only broadcasts. info must contain "data" with
                                    // numeric lat and lng, or a JSONException drops the push.
                                    val mediaData = info.getJSONObject("data")

                                    if( !TextUtils.isEmpty(data.get(BODY)) && data.get(BODY) != "Map Message." ){
                                        message.text = data.get(BODY)
                                    }

                                    message.body = info.toString()
                                    message.contentType = 5
                                    // The preview image is data's "image" value when present.
                                    // Otherwise it is a Google Maps image URL built from lat and
                                    // lng.
                                    message.mediaData = mediaData.optString(IMAGE, MediaUtils.getGoogleMapImageUrl(mediaData.getDouble("lat"), mediaData.getDouble("lng")))
                                }
                                "application/pdf", PDF -> {
                                    if( isBroadcast && !TextUtils.isEmpty(data.get(BODY)) && data.get(BODY) != "PDF Message." ){
                                        message.text = data.get(BODY)
                                    }
                                    message.contentType = 8
                                    message.mediaSize = info.optString(SIZE)
                                    message.mediaId = info.getString(FILE_ID)
                                    if ( !TextUtils.isEmpty(message.mediaId) && (URLUtil.isHttpsUrl(message.mediaId) || URLUtil.isHttpUrl(message.mediaId)) ) {
                                        message.body = Uri.parse(message.mediaId).lastPathSegment
                                    }else{
                                        message.body = info.optString(NAME, "PDF")
                                    }
                                }
                            }
                        }
                        // The message is saved first, then set as the chat's lastMessage. The chat
                        // is saved before the notification is built from it.
                        message.save()
                        chat.lastMessage = message
                        chat.updatedAt = localDate
                        chat.isTyping = false
                        chat.save()
                        NotificationsUtils.showForChat(chat, true)
                        // Map messages carry no downloadable media
                        if(hasMedia && message.contentType != 5) {
                            MediaDownloader.startMediaDownload(this, message)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure, such as bad JSON, a missing key or a date that won't parse, is recorded
            // in Crashlytics and swallowed, so the push is lost without a retry.
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    /**
     * Logs a token-update analytics event, then uploads the new token synchronously on the FCM
     * callback thread. When the user is not logged in, the token is not sent from here.
     */
    override fun onNewToken(newToken: String) {
        if (KUtils.isLogged()) {
            val params = Bundle()
            params.putString(AnalyticsEvents.PUSH_TOKEN_UPDATED_METHOD, "on_new_token")
            params.putString("version", "10.13.1")
            FenrezaApp.firebaseAnalytics.logEvent(AnalyticsEvents.PUSH_TOKEN_UPDATED, params)

            val configuration = DeviceConfiguration()
            configuration.model = Build.MODEL
            configuration.name = Build.PRODUCT
            configuration.password = KUtils.getXMPPToken()
            configuration.token = newToken
            configuration.settings = Settings(false)
            try {
                val response = FenrezaApp.retrofit.create<PushAPIClient.PushAPI>(PushAPIClient.PushAPI::class.java)
                        .updatePushToken(configuration, KUtils.getPhoneNumber(), KUtils.getInstallationId()).execute()
                // Only a 200 reply marks the device as registered. All exceptions are printed and
                // swallowed.
                if (response.code() == 200) {
                    Prefs.putBoolean("DEVICE_REGISTERED", true)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * ORIGIN, ID, INFO, MESSAGE, BODY and date are keys in the FCM data map. THREAD, MEDIA,
     * FILE_ID, SIZE and NAME are keys inside the info JSON. IMAGE, VIDEO, AUDIO, MAP and PDF are
     * the media values that onMessageReceived matches. IMAGE doubles as the key for a map's
     * preview image.
     */
    companion object {
        const val ORIGIN = "origin"
        const val INFO = "info"
        const val THREAD = "thread"
        const val ID = "id"
        const val FILE_ID = "filename"
        const val MESSAGE = "message"
        const val BODY = "body"
        const val DATA = "data"
        const val IMAGE = "image"
        const val VIDEO = "video"
        const val AUDIO = "audio"
        const val MAP = "map"
        const val PDF = "pdf"
        const val NAME = "name"
        const val SIZE = "size"
        const val ADDRESS = "address"
        const val MEDIA = "media"
        const val date = "date"
    }
}
