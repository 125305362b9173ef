/*
 * Holds three string fields (state, with, exposure) behind getters and setters; the one-argument
 * constructor sets only with, leaving state and exposure null until their setters run.
 */
package com.fenreza.android.models.retrofit;

public class ChatUpdateItem {

    private String state;
    private String with;
    private String exposure;

    public ChatUpdateItem(){
    }

    public ChatUpdateItem(String with) {
        this.with = with;
    }

    public String getExposure() {
        return exposure;
    }

    public String getState() {
        return state;
    }

    public String getWith() {
        return with;
    }

    public void setExposure(String exposure) {
        this.exposure = exposure;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setWith(String with) {
        this.with = with;
    }
}
