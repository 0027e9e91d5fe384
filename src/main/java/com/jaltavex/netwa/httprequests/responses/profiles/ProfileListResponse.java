/*
 * Gson model of the profiles and profiles/add answers: one list of Profile entries.
 */
package com.jaltavex.netwa.httprequests.responses.profiles;

import com.google.gson.annotations.SerializedName;
import com.jaltavex.netwa.httprequests.model.profile.Profile;
import com.jaltavex.netwa.httprequests.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's profiles, as listed and as answered to an add.
 */
public class ProfileListResponse extends BaseResponse {
    /**
     * Starts empty, so an answer without the key still gives an iterable list. An explicit JSON
     * null replaces the default with null.
     */
    @SerializedName("profiles")
    private List<Profile> profiles = new ArrayList<>();

    public List<Profile> getProfiles() {
        return profiles;
    }
}
