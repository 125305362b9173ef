/*
 * Realm-stored chat that is either one-to-one or a group, decided by comparing the type field with
 * ChatsConstants.P2P. A one-to-one chat treats its first member as the other party and takes its
 * JID, name and photo from that contact. A group uses its own id and name and finds its admin by
 * scanning its affiliations. The chat-level affiliation code, which iAmMember compares with
 * ChatsConstants.NONE, is kept beside the persisted last message, draft, status, dates and typing
 * state.
 */
package com.fenreza.android.models.realm;

import com.fenreza.android.utilities.ChatsConstants;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

import java.util.Date;
import java.util.List;

public class Chat extends RealmObject {

    /**
     * This is the primary key, and for group chats it also serves as the chat JID returned by
     * getChatJid.
     */
    @PrimaryKey
    private String id;
    private String logo;
    private String name;
    private RealmList<Contact> members;
    private RealmList<Affiliation> affiliations;
    private Message lastMessage;
    private String draft;
    private int status;
    @Index
    private Date createdAt;
    private Date updatedAt;
    private int type; //p2p - 1
    private String subject;
    private boolean typing;

    public void setTypingTime(long typingTime) {
        this.typingTime = typingTime;
    }

    private long typingTime;
    public void setTyping(boolean typing) {
        this.typing = typing;
    }

    public boolean isTyping() {
        return this.typing;
    }

    private int notifyId;
    private int affiliation;

    public void setAffiliation(int affiliation) {
        this.affiliation = affiliation;
    }

    public int getAffiliation() {
        return affiliation;
    }

    // affiliation 3 marks a user who is no longer a member
    public boolean iAmMember() {
        return this.affiliation != ChatsConstants.NONE;
    }

    /**
     * The && short-circuits, so getP2PContact, which returns null for groups, is dereferenced only
     * for one-to-one chats.
     */
    public boolean P2P2WithCompany() {
        return isP2P() && getP2PContact().isCompany();
    }

    public Chat() {
    }


    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public int getStatus() {
        return status;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public Message getLastMessage() {
        return lastMessage;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Chat(String id) {
        this.id = id;
    }


    public String getLogo() {
        return logo;
    }


    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getChatJid() {
        if (isP2P()) {
            return getP2PContact().getJid();
        } else {
            return getId();
        }
    }

    public String getChatName() {
        return isP2P() ? getP2PContact().getName() : getName();
    }

    public String getSubject() {
        return subject;
    }

    public int getType() {
        return type;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }


    public void setName(String name) {
        this.name = name;
    }

    public RealmList<Contact> getMembers() {
        return members;
    }

    public void setMembers(RealmList<Contact> members) {
        this.members = members;
    }

    /**
     * The other party is members[0]. This requires members to be set and non-empty for one-to-one
     * chats, otherwise get(0) fails.
     */
    public Contact getP2PContact() {
        if (isP2P()) {
            return getMembers().get(0);
        }
        return null;
    }

    /**
     * Delegates to the contact that represents the chat: the peer for one-to-one chats and the
     * first admin for groups. It returns null when that contact is missing.
     */
    public List<Agent> getAgents() {
        if (isP2P()) {
            if (getP2PContact() != null) {
                return getP2PContact().getAgents();
            } else {
                return null;
            }
        } else {
            if (getGroupAdmin() != null) {
                return getGroupAdmin().getAgents();
            } else {
                return null;
            }
        }
    }

    // affiliation 2 marks the group admin
    public Contact getGroupAdmin() {
        // Returns the contact of the first affiliation whose code equals ADMIN, so with several
        // admins only the earliest in the list counts. A null or empty list, or no match, gives
        // null.
        if (getAffiliations() != null && !getAffiliations().isEmpty()) {
            for (Affiliation a : getAffiliations()) {
                if (a.getAffiliation() == ChatsConstants.ADMIN) {
                    return a.getContact();
                }
            }
        }
        return null;
    }

    /**
     * Company peers always use their photo field, while other peers prefer an extra property named
     * photo and fall back to the photo field. This works only for one-to-one chats: for a group,
     * getP2PContact returns null and the first call on it throws.
     */
    public String getP2PContactPhoto() {
        Contact p2pContact = getP2PContact();
        if (p2pContact.isCompany()) {
            return p2pContact.getPhoto();
        } else if (p2pContact.hasExtraProperty("photo")) {
            return p2pContact.getExtraProperty("photo").getValue();
        } else {
            return p2pContact.getPhoto();
        }
    }

    public long getTypingTime() {
        return typingTime;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    public boolean isP2P() {
        return this.getType() == ChatsConstants.P2P;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public RealmList<Affiliation> getAffiliations() {
        return affiliations;
    }

    public void setAffiliations(RealmList<Affiliation> affiliations) {
        this.affiliations = affiliations;
    }
}
