/*
 * Groups small message classes that carry data about chat, group membership, company search and
 * network events. Each nested class is a mutable holder whose constructor fills the payload and
 * whose plain getters and setters expose it. A few classes carry no fields and signal only through
 * their type. Several payloads use Smack types for XMPP presence and chat state, and addresses are
 * passed as JID strings.
 */
package com.fenreza.android.models;

import com.fenreza.android.net.models.Company;

import java.util.List;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.chatstates.ChatState;

public class EventsForBus {
    /**
     * The private constructor leaves the outer class as a namespace only; callers create the
     * nested static classes directly.
     */
    private EventsForBus() {
    }


    /**
     * Both group-membership events carry only the room JID, and the class itself tells whether the
     * user was added or removed.
     */
    public static class AddedToGroupEvent {
        String roomJid;

        public AddedToGroupEvent(String roomJid) {
            this.roomJid = roomJid;
        }

        public String getRoomJid() {
            return roomJid;
        }

        public void setRoomJid(String roomJid) {
            this.roomJid = roomJid;
        }
    }
    public static class RemovedFromGroupEvent {
        String roomJid;

        public RemovedFromGroupEvent(String roomJid) {
            this.roomJid = roomJid;
        }

        public String getRoomJid() {
            return roomJid;
        }

        public void setRoomJid(String roomJid) {
            this.roomJid = roomJid;
        }
    }
    /**
     * The company list is stored as passed in, without copying, so the receiver sees the same list
     * object the sender built.
     */
    public static class SuggestedCompaniesEvent {

        private List<Company> companies;

        public SuggestedCompaniesEvent(List<Company> companies) {
            this.companies = companies;
        }

        public List<Company> getCompanies() {
            return companies;
        }

        public void setCompanies(List<Company> companies) {
            this.companies = companies;
        }
    }

    public static class SearchQueryEvent {

        private String query;

        public SearchQueryEvent(String query) {
            this.query = query;
        }

        public String getQuery() {
            return query;
        }

        public void setQuery(String query) {
            this.query = query;
        }
    }


    /**
     * ReconnectXMPPEvent, SendMessagesQueue and NetworkChangeEvent have no fields, so receivers
     * act on the event type alone.
     */
    public static class ReconnectXMPPEvent {
    }

    public static class SendMessagesQueue {
    }

    /**
     * The type code is expected to be NEW_MESSAGE (1) or SENT_ACK (2), but the constructor and
     * setEvent store any int without checking it.
     */
    public static class ChatUpdateEvent {
        public static final int NEW_MESSAGE = 1;
        public static final int SENT_ACK = 2;

        public ChatUpdateEvent(int type) {
            this.type = type;
        }

        private int type;

        /**
         * This getter and the matching setter are named for the event, but they read and write the
         * type field.
         */
        public int getEvent() {
            return type;
        }

        public void setEvent(int type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return "ChatUpdateEvent{" +
                    "type=" + type +
                    '}';
        }
    }

    public static class NetworkChangeEvent {
        public NetworkChangeEvent() {
        }
    }

    /**
     * Holds what is needed to acknowledge one message: its id, an integer acknowledgement code and
     * the JID to send it to. The constructor takes messageId first, then ack, then toJid.
     */
    public static class SendACKEvent {
        private int ACK;
        private String messageId;
        private String toJid;

        public SendACKEvent(String messageId, int ack, String toJid) {
            this.messageId = messageId;
            this.ACK = ack;
            this.toJid = toJid;
        }

        public int getACK() {
            return ACK;
        }

        public String getMessageId() {
            return messageId;
        }

        public String getToJid() {
            return toJid;
        }

        public void setACK(int ACK) {
            this.ACK = ACK;
        }

        public void setMessageId(String messageId) {
            this.messageId = messageId;
        }

        public void setToJid(String toJid) {
            this.toJid = toJid;
        }
    }

    public static class SendPresenceEvent {
        private Presence.Type presenceType;

        public SendPresenceEvent(Presence.Type presenceType) {
            this.presenceType = presenceType;
        }

        public Presence.Type getPresenceType() {
            return presenceType;
        }

        public void setPresenceType(Presence.Type presenceType) {
            this.presenceType = presenceType;
        }
    }

    public static class ShowTypingIndicatorEvent {
        private String fromJid;

        public ShowTypingIndicatorEvent(String fromJid) {
            this.fromJid = fromJid;
        }

        public String getFromJid() {
            return fromJid;
        }

        public void setFromJid(String fromJid) {
            this.fromJid = fromJid;
        }
    }

    public static class SendTypingStanzaEvent {
        private String toJid;

        public SendTypingStanzaEvent(String toJid) {
            this.toJid = toJid;
        }

        public String getToJid() {
            return toJid;
        }

        public void setToJid(String toJid) {
            this.toJid = toJid;
        }
    }

    /**
     * Pairs a Smack chat state with the JID it belongs to, whereas ShowTypingIndicatorEvent
     * carries only the sender's JID.
     */
    public static class ShowChatState {
        private ChatState chatState;
        private String jid;

        public ShowChatState(ChatState chatState, String jid) {
            this.chatState = chatState;
            this.jid = jid;
        }

        public ChatState getChatState() {
            return chatState;
        }

        public String getJid() {
            return jid;
        }

        public void setChatState(ChatState chatState) {
            this.chatState = chatState;
        }

        public void setJid(String jid) {
            this.jid = jid;
        }
    }


}
