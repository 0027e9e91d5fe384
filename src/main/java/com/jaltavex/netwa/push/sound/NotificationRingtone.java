/*
 * Holds the title and URI of one selectable sound. It does not override equals, so two instances
 * count as the same only when they are the same object.
 */
package com.jaltavex.netwa.push.sound;

import android.net.Uri;

public class NotificationRingtone {

    private String title;
    private Uri uri;

    public NotificationRingtone(String title, Uri uri){
        this.title = title;
        this.uri = uri;
    }

    public String getTitle() {
        return title;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public String toString() {
        return "NotificationRingtone{" +
                "title='" + title + '\'' +
                ", uri=" + uri +
                '}';
    }
}
