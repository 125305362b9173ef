package com.fenreza.android.models.xmpp;

/**
 * The kind of media a MessageStanza carries; its name is the media value written on the stanza.
 */
public enum MediaType {
    image, audio, video, location, pdf
}
