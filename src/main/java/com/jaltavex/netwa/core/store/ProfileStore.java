/*
 * Keeps its data in two places. Server data lives only in App's in-memory map and is lost when the
 * process ends, while the onboarding flag is written to its own preferences and survives restarts.
 * Every call reaches App.getInstance, so App.onCreate must have run first.
 */
package com.jaltavex.netwa.core.store;

import android.content.Context;

import com.jaltavex.netwa.app.App;
import com.jaltavex.netwa.httprequests.models.user.UserInfo;

import java.util.Map;

/**
 * The user data and settings loaded from the server (kept in the app's cache, which a new
 * registration clears), and whether the intro has been passed (kept in the preferences). One
 * shared instance: see ProfileStoreImpl.
 */
public class ProfileStore {

    private static final String PREFS = "PROFILE_STORE";
    private static final String ONBOARDING_PASSED = "ONBOARDING_PASSED";

    /**
     * Told once the intro is finished.
     */
    public interface Listener {
        void onFinished();
    }

    private static final String USER_DATA = "USER_DATA";
    private static final String USER_SETTINGS = "USER_SETTINGS";

    private Listener onboardingListener;

    public boolean hasUserInfo() {
        // True only for a non-null stored value, so setUserData(null) makes it false again; the
        // settings are not checked.
        return App.getInstance().getCache().get(USER_DATA) != null;
    }

    public void setUserData(UserInfo userData) {
        App.getInstance().getCache().put(USER_DATA, userData);
    }

    public void setUserSettings(Map<String, String> userSettings) {
        App.getInstance().getCache().put(USER_SETTINGS, userSettings);
    }

    public boolean isOnboardingPassed(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean(ONBOARDING_PASSED, false);
    }

    /**
     * Marks the intro passed and tells the listener, if one is set.
     */
    public void finishOnboarding(Context context) {
        // apply updates the in-memory preferences at once, so isOnboardingPassed reads true right
        // after this, before the disk write finishes.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(ONBOARDING_PASSED, true).apply();
        if (onboardingListener != null) {
            onboardingListener.onFinished();
        }
    }

    public void setOnboardingListener(Listener onboardingListener) {
        // Only one listener is kept; a later call replaces it, and null removes it.
        this.onboardingListener = onboardingListener;
    }
}
