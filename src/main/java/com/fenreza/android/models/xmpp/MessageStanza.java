/*
 * Turns a stored chat message into an outgoing XMPP message stanza and writes it as XML.
 * buildFromMessage reads the stored message once: for one-to-one chats it fills typed fields such
 * as media kind, size, source, info JSON and thread, while for group chats it packs all content
 * into one JSON string that becomes the body. toXML then reads those fields back, adding info,
 * attachment and thread children only for chat-type stanzas, and ends every stanza with a
 * jabber:x:event block. The private getInfo builds info JSON while building, and getFAQInfo
 * rebuilds FAQ info at write time.
 */
package com.fenreza.android.models.xmpp;

import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenreza.android.utilities.DateUtils;
import com.fenreza.android.utilities.KUtils;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.json.JSONException;
import org.json.JSONObject;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

public class MessageStanza extends Stanza {

    private static final String MESSAGE = "message";
    private static final String GROUPCHAT = "groupchat";
    private static final String PUSH = "push";
    private static final String APPLICATION_TYPE = "application/json";

    private static final String TEXT_TYPE = "text/plain";
    private static final String IMAGE_TYPE = "image/jpeg";
    private static final String VIDEO_TYPE = "video/mp4";
    private static final String AUDIO_TYPE = "audio/m4a";
    private static final String PDF_TYPE = "application/pdf";
    private static final String MEDIA = "media";
    private static final String FAQ = "faq";
    /**
     * Values for the media key of info JSON; for PDFs both info builders write PDF_TYPE rather
     * than PDF.
     */
    public static final String IMAGE = "image";
    public static final String AUDIO = "audio";
    public static final String VIDEO = "video";
    public static final String PDF = "pdf";

    /**
     * Placeholder bodies that replace the stored text of image, video, audio and location
     * messages; PDF messages keep their own body.
     */
    public static final String IMAGE_MESSAGE = "Image Message.";
    public static final String AUDIO_MESSAGE = "Audio Message.";
    public static final String VIDEO_MESSAGE = "Video Message.";
    public static final String PDF_MESSAGE = "PDF Message.";
    public static final String MAP_MESSAGE = "Map Message.";


    /**
     * Key shared by the XML type attribute and the type entry of group-chat JSON, where its value
     * is always groupchat.
     */
    private static final String TYPE_XMPP = "type";
    private static final String TYPE = "type";

    /**
     * FAQ flag; toXML checks isMedia first, so this flag only takes effect when isMedia is false.
     */
    boolean isFAQ = false;
    private String faq = "";
    /**
     * JSON string sent as the info element; getChatbotId parses it and falls back to an empty id
     * when it is not a JSON object.
     */
    private String info;

    private String body;

    private String date;

    private boolean isMedia;
    /**
     * Read only when isMedia is true: image, audio, video and pdf produce an attachment element,
     * while location produces only info.
     */
    private MediaType mediaType;
    private String mediaSrc;
    private String mediaData;
    private String mediaSize;
    private String mediaExtraData;

    /**
     * chat for one-to-one messages, groupchat otherwise; toXML adds info, attachment and thread
     * children only for chat.
     */
    private Message.Type type;
    private String status;
    private String groupId;
    private String threadId;

    /**
     * Sets the stanza id and the first body; buildFromMessage passes the stored id and body and
     * may later overwrite the body with a placeholder or a JSON string.
     */
    public MessageStanza(String id, String body) {
        setStanzaId(id);
        this.body = body;
    }

    @Override
    public String toString() {
        return "MessageStanza{" +
                "id='" + getStanzaId() +
                "', body='" + body +
                '\'' +
                '}';
    }

