/*
 * Builds a chat-type message stanza with no body that carries only a composing element in the
 * chatstates namespace. to and id come from the inherited Stanza fields, which the caller sets
 * before sending. from is rebuilt from KUtils.getUserJid() on each call and is null if that string
 * is not a valid JID. toString returns the same XML that toXML builds.
 */
package com.fenreza.android.models.xmpp;

import com.fenreza.android.utilities.KUtils;

import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

public class TypingStanza extends Stanza {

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
        xml.attribute("id", getStanzaId());
        xml.attribute("type", "chat");
        xml.rightAngleBracket();
        xml.halfOpenElement("composing");
        xml.optAttribute("xmlns", "http://jabber.org/protocol/chatstates");
        xml.closeEmptyElement();
        xml.closeElement("message");
        return xml;
    }

}
