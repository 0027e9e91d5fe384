/*
 * Gson model of one entry in ProfileListResponse. Fields missing from the JSON keep their initial
 * values: name stays empty and lastOnlineColor stays -1. Other strings stay null and the numbers
 * stay 0, so an absent needPush reads as off.
 */
package com.jaltavex.netwa.httprequests.model.profile;

import com.google.gson.annotations.SerializedName;

/**
 * One watched profile as the server lists it.
 */
public class Profile {
    /**
     * id and pid are separate numbers from the server; the delete and notification requests take
     * the one sent as pid.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("pid")
    private int pid;
    @SerializedName("name")
    private String name = "";
    @SerializedName("account")
    private String account;
    @SerializedName("messenger")
    private String messenger;
    @SerializedName("lastOnline")
    private String lastOnline;
    /**
     * An ARGB colour for the last-online text; -1 when the server gives none.
     */
    @SerializedName("lastOnlineColor")
    private int lastOnlineColor = -1;
    @SerializedName("socialNetwork")
    private String socialNetwork;
    @SerializedName("displayPid")
    private String displayPid;
    @SerializedName("thumbnail")
    private String thumbnail;
    /**
     * 1 when push notifications are on for this profile, 0 when off.
     */
    @SerializedName("needPush")
    private int needPush;

    public int getId() {
        return id;
    }

    public int getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }

    public String getAccount() {
        return account;
    }

    public String getMessenger() {
        return messenger;
    }

    public String getLastOnline() {
        return lastOnline;
    }

    public int getLastOnlineColor() {
        return lastOnlineColor;
    }

    public String getSocialNetwork() {
        return socialNetwork;
    }

    public String getDisplayPid() {
        return displayPid;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getNeedPush() {
        return needPush;
    }

    /**
     * Changes only this local copy. The server keeps its own value until a notification request
     * sends the new 0 or 1 for this pid.
     */
    public void setNeedPush(int needPush) {
        this.needPush = needPush;
    }
}
