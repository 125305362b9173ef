/*
 * Realm-persisted chat message keyed by id, holding content, media, routing and timing fields. The
 * id constructor prepares an outgoing message: one clock reading stamps the created, updated and
 * XMPP dates, the creator comes from KUtils.getUserJid(), source is 1, and status, broadcast and
 * notify start cleared. Integer codes are read back through small predicates: contentType drives
 * isMedia and the preview label from getMessageContentString, XMPPType drives isP2P, and source
 * decides incoming versus outgoing. As with any managed Realm object, setters must run inside a
 * write transaction.
 */
package com.fenreza.android.models.realm;

import android.content.Context;

import com.fenreza.android.utilities.DateUtils;
import com.fenreza.android.R;
import com.fenreza.android.utilities.KUtils;

import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class Message extends RealmObject
{
    
    /**
     * Realm primary key, so message ids are unique among stored messages.
     */
    @PrimaryKey
    private String   id;
    private int      contentType;
    private String   body;
    private String   extraData;
    private String   mediaId;
    private String   mediaData;
    private String   mediaSize;
    private String   mediaUploadId;
    private String   threadId;
    private String   recipientJid;
    private String   creatorJid;
    private String   chatId;
    private int      XMPPType;
    private int      status;
    private Date     updatedAt;
    /**
     * createdAt and XMPPDate are both indexed so Realm queries filtering on these dates avoid full
     * scans.
     */
    @Index
    private Date     createdAt;
    @Index
    private Date     XMPPDate;
    private String   io;
    private boolean  fromBroadcast;
    private boolean  botResponse;
    private int      source; // 1 - from me - 2 from others
    private String   agentJid;
    private String   text;
    private boolean  notify;
    
    /**
     * Leaves every field at its Java default (null, 0, false), so source 0 makes the message
     * neither incoming nor outgoing and contentType 0 makes isMedia true.
     */
    public Message()
    {
        super();
    }
    
    public Message(String id)
    {
        super();
        setId(id);
        // current time shifted by the stored clock delta
        Date now = DateUtils.now();
        // One Date instance feeds all three timestamps, so they match exactly on a new message.
        setCreatedAt(now);
        setUpdatedAt(now);
        setXMPPDate(now);
        setFromBroadcast(false);
        setCreatorJid(KUtils.getUserJid());
        setSource(1);
        setStatus(0);
        setNotify(false);
    }
    
    public String getId()
    {
        return id;
    }
    
    public void setId(String id)
    {
        this.id = id;
    }
    
    public int getContentType()
    {
        return contentType;
    }
    
    public void setContentType(int contentType)
    {
        this.contentType = contentType;
    }
    
    public String getBody()
    {
        return body;
    }
    
    public void setBody(String body)
    {
        this.body = body;
    }
    
    public String getExtraData()
    {
        return extraData;
    }
    
    public void setExtraData(String extraData)
    {
        this.extraData = extraData;
    }
    
    public String getMediaId()
    {
        return mediaId;
    }
    
    public void setMediaId(String mediaId)
    {
        this.mediaId = mediaId;
    }
    
    public String getMediaSize()
    {
        return mediaSize;
    }
    
    public void setMediaSize(String mediaSize)
    {
        this.mediaSize = mediaSize;
    }
    
    public String getMediaData()
    {
        return mediaData;
    }
    
    public void setMediaData(String mediaData)
    {
        this.mediaData = mediaData;
    }
    
    /**
     * Any contentType except 1 counts as media, including the default 0 and codes that have no
     * label in getMessageContentString.
     */
    public boolean isMedia()
    {
        return getContentType() != 1;
    }
    
    public String getThreadId()
    {
        return threadId;
    }
    
    public void setThreadId(String threadId)
    {
        this.threadId = threadId;
    }
    
    public String getRecipientJid()
    {
        return recipientJid;
    }
    
    public void setRecipientJid(String recipientJid)
    {
        this.recipientJid = recipientJid;
    }
    
    public String getCreatorJid()
    {
        return creatorJid;
    }
    
    public void setCreatorJid(String creatorJid)
    {
        this.creatorJid = creatorJid;
    }
    
    public String getChatId()
    {
        return chatId;
    }
    
    public void setChatId(String chatId)
    {
        this.chatId = chatId;
    }
    
    public int getXMPPType()
    {
        return XMPPType;
    }
    
    public void setXMPPType(int XMPPType)
    {
        this.XMPPType = XMPPType;
    }
    
    public int getStatus()
    {
        return status;
    }
    
    public void setStatus(int status)
    {
        this.status = status;
    }
    
    public Date getUpdatedAt()
    {
        return updatedAt;
    }
    
    public void setUpdatedAt(Date updatedAt)
    {
        this.updatedAt = updatedAt;
    }
    
    public Date getCreatedAt()
    {
        return createdAt;
    }
    
    public void setCreatedAt(Date createdAt)
    {
        this.createdAt = createdAt;
    }
    
    public Date getXMPPDate()
    {
        return XMPPDate;
    }
    
    public void setXMPPDate(Date XMPPDate)
    {
        this.XMPPDate = XMPPDate;
    }
    
    /**
     * Only XMPPType 1 counts as P2P; every other value, including the default 0, returns false.
     */
    public boolean isP2P()
    {
        return getXMPPType() == 1;
    }
    
    public String getIO()
    {
        return io;
    }
    
    public void setIO(String io)
    {
        this.io = io;
    }
    
    public boolean isFromBroadcast()
    {
        return fromBroadcast;
    }
    
    public void setFromBroadcast(boolean fromBroadcast)
    {
        this.fromBroadcast = fromBroadcast;
    }
    
    public int getSource()
    {
        return source;
    }
    
    public void setSource(int source)
    {
        this.source = source;
    }
    
    /**
     * isIncoming and isOutgoing test source for exact values, so any value other than 1 or 2 makes
     * both false.
     */
    public boolean isIncoming()
    {
        return getSource() == 2;
    }
    
    public boolean isOutgoing()
    {
        return getSource() == 1;
    }
    
    public boolean isBotResponse()
    {
        return botResponse;
    }
    
    public void setBotResponse(boolean botResponse)
    {
        this.botResponse = botResponse;
    }
    
    public String getMediaUploadId()
    {
        return mediaUploadId;
    }
    
    public void setMediaUploadId(String mediaUploadId)
    {
        this.mediaUploadId = mediaUploadId;
    }
    
    public String getAgentJid()
    {
        return agentJid;
    }
    
    public void setAgentJid(String agentJid)
    {
        this.agentJid = agentJid;
    }
    
    /**
     * Builds a one-line preview: contentType 2, 3, 4, 6 and 5 map to the localized image, audio,
     * video, shared-contact and shared-location labels, and any other type returns body unchanged,
     * which may be null. For example, contentType 3 yields the lab_audio string whatever body
     * holds, while contentType 1 yields body itself.
     */
    public String getMessageContentString(Context context)
    {
        String contentString = this.getBody();
        if (getContentType() == 2)
        {
            contentString = context.getString(R.string.lab_image);
        }
        else if (getContentType() == 3)
        {
            contentString = context.getString(R.string.lab_audio);
        }
        else if (getContentType() == 4)
        {
            contentString = context.getString(R.string.lab_video);
        }
        else if (getContentType() == 6)
        {
            contentString = context.getString(R.string.lab_contact_shared);
        }
        else if (getContentType() == 5)
        {
            contentString = context.getString(R.string.lab_shared_location);
        }
        return contentString;
    }
    
    public String getText()
    {
        return text;
    }
    
    public void setText(String text)
    {
        this.text = text;
    }
    
    /**
     * Reads the notify flag, which the id constructor sets to false; it stays false until
     * setNotify(true) is called.
     */
    public boolean shouldNotify()
    {
        return notify;
    }
    
    public void setNotify(boolean notify)
    {
        this.notify = notify;
    }
    
}
