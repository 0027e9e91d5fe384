/*
 * Turns the notification sounds known to RingtoneManager into a list of NotificationRingtone title
 * and URI pairs, deferred inside a Single. RingtoneLoaderBean fills context before use.
 */
package com.jaltavex.netwa.push.sound;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;

/**
 * Reads the device's notification sounds. context must be set before getRingtones().
 */
public class RingtoneLoader {

    Context context;

    /**
     * The query runs when the Single is subscribed to, on the subscriber's scheduler. The sounds
     * come in the order RingtoneManager's cursor gives them.
     */
    public Single<List<NotificationRingtone>> getRingtones(){
        return Single.fromCallable(() -> {
            RingtoneManager manager = new RingtoneManager(context);
            // Limits the cursor to notification sounds, so ringtones and alarms are left out.
            manager.setType(RingtoneManager.TYPE_NOTIFICATION);

            List<NotificationRingtone> ringtones = new ArrayList<>();
            Cursor cursor = manager.getCursor();
            // The URI is taken by the cursor's current position, so title and URI always come from
            // the same row. An empty cursor gives an empty list.
            while (cursor.moveToNext()) {
                ringtones.add(new NotificationRingtone(
                        cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX),
                        manager.getRingtoneUri(cursor.getPosition())));
            }
            cursor.close();
            return ringtones;
        });
    }
}
