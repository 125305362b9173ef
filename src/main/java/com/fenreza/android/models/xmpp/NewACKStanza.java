/*
 * Builds a chat-type message stanza that reports a receipt event through a jabber:x:event block.
 * The status picks the event: 5 gives delivered, 6 gives displayed, and any other value leaves the
 * block holding only the id element. to and id come from the inherited Stanza fields, and the date
 * attribute is the value of DateUtils.nowToString() when toXML runs. toString returns the same
 * XML.
 */
package com.fenreza.android.models.xmpp;

import com.fenreza.android.utilities.DateUtils;
import com.fenreza.android.utilities.KUtils;

import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

public class NewACKStanza extends Stanza {

    private int status;

    public NewACKStanza(int status) {
        this.status = status;
    }

    /**
     * Rebuilt from the user JID on each call; null if that string fails JID preparation.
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
        xml.attribute("type", "chat");
        xml.attribute("id", getStanzaId());
        xml.attribute("date", DateUtils.nowToString());
        xml.rightAngleBracket();
        xml.halfOpenElement("x");
        xml.optAttribute("xmlns", "jabber:x:event");
        xml.rightAngleBracket();
        // The id sits inside the x element, not directly under message as in ACKStanza.
        xml.optElement("id", getStanzaId());
        if (status == 5) {
            xml.halfOpenElement("delivered").closeEmptyElement();
        } else if (status == 6) {
            xml.halfOpenElement("displayed").closeEmptyElement();
        }
        xml.closeElement("x");
        xml.closeElement("message");
        return xml;
    }
}
