/*
 * Receives Firebase data messages and posts one system notification whose look and target screen
 * depend on the numeric type in the payload. onMessageReceived copies the payload into instance
 * fields, which dispatchByType and the three show methods then read, so those fields must be
 * filled before dispatch. Type 1 loads the icon as a round bitmap and opens ClockActivity_ for the
 * push id, on a channel tied to that id and its saved sound. Types 2 and 3 open
 * SubscriptionActivity_, any other type opens the app's launch activity, and both use the
 * "subscription" channel. The static helpers let other code create, look up and delete channels.
 */
package com.jaltavex.netwa.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jaltavex.netwa.R;
import com.jaltavex.netwa.push.sound.NotificationSoundPicker;
import com.jaltavex.netwa.ui.options.SubscriptionActivity_;
import com.jaltavex.netwa.ui.statistics.ClockActivity_;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class FBMessagingService extends FirebaseMessagingService {

    /**
     * Shared by all three show methods and incremented after each notify, so notifications posted
     * in one process get distinct IDs and don't replace each other. It starts again at 0 whenever
     * the process starts.
     */
    private static int notificationId = 0;

    /**
     * Set in showNotification from getChannelId and read only there.
     */
    private String channelId;
    private String title;
    private String body;
    private String iconUrl;
    private String pushId;
    /**
     * Parsed from the "type" payload entry. Values 1, 2 and 3 have their own layout, and every
     * other value falls through to the launch notification.
     */
    private int type;

    /**
     * Pixel size of the square Glide request, so the large icon comes back already scaled.
     */
    private int thumbnailSize;

    /**
     * Created again for each message and read in showNotification to find the sound saved for the
     * push id.
     */
    private NotificationSoundPicker soundResolver;

    private void dispatchByType(){

        // Only this type loads a remote icon, so only this type pays for the network wait.
        if (type == 1) {
            Bitmap iconBitmap = null;
            try {
                // get() blocks until the bitmap is ready. That is allowed because
                // FirebaseMessagingService calls onMessageReceived on a background thread, not the
                // main thread.
                iconBitmap = Glide
                        .with(getApplicationContext())
                        .asBitmap()
                        .load(iconUrl)
                        .apply(RequestOptions.circleCropTransform())
                        .submit(thumbnailSize, thumbnailSize)
                        .get();
            } catch (InterruptedException | ExecutionException e) { }

            // If loading is interrupted or fails, iconBitmap stays null and the notification is
            // still posted, just without a large icon.
            showNotification(iconBitmap);

        } else if (type == 2 || type == 3){
            showSubscriptionNotification();
        } else {
            showLaunchNotification();
        }
    }

    /**
     * Removes every channel the app owns, per-user ones and "subscription" alike. It does nothing
     * when the notification service can't be obtained.
     */
    public static void deleteAllChannels(Context context){
        NotificationManager notificationManager
                = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager == null) return;

        List<NotificationChannel> channels = notificationManager.getNotificationChannels();
        for (NotificationChannel channel : channels){
            notificationManager.deleteNotificationChannel(channel.getId());
        }
    }

    /**
     * The channel of a pushId: the pushId while no sound is saved for it, else the pushId joined
     * with the saved sound. A channel keeps the sound it was made with, and a deleted channel comes
     * back with its old settings, so a new sound needs a new channel ID.
     */
    public static String getChannelId(Context context, String pushId){
        // Example: pushId "42" with saved sound "s" gives channel "42 s", and with no saved sound
        // it gives just "42".
        String savedSound = new NotificationSoundPicker().getSoundUri(context, pushId);
        return savedSound.equals(NotificationSoundPicker.UNKNOWN_SOUND) ? pushId : pushId + " " + savedSound;
    }

    /**
     * Also called with "subscription" as the pushId, which gives the visible name "User
     * subscription".
     */
    public static void createUserChannel(Context context, String pushId){
        // The channel ID comes from getChannelId and the visible name adds a prefix. For
        // example, pushId "42" with no saved sound gives channel "42" named "User 42".
        createChannel(context, pushId, "User "+pushId);
    }

    /**
     * An existing channel is left as it is, because Android fixes a channel's sound and alert
     * settings once it has been created. A new channel gets the sound saved for its id, or the
     * default one, under the ID getChannelId gives for that sound.
     */
    public static void createChannel(Context context, String id, String name){
        String savedSound = new NotificationSoundPicker().getSoundUri(context, id);
        // "UNKNOWN" means no sound has been saved for this id, so the channel falls back to the
        // device's default notification tone.
        Uri sound = savedSound.equals("UNKNOWN")
                ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : Uri.parse(savedSound);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String channelId = getChannelId(context, id);

        if (notificationManager != null && notificationManager.getNotificationChannel(channelId)!=null) return;

        // High importance lets the system show the notification as a heads-up alert and play its
        // sound.
        int importance = NotificationManager.IMPORTANCE_HIGH;

        NotificationChannel notificationChannel = new NotificationChannel(channelId, name, importance);

        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(ContextCompat.getColor(context, R.color.notification_led));
        notificationChannel.enableVibration(true);
        // Starts at once, vibrates 250 ms, pauses 250 ms, then vibrates 250 ms. The builders below
        // use the same pattern for devices without channels.
        notificationChannel.setVibrationPattern(new long[]{0, 250, 250, 250});
        notificationChannel.setSound(sound, null);

        if (notificationManager != null){
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Handles type 1. Before Android O the sound, vibration and lights come from the builder
     * setters; from O onward they come from the channel.
     */
    private void showNotification(Bitmap iconBitmap){

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) return;

        // Looked up per push id, so each sender can keep its own tone.
        String soundUriString = soundResolver.getSoundUri(getApplicationContext(), pushId);
        Uri soundUri;

        if (soundUriString.equals("UNKNOWN")){
            soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        } else {
            soundUri = Uri.parse(soundUriString);
        }

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

        // Adds the parent activities declared for ClockActivity_, so Back from the opened screen
        // returns through them rather than leaving the app.
        stackBuilder.addParentStack(ClockActivity_.class);
        try {
            // A pushId that is not an integer skips the clock intent and leaves only the parent
            // stack.
            int pId = Integer.parseInt(pushId);

            // The same id is passed both as text and as a number, and fromPush tells the screen it
            // was opened from a notification.
            Intent intentToOpen = ClockActivity_.intentBuilder(getApplicationContext())
                    .pidString(Integer.toString(pId))
                    .pid(pId)
                    .fromPush(true)
                    .get();

            stackBuilder.addNextIntent(intentToOpen);
        } catch (NumberFormatException nfe){
        }

        // The notification ID is the request code, so each notification keeps its own
        // PendingIntent and opens the pushId it was posted for.
        PendingIntent pendingIntent =
                stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT);

        // One channel per pushId and saved sound, so each pushId can have its own alert settings
        // in system settings and plays its own sound.
        channelId = getChannelId(this, pushId);

        // Only body is shown, as the content title. The payload title is not used for this type.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_statusbar_icon)
                .setColor(getResources().getColor(R.color.netwa))
                .setContentTitle(body)
                .setSound(soundUri)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setVibrate(new long[]{0, 250, 250, 250})
                .setLights(ContextCompat.getColor(this, R.color.notification_led), 1000, 1000)
                .setContentIntent(pendingIntent);

        // The large icon is set only when the Glide load above succeeded.
        if (iconBitmap != null) builder.setLargeIcon(iconBitmap);

        // On O and later, a channel is created here when none exists yet for this push id and its
        // current sound. The call returns at once if the channel already exists.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            createUserChannel(this, pushId);
            builder.setChannelId(channelId);
        }

        // Posting under the current counter value and then incrementing it keeps the notification
        // ID and the PendingIntent request code in step.
        notificationManager.notify(notificationId, builder.build());
        notificationId += 1;
    }

    /**
     * Handles types 2 and 3: it shows both title and body, always plays the default tone and opens
     * the subscription screen.
     */
    private void showSubscriptionNotification(){
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) return;

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

        stackBuilder.addParentStack(SubscriptionActivity_.class);

        try {

            Intent toShow = SubscriptionActivity_.intentBuilder(getApplicationContext()).get();
            stackBuilder.addNextIntent(toShow);
        } catch (NumberFormatException nfe){
        }

        // Request code 0 is shared with the launch notification. With FLAG_UPDATE_CURRENT, a
        // matching earlier PendingIntent is updated in place rather than duplicated.
        PendingIntent pendingIntent =
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        // Every subscription and launch notification goes to one fixed channel, so the user
        // adjusts them together.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "subscription")
                .setSmallIcon(R.drawable.ic_statusbar_icon)
                .setColor(getResources().getColor(R.color.netwa))
                .setContentTitle(title)
                .setContentText(body)
                .setSound(soundUri)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setVibrate(new long[]{0, 250, 250, 250})
                .setLights(ContextCompat.getColor(this, R.color.notification_led), 1000, 1000)
                .setContentIntent(pendingIntent);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            createUserChannel(this, "subscription");
            builder.setChannelId("subscription");
        }

        notificationManager.notify(notificationId, builder.build());
        notificationId += 1;
    }

    /**
     * The ID is computed from the sound saved right now. This must therefore run before a new
     * sound is saved, or the old channel is not the one removed.
     */
    public static void deleteChannel(Context context, String pushId){
        NotificationManager notificationManager
                = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            notificationManager.deleteNotificationChannel(getChannelId(context, pushId));
        }
    }

    /**
     * Fallback for unrecognised types. It opens the app's launcher activity when the package has
     * one.
     */
    private void showLaunchNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) return;

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

        try {

            // Is null when the package declares no launcher activity, and then no intent is added
            // to the stack.
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(this.getPackageName());

            if (launchIntent != null){
                stackBuilder.addNextIntent(launchIntent);
            }

        } catch (NumberFormatException nfe){
        }

        PendingIntent pendingIntent =
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        // Shares the "subscription" channel, so these alerts follow the same channel settings as
        // subscription messages.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "subscription")
                .setSmallIcon(R.drawable.ic_statusbar_icon)
                .setColor(getResources().getColor(R.color.netwa))
                .setContentTitle(title)
                .setContentText(body)
                .setSound(soundUri)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setVibrate(new long[]{0, 250, 250, 250})
                .setLights(ContextCompat.getColor(this, R.color.notification_led), 1000, 1000)
                .setContentIntent(pendingIntent);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            createUserChannel(this, "subscription");
            builder.setChannelId("subscription");
        }

        notificationManager.notify(notificationId, builder.build());
        notificationId += 1;
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {

        soundResolver = new NotificationSoundPicker();

        // A key missing from the payload leaves the matching field null.
        title = message.getData().get("title");
        body = message.getData().get("body");
        iconUrl = message.getData().get("icon");
        pushId = message.getData().get("pid");
        // A missing or non-numeric "type" throws NumberFormatException here, before anything is
        // shown.
        type = Integer.parseInt(message.getData().get("type"));

        // Read on each message, so it follows the current display density.
        thumbnailSize = getResources().getDimensionPixelSize(R.dimen.profile_notification_thumbnail);

        // All fields above must be set before this call, because the show methods read them
        // directly.
        dispatchByType();
    }
}
