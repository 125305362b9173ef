/*
 * Holds one company record (profile text, rating, flags and JSON blocks) and lets it travel
 * between Android components as a Parcelable. Identity rests on the id alone: equals and hashCode
 * use only id, so two records with the same id but different names count as equal. writeToParcel
 * and the Parcel constructor must handle the same fields in the same order. The JSON fields faqs,
 * shortcut and chatbots are not parceled and come back null, while FAQSString is. Builder collects
 * values and hands them to a private constructor, which applies them through the setters.
 */
package com.fenreza.android.net.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

public class Company implements android.os.Parcelable {


    private String id;
    private String name;
    private String description;
    private int rating;
    private String logo;
    private String welcomeMessage;
    private boolean checked;
    private boolean worldwide;
    private JsonObject faqs;
    private boolean shortcutEnabled;
    private JsonObject shortcut;
    private String FAQSString;
    private JsonObject chatbots;

    /**
     * Leaves every field at its default (null, 0 or false) until setters fill it in.
     */
    public Company() {
    }


    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Company) {
            Company company = (Company) obj;
            // Requires this object's id to be non-null. A null id on the other object just gives
            // false, because String.equals(null) is false.
            return getId().equals(company.getId());
        }
        return false;
    }


    public JsonObject getChatbots() {

        return chatbots;
    }

    public String getDescription() {
        return description;
    }

    public String getFAQSString() {
        return FAQSString;
    }

    public JsonObject getFaqs() {
        return faqs;
    }

    public String getId() {
        return id;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public int getRating() {
        return rating;
    }

    public JsonObject getShortcut() {
        return shortcut;
    }

    public String getWelcomeMessage() {
        return welcomeMessage;
    }

    @Override
    public int hashCode() {
        // Hashes only id so it agrees with equals; id must be set before the object is used as a
        // hash key.
        return id.hashCode();
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isShortcutEnabled() {
        return shortcutEnabled;
    }

    public boolean isWorldwide() {
        return worldwide;
    }

    public void setChatbots(JsonObject chatbots) {
        this.chatbots = chatbots;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFaqs(JsonObject faqs) {
        this.faqs = faqs;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setShortcut(JsonObject shortcut) {
        this.shortcut = shortcut;
    }

    public void setShortcutEnabled(boolean shortcutEnabled) {
        this.shortcutEnabled = shortcutEnabled;
    }

    public void setWelcomeMessage(String welcomeMessage) {
        this.welcomeMessage = welcomeMessage;
    }

    public void setWorldwide(boolean worldwide) {
        this.worldwide = worldwide;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout: id, name, description, rating, logo, welcomeMessage,
        // three flag bytes, then FAQSString. If the reader deviates from it, each later value
        // lands in the wrong field.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeInt(this.rating);
        dest.writeString(this.logo);
        dest.writeString(this.welcomeMessage);
        // Each boolean takes one byte, 1 for true and 0 for false; the reader treats any nonzero
        // byte as true.
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.worldwide ? (byte) 1 : (byte) 0);
        dest.writeByte(this.shortcutEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.FAQSString);
    }

    /**
     * Used by CREATOR to rebuild a record from a parcel. faqs, shortcut and chatbots are not in
     * the parcel, so they stay null here.
     */
    protected Company(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.rating = in.readInt();
        this.logo = in.readString();
        this.welcomeMessage = in.readString();
        this.checked = in.readByte() != 0;
        this.worldwide = in.readByte() != 0;
        this.shortcutEnabled = in.readByte() != 0;
        this.FAQSString = in.readString();
    }

    /**
     * Android looks up this static field by the name CREATOR to unparcel Company objects; newArray
     * only allocates an array of nulls of the given size.
     */
    public static final Parcelable.Creator<Company> CREATOR = new Parcelable.Creator<Company>() {
        @Override
        public Company createFromParcel(Parcel source) {
            return new Company(source);
        }

        @Override
        public Company[] newArray(int size) {
            return new Company[size];
        }
    };

    public void setFAQSString(String FAQSString) {
        this.FAQSString = FAQSString;
    }

    /**
     * Sets only the id, which is enough for equals and hashCode; every other field keeps its
     * default.
     */
    public Company(String id) {
        this.id = id;
    }

    /**
     * rating stays 0, worldwide and shortcutEnabled stay false, and the JSON fields stay null.
     */
    public Company(String id, String name, String description, String logo, String welcomeMessage, boolean checked) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.logo = logo;
        this.welcomeMessage = welcomeMessage;
        this.checked = checked;
    }

    //inner static class builder
    public final static class Builder {
        private String id;
        private String name;
        private String description;
        private int rating;
        private String logo;
        private String welcomeMessage;
        private boolean checked;
        private boolean worldwide;
        private JsonObject faqs;
        private boolean shortcutEnabled;

        public Builder id(String val) {
            id = val;
            return this;
        }

        public Builder name(String val) {
            name = val;
            return this;
        }

        public Builder description(String val) {
            description = val;
            return this;
        }

        public Builder rating(int val) {
            rating = val;
            return this;
        }

        public Builder logo(String val) {
            logo = val;
            return this;
        }

        public Builder welcomeMessage(String val) {
            welcomeMessage = val;
            return this;
        }

        public Builder checked(boolean val) {
            checked = val;
            return this;
        }


        public Builder worldwide(boolean val) {
            worldwide = val;
            return this;
        }

        public Builder shortcutEnabled(boolean val) {
            shortcutEnabled = val;
            return this;
        }


        /**
         * Each call makes a new Company from the builder's current values; anything never set
         * passes through as null, 0 or false.
         */
        public Company build() {
            return new Company(this);
        }
    }

    /**
     * Copies builder values through the public setters; shortcut, chatbots and FAQSString are not
     * set here and remain null.
     */
    private Company(Builder builder) {
        setId(builder.id);
        setName(builder.name);
        setDescription(builder.description);
        setRating(builder.rating);
        setLogo(builder.logo);
        setWelcomeMessage(builder.welcomeMessage);
        setChecked(builder.checked);
        setWorldwide(builder.worldwide);
        setFaqs(builder.faqs);
        setShortcutEnabled(builder.shortcutEnabled);

    }
}
