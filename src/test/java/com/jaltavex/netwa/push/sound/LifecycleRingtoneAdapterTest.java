/*
 * Tests the sound list adapter outside its dialog. The adapter is made while a test notifier is
 * installed, so notifying that notifier starts its view-changed handling, which loads the sounds.
 * RxJava's io scheduler is swapped for trampoline so loading runs inline, and the After hook
 * resets the plugins so the swap does not leak into other tests. One test binds every row and
 * checks titles, selection and a tap; the other makes loading fail.
 */
package com.jaltavex.netwa.push.sound;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltavex.netwa.R;

import io.reactivex.Single;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.androidannotations.api.view.OnViewChangedNotifier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LifecycleRingtoneAdapterTest {

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    /** The adapter as the sound dialog makes it: registered with the dialog's own notifier. */
    private static LifecycleRingtoneAdapter adapter(Context context, OnViewChangedNotifier notifier) {
        // replaceNotifier installs the given notifier and returns the previous one; the adapter
        // made by getInstance registers with the current notifier, and the old one is put back
        // afterwards.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(notifier);
        LifecycleRingtoneAdapter adapter = LifecycleRingtoneAdapter.getInstance(context);
        OnViewChangedNotifier.replaceNotifier(previous);
        return adapter;
    }

    /** The sound list: defaults and device sounds, the pid's saved one selected, a tap selects and previews. */
    @Test
    public void listsSoundsSelectsSavedAndTapped() {
        Context context = RuntimeEnvironment.getApplication();
        ContentValues bell = new ContentValues();
        bell.put(MediaStore.MediaColumns.TITLE, "Bell");
        bell.put(MediaStore.MediaColumns.DISPLAY_NAME, "bell.ogg");
        bell.put(MediaStore.Audio.Media.TITLE_KEY, "bell");
        bell.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        String bellUri = context.getContentResolver()
                .insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, bell).toString();
        NotificationSoundPicker picker = new NotificationSoundPicker();
        picker.saveSoundUri(context, "42", bellUri);
        // A pid with no saved sound reads back as UNKNOWN.
        assertEquals("UNKNOWN", picker.getSoundUri(context, "43"));
        // Set before the notifier fires, so the sound query runs on the calling thread and the
        // list is ready when idle returns.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());

        OnViewChangedNotifier notifier = new OnViewChangedNotifier();
        LifecycleRingtoneAdapter adapter = adapter(context, notifier);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter.setRecyclerView(list);
        // The selection is set from pid 42's saved value, the bell's URI, before the list loads;
        // after loading, the selected ringtone must still be that bell.
        adapter.setSelectedUri(picker.getSoundUri(context, "42"));
        notifier.notifyViewChanged(null);
        shadowOf(getMainLooper()).idle();

        List<String> titles = new ArrayList<>();
        List<RecyclerView.ViewHolder> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Rows are created and bound by hand instead of by a layout pass, so every position
            // from 0 to getItemCount minus one yields a holder.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
            adapter.onBindViewHolder(holder, i);
            rows.add(holder);
            titles.add(((TextView) holder.itemView.findViewById(R.id.soundTitle)).getText().toString());
        }
        // The host's MediaStore answers both volumes from one table, so the device's sound may come twice.
        assertEquals(Arrays.asList("Default", "Vibration only", "\u200bChech", "Bell"), titles.subList(0, 4));
        assertEquals(bellUri, adapter.getSelectedRingtone().getUri().toString());

        // Row 1 is Vibration only; clicking it moves the selection there, and its preview vibrates
        // instead of playing a sound.
        rows.get(1).itemView.performClick();
        assertEquals("Vibration only", adapter.getSelectedRingtone().getTitle());
        assertTrue(shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void unreadableSoundsOnlyHideTheProgress() {
        Context context = RuntimeEnvironment.getApplication();
        OnViewChangedNotifier notifier = new OnViewChangedNotifier();
        LifecycleRingtoneAdapter adapter = adapter(context, notifier);
        // The loader field is replaced before notifying, so the load fails with a
        // SecurityException.
        adapter.ringtoneLoader = new RingtoneLoader() {
            @Override
            public Single<List<NotificationRingtone>> getRingtones() {
                return Single.error(new SecurityException("media store not readable"));
            }
        };
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        ProgressBar progress = new ProgressBar(context);
        adapter.setProgressBar(progress);
        notifier.notifyViewChanged(null);
        shadowOf(getMainLooper()).idle();
        // The failed Single must only hide the progress bar, without throwing out of the notifier.
        assertEquals(View.GONE, progress.getVisibility());
    }
}
