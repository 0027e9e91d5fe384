/*
 * Keeps the push token and the time of its last refresh in one private SharedPreferences file,
 * through static helpers that any caller with a Context can use. The keys and the fallback value
 * are public constants, so other code can read the same entries.
 */
package com.jaltavex.netwa.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

public class PushTokenStorage {

    public static final String TOKEN_FILE = "FIREBASE_PUSH_TOKEN_STORAGE";
    public static final String PUSH_TOKEN = "PUSH_TOKEN";
    public static final String REFRESH_TIME = "PUSH_TOKEN_REFRESHED";
    public static final String UNKNOWN_TOKEN = "UNKNOWN";

    public static String getPushToken(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(TOKEN_FILE, Context.MODE_PRIVATE);
        // Returns UNKNOWN_TOKEN until a token has been saved.
        return sharedPreferences.getString(PUSH_TOKEN, UNKNOWN_TOKEN);
    }

    public static void saveToken(Context context, String token){
        SharedPreferences sharedPreferences = context.getSharedPreferences(TOKEN_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(PUSH_TOKEN, token);
        // apply writes to disk in the background, but the new value is already visible in memory
        // to getPushToken.
        editor.apply();
    }

    public static void saveRefreshTime(Context context, Date time){
        // The time is stored as text, not as a timestamp, so reading it back needs this exact
        // pattern. Locale.US keeps the digits the same on every device locale.
        SimpleDateFormat tf = new SimpleDateFormat("HH:mm:ss dd.MM.yyyy", Locale.US);
        String sTime = tf.format(time);

        // Logged at debug level through Timber.
        Timber.d("Last Push token update time %s", sTime);

        SharedPreferences sharedPreferences = context.getSharedPreferences(TOKEN_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(REFRESH_TIME, sTime);
        editor.apply();
    }
}
