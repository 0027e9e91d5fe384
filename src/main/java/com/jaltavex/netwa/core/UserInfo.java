/*
 * Reads and writes the session straight from SharedPreferences on every call, with nothing cached
 * in fields, so all instances over the same preferences agree. The server's user info is stored as
 * a Gson JSON string and parsed again on every read.
 */
package com.jaltavex.netwa.core;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jaltavex.netwa.httprequests.responses.registration.RegistrationResponse;

/**
 * The user session, kept in the app's preferences: the credentials and session token from
 * registration, and the user info the server last sent (with the subscription end).
 */
public class UserInfo {

    protected static final String PREFS = "USER_SESSION";
    private static final String USER_ID = "userId";
    private static final String UHASH = "uhash";
    private static final String TOKEN = "token";
    private static final String USER_INFO = "userInfo";

    private final Gson gson = new Gson();
    protected SharedPreferences prefs;

    public String getUserId() {
        return prefs.getString(USER_ID, null);
    }

    public String getUhash() {
        return prefs.getString(UHASH, null);
    }

    public String getToken() {
        return prefs.getString(TOKEN, null);
    }

    /**
     * Only the id and hash are checked; the token may still be missing.
     */
    public boolean hasCredentials() {
        return getUserId() != null && getUhash() != null;
    }

    public boolean isRegistered() {
        String token = getToken();
        // An empty token counts as not registered, the same as a missing one.
        return token != null && !token.isEmpty();
    }

    /**
     * Keeps the new user's credentials and token; the previous user's info is dropped.
     */
    public void saveRegistration(RegistrationResponse response) {
        // One editor holds all four changes, so the new credentials and the removed info are
        // applied together.
        prefs.edit()
                .putString(USER_ID, response.getUserId())
                .putString(UHASH, response.getUhash())
                .putString(TOKEN, response.getToken())
                .remove(USER_INFO)
                .apply();
    }

    /**
     * The stored user info; without one, an empty one (no subscription).
     */
    public com.jaltavex.netwa.httprequests.models.user.UserInfo getUserInfo() {
        // Example: with nothing stored, "{}" parses to a model with default field values. Each
        // call returns a newly parsed object, so changes to it are not stored until setUserInfo.
        return gson.fromJson(prefs.getString(USER_INFO, "{}"),
                com.jaltavex.netwa.httprequests.models.user.UserInfo.class);
    }

    public boolean hasUserInfo() {
        return prefs.contains(USER_INFO);
    }

    public void setUserInfo(com.jaltavex.netwa.httprequests.models.user.UserInfo userInfo) {
        prefs.edit().putString(USER_INFO, gson.toJson(userInfo)).apply();
    }

    /**
     * Stores the subscription end (UNIX seconds) into the stored user info.
     */
    public void setSubscriptionEnd(long expiresAt) {
        // Works on the raw JSON, so the other stored fields are kept. With nothing stored it
        // writes an object holding only expiresAt, after which hasUserInfo is true.
        JsonObject info = gson.fromJson(prefs.getString(USER_INFO, "{}"), JsonObject.class);
        info.addProperty("expiresAt", expiresAt);
        prefs.edit().putString(USER_INFO, info.toString()).apply();
    }
}
