/*
 * Builds a Smack stanza that serializes as a message of type ack carrying a numeric state. toXML
 * writes to, from, id, the status as a decimal string in the state attribute, and the value of
 * DateUtils.nowToString() taken when toXML runs. It then repeats the stanza id in a child id
 * element and adds a body element with empty text. toString returns that same XML, and to and id
 * come from the inherited Stanza fields.
 */
package com.fenreza.android.models.xmpp;

import com.fenreza.android.utilities.DateUtils;
import com.fenreza.android.utilities.KUtils;

import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

public class ACKStanza extends Stanza {

    private int status;

    public ACKStanza(int status) {
        this.status = status;
    }

    /**
     * The sender is not stored but rebuilt from KUtils.getUserJid() on each call; it is null when
     * that string fails JID preparation, and the exception is only printed.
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return toXML("message").toString();
    }

    @Override
    public XmlStringBuilder toXML(String namespace) {
        XmlStringBuilder xml = new XmlStringBuilder();
        xml.halfOpenElement("message");
        xml.attribute("to", getTo());
        xml.attribute("from", getFrom());
        xml.attribute("type", "ack");
        xml.attribute("id", getStanzaId());
        xml.attribute("state", String.valueOf(getStatus()));
        xml.attribute("date", DateUtils.nowToString());
        xml.rightAngleBracket();
        xml.optElement("id", getStanzaId());
        xml.optElement("body", "");
        xml.closeElement("message");
        return xml;
    }
}
