/*
 * Realm-stored profile of an agent, with role, name, email, photo and phone number strings exposed
 * through plain getters and setters that do no validation.
 */
package com.fenreza.android.models.realm;

import io.realm.RealmObject;

public class Agent extends RealmObject {
    private String role;
    private String name;
    private String email;
    private String photo;
    private String phoneNumber;

    /**
     * Realm needs this public no-argument constructor to create instances when it reads records
     * back.
     */
    public Agent() {
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhoto() {
        return photo;
    }

    public String getRole() {
        return role;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
