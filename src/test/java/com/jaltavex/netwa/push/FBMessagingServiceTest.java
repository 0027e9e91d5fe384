/*
 * Checks how the messaging service turns data messages into notifications. Each receive clears the
 * manager, delivers one message on its own thread and expects exactly one posted notification.
 * Type 1 uses a channel whose id is the pid and opens ClockActivity_ with that pid. Types 2 and 3
 * use the subscription channel and open SubscriptionActivity_. Type 7 also uses the subscription
 * channel but opens the app's launcher activity.
 */
package com.jaltavex.netwa.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.jaltavex.netwa.push.sound.NotificationSoundPicker;
import com.jaltavex.netwa.ui.options.SubscriptionActivity_;
import com.jaltavex.netwa.ui.statistics.ClockActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FBMessagingServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager manager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    private final FBMessagingService service =
            Robolectric.buildService(FBMessagingService.class).create().get();

    /** Each message type posts its notification, on its channel, opening its screen. */
    @Test
    public void postsTheNotificationOfEachType() throws InterruptedException {
        // the pid's channel made with the default sound when the list loaded, before a sound was chosen
        FBMessagingService.createUserChannel(context, "42");
        String sound = "content://media/external/audio/media/5";
        new NotificationSoundPicker().saveSoundUri(context, "42", sound);

        Notification pid = receive("1", "42");
        // The pid 42 channel existed before the sound was saved, so this checks that the posted
        // channel carries the saved sound instead of the one it was created with.
        assertEquals(sound, manager.getNotificationChannel(pid.getChannelId()).getSound().toString());
        Notification other = receive("1", "43");
        assertEquals("43", other.getChannelId());
        // A second pid gets its own channel and its own pid extra, and pid 42's earlier
        // notification must still open 42, as checked next.
        assertEquals(43, target(other).getIntExtra("pid", 0));
        Intent clock = target(pid);
        assertEquals(ClockActivity_.class.getName(), clock.getComponent().getClassName());
        assertEquals("the first push still opens its own pid", 42, clock.getIntExtra("pid", 0));

        for (String type : new String[]{"2", "3"}) {
            Notification subscription = receive(type, "42");
            assertEquals("subscription", subscription.getChannelId());
            assertEquals(SubscriptionActivity_.class.getName(), target(subscription).getComponent().getClassName());
        }

        Notification launch = receive("7", "42");
        assertEquals("subscription", launch.getChannelId());
        assertEquals(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent(),
                target(launch).getComponent());
    }

    /** Delivers a message off the main thread, as the push host does, and returns the one it posted. */
    private Notification receive(String type, String pid) throws InterruptedException {
        // Clearing first makes the single-notification check below count only what this message
        // posts.
        manager.cancelAll();
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        data.put("pid", pid);
        data.put("title", "Title");
        data.put("body", "Body");
        Thread host = new Thread(() -> service.onMessageReceived(new RemoteMessage(data)));
        host.start();
        // join makes delivery synchronous, so the notification is already posted when the manager
        // is read.
        host.join();
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    private static Intent target(Notification notification) {
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        // The pending intent can hold several intents; the last saved one is the screen that
        // actually opens.
        return intents[intents.length - 1];
    }
}
