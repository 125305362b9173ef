/*
 * Describes one image shown in a gallery: its URL, whether it comes from the network, and
 * optionally the chat message id and a metadata string. It implements Parcelable so instances can
 * travel in Android bundles and intents. writeToParcel writes the fields out, and the Parcel
 * constructor used by CREATOR reads them back.
 */
package com.fenreza.android.models;

import android.os.Parcel;
import android.os.Parcelable;

public class GalleryImage implements Parcelable {
    private boolean isFromInternet;
    private String url;
    private String messageId;
    private String metadata;

    /**
     * Neither constructor sets metadata, and this one leaves messageId unset too, so both stay
     * null until their setters run.
     */
    public GalleryImage(boolean isFromInternet, String url) {
        this.isFromInternet = isFromInternet;
        this.url = url;
    }

    public GalleryImage(boolean isFromInternet, String url, String messageId) {
        this.isFromInternet = isFromInternet;
        this.url = url;
        this.messageId = messageId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMetadata() {
        return metadata;
    }

    public String getUrl() {
        return url;
    }

    public boolean isFromInternet() {
        return isFromInternet;
    }

    public void setIsFromInternet(boolean fromInternet) {
        isFromInternet = fromInternet;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Fields must be written in the same order the Parcel constructor reads them, and the
        // boolean travels as a byte of 1 or 0.
        parcel.writeByte((byte) (isFromInternet ? 1 : 0));
        parcel.writeString(url);
        parcel.writeString(messageId);
        parcel.writeString(metadata);
    }

    protected GalleryImage(Parcel in) {
        isFromInternet = in.readByte() != 0x00;
        url = in.readString();
        messageId = in.readString();
        metadata = in.readString();
    }

    public static final Creator<GalleryImage> CREATOR = new Creator<GalleryImage>() {
        @Override
        public GalleryImage createFromParcel(Parcel in) {
            return new GalleryImage(in);
        }

        @Override
        public GalleryImage[] newArray(int size) {
            return new GalleryImage[size];
        }
    };
}
