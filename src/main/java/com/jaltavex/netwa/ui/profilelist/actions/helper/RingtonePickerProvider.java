/*
 * Supplies RingtonePicker with its collaborators from the given context and moves showIntro onto
 * the UI thread. Each getInstance builds a new object whose init runs in the constructor, so every
 * field is set before any action can be called.
 */
package com.jaltavex.netwa.ui.profilelist.actions.helper;

import android.app.Activity;
import android.content.Context;

import com.jaltavex.netwa.async.TaskRunnerImpl;
import com.jaltavex.netwa.core.store.ProfileStoreImpl;
import com.jaltavex.netwa.httprequests.args.RequestArgsFactory;
import com.jaltavex.netwa.httprequests.profile.AddProfileRequestFactory;
import com.jaltavex.netwa.push.sound.NotificationSoundPicker;

import org.androidannotations.api.UiThreadExecutor;

/**
 * Built only through getInstance(), which fills RingtonePicker's dependencies.
 */
public final class RingtonePickerProvider extends RingtonePicker {

    private Context context;

    private RingtonePickerProvider(Context context) {
        this.context = context;
        init();
    }

    public static RingtonePickerProvider getInstance(Context context) {
        return new RingtonePickerProvider(context);
    }

    private void init() {
        profileStore = ProfileStoreImpl.getInstance(context);
        addProfileRequest = AddProfileRequestFactory.create(context);
        requestArgs = RequestArgsFactory.create(context);
        taskRunner = TaskRunnerImpl.getInstance(context);
        // A plain new NotificationSoundPicker; the other fields come from factories or
        // getInstance.
        soundPicker = new NotificationSoundPicker();
    }

    @Override
    public void showIntro(final Activity activity, final boolean cancelable) {
        // Callers may be on any thread (the screen starts the intro from a timer); dialogs need the
        // UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // Runs the base showIntro later on the UI thread, so this call returns before the
                // dialog shows. The base class's own showIntro calls for the next or previous page
                // dispatch here too, so each page is posted the same way.
                RingtonePickerProvider.super.showIntro(activity, cancelable);
            }
        }, 0L);
    }
}
