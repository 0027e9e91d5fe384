/*
 * Binds UserInfo to the private session preferences; the platform returns one preferences object
 * per name, so every instance sees each write.
 */
package com.jaltavex.netwa.core;

import android.content.Context;

/**
 * Built only through getInstance(); every instance reads the same preferences.
 */
public final class UserInfoProvider extends UserInfo {

    private UserInfoProvider(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static UserInfoProvider getInstance(Context context) {
        return new UserInfoProvider(context);
    }
}
