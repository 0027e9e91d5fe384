package com.jaltavex.netwa.ui.profilelist.actions.helper;

import android.app.Activity;
import android.content.Context;

import com.jaltavex.netwa.async.TaskRunnerImpl;
import com.jaltavex.netwa.core.store.ProfileStoreImpl;
import com.jaltavex.netwa.httprequests.args.RequestArgsFactory;
import com.jaltavex.netwa.httprequests.profile.AddProfileRequestFactory;
import com.jaltavex.netwa.push.sound.NotificationSoundPicker;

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
        soundPicker = new NotificationSoundPicker();
    }

    /**
     * The screen asks for the intro from a timer's thread: the dialog is made on the UI thread.
     */
    @Override
    public void showIntro(Activity activity, boolean cancelable) {
        activity.runOnUiThread(() -> super.showIntro(activity, cancelable));
    }
}
