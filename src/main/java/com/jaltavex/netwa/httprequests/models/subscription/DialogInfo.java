/*
 * Gson model of one value in the dialogs map of SubscriptionOptions. The four texts stay null when
 * their keys are missing. The three flags stay false, so a dialog without an enabled key reads as
 * disabled and one without checkRequired needs no billing check. A caller should test enabled
 * before using the texts.
 */
package com.jaltavex.netwa.httprequests.models.subscription;

import com.google.gson.annotations.SerializedName;

/**
 * A dialog the server describes for the subscription screen.
 */
public class DialogInfo {
    @SerializedName("title")
    private String title;
    @SerializedName("message")
    private String message;
    @SerializedName("positiveText")
    private String positiveText;
    @SerializedName("negativeText")
    private String negativeText;
    @SerializedName("styled")
    private boolean styled;
    @SerializedName("enabled")
    private boolean enabled;
    /**
     * Shown only when billing is available.
     */
    @SerializedName("checkRequired")
    private boolean checkRequired;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getPositiveText() {
        return positiveText;
    }

    public String getNegativeText() {
        return negativeText;
    }

    public boolean isStyled() {
        return styled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isCheckRequired() {
        return checkRequired;
    }
}
