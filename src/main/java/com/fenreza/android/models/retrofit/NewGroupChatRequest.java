/*
 * Holds the data for creating a group chat: a name, a jid string and lists of companies and
 * members. No constructor assigns anything, so each field is null until its setter runs, and list
 * setters keep the caller's list reference.
 */
package com.fenreza.android.models.retrofit;

import java.util.List;

public class NewGroupChatRequest {

    private String name;
    private List<String> companies;
    private List<String> members;
    private String jid;

    public List<String> getCompanies() {
        return companies;
    }

    public String getJid() {
        return jid;
    }

    public List<String> getMembers() {
        return members;
    }

    public String getName() {
        return name;
    }

    public void setCompanies(List<String> companies) {
        this.companies = companies;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public void setMembers(List<String> members) {
        this.members = members;
    }

    public void setName(String name) {
        this.name = name;
    }
}
