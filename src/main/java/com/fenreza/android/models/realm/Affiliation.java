/*
 * Realm-stored record of one contact's role in a group room. It holds a Contact link, an integer
 * affiliation code, the room string, and a display name and photo. The no-argument constructor
 * serves Realm, while the other constructors set the contact and code, and optionally the room.
 */
package com.fenreza.android.models.realm;

import androidx.annotation.NonNull;

import io.realm.RealmObject;

public class Affiliation extends RealmObject {
    private Contact contact;
    private int affiliation;
    private String room;
    private String name;
    private String photo;

    public Affiliation() {
    }

    public int getAffiliation() {
        return affiliation;
    }

    public Contact getContact() {
        return contact;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getRoom() {
        return room;
    }

    public void setAffiliation(int affiliation) {
        this.affiliation = affiliation;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public Affiliation(Contact contact, int affiliation) {
        this.contact = contact;
        this.affiliation = affiliation;
    }

    public Affiliation(Contact contact, int affiliation, String room) {
        this.contact = contact;
        this.affiliation = affiliation;
        this.room = room;
    }

    @NonNull
    @Override
    public String toString() {
        // Formats the room, a colon and the contact's JID. contact must be set because getJid is
        // called on it, while a null room simply prints as null.
        return room + " : " + contact.getJid();
    }
}