    // Content types: 1 text, 2 image, 3 audio, 4 video, 5 location, 7 FAQ, 8 PDF, 9 control
    public static MessageStanza buildFromMessage(com.fenreza.android.models.realm.Message message) throws XmppStringprepException, JSONException {
        // The declared exceptions come from JidCreate.bareFrom when the recipient string is not a
        // valid JID, and from the group path when JSON building fails, for example a location body
        // that is not a JSON object.
        MessageStanza stanza = new MessageStanza(message.getId(), message.getBody());
        stanza.setType(message.isP2P() ? Message.Type.chat : Message.Type.groupchat);
        // One-to-one stanzas go to the recipient's JID and group stanzas to the chat id; bareFrom
        // keeps only the bare form.
        String to = message.isP2P() ? message.getRecipientJid() : message.getChatId();
        Jid recipient = JidCreate.bareFrom(to);
        stanza.setTo(recipient);
        // The stored XMPP date, ISO-formatted, is later written as the date attribute.
        stanza.setDate(DateUtils.formatISO(message.getXMPPDate()));

        if (message.isP2P()) {
            if (message.getContentType() == 1) {
                // Text messages carry info only when IO holds a JSON object. Example: IO
                // {"type":"menu","chatbot_id":"b1","n":1} becomes info
                // {"chatbot_id":"b1","output":{"type":"menu","n":1}}.
                if (!TextUtils.isEmpty(message.getIO())) {
                    try {
                        JSONObject toParse = new JSONObject(message.getIO());
                        // An input_response payload leaves info null, and toXML then writes
                        // neither info nor thread for this text message.
                        if (!toParse.optString("type").equalsIgnoreCase("input_response")) {
                            JSONObject jsonObject = new JSONObject();
                            if(!toParse.optString("chatbot_id","").isEmpty()){
                                jsonObject.put("chatbot_id", toParse.optString("chatbot_id"));
                                toParse.remove("chatbot_id");
                            }
                            jsonObject.put("output", toParse);
                            stanza.setInfo(jsonObject.toString());
                        }
                    } catch (Exception e) {
                        // Any parse failure is reported to Crashlytics, and the message still goes
                        // out as plain text without info.
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
                // A thread is attached only to bot responses; for text, toXML writes it only when
                // info is also present.
                if (message.isBotResponse() && !TextUtils.isEmpty(message.getThreadId())) {
                    stanza.setThreadId(message.getThreadId());
                }
            } else if (message.getContentType() == 7) {
                // The body doubles as the FAQ text; toXML ignores the info built here except to
                // read its chatbot_id when rebuilding FAQ info.
                stanza.setIsFAQ(true);
                stanza.setFaq(message.getBody());
                if (!TextUtils.isEmpty(message.getThreadId())) {
                    stanza.setThreadId(message.getThreadId());
                }
                // Code 0 matches no media branch in getInfo, so this info holds only chatbot_id
                // and output taken from IO, or is {} when IO is empty.
                String faqInfo = getInfo(0, message.getIO());
                stanza.setInfo(faqInfo);
            } else if (message.getContentType() == 2) {
                // The image, video, audio and PDF branches set the attachment fields read by
                // toXML; the media size stays a string and is written unchanged as the size
                // attribute.
                stanza.setIsMedia(true);
                stanza.setMediaType(MediaType.image);
                stanza.setMediaSize(message.getMediaSize());
                stanza.setMediaSrc(message.getMediaId());
                // Extra data becomes the content inside the attachment element; the audio and PDF
                // branches never set it, so their attachment has no inner content.
                stanza.setMediaExtraData(message.getExtraData());
                stanza.setBody(IMAGE_MESSAGE);
                String info = getInfo(2, message.getIO());
                stanza.setInfo(info);
                if (message.isBotResponse() && !TextUtils.isEmpty(message.getThreadId())) {
                    stanza.setThreadId(message.getThreadId());
                }
            } else if (message.getContentType() == 4) {
                stanza.setIsMedia(true);
                stanza.setMediaType(MediaType.video);
                stanza.setMediaSize(message.getMediaSize());
                stanza.setMediaSrc(message.getMediaId());
                stanza.setMediaExtraData(message.getExtraData());
                stanza.setBody(VIDEO_MESSAGE);
                String info = getInfo(4, message.getIO());
                stanza.setInfo(info);
                if (message.isBotResponse() && !TextUtils.isEmpty(message.getThreadId())) {
                    stanza.setThreadId(message.getThreadId());
                }
            } else if (message.getContentType() == 3) {
                stanza.setIsMedia(true);
                stanza.setMediaType(MediaType.audio);
                stanza.setMediaSize(message.getMediaSize());
                stanza.setMediaSrc(message.getMediaId());
                stanza.setBody(AUDIO_MESSAGE);
                String info = getInfo(3, message.getIO());
                stanza.setInfo(info);
                if (message.isBotResponse() && !TextUtils.isEmpty(message.getThreadId())) {
                    stanza.setThreadId(message.getThreadId());
                }
            } else if (message.getContentType() == 5) {
                // Location counts as media but has no size or source; its stored body goes to info
                // and the visible body becomes MAP_MESSAGE, so toXML writes only info.
                stanza.setIsMedia(true);
                stanza.setMediaType(MediaType.location);
                stanza.setBody(MAP_MESSAGE);
                stanza.setInfo(message.getBody());
                if (message.isBotResponse() && !TextUtils.isEmpty(message.getThreadId())) {
                    stanza.setThreadId(message.getThreadId());
                }
            } else if (message.getContentType() == 8) {
                stanza.setIsMedia(true);
                stanza.setMediaType(MediaType.pdf);
                // PDF keeps the stored body, where the other media types swap in a placeholder.
                stanza.setBody(message.getBody());
                stanza.setMediaSize(message.getMediaSize());
                stanza.setMediaSrc(message.getMediaId());
                String info = getInfo(8, message.getIO());
                stanza.setInfo(info);
                if (message.isBotResponse() && !TextUtils.isEmpty(message.getThreadId())) {
                    stanza.setThreadId(message.getThreadId());
                }
            } else if (message.getContentType() == 9) {
                // Control messages get info only when IO parses and its type is control; they then
                // take the thread id whether or not they are bot responses.
                if (!TextUtils.isEmpty(message.getIO())) {
                    try {
                        JSONObject toParse = new JSONObject(message.getIO());
                        if (toParse.optString("type").equalsIgnoreCase("control")) {
                            JSONObject jsonObject = new JSONObject();
                            if(!toParse.optString("chatbot_id","").isEmpty()) {
                                jsonObject.put("chatbot_id", toParse.optString("chatbot_id"));
                                toParse.remove("chatbot_id");
                            }
                            jsonObject.put("output", toParse);
                            stanza.setInfo(jsonObject.toString());
                            if (!TextUtils.isEmpty(message.getThreadId())) {
                                stanza.setThreadId(message.getThreadId());
                            }
                            }
                        } catch(Exception e){
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                }
        } else {
            // Group messages put all content into one JSON body, and toXML adds no info,
            // attachment or thread for them. Example for text: keys created_at 1000, id "m1", push
            // true, type "groupchat", body "hi" and content_type "text/plain".
            JSONObject jsonObject = new JSONObject();
            JSONObject contentAttributeObject = new JSONObject();
            JSONObject infoObject = new JSONObject();
            // Creation time as epoch milliseconds from Date.getTime().
            jsonObject.put("created_at", message.getXMPPDate().getTime());
            jsonObject.put("id", message.getId());
            jsonObject.put(PUSH, message.shouldNotify());
            jsonObject.put(TYPE_XMPP, GROUPCHAT);
            if (message.getContentType() == 1) {
                jsonObject.put("body", message.getBody());
                jsonObject.put("content_type", TEXT_TYPE);
            } else if (message.getContentType() == 2) {
                jsonObject.put("content_type", IMAGE_TYPE);
                jsonObject.put("contentTag", "attachment");
                contentAttributeObject.put("src", message.getMediaId());
                try {
                    // A null or non-numeric size such as "2 MB" makes Integer.parseInt throw
                    // NumberFormatException, so the size becomes 0.
                    contentAttributeObject.put("size", Integer.parseInt(message.getMediaSize()));
                } catch (NumberFormatException e) {
                    contentAttributeObject.put("size", 0);
                }
                jsonObject.put("contentAttributes", contentAttributeObject);
                jsonObject.put("contentBody", message.getExtraData());
                jsonObject.put("body", IMAGE_MESSAGE);
                infoObject.put(MEDIA, IMAGE);
                jsonObject.put("info", infoObject);
            } else if (message.getContentType() == 4) {
                jsonObject.put("content_type", VIDEO_TYPE);
                jsonObject.put("contentTag", "attachment");
                contentAttributeObject.put("src", message.getMediaId());
                try {
                    contentAttributeObject.put("size", Integer.parseInt(message.getMediaSize()));
                } catch (NumberFormatException e) {
                    contentAttributeObject.put("size", 0);
                }
                jsonObject.put("contentAttributes", contentAttributeObject);
                jsonObject.put("contentBody", message.getExtraData());
                jsonObject.put("body", VIDEO_MESSAGE);
                infoObject.put(MEDIA, VIDEO);
                jsonObject.put("info", infoObject);
            } else if (message.getContentType() == 5) {
                jsonObject.put("content_type", APPLICATION_TYPE);
                jsonObject.put("body", MAP_MESSAGE);
                // The stored location body must be a JSON object; otherwise the JSONException
                // leaves buildFromMessage and no stanza is returned.
                JSONObject info = new JSONObject(message.getBody());
                jsonObject.put("info", info);
            } else if (message.getContentType() == 3) {
                jsonObject.put("content_type", AUDIO_TYPE);
                jsonObject.put("contentTag", "attachment");
                contentAttributeObject.put("src", message.getMediaId());
                try {
                    contentAttributeObject.put("size", Integer.parseInt(message.getMediaSize()));
                } catch (NumberFormatException e) {
                    contentAttributeObject.put("size", 0);
                }
                jsonObject.put("contentAttributes", contentAttributeObject);
                jsonObject.put("body", AUDIO_MESSAGE);
                infoObject.put(MEDIA, AUDIO);
                jsonObject.put("info", infoObject);
            } else if (message.getContentType() == 8) {
                jsonObject.put("content_type", PDF_TYPE);
                jsonObject.put("contentTag", "attachment");
                contentAttributeObject.put("src", message.getMediaId());
                try {
                    contentAttributeObject.put("size", Integer.parseInt(message.getMediaSize()));
                } catch (NumberFormatException e) {
                    contentAttributeObject.put("size", 0);
                }
                jsonObject.put("contentAttributes", contentAttributeObject);
                jsonObject.put("body", message.getBody());
                // As in getInfo, PDFs use the MIME string as the media value.
                infoObject.put(MEDIA, PDF_TYPE);
                jsonObject.put("info", infoObject);

            }
            // Content types without a branch here, such as 7 or 9, still get a body holding only
            // the four common keys.
            stanza.setBody(jsonObject.toString());
        }

        return stanza;
    }

    /**
     * Builds the FAQ info that toXML sends: type faq, the FAQ text as message, and chatbot_id only
     * when it is non-empty. Example: getFAQInfo("q", "") gives {"type":"faq","message":"q"}.
     * chatbotId must not be null, since isEmpty is called on it.
     */
    public static String getFAQInfo(String faq, String chatbotId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", FAQ);
            jsonObject.put("message", faq);
            if(!chatbotId.isEmpty()){
                jsonObject.put("chatbot_id", chatbotId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public String getBody() {
        return body;
    }

    /**
     * Reads chatbot_id from info; it returns an empty string when info is not a JSON object or
     * lacks the key, and the parse error is only printed.
     */
    public String getChatbotId() {
        String chatbotId = "";
        try {
            JSONObject jsonObject = new JSONObject(info);
            chatbotId = jsonObject.optString("chatbot_id","");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return chatbotId;
    }

    public String getDate() {
        return date;
    }

    public String getFaq() {
        return faq;
    }

    /**
     * The sender is rebuilt from the user JID on every call and is null when that string fails JID
     * preparation.
     */
    @Override
    public Jid getFrom() {
        Jid jid = null;
        try {
            jid = JidCreate.from(KUtils.getUserJid());
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }
        return jid;
    }

    public String getInfo() {
        return info;
    }

    public String getMediaExtraData() {
        return mediaExtraData;
    }

    public String getMediaSize() {
        return mediaSize;
    }

    public String getMediaSrc() {
        return mediaSrc;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public String getThreadId() {
        return threadId;
    }

    public Message.Type getType() {
        return type;
    }

    public boolean isFAQ() {
        return isFAQ;
    }

    public boolean isMedia() {
        return isMedia;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFaq(String faq) {
        this.faq = faq;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setIsFAQ(boolean isFAQ) {
        this.isFAQ = isFAQ;
    }

    public void setIsMedia(boolean isMedia) {
        this.isMedia = isMedia;
    }

    public void setMediaExtraData(String mediaExtraData) {
        this.mediaExtraData = mediaExtraData;
    }

    public void setMediaSize(String mediaSize) {
        this.mediaSize = mediaSize;
    }

    public void setMediaSrc(String mediaSrc) {
        this.mediaSrc = mediaSrc;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public void setType(Message.Type type) {
        this.type = type;
    }

    /**
     * Builds info JSON for one-to-one media and FAQ messages. Codes 2, 3, 4 and 8 add a media key,
     * and any other code adds none. A non-empty IO string is parsed, its chatbot_id moved to the
     * top level and the rest stored under output. Example: getInfo(3, {"chatbot_id":"b1","k":1})
     * gives {"media":"audio","chatbot_id":"b1","output":{"k":1}}. If IO is not valid JSON, the
     * error is printed and the keys put so far are returned, such as {"media":"audio"}.
     */
    private static String getInfo(int type, String io) {
            JSONObject jsonObject = new JSONObject();
            try {
                if (type == 2) {
                    jsonObject.put(MEDIA, IMAGE);
                }

                if (type == 3) {
                    jsonObject.put(MEDIA, AUDIO);
                }
                if (type == 4) {
                    jsonObject.put(MEDIA, VIDEO);
                }

                if(type == 8){
                    jsonObject.put(MEDIA, PDF_TYPE);
                }

                if (!TextUtils.isEmpty(io)) {
                    JSONObject output = new JSONObject(io);
                    try {
                        if(output.has("chatbot_id")){
                            jsonObject.put("chatbot_id", output.optString("chatbot_id", ""));
                            output.remove("chatbot_id");
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    jsonObject.put("output", output);

        }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();

    }

    @Override
    public XmlStringBuilder toXML(String namespace) {
        XmlStringBuilder xml = new XmlStringBuilder();
        xml.halfOpenElement(MESSAGE);
        // Both addresses are written as unescaped bare JIDs, which drops any resource part.
        xml.attribute("to", getTo().asBareJid().asUnescapedString()); // THIS GIVES THE ACTUAL TO ADDRESS
        xml.attribute("from", getFrom().asBareJid().asUnescapedString());

        xml.attribute("date", getDate());
        xml.attribute(TYPE_XMPP, getType());
        xml.attribute("id", getStanzaId());
        xml.rightAngleBracket();
        // The stanza id is repeated as a child element beside the id attribute.
        xml.optElement("id", getStanzaId());
        xml.optElement("body", getBody());
        // Group stanzas stop at the body, because buildFromMessage already packed their content
        // into it.
        if (getType() == Message.Type.chat) {
            if (isMedia()) {
                MediaType mediaType = getMediaType();
                if (mediaType == MediaType.image || mediaType == MediaType.audio
                        || mediaType == MediaType.video || mediaType == MediaType.pdf) {
                        // optElement and optAttribute skip null values, so a missing info, size or
                        // source drops just that part.
                        xml.optElement("info", getInfo());
                        xml.halfOpenElement("attachment");
                        xml.optAttribute("size", getMediaSize());
                        xml.optAttribute("src", getMediaSrc());
                        xml.rightAngleBracket();
                        xml.optAppend(getMediaExtraData());
                        xml.closeElement("attachment");
                } else if (mediaType == MediaType.location) {
                        xml.optElement("info", getInfo());
                }
                // For media, the thread comes after the attachment or info.
                if (!TextUtils.isEmpty(getThreadId())) {
                    xml.optElement("thread", getThreadId());
                }
            } else if (isFAQ()) {
                // FAQ info is rebuilt here from the faq text and the chatbot id parsed out of
                // info, rather than sending info as stored.
                String faqInfo = getFAQInfo(getFaq(), getChatbotId());
                xml.optElement("info", faqInfo);
                if (!TextUtils.isEmpty(getThreadId())) {
                    xml.optElement("thread", getThreadId());
                }
            } else {
                // Text and control stanzas carry info and thread only when info is non-empty, so a
                // thread without info is dropped.
                if (!TextUtils.isEmpty(getInfo())) {
                    xml.optElement("info", getInfo());
                    if (!TextUtils.isEmpty(getThreadId())) {
                        xml.optElement("thread", getThreadId());
                    }
                }
            }

        }


        // Every stanza, chat or group, ends with a jabber:x:event element listing offline,
        // delivered and displayed.
        xml.halfOpenElement("x");
        xml.optAttribute("xmlns", "jabber:x:event");
        xml.rightAngleBracket();
        xml.halfOpenElement("offline").closeEmptyElement();
        xml.halfOpenElement("delivered").closeEmptyElement();
        xml.halfOpenElement("displayed").closeEmptyElement();

        xml.closeElement("x");
        xml.closeElement(MESSAGE);
        return xml;
    }
}
