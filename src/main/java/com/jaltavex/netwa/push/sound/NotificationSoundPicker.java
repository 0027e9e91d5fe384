/*
 * Stores and reads one sound string per pushId in a private preferences file. The Context is
 * passed on every call instead of being kept.
 */
package com.jaltavex.netwa.push.sound;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The notification sound chosen for each pushId, kept in the private preferences file SOUND_FILE
 * under the pushId.
 */
public class NotificationSoundPicker {

    public static final String SOUND_FILE = "NOTIFICATION_SOUNDS";
    /**
     * Returned when no sound has been saved for the pushId.
     */
    public static final String UNKNOWN_SOUND = "UNKNOWN";

    public String getSoundUri(Context context, String pushId){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SOUND_FILE, Context.MODE_PRIVATE);
        // Example: a pushId that was never saved returns UNKNOWN_SOUND. After saveSoundUri with
        // the same pushId, its uri is returned instead.
        return sharedPreferences.getString(pushId, UNKNOWN_SOUND);
    }

    public void saveSoundUri(Context context, String pushId, String uri){
        context.getSharedPreferences(SOUND_FILE, Context.MODE_PRIVATE)
                .edit()
                .putString(pushId, uri)
                .apply();
    }
}
