/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (the real library is served
 * only AndroidX-based and cannot be built beside support 28). A plain Service base class: the app's
 * service overrides onMessageReceived, and whatever plays the push host hands it a RemoteMessage.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Declares onMessageReceived abstract, whereas Firebase gives it an empty default body.
 */
public abstract class FirebaseMessagingService extends Service {

    /**
     * Called for each push message, off the main thread as the push host delivers it.
     */
    public abstract void onMessageReceived(RemoteMessage message);

    /**
     * Messages are handed over directly, so no client binds to the service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
