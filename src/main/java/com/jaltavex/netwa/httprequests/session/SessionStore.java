/*
 * Wraps the core UserInfo and gives each request kind its own token getter. Every named getter
 * delegates to getToken, so all requests send the same token. Changing the token source therefore
 * means changing that one method. A new store is made on each create call.
 */
package com.jaltavex.netwa.httprequests.session;

import android.content.Context;

import com.jaltavex.netwa.core.UserInfo;
import com.jaltavex.netwa.core.UserInfoProvider;

/**
 * The session token each request sends: the one the server issued at registration (null before).
 */
public final class SessionStore {

    private final UserInfo userInfo;

    private SessionStore(Context context) {
        userInfo = UserInfoProvider.getInstance(context);
    }

    public static SessionStore create(Context context) {
        return new SessionStore(context);
    }

    /**
     * Returns whatever UserInfo holds, which is null before registration; ApiService then sends no
     * Authorization header.
     */
    public String getToken() {
        return userInfo.getToken();
    }

    public String getAddProfileToken() {
        return getToken();
    }

    public String getAddProfileAltToken() {
        return getToken();
    }

    public String getAddProfileFallbackToken() {
        return getToken();
    }

    public String getCheckPurchaseAccessToken() {
        return getToken();
    }

    public String getProductsToken() {
        return getToken();
    }

    public String getRestorePurchasesToken() {
        return getToken();
    }

    public String getSubmitPurchaseToken() {
        return getToken();
    }

    public String getSendPushToken() {
        return getToken();
    }
}
