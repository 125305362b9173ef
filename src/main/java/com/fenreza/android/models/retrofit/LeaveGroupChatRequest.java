/*
 * Carries three string lists for a change in group membership: companies, members who left and
 * members who joined. Each setter keeps the caller's list reference, and every field stays null
 * until set.
 */
package com.fenreza.android.models.retrofit;

import java.util.List;

public class LeaveGroupChatRequest {

    private List<String> companies;
    private List<String> goneMembers;
    private List<String> newMembers;

    public List<String> getCompanies() {
        return companies;
    }

    public List<String> getGoneMembers() {
        return goneMembers;
    }

    public List<String> getNewMembers() {
        return newMembers;
    }

    public void setCompanies(List<String> companies) {
        this.companies = companies;
    }

    public void setGoneMembers(List<String> goneMembers) {
        this.goneMembers = goneMembers;
    }

    public void setNewMembers(List<String> newMembers) {
        this.newMembers = newMembers;
    }
}
